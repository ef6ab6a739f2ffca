package a3;

import android.content.Context;

/** Tells whether a service of this app, given by its class, is running. */
public class ServiceUtils {
    public static boolean isRunning(Class<?> service, Context context) {
        return y2.ServiceChecker.isRunning(context, service.getName());
    }
}
