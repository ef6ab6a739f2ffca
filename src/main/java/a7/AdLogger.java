/*
 * Writes ad-flow messages to logcat under one tag. logError passes the message through
 * String.valueOf, so a null message logs as "null" and the stack trace is kept.
 */
package a7;

import android.content.Context;
import android.util.Log;

/** Debug log of the ad flow (loads, consent). */
public class AdLogger {
    private static final AdLogger INSTANCE = new AdLogger();

    public static AdLogger getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String message) {
        Log.d("NightModeAds", message);
    }

    public void logError(Context context, Throwable error) {
        Log.e("NightModeAds", String.valueOf(error.getMessage()), error);
    }
}
