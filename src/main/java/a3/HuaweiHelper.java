/*
 * Reaches a vendor permission screen by explicit component name: isAvailable checks the
 * manufacturer and that the component resolves on this device, and openPermissionSettings starts
 * it, falling back to the app's system details screen. The shared instance holds no state.
 */
package a3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** Huawei's phone manager keeps its own "floating windows" permission: finds and opens its screen. */
public class HuaweiHelper {
    private static final HuaweiHelper INSTANCE = new HuaweiHelper();

    public static HuaweiHelper getInstance() {
        return INSTANCE;
    }

    static Intent permissionIntent() {
        return new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
    }

    public static boolean isAvailable(Context context) {
        // The manufacturer alone does not prove the activity exists on this build, so
        // resolveActivity must also return a match.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && context.getPackageManager().resolveActivity(permissionIntent(), 0) != null;
    }

    public void openPermissionSettings(Activity activity) {
        try {
            activity.startActivity(permissionIntent());
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
