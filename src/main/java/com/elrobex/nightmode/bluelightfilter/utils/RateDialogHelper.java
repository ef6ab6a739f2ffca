package com.elrobex.nightmode.bluelightfilter.utils;

import android.app.Activity;

/** The rate prompt's "feedback" choice: the feedback mail. */
public class RateDialogHelper {
    public static void show(Activity activity) {
        FeedbackHelper.sendFeedback(activity);
    }
}
