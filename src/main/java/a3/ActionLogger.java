package a3;

import android.content.Context;

/** Logs a user action (an app-wall tap, ...) as a usage event. */
public class ActionLogger {
    public static void logAction(Context context, String action, String label, String extra) {
        StatsTracker.Holder.INSTANCE.track(context, "action", action, extra == null ? label : label + " " + extra);
    }
}
