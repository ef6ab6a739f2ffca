/*
 * Drives the main screen through an AppDriver the way a user would (clicks by view name, settings
 * broadcasts, service commands and fired alarms), then checks saved preferences, the switches and
 * texts on MainActivity, the overlay and the notification. Most tests call start() first, which
 * seeds preferences so the launch lands straight on MainActivity with the filter off. The d and
 * main fields that start() sets are the state every later helper and assertion reads. The first
 * test and the next-day reminder test build their own setup instead.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import b3.ColorTemperature;
import t2.PrefsHelper;

/** The main screen's jobs, done as a user would through AppDriver. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * d is the driver for the current test and main is the MainActivity in front after launch;
     * JUnit makes a new test instance per test, so neither carries over between tests.
     */
    AppDriver d;
    MainActivity main;

    /** A user who has been here before (no first-run help, no Android 8 notice), with the filter off. */
    void start() {
        d = new AppDriver();
        // These preferences must be written before d.launch() so that the first screen is built
        // from them.
        PrefsHelper.putBoolean(d.app, "has_copy_data", true);
        PrefsHelper.putString(d.app, "is_new_user", "no");
        // always_show_notif starts true; the notification test relies on the notification being
        // present right after start().
        PrefsHelper.putBoolean(d.app, "always_show_notif", true);
        PrefsHelper.putBoolean(d.app, "has_show_android_o_issue", true);
        d.launch();
        // The cast expects MainActivity in front, which holds because the seeded preferences skip
        // the help screen.
        main = (MainActivity) d.front();
    }

    /**
     * Sends the settings broadcast with a numeric command, then settles so the receiver's effect
     * can be asserted. The welcome test uses 18 to open the welcome panel and 19 to close it.
     */
    void setting(int command) {
        d.app.sendBroadcast(new Intent("com.popularapp.colorfilter.setting").putExtra("command", command));
        d.settle();
    }

    /**
     * Reads the saved filter state, which is false when the key was never written.
     */
    boolean on() {
        return PrefsHelper.getBoolean(d.app, "filter_on", false);
    }

    @Test
    public void splashOpensMainWithWelcomeAfterFirstRunHelp() {
        // No preferences are seeded here, so launch returns the help screen. Index 1 of d.screens
        // is expected to be the MainActivity that the splash opened beneath it.
        d = new AppDriver();
        assertEquals(HelpActivity.class, d.launch().getClass());
        MainActivity first = (MainActivity) new ArrayList<>(d.screens).get(1).get();
        assertEquals("from_splash", first.getIntent().getStringExtra("tag_from"));
        // Dismissing the help destroys that first MainActivity and opens a new one tagged
        // from_refresh, and the new one shows the welcome panel.
        d.click("btn_help_ok");
        main = (MainActivity) d.front();
        assertNotSame(first, main);
        assertTrue(first.isDestroyed());
        assertEquals("from_refresh", main.getIntent().getStringExtra("tag_from"));
        assertEquals(View.VISIBLE, main.welcomeLayout.getVisibility());
        assertTrue(main.welcomeFragment.isAdded());
    }

    @Test
    public void switchesTurnFilterOnAndOffAndFollowTheService() {
        start();
        assertFalse(main.filterSwitch.isChecked());
        // Turning the filter on also checks the navigation switch, draws the overlay and hides the
        // welcome panel; either switch turns the filter off for both.
        d.click("filter_switch");
        assertTrue(on() && main.navSwitch.isChecked());
        assertNotNull(d.overlayView());
        assertEquals(View.GONE, main.welcomeLayout.getVisibility());
        d.click("switch_nav");
        assertFalse(on() || main.filterSwitch.isChecked());
        assertNull(d.overlayView());
        // ly_turn turns the filter on, checks both switches and sets the on text.
        d.click("ly_turn");
        assertTrue(on() && main.filterSwitch.isChecked() && main.navSwitch.isChecked());
        assertEquals(main.getString(R.string.on), main.navOnOffText.getText().toString());
        // The notification's switch goes through the service, whose broadcasts 2 and 3 turn the switches.
        d.app.startService(new Intent(d.app, FilterService.class).putExtra("command", 1));
        d.settle();
        assertFalse(main.filterSwitch.isChecked() || main.navSwitch.isChecked());
        assertNull(d.overlayView());
        // The same command 1 sent again brings the filter back on, so command 1 flips the state
        // rather than forcing it off.
        d.app.startService(new Intent(d.app, FilterService.class).putExtra("command", 1));
        d.settle();
        assertTrue(main.filterSwitch.isChecked() && main.navSwitch.isChecked());
        assertNotNull(d.overlayView());
    }

    @Test
    public void eachColourSlotSavesSendsShowsAndTurnsOn() {
        start();
        // Slots are listed in the order of ColorTemperature.VALUES and the filter_color names, so
        // index i ties each click to its values. For example, ly_default is index 5, so it saves
        // filter_color 5 and current_ct VALUES[5], and its label is VALUES[5] followed by K.
        String[] slots = {"ly_color_1", "ly_color_2", "ly_color_3", "ly_color_4", "ly_color_5", "ly_default", "ly_color_6", "ly_color_7"};
        String[] names = main.getResources().getStringArray(R.array.filter_color);
        Set<String> drawn = new HashSet<>();
        // With show_tc_warn off, ly_color_5 (index 4) saves at once instead of showing its warning
        // dialog.
        PrefsHelper.putBoolean(d.app, "show_tc_warn", false);
        for (ImageView icon : main.colorIcons) {
            assertNotNull("each slot shows its icon from the start", icon.getDrawable());
        }
        for (int i = 0; i < 8; i++) {
            d.click(slots[i]);
            assertEquals(ColorTemperature.VALUES[i], PrefsHelper.getInt(d.app, "current_ct", 0));
            assertEquals(i, PrefsHelper.getInt(d.app, "filter_color", -1));
            assertEquals(ColorTemperature.VALUES[i] + "K", main.ctText.getText().toString());
            assertEquals(names[i], ShadowToast.getTextOfLatestToast());
            assertTrue(on());
            // Overlay descriptions go into a set, so the later size check of 8 proves that each
            // slot draws a different overlay.
            drawn.add(d.overlay());
        }
        assertEquals(8, drawn.size());
        // Eight color broadcasts with command 5 are expected in all, matching the eight clicks.
        assertEquals(8, shadowOf(d.app).getBroadcastIntents().stream().filter(i -> i.getIntExtra("command", 0) == 5 && i.getAction().endsWith("service.color")).count());
    }

    // Rules: without the overlay permission both switches end off; with the accessibility service
    // off the notification, drawn at once, shows the filter off.
    @Test
    public void withoutPermissionBothSwitchesStayOffWithoutAccessibilityTheNotificationFollows() {
        start();
        // With overlay drawing denied, tapping the navigation switch must leave the saved state
        // and both switches off.
        ShadowSettings.setCanDrawOverlays(false);
        d.click("switch_nav");
        assertFalse(on() || main.filterSwitch.isChecked() || main.navSwitch.isChecked());
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(d.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        // Tapping on and then off leaves the filter off, so the notification must carry the off
        // icon; the notification text serves as the failure message.
        d.click("filter_switch");
        d.click("filter_switch");
        assertTrue(d.notification(), d.notification().contains("iv_filter_off"));
    }

    // The flashlight: the first tap asks for the camera and turns the torch on, the second off.
    @Test
    public void flashlightButtonTurnsTheTorchOnThenOff() {
        start();
        CameraManager cameras = d.app.getSystemService(CameraManager.class);
        d.click("btn_light");
        // allow answers the camera prompt. The torch state is read for camera id "0".
        d.click("allow");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        d.click("btn_light");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    // slot 4 warns on each pick until "stop showing".
    @Test
    public void slotFourWarnsUntilStopShowing() {
        start();
        // ly_color_5 is index 4 in the slot order, which is the slot that warns.
        d.click("ly_color_5");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // button1 closes the warning but keeps warnings on, so the next pick builds a new dialog.
        d.click("button1");
        d.click("ly_color_5");
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(warning, again);
        d.click("button2");
        assertFalse(PrefsHelper.getBoolean(d.app, "show_tc_warn", true));
        d.click("ly_color_5");
        // With warnings off, no new dialog appears and the pick is saved directly as VALUES[4].
        assertSame(again, ShadowDialog.getLatestDialog());
        assertEquals(ColorTemperature.VALUES[4], PrefsHelper.getInt(d.app, "current_ct", 0));
    }

    @Test
    public void intensityAndDimChangeTheOverlay() {
        start();
        d.click("filter_switch");
        String before = d.overlay();
        // seekbar=50 moves the intensity bar to 50. The value is saved as filter_capacity, shown
        // as 50% and changes the overlay.
        d.click("seekbar=50");
        assertEquals(50, PrefsHelper.getInt(d.app, "filter_capacity", 0));
        assertEquals("50%", main.colorTransPercentText.getText().toString());
        String intensity = d.overlay();
        assertNotEquals(before, intensity);
        d.click("seekbar_dim=40");
        assertEquals(40, PrefsHelper.getInt(d.app, "dim", 0));
        assertEquals("40%", main.dimText.getText().toString());
        // Dim 40 gives alpha 0x66, because 40% of 255 is 102, which is 0x66. The overlay's last
        // entry is a black layer with that alpha, and the first 19 characters stay as they were
        // after the intensity change.
        assertTrue(d.overlay(), d.overlay().endsWith(" #66000000\n"));
        assertEquals(intensity.substring(0, 19), d.overlay().substring(0, 19));
    }

    @Test
    public void pauseCountsDownAndResumesOnSecondTap() throws InterruptedException {
        start();
        d.click("filter_switch");
        d.click("ly_pause");
        assertNull(d.overlayView());
        // The countdown runs on real time, so the loop sleeps up to 40 times 100 ms (four
        // seconds), settling each time, until the text reads 00:5x, which shows the minute pause
        // is counting down.
        for (int i = 0; i < 40 && !main.pauseText.getText().toString().matches("00:5\\d"); i++) {
            Thread.sleep(100);
            d.settle();
        }
        assertTrue(main.pauseText.getText().toString(), main.pauseText.getText().toString().matches("00:5\\d"));
        // A second tap resumes early: the label returns to the 60 text, pauseDuration resets to 60
        // and the overlay comes back.
        d.click("ly_pause");
        assertEquals(main.getString(R.string.pause_60), main.pauseText.getText().toString());
        assertEquals(60, main.pauseDuration);
        assertNotNull(d.overlayView());
    }

    @Test
    public void remindersShowSaveAndTurnTheFilterOnAndOff() {
        start();
        d.click("switch_alarm");
        assertEquals(View.VISIBLE, main.reminderOnLayout.getVisibility());
        assertEquals(View.GONE, main.reminderOffText.getVisibility());
        d.click("tv_alarm_start");
        // 21:30 is stored as 9:30 PM and shown with an On prefix. Likewise 7:05 is shown as Off
        // 7:05 AM and stores hour 7.
        d.click("time=21:30");
        assertEquals("On 9:30 PM", main.alarmStartText.getText().toString());
        assertEquals("9:30 PM", PrefsHelper.getString(d.app, "alarm_start", ""));
        d.click("tv_alarm_end");
        d.click("time=7:05");
        assertEquals("Off 7:05 AM", main.alarmEndText.getText().toString());
        assertEquals(7, PrefsHelper.getInt(d.app, "alarm_end_h", 0));
        AlarmManager am = (AlarmManager) d.app.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = new ArrayList<>(shadowOf(am).getScheduledAlarms());
        // Setting both times leaves exactly two alarms.
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            // Each alarm's type extra decides the outcome: type 0 must turn the filter on, with
            // overlay and checked switch, and any other type must turn it off.
            int type = shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", -1);
            shadowOf(am).fireAlarm(alarm);
            d.settle();
            assertEquals(type == 0, on() && d.overlayView() != null && main.filterSwitch.isChecked());
        }
        // Switching reminders off hides their layout and must cancel every scheduled alarm.
        d.click("switch_alarm");
        assertEquals(View.GONE, main.reminderOnLayout.getVisibility());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    // Rules: a reminder time already past today comes tomorrow; with reminders off its alarm does
    // nothing but arm the next day's.
    @Test
    public void reminderComesNextDayAndNeedsTheSwitch() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -5);
        // The time given is five minutes ago, so the trigger must fall within the next 24 hours,
        // at that time tomorrow.
        a3.AlarmScheduler.scheduleAlarm(app, 0, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        long at = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at > System.currentTimeMillis() && at <= System.currentTimeMillis() + 24 * 3600 * 1000L);
        // Reminders were never switched on, so a type 1 alarm starts no service. The count of 2 is
        // the alarm scheduled above plus the one the receiver arms.
        new com.elrobex.nightmode.bluelightfilter.service.AlarmReceiver().onReceive(app, new Intent().putExtra("type", 1));
        assertNull(shadowOf((android.app.Application) app).getNextStartedService());
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void alwaysShowNotificationFromBothSwitches() {
        start();
        assertTrue(d.notification(), d.notification().contains("tv_filter"));
        // Either switch writes always_show_notif and keeps the other switch in step; off removes
        // the notification entirely.
        d.click("switch_quick");
        assertFalse(PrefsHelper.getBoolean(d.app, "always_show_notif", true));
        assertFalse(main.notifSwitch.isChecked());
        assertEquals("[notification] none\n", d.notification());
        d.click("switch_notif");
        assertTrue(PrefsHelper.getBoolean(d.app, "always_show_notif", false));
        assertTrue(main.quickSwitch.isChecked());
        assertEquals(main.getString(R.string.on), main.quickSwitchText.getText().toString());
        assertTrue(d.notification(), d.notification().contains("tv_filter"));
    }

    @Test
    public void welcomeOpensAndClosesOnSettingBroadcasts() {
        start();
        assertEquals(View.VISIBLE, main.welcomeLayout.getVisibility());
        // Command 19 hides the panel and clears welcomeFragment; command 18 shows it again with a
        // newly added fragment.
        setting(19);
        assertEquals(View.GONE, main.welcomeLayout.getVisibility());
        assertNull(main.welcomeFragment);
        setting(18);
        assertEquals(View.VISIBLE, main.welcomeLayout.getVisibility());
        assertTrue(main.welcomeFragment.isAdded());
    }
}
