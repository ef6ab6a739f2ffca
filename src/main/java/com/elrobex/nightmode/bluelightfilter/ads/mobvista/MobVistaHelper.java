package com.elrobex.nightmode.bluelightfilter.ads.mobvista;

import android.app.Activity;

import appwall.AppWall;

/** The app wall (sponsored apps) opened from the notification. */
public class MobVistaHelper {
    public static void prepare() {
        AppWall.preload();
    }

    public static void launch(Activity activity) {
        AppWall.open(activity);
    }
}
