package com.cc.promote.utils;

import android.content.Context;
import android.util.Log;

/** Analytics events of the promotion library: a promoted app shown or clicked. */
public class EventTracker {
    public static final String TAG = "PromoteEvent";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackShow(Context context, String pkg, String label) {
        Log.i(TAG, "show " + pkg + " " + label);
    }

    public void trackClick(Context context, String pkg, String label) {
        Log.i(TAG, "click " + pkg + " " + label);
    }
}
