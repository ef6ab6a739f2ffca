package com.elrobex.nightmode.bluelightfilter.ads;

import android.app.KeyguardManager;
import android.content.Context;

import q2.AdHelper;

/** Whether the notification toggle may show its ad popup. */
public class FilterStateChecker {
    /** Only while ads are on (not bought away) and the screen is unlocked. */
    public static boolean canShowPopup(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return AdHelper.isAdAvailable(context) && (keyguard == null || !keyguard.isKeyguardLocked());
    }
}
