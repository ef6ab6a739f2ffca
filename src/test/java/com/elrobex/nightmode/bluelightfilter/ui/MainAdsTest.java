/*
 * Checks MainActivity's ad areas under Robolectric on a 400x700 dp screen: the native card, the
 * delayed banner, the fullscreen loader, the app wall over the screen, remote settings copied into
 * preferences, and loader teardown on exit. The three ad managers are obtained by getInstance()
 * and keep their fields across tests, so setUp clears their loaders and views before each test.
 * start() opens MainActivity tagged from_notif and drains the main looper so posted work has run
 * before any assertion.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import com.elrobex.nightmode.bluelightfilter.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import q2.AdManager;
import q2.BannerAdManager;
import q2.FullscreenAdManager;
import t2.PrefsHelper;

/**
 * At xhdpi, 400x700 dp is 800x1400 px, larger than the 480x800 px case in which no banner is
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class MainAdsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AdManager natives = AdManager.getInstance();
    private final BannerAdManager banners = BannerAdManager.getInstance();
    private final FullscreenAdManager fullscreen = FullscreenAdManager.getInstance();

    @Before
    public void setUp() {
        natives.nativeLoader = null;
        natives.adView = null;
        banners.bannerLoader = null;
        banners.bannerLayout = null;
        fullscreen.fullscreenLoader = null;
        // is_new_user is set to no, as MainActivityTest.start does, so each launch counts as a
        // returning user.
        PrefsHelper.putString(ctx, "is_new_user", "no");
    }

    private ActivityController<MainActivity> start() {
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("tag_from", "from_notif");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling the main looper runs everything setup() posted before the test inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void nativeAdFillsItsCard() {
        MainActivity activity = start().get();
        assertNotNull(natives.adView);
        // The native ad view must be the card layout's first child, and the card must be visible.
        assertSame(natives.adView, activity.nativeAdLayout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.adCardView.getVisibility());
    }

    @Test
    public void bannerShowsOneSecondAfterTheScreen() {
        MainActivity activity = start().get();
        assertEquals(View.GONE, activity.bannerAdCard.getVisibility());
        // The banner card stays hidden until one second of looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.bannerAdCard.getVisibility());
        assertSame(banners.bannerLayout, activity.bannerAdLayout.getChildAt(0));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void noBannerOn480pxScreen() {
        // At mdpi, 480x800 dp is 480x800 px; even after two seconds no banner loader is created
        // and the card stays hidden.
        MainActivity activity = start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(banners.bannerLoader);
        assertEquals(View.GONE, activity.bannerAdCard.getVisibility());
    }

    @Test
    public void fullscreenLoadsOnlyWhenNoneReadyAndAllowed() {
        // With a recent last_ad_time and ad_show_count 1 reaching fullscreen_count 1, no loader is
        // made. Resetting the count to 0 lets the next start make one and raise the count to 1,
        // and a third start keeps that same loader.
        PrefsHelper.putLong(ctx, "last_ad_time", System.currentTimeMillis());
        PrefsHelper.putInt(ctx, "ad_show_count", 1);
        PrefsHelper.putInt(ctx, "fullscreen_count", 1);
        start();
        assertNull(fullscreen.fullscreenLoader);
        PrefsHelper.putInt(ctx, "ad_show_count", 0);
        start();
        z9.c_2 loader = fullscreen.fullscreenLoader;
        assertTrue(loader.d.k());
        assertEquals(1, PrefsHelper.getInt(ctx, "ad_show_count", 0));
        start();
        assertSame(loader, fullscreen.fullscreenLoader);
    }

    @Test
    public void appWallOpensOverScreenAndCloses() {
        // FilterService is listed as an enabled accessibility service before launch; with this
        // set, the test expects the app wall button to be visible.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                ctx.getPackageName() + "/com.elrobex.nightmode.bluelightfilter.service.FilterService");
        MainActivity activity = start().get();
        int before = activity.funnyContainer.getChildCount();
        assertEquals(View.VISIBLE, activity.appWallButton.getVisibility());
        // Opening the wall adds one child to funnyContainer. Both back and the close button remove
        // it and clear appWallDialog.
        activity.appWallButton.performClick();
        assertEquals(before + 1, activity.funnyContainer.getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(before, activity.funnyContainer.getChildCount());
        assertNull(activity.appWallDialog);
        activity.appWallButton.performClick();
        activity.funnyContainer.findViewById(R.id.app_wall_close).performClick();
        assertEquals(before, activity.funnyContainer.getChildCount());
        assertNull(activity.appWallDialog);
    }

    private void remoteConfig(String json) {
        // commit() writes synchronously, so the JSON is stored before start() runs.
        ctx.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE).edit().putString("remote_config", json).commit();
    }

    @Test
    public void remoteConfigLandsInPreferences() {
        // Each remote key lands under its own preference: FS_AD_R_N becomes fs_ad_priority, the
        // interstitial interval and count become fullscreen_interval and fullscreen_count, 1/0
        // flags become booleans, and check_status_interval becomes check_ad_interval.
        remoteConfig("{\"FS_AD_R_N\":\"[\\\"f-i-h\\\"]\",\"interstitialad\":{\"interstitialad_update_interval\":10,"
                + "\"interstitialad_count\":3},\"notification_ad\":1,\"auto_pause\":1,\"check_status_interval\":60,"
                + "\"ad_expired_time\":45,\"enable_remove_repeat_ad\":1,\"init_altamob_in_helper\":0}");
        start();
        assertEquals("[\"f-i-h\"]", PrefsHelper.getString(ctx, "fs_ad_priority", ""));
        assertEquals(10, PrefsHelper.getInt(ctx, "fullscreen_interval", 0));
        assertEquals(3, PrefsHelper.getInt(ctx, "fullscreen_count", 0));
        assertTrue(PrefsHelper.getBoolean(ctx, "show_notification_ad", false));
        assertTrue(PrefsHelper.getBoolean(ctx, "enable_auto_pause", false));
        assertEquals(60, PrefsHelper.getInt(ctx, "check_ad_interval", 0));
        assertEquals(45, PrefsHelper.getInt(ctx, "ad_expired_time", 0));
        assertTrue(PrefsHelper.getBoolean(ctx, "enable_remove_repeat_ad", false));
        assertFalse(PrefsHelper.getBoolean(ctx, "init_altamob_in_helper", true));
    }

    @Test
    public void missingOrBadRemoteKeysKeepDefaults() {
        // A string where a number is expected, and "yes" where 1 or 0 is expected, are ignored and
        // the defaults are kept: the five-entry priority list, interval 5, count 1, auto pause
        // off, expiry 30 and init_altamob_in_helper on. Only check_status_interval 15 is taken.
        remoteConfig("{\"interstitialad\":{\"interstitialad_update_interval\":\"soon\"},\"auto_pause\":\"yes\","
                + "\"check_status_interval\":15}");
        start();
        assertEquals("[\"a-i-h\",\"f-i-h\",\"a-i-l\",\"f-i-l\",\"a-i-r\"]", PrefsHelper.getString(ctx, "fs_ad_priority", ""));
        assertEquals(5, PrefsHelper.getInt(ctx, "fullscreen_interval", 0));
        assertEquals(1, PrefsHelper.getInt(ctx, "fullscreen_count", 0));
        assertFalse(PrefsHelper.getBoolean(ctx, "enable_auto_pause", true));
        assertEquals(15, PrefsHelper.getInt(ctx, "check_ad_interval", 0));
        assertEquals(30, PrefsHelper.getInt(ctx, "ad_expired_time", 0));
        assertTrue(PrefsHelper.getBoolean(ctx, "init_altamob_in_helper", false));
    }

    @Test
    public void leavingTearsLoadersDownButSelfRestartKeepsThem() {
        // A normal exit clears the native loader, the native view and the banner loader. After
        // onActivityResult with request 100 and RESULT_OK, the same exit keeps both loaders.
        start().pause().stop().destroy();
        assertNull(natives.nativeLoader);
        assertNull(natives.adView);
        assertNull(banners.bannerLoader);
        ActivityController<MainActivity> controller = start();
        controller.get().onActivityResult(100, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertNotNull(natives.nativeLoader);
        assertNotNull(banners.bannerLoader);
    }
}
