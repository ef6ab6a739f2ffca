package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

/** Sends the notification event of users in the intensity test, marked as such. */
public class IntensityNotifier {
    public static void sendEvent(Context context, String category, String action, String label) {
        Analytics.getInstance().logEvent(context, category + " (intensity test)", action, label);
    }
}
