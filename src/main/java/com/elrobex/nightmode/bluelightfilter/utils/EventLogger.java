package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

/** The older screens' event log: a line in the app's breadcrumb log (a3.EventLogger), tagged with the test group. */
public class EventLogger {
    public static String testGroup = "";

    public static void log(Context context, String category, String action, String label) {
        a3.EventLogger.getInstance().log(context, "[" + testGroup + "] " + category + " / " + action + " / " + label);
    }

    public static void logAd(Context context, String url, String adType, String action, String page) {
        log(context, page, adType + " ad " + action, url);
    }
}
