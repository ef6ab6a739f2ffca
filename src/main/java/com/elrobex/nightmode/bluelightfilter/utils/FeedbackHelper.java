package com.elrobex.nightmode.bluelightfilter.utils;

import android.app.Activity;

/** The older screens' name for the feedback mail (a3.FeedbackHelper). */
public class FeedbackHelper {
    public static void sendFeedback(Activity activity) {
        a3.FeedbackHelper.openFeedback(activity);
    }
}
