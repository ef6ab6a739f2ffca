/*
 * Opens the two ad-related screens under Robolectric and checks what each one starts and when it
 * finishes. The app wall screen forwards to the wall page, clears the unread flag and broadcasts a
 * notification refresh. The interstitial screen either waits under the ad it started or closes at
 * once. The billing test purchase list is the state the tests change, and @After empties it again.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import adsdk.PlaceholderAds;
import appwall.AppWall;
import billing.PlayBilling;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import q2.AdHelper;
import t2.PrefsHelper;

/** The two ad screens (the popup's tests are in PopupScreenJoinTest). */
@RunWith(RobolectricTestRunner.class)
public class PopupAndAdScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void adsBackOn() {
        PlayBilling.setPurchasesForTest(Collections.emptyList());
    }

    @Test
    public void appWallOpensClearsUnreadAndRefreshesNotification() {
        // The unread flag is set first. Opening the screen must then start the wall page, clear
        // the flag, send the service action with command 16, and finish.
        PrefsHelper.putBoolean(app, "show_notif_mobvista_unread", true);
        MobVistaActivity screen = Robolectric.buildActivity(MobVistaActivity.class).setup().get();

        Intent wall = shadowOf(app).getNextStartedActivity();
        assertEquals(AppWall.WallPage.class.getName(), wall.getComponent().getClassName());
        assertFalse(PrefsHelper.getBoolean(app, "show_notif_mobvista_unread", true));
        Intent refresh = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.popularapp.colorfilter.service.color", refresh.getAction());
        assertEquals(16, refresh.getIntExtra("command", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interstitialClosesWithItsAdOrAtOnceWithoutOne() {
        // With no purchase, the screen starts the placeholder interstitial and stays open.
        // Clicking the first child of the ad page's content view closes the ad, and that finishes
        // the screen under it.
        ActivityController<InterstitialActivity> shown = Robolectric.buildActivity(InterstitialActivity.class).setup();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaceholderAds.Interstitial.class.getName(), ad.getComponent().getClassName());
        assertFalse("stays under its ad", shown.get().isFinishing());
        PlaceholderAds.Interstitial page = Robolectric.buildActivity(PlaceholderAds.Interstitial.class, ad).setup().get();
        ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(shown.get().isFinishing());

        // With the remove-ads SKU recorded, create alone finishes the screen, and no activity is
        // started.
        PlayBilling.setPurchasesForTest(Collections.singletonList(AdHelper.SKU_REMOVE_ADS));
        InterstitialActivity none = Robolectric.buildActivity(InterstitialActivity.class).create().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(none.isFinishing());
    }
}
