package com.cc.promote.utils;

import android.content.Context;
import android.util.Log;

/** The promotion library's debug trail of what the splash did with its ad. */
public class DebugTracker {
    private static final DebugTracker INSTANCE = new DebugTracker();

    public static DebugTracker getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String message) {
        Log.d("PromoteDebug", message);
    }
}
