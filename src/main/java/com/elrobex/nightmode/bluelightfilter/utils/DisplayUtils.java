package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Random;

/** Screen measures and a random helper for the popup's layout and animations. */
public class DisplayUtils {
    private static final Random RANDOM = new Random();

    /** A number in 0..bound-1; 0 when bound is 0 or less (e.g. a view not yet laid out). */
    public static int randomInt(int bound) {
        return bound <= 0 ? 0 : RANDOM.nextInt(bound);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
