/*
 * Tests the notification popup together with FilterService and MainActivity. Each test opens the
 * popup with a "tag_direction" extra (0 runs the level up, 1 runs it down) and advances the looper
 * so the wave animates. It then hands the toggle the popup started to a single FilterService
 * controller and checks the preferences and the overlay window. Every opened controller is kept so
 * @After can tear it down. The service controller is created on first use and reused, so later
 * toggles reach the same service.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import billing.PlayBilling;
import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import q2.AdHelper;
import t2.PrefsHelper;
import x2.FilterView;

/** The notification popup; it needs FilterService and MainActivity (the join). */
@RunWith(RobolectricTestRunner.class)
public class PopupScreenJoinTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final List<ActivityController<NotificationPopupActivity>> opened = new ArrayList<>();
    /**
     * Null until runToggleOnService first needs it. The same controller then receives every later
     * toggle, so the second toggle reaches the instance whose overlay the first one added.
     */
    private ServiceController<FilterService> service;

    @After
    public void closeAndAdsBackOn() {
        for (ActivityController<NotificationPopupActivity> popup : opened) {
            // Runs the rest of each popup's lifecycle so none is left resumed when the next test
            // starts.
            popup.pause().stop().destroy();
        }
        PlayBilling.setPurchasesForTest(Collections.emptyList());
    }

    private NotificationPopupActivity open(int direction) {
        Intent intent = new Intent(app, NotificationPopupActivity.class).putExtra("tag_direction", direction);
        ActivityController<NotificationPopupActivity> controller =
                Robolectric.buildActivity(NotificationPopupActivity.class, intent).setup();
        opened.add(controller);
        controller.get().onWindowFocusChanged(true);
        return controller.get();
    }

    private static void idle(long ms) {
        // Moves the main looper clock forward by the given milliseconds and runs every task that
        // falls due, which is how the wave animation is played through.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static String text(NotificationPopupActivity popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    /** Records each level the progress text shows from now on. */
    private static List<Integer> levels(NotificationPopupActivity popup) {
        // The listener is added after the popup's first text is set, so the list holds only the
        // levels shown afterwards. For example, "55%" is recorded as 55.
        List<Integer> seen = new ArrayList<>();
        ((TextView) popup.findViewById(R.id.tv_progress)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                seen.add(Integer.parseInt(s.toString().replace("%", "")));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        return seen;
    }

    /** The wave ran in steps, one way, from near one end to exactly the other. */
    private static void assertRan(List<Integer> seen, int from, int to) {
        // Worked case for 0 to 100: more than 10 levels, the first within 20 of 0, each product
        // 100 × (step) ≥ 0 so the levels never fall, and the last exactly 100. For 100 to 0, the
        // factor −100 instead forbids any rise.
        assertTrue(seen.toString(), seen.size() > 10 && Math.abs(seen.get(0) - from) < 20);
        for (int i = 1; i < seen.size(); i++) {
            assertTrue(seen.toString(), (to - from) * (seen.get(i) - seen.get(i - 1)) >= 0);
        }
        assertEquals(to, (int) seen.get(seen.size() - 1));
    }

    /** The last command started on FilterService since the previous call. */
    private Intent filterCommand() {
        Intent found = null;
        // Drains the whole started-service queue and ignores intents for other services, so
        // nothing from before is left for the next call.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (FilterService.class.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** Runs the toggle the popup sent on the (one) service, as Android would start it. */
    private void runToggleOnService() {
        Intent command = filterCommand();
        assertEquals(1, command.getIntExtra("command", 0));
        if (service == null) {
            service = Robolectric.buildService(FilterService.class).create();
        }
        // Hands the popup's intent to the same controller as a fresh start command, which is how
        // the toggle reaches the service in these tests.
        service.withIntent(command).startCommand(0, 1);
        // Empties the queue of anything the service started, so the next filterCommand only sees
        // what the popup sends.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the service itself started
        }
    }

    private boolean overlayShown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The overlay counts as shown while any view added through the shadow window manager is a
        // FilterView.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FilterView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void turningOnRunsWaveThenFilterOnThenIntensityAndSettings() {
        // Direction 0 opens at "0%". The toggle is checked only after the eight-second idle, once
        // the wave has run all the way to 100.
        NotificationPopupActivity popup = open(0);
        assertEquals("0%", text(popup, R.id.tv_progress));
        List<Integer> seen = levels(popup);
        idle(8000);
        assertRan(seen, 0, 100);
        runToggleOnService();
        assertTrue(PrefsHelper.getBoolean(app, "filter_on", false));
        assertTrue(overlayShown());

        SeekBar bar = popup.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Moving the bar sends command 4 with the new level as "data" at once. filter_capacity
        // keeps its old value of 30 until onStopTrackingTouch stores 55.
        bar.setProgress(55);
        Intent adjust = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(4, adjust.getIntExtra("command", 0));
        assertEquals(55, adjust.getIntExtra("data", 0));
        assertEquals(30, PrefsHelper.getInt(app, "filter_capacity", 30));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(55, PrefsHelper.getInt(app, "filter_capacity", 30));

        // The settings icon opens MainActivity on its settings page and finishes the popup.
        popup.findViewById(R.id.iv_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(MainActivity.PAGE_SETTING, settings.getIntExtra(MainActivity.EXTRA_PAGE, 0));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void turningOffRunsWaveDownThenFilterOffAndExitTip() {
        // The service is started and toggled before the popup opens, so the filter is on and the
        // overlay is present when direction 1 counts down from 100.
        app.startService(new Intent(app, FilterService.class).putExtra("command", 1));
        runToggleOnService();
        assertTrue(overlayShown());
        NotificationPopupActivity popup = open(1);
        assertEquals("100%", text(popup, R.id.tv_progress));
        List<Integer> seen = levels(popup);
        idle(8000);
        assertRan(seen, 100, 0);
        runToggleOnService();
        assertFalse(PrefsHelper.getBoolean(app, "filter_on", true));
        assertFalse(overlayShown());
        assertEquals(popup.getString(R.string.tip_exit_night_mode), text(popup, R.id.tv_tip));
    }

    @Test
    public void mainScreenInFrontOrNoPopupTogglesAtOnce() {
        // With the main screen marked as on top, the popup finishes at once, and
        // runToggleOnService still finds a toggle with command 1.
        PrefsHelper.putBoolean(app, "is_main_on_top", true);
        assertTrue(open(0).isFinishing());
        runToggleOnService();

        PrefsHelper.putBoolean(app, "is_main_on_top", false);
        // With the main screen not on top but ads removed, the popup also finishes at once and
        // still sends command 1.
        PlayBilling.setPurchasesForTest(Collections.singletonList(AdHelper.SKU_REMOVE_ADS));
        assertTrue(open(1).isFinishing());
        assertEquals(1, filterCommand().getIntExtra("command", 0));
    }

    @Test
    public void dismissesOnlyOnceAllowedAndAdSlidesInUnderIt() {
        NotificationPopupActivity popup = open(0);
        View root = popup.findViewById(R.id.ly_root);
        // Back and a tap on the root both come while the wave is still running, and neither one
        // finishes the popup.
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.performClick();
        assertFalse(popup.isFinishing());

        idle(8000);
        LinearLayout ad = popup.findViewById(R.id.ly_ad);
        View bar = popup.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        // After the wave, the ad row holds one view and sits below the seek bar. The bottom panel
        // is translated higher than screen height minus the opening panel's height, which is where
        // it would rest without the ad.
        assertTrue(ad.getY() > bar.getY() + bar.getHeight());
        int screenHeight = popup.getResources().getDisplayMetrics().heightPixels;
        float restingWithoutAd = screenHeight - popup.findViewById(R.id.ly_opening).getHeight();
        assertTrue(popup.findViewById(R.id.ly_bottom).getTranslationY() < restingWithoutAd);
        root.performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aNewToggleWhileOpenRelaunchesWithTheNewDirection() {
        NotificationPopupActivity popup = open(0);
        // A new intent with direction 1 finishes the open popup and starts a new one carrying 1.
        // After eight seconds no service has been started, so the replaced popup's wave sends no
        // toggle.
        opened.get(0).newIntent(new Intent(app, NotificationPopupActivity.class).putExtra("tag_direction", 1));
        assertTrue(popup.isFinishing());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationPopupActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(1, relaunch.getIntExtra("tag_direction", 0));
        idle(8000);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
