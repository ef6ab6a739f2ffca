package a3;

import android.content.Context;
import android.util.Log;

/** Breadcrumb log of what the screens and the service do. */
public class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String message) {
        Log.d("NightMode", message);
    }
}
