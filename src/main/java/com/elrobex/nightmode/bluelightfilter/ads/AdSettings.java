package com.elrobex.nightmode.bluelightfilter.ads;

import android.content.Context;

import q2.AdHelper;

/** Ad units and switches of the older main screen: ads run unless the remove-ads purchase was bought. */
public class AdSettings {
    public static String fanNativeId = "fan-native-placeholder";
    public static String admobNativeId = "admob-native-placeholder";
    public static String admobAdvancedId = "admob-advanced-placeholder";
    public static String admobBannerId = "admob-banner-placeholder";

    public static boolean isAdmobAllowed(Context context) {
        return AdHelper.isAdEnabled(context);
    }

    public static boolean isFanDisabled(Context context) {
        return !AdHelper.isAdEnabled(context);
    }
}
