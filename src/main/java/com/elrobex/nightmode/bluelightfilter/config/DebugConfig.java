package com.elrobex.nightmode.bluelightfilter.config;

/** Build switches: DEBUG shows developer toasts. */
public class DebugConfig {
    public static final boolean DEBUG = false;
}
