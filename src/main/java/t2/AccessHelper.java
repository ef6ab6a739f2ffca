/*
 * Reads the system's colon-separated list of enabled accessibility services and answers true when
 * one entry belongs to this package and names FilterService. isEnabled only forwards to the same
 * check.
 */
package t2;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/** Tells whether the app's accessibility service (FilterService) is switched on. */
public class AccessHelper {
    public static final String SERVICE = "com.elrobex.nightmode.bluelightfilter.service.FilterService";

    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is null or empty when no service is on, so the answer is false.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String name : enabled.split(":")) {
            // Each entry reads package/class, and the class may be full or start with a dot, so
            // both endings match.
            if (name.startsWith(context.getPackageName() + "/")
                    && (name.endsWith(SERVICE) || name.endsWith(".service.FilterService"))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabled(Context context) {
        return isAccessibilityEnabled(context);
    }
}
