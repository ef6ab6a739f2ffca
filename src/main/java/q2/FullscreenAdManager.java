package q2;

import android.content.Context;
import org.json.JSONArray;
import t2.PrefsHelper;

/**
 * The fullscreen ad: one loader, rate-limited to maxCount ads per interval. The window starts at "last_ad_time"
 * and "ad_show_count" counts the ads in it.
 */
public class FullscreenAdManager {
    private static final FullscreenAdManager INSTANCE = new FullscreenAdManager();

    public static FullscreenAdManager getInstance() {
        return INSTANCE;
    }

    public z9.c_2 fullscreenLoader;
    /** Window length in ms. */
    public long interval;
    public int maxCount;
    /** Network order ("network-format-tier" codes). */
    public JSONArray priorities;

    /** A load may start once the window has passed, or while it holds fewer than maxCount ads. */
    public boolean canLoad(Context context) {
        long elapsed = System.currentTimeMillis() - PrefsHelper.getLong(context, "last_ad_time", 0L);
        return elapsed >= interval || PrefsHelper.getInt(context, "ad_show_count", 0) < maxCount;
    }

    /** Counts a loaded ad: the first after the window has passed opens a new window. */
    void count(Context context) {
        long now = System.currentTimeMillis();
        if (now - PrefsHelper.getLong(context, "last_ad_time", 0L) >= interval) {
            PrefsHelper.putLong(context, "last_ad_time", now);
            PrefsHelper.putInt(context, "ad_show_count", 1);
        } else {
            PrefsHelper.putInt(context, "ad_show_count", PrefsHelper.getInt(context, "ad_show_count", 0) + 1);
        }
    }
}
