/*
 * Checks three rules the drawer relies on, each through Robolectric shadows. The first is how a
 * store page link is opened, with and without the store app installed. The second is how the days
 * since first use are counted. The third is when the accessibility screen finishes with an OK
 * result.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a3.MarketLauncher;
import a3.RatePrefs;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Rules the drawer's jobs rest on: store page or browser, days of use, the accessibility answer. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String PAGE = "https://play.google.com/store/apps/details?id=x.y";

    @Test
    public void storePageOpensInStoreAppElseBrowser() {
        // No package with the store's name is installed yet, so openUrl starts an intent that
        // carries the https page as it is, with no target package, for any browser to take.
        MarketLauncher.getInstance().openUrl(app, PAGE);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(PAGE, browser.getDataString());
        assertNull(browser.getPackage());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        MarketLauncher.getInstance().openUrl(app, PAGE);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=x.y", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void daysOfUseAreWholeDaysSinceFirstUse() {
        long day = 24L * 60 * 60 * 1000;
        // First use is set one minute short of five days ago. The elapsed 4 days 23:59 counts as 4
        // whole days, which shows the count rounds down. At exactly five days (the next pair of
        // lines) it reaches 5.
        t2.PrefsHelper.putLong(app, "first_use_time", System.currentTimeMillis() - 5 * day + 60000);
        assertEquals(4, new RatePrefs(app).getDaysSinceFirstUse());
        t2.PrefsHelper.putLong(app, "first_use_time", System.currentTimeMillis() - 5 * day);
        assertEquals(5, new RatePrefs(app).getDaysSinceFirstUse());
    }

    @Test
    public void accessibilityScreenAnswersOkOnceTheServiceIsOn() {
        ActivityController<AccessibilityActivity> c = Robolectric.buildActivity(AccessibilityActivity.class).setup();
        AccessibilityActivity screen = c.get();
        assertFalse(screen.isFinishing());
        screen.findViewById(com.elrobex.nightmode.bluelightfilter.R.id.btn_open_accessibility).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // Listing the app's FilterService component in the secure enabled-services setting is the
        // state the screen looks for. The screen only checks again on resume, so the pause and
        // resume that follow are what make it finish with RESULT_OK.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.elrobex.nightmode.bluelightfilter.service.FilterService");
        c.pause().resume();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
