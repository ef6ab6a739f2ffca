package a3;

import android.content.Context;
import android.content.SharedPreferences;

/** Bookkeeping of the rate prompt, in the app's preference store: showings, launches, days of use. */
public class RatePrefs {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public final SharedPreferences preferences;

    public RatePrefs(Context context) {
        preferences = t2.PrefsHelper.prefs(context);
    }

    /** Whole days since "first_use_time", stamped on the first launch. */
    public int getDaysSinceFirstUse() {
        long now = System.currentTimeMillis();
        return (int) ((now - preferences.getLong("first_use_time", now)) / DAY);
    }

    public void setShowCount(int count) {
        preferences.edit().putInt("show_count", count).apply();
    }

    public void setLaunchCount(int count) {
        preferences.edit().putInt("launch_count", count).apply();
    }
}
