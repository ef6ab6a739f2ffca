package com.elrobex.nightmode.bluelightfilter.prefs;

import android.content.Context;

/** MobVistaActivity's name for the app's one preference store (t2.PrefsHelper). */
public class PrefsHelper {
    public static void putBoolean(Context context, String key, boolean value) {
        t2.PrefsHelper.putBoolean(context, key, value);
    }
}
