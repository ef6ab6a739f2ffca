package com.elrobex.nightmode.bluelightfilter.data;

/** Names of the A/B test groups, indexed by the stored "help_test_random". */
public class TestGroups {
    public static final String[] names = {"A", "B"};
}
