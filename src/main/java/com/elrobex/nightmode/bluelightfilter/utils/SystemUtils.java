package com.elrobex.nightmode.bluelightfilter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elrobex.nightmode.bluelightfilter.data.PrefsHelper;

/** Small system helpers of the older main screen. */
public class SystemUtils {
    /** Correlated colour temperature in kelvin of an sRGB colour (0-255 channels), by McCamy's formula. */
    public static int rgbToColorTemp(float r, float g, float b) {
        double rl = linear(r), gl = linear(g), bl = linear(b);
        double x = 0.4124 * rl + 0.3576 * gl + 0.1805 * bl;
        double y = 0.2126 * rl + 0.7152 * gl + 0.0722 * bl;
        double z = 0.0193 * rl + 0.1192 * gl + 0.9505 * bl;
        double sum = x + y + z;
        if (sum == 0) {
            return 0;
        }
        double n = (x / sum - 0.3320) / (0.1858 - y / sum);
        return (int) Math.round(449 * n * n * n + 3525 * n * n + 6823.3 * n + 5520.33);
    }

    private static double linear(float c) {
        double v = c / 255.0;
        return v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Whether the filter is on: the "filter_on" state FilterService keeps. */
    public static boolean isFilterEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "filter_on", false);
    }

    public static void setFilterEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, "filter_on", enabled);
    }

    public static void share(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static void overrideTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
