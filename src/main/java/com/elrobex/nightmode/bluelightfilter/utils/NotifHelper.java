/*
 * Passes a statistics event to Analytics unchanged; unlike IntensityNotifier it adds no marker to
 * the category.
 */
package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

/** Sends the notification group's statistics event. */
public class NotifHelper {
    public static void sendEvent(Context context, String category, String action, String label) {
        Analytics.getInstance().logEvent(context, category, action, label);
    }
}
