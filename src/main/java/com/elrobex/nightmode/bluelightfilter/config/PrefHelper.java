package com.elrobex.nightmode.bluelightfilter.config;

import android.content.Context;

import t2.PrefsHelper;

/** The popup's name for the app's one preference store (t2.PrefsHelper). */
public class PrefHelper {
    /** Filter strength used until one is saved, as in FilterService and MainActivity. */
    public static final int DEFAULT_CAPACITY = 30;

    public static boolean getBoolean(Context context, String key, boolean def) {
        return PrefsHelper.getBoolean(context, key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsHelper.putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return PrefsHelper.getInt(context, key, def);
    }

    public static void putInt(Context context, String key, int value) {
        PrefsHelper.putInt(context, key, value);
    }
}
