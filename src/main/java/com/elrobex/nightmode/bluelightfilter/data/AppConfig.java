package com.elrobex.nightmode.bluelightfilter.data;

import android.content.Context;

import com.elrobex.nightmode.bluelightfilter.utils.RateTimer;

/** When the older main screen may show its prompts. */
public class AppConfig {
    /** The rate, Huawei and permission prompts wait while the rate prompt is postponed. */
    public static boolean shouldShowStartupDialogs(Context context) {
        return System.currentTimeMillis() >= PrefsHelper.getLong(context, RateTimer.KEY_NEXT_PROMPT, 0);
    }

    /** The quick-settings tip shows once. */
    public static boolean shouldShowQuickSwitchTip(Context context) {
        if (PrefsHelper.getBoolean(context, "quick_switch_tip_shown", false)) {
            return false;
        }
        PrefsHelper.putBoolean(context, "quick_switch_tip_shown", true);
        return true;
    }
}
