package com.elrobex.nightmode.bluelightfilter.ads.appwall;

import android.app.Activity;

/** The older main screen's name for the app wall (ads.mobvista.MobVistaHelper). */
public class MobVistaHelper {
    public static void showAppWall(Activity activity) {
        com.elrobex.nightmode.bluelightfilter.ads.mobvista.MobVistaHelper.launch(activity);
    }

    public static void preload() {
        com.elrobex.nightmode.bluelightfilter.ads.mobvista.MobVistaHelper.prepare();
    }
}
