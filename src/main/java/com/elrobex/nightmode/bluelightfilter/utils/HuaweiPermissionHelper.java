package com.elrobex.nightmode.bluelightfilter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elrobex.nightmode.bluelightfilter.data.PrefsHelper;

import a3.HuaweiHelper;

/** The older screens' name for the Huawei permission guide (a3.HuaweiHelper). */
public class HuaweiPermissionHelper {
    private static final HuaweiPermissionHelper INSTANCE = new HuaweiPermissionHelper();

    public static HuaweiPermissionHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isSupported(Context context) {
        return HuaweiHelper.isAvailable(context);
    }

    /** As the main screen decides: the prompt is still wanted, and the app is not on external storage. */
    public boolean shouldShowGuide(Context context) {
        boolean external;
        try {
            external = (context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags
                    & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            external = false;
        }
        return !external && PrefsHelper.getBoolean(context, "show_permission", true) && isSupported(context);
    }

    public void showGuide(Activity activity) {
        HuaweiHelper.getInstance().openPermissionSettings(activity);
    }
}
