package com.elrobex.nightmode.bluelightfilter.data;

/** The older screens' name for the app's one preference store (t2.PrefsHelper): same keys, same calls. */
public class PrefsHelper extends t2.PrefsHelper {
    public static final int defaultFilterCapacity = 30;
}
