package a3;

import android.app.Application;
import android.os.Build;
import android.view.WindowManager;

/**
 * The window type of the overlay. While the filter's accessibility service is switched on, its
 * trusted accessibility overlay (which also covers the bars and lets touches through); otherwise
 * the app overlay that the overlay permission allows.
 */
public class OverlayTypeHelper {

    public static int getOverlayType() {
        Application app = currentApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && app != null && t2.AccessHelper.isAccessibilityEnabled(app)) {
            return WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    }

    /** The process's Application, found without a Context being handed in. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
