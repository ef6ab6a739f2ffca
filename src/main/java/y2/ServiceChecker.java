/*
 * Walks the running services the system reports and matches each by its fully qualified class
 * name. isRunning only forwards to the same check.
 */
package y2;

import android.app.ActivityManager;
import android.content.Context;

/** Tells whether a service of this app, named by its class, is running. */
public class ServiceChecker {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 8.0 this list holds only the caller's own services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRunning(Context context, String className) {
        return isServiceRunning(context, className);
    }
}
