package a3;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Calendar;

/** Device and state checks of the filter service. */
public class DeviceUtils {

    /** The lock screen is showing: no overlay is laid over it. */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** The app may draw over other apps (granted at install below Android 6). */
    public static boolean checkOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Samsung Galaxy S8 / Note8 family, whose light notification shade takes its own layout. */
    public static boolean isS8Device() {
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && (model.startsWith("SM-G95") || model.startsWith("SM-N95"));
    }

    /** The user has the filter on (a pause only hides the overlay). */
    public static boolean isEnabled(Context context) {
        return t2.PrefsHelper.getBoolean(context, "filter_on", false);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
