package a3;

import android.content.Context;
import android.util.Log;

/** Usage statistics: one event of a category, an action and a label. */
public class StatsTracker {
    public static class Holder {
        public static final StatsTracker INSTANCE = new StatsTracker();
    }

    public void track(Context context, String category, String action, String label) {
        Log.i("NightModeStats", category + " / " + action + " / " + label);
    }

    public void record(Context context, String category, String action, String label) {
        track(context, category, action, label);
    }
}
