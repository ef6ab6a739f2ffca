/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every write goes
 * through apply, which updates memory at once and saves to disk later, so a read right after a
 * write sees the new value. Getters fall back to a default when a key was never written: 0 for the
 * version, 2 for the ad platform and an empty string for the JSON lists. The image directory is
 * derived from the app's files dir, not stored.
 */
package com.cc.promote.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The promotion library's stored config, in one preference file of its own: what DownloadService
 * fetched (version, ad lists with images rewritten to local paths) and the per-app promote state.
 */
public class PromoteStore {
    private static final String FILE = "cc_promote";

    /**
     * Each call asks the context for the file again; within one process the platform returns the
     * same cached instance, so all calls share its state.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * One key per edit, so a caller that writes several keys issues separate applies, and another
     * thread can read some keys updated before the others.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Stored as a long of wall-clock milliseconds, unlike the int values that put writes.
     */
    public static void markUpdateChecked(Context context) {
        prefs(context).edit().putLong("last_check", System.currentTimeMillis()).apply();
    }

    public static int getVersion(Context context) {
        return prefs(context).getInt("version", 0);
    }

    public static void setVersion(Context context, int version) {
        put(context, "version", version);
    }

    public static void setShow(Context context, int show) {
        put(context, "show", show);
    }

    public static void setUpdateInterval(Context context, int interval) {
        put(context, "update_interval", interval);
    }

    public static void setMoreApps(Context context, String json) {
        put(context, "moreapp", json);
    }

    public static String getImageAds(Context context) {
        return prefs(context).getString("imgad", "");
    }

    public static void setImageAds(Context context, String json) {
        put(context, "imgad", json);
    }

    public static void setTextAds(Context context, String json) {
        put(context, "textad", json);
    }

    public static String getExitAds(Context context) {
        return prefs(context).getString("exitad", "");
    }

    public static void setExitAds(Context context, String json) {
        put(context, "exitad", json);
    }

    public static void setUpdate(Context context, String json) {
        put(context, "update", json);
    }

    public static void setAdType(Context context, int type) {
        put(context, "ad_type", type);
    }

    /** The ad platform the server picks: the config's ad_type (2 when the config has none). */
    public static int getAdPlatform(Context context) {
        return prefs(context).getInt("ad_type", 2);
    }

    public static String getSelfAds(Context context) {
        return prefs(context).getString("self_ads", "");
    }

    public static void setSelfAds(Context context, String json) {
        put(context, "self_ads", json);
    }

    public static void setExtendsData(Context context, String data) {
        put(context, "extends_data", data);
    }

    /** The server's extra ad settings: the config's extends_data. */
    public static String getServerAdConfig(Context context) {
        return prefs(context).getString("extends_data", "");
    }

    public static String getImageDir(Context context) {
        // The path is only built here; nothing in this method creates the directory.
        return context.getFilesDir().getAbsolutePath() + "/promote_images";
    }

    /** Per promoted package; 0 after the user followed the promotion. */
    public static void setPromoteState(Context context, String pkg, int state) {
        // The package name is appended to the key prefix, so each promoted app keeps its own
        // entry.
        put(context, "promote_state_" + pkg, state);
    }
}
