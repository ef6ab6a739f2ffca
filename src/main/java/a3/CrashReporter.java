package a3;

import android.content.Context;
import android.util.Log;

/** The app's crash handler: logs the crash, then hands it on to the handler that was there before. */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashReporter(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each launch of the main screen installs a reporter; the chain stays one deep.
        previous = current instanceof CrashReporter ? ((CrashReporter) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("NightMode", "crash in " + thread.getName(), e);
        EventLogger.getInstance().log(context, "crash " + e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
