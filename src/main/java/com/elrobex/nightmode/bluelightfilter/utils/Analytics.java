/*
 * Holds one shared instance that forwards each event's category, action and label unchanged to
 * StatsTracker's holder instance.
 */
package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

import a3.StatsTracker;

/** The older screens' name for the usage statistics (a3.StatsTracker). */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String category, String action, String label) {
        StatsTracker.Holder.INSTANCE.track(context, category, action, label);
    }
}
