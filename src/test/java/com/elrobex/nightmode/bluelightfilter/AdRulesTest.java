/*
 * Checks two ad rules against the shared FullscreenAdManager singleton and AdLoaderFactory. The
 * first test walks the fullscreen throttle through prefs: a load is allowed while the show count
 * is below maxCount or once the time window since last_ad_time has passed, and each onLoaded
 * either raises the count or starts a new window. The second test checks the order in which
 * fullscreen requests come back for a given JSON priority list, and which native loaders get the
 * layout ids passed to createBannerRequests.
 */
package com.elrobex.nightmode.bluelightfilter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import a7.AdLoaderFactory;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import q2.FullscreenAdListener;
import q2.FullscreenAdManager;
import t2.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void fullscreenLoadsOnlyAfterWindowOrBelowCount() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FullscreenAdManager manager = FullscreenAdManager.getInstance();
        // Both limits are set here, so the outcome does not rest on whatever the singleton already
        // held: a window of 300000 ms and at most 2 ads per window.
        manager.interval = 5 * 60 * 1000;
        manager.maxCount = 2;
        long now = System.currentTimeMillis();
        PrefsHelper.putLong(activity, "last_ad_time", now);
        PrefsHelper.putInt(activity, "ad_show_count", 1);
        // At this point the last ad is 0 ms old, so the window is still open, but the count 1 is
        // below maxCount 2, which allows a load.
        assertTrue(manager.canLoad(activity));
        new FullscreenAdListener(manager).onLoaded(activity, null);
        assertEquals(2, PrefsHelper.getInt(activity, "ad_show_count", 0));
        // After onLoaded the count is 2, which equals maxCount, and the window is still open, so
        // no further load is allowed.
        assertFalse(manager.canLoad(activity));
        // the window has passed: loads again, and the next ad opens a new window
        PrefsHelper.putLong(activity, "last_ad_time", now - manager.interval);
        assertTrue(manager.canLoad(activity));
        new FullscreenAdListener(manager).onLoaded(activity, null);
        // Once the window has passed, onLoaded restarts the count at 1 rather than raising it to
        // 3, and stamps a fresh last_ad_time.
        assertEquals(1, PrefsHelper.getInt(activity, "ad_show_count", 0));
        assertTrue(PrefsHelper.getLong(activity, "last_ad_time", 0) >= now);
    }

    @Test
    public void mediationFollowsPriorityThenGivenOrder() throws Exception {
        Context c = Robolectric.setupActivity(Activity.class);
        r6.f20 a1 = new r6.f20(c, "1", "2", "3"), a2 = new r6.f20(c, "4", "5", "6");
        r6.a71 f1 = new r6.a71(c, "f1");
        t5.NativeAdFactory n = new t5.NativeAdFactory(c, "n");
        List<e3.a_2.Request> order = AdLoaderFactory.createFullscreenRequests(c,
                new JSONArray("[\"a-i-l\",\"x-i-h\",\"f-i-h\"]"), new r6.p7_2("I_Splash"), new r6.vq1(true),
                a1, f1, n, a2);
        // The result follows the JSON priority list first and the order of the varargs second, so
        // a2 comes ahead of a1 even though a1 was passed earlier.
        assertEquals(Arrays.asList(a2, f1, a1, n), order);
        ga.a_2 native1 = new ga.a_2(c, "1", "2", "3");
        r6.l7_2 native2 = new r6.l7_2(c, "f");
        ga.b_2 banner = new ga.b_2(c, "1", "2", "3");
        AdLoaderFactory.createBannerRequests(c, 11, 22, new JSONArray(), banner, native1, native2);
        assertEquals(11, native1.layout);
        assertEquals(22, native2.layout);
        // With an empty priority list, the first int goes to native1, the second to native2, and
        // banner keeps its default layout of 0.
        assertEquals(0, banner.layout);
    }
}
