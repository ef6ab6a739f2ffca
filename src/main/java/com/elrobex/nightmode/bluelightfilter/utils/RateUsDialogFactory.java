package com.elrobex.nightmode.bluelightfilter.utils;

import android.app.Activity;

import com.rateus.lib.listener.RateListener;

/** The older screens' way to the rate-us dialog (pa.f_2, as the main screen opens it). */
public class RateUsDialogFactory {
    public void show(Activity activity, RateListener listener) {
        new pa.f_2(activity, false, false).b(activity, listener);
    }
}
