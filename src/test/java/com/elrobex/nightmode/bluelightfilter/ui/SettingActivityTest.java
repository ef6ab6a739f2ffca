/*
 * Drives SettingActivity the way a new user would, with Robolectric and with broadcasts in both
 * directions. The screen sends commands to the service under TO_SERVICE, and the tests post
 * commands back to the screen under TO_SCREEN. Each test opens the screen with window focus,
 * clicks views, lets due looper tasks run, and reads back started services and activities,
 * broadcasts, preferences, alarms and what the FilterView overlay draws. App.activities and the
 * test purchase list are reset before each test. The security manager that two tests install to
 * catch the process exit is removed after each one.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import adsdk.PlaceholderAds;
import com.cc.promote.utils.SlideShineButton;
import com.elrobex.nightmode.bluelightfilter.App;
import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.service.CheckJobService;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import t2.PrefsHelper;

/** The older main screen, opened by an intent and clicked as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The broadcast action the screen uses to send commands to the service; commandsSent keeps
     * only intents with this action.
     */
    private static final String TO_SERVICE = "com.popularapp.colorfilter.service.color";
    /**
     * The action the screen listens on; toScreen posts a command and its data under it, as the
     * service would.
     */
    private static final String TO_SCREEN = "com.popularapp.colorfilter.setting";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void setUp() {
        // Clears the app-wide activity list so the Back test only sees screens opened in that
        // test. An empty purchase list keeps ads enabled.
        App.activities.clear();
        billing.PlayBilling.setPurchasesForTest(new ArrayList<>());
    }

    @After
    public void tearDown() {
        // Removes the security manager that the process-exit tests install, so later tests can run
        // normally.
        System.setSecurityManager(null);
    }

    private SettingActivity open() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().windowFocusChanged(true).get();
        idle();
        return a;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<Integer> commandsSent() {
        List<Integer> out = new ArrayList<>();
        for (Intent i : shadowApp.getBroadcastIntents()) {
            if (TO_SERVICE.equals(i.getAction())) {
                out.add(i.getIntExtra("command", 0));
            }
        }
        return out;
    }

    private Intent lastServiceStart() {
        Intent last = null;
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            last = i;
        }
        return last;
    }

    private void toScreen(int command, int data) {
        app.sendBroadcast(new Intent(TO_SCREEN).putExtra("command", command).putExtra("data", data));
        idle();
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int button) {
        latestAlert().getButton(button).performClick();
        idle();
    }

    @Test
    public void filterSwitchesTurnTheFilterOnAndOffThroughFilterService() {
        PrefsHelper.putBoolean(app, "filter_on", false);
        SettingActivity a = open();
        SwitchCompat main = a.findViewById(R.id.filter_switch);
        SwitchCompat nav = a.findViewById(R.id.switch_nav);
        assertFalse(main.isChecked());
        // Turning the main switch on also checks the drawer switch and its label, and starts
        // FilterService with command 3.
        click(a, R.id.filter_switch);
        assertTrue(nav.isChecked());
        assertEquals(a.getString(R.string.on), text(a, R.id.tv_nav_on_off));
        Intent start = lastServiceStart();
        assertEquals(FilterService.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("command", 0));

        // The service is built from the screen's own start intent, and running it sets filter_on.
        // A later start with command 2 turns the screen's two switches off again, so the service's
        // state flows back to the screen.
        ServiceController<FilterService> service = Robolectric.buildService(FilterService.class, start)
                .create().startCommand(0, 1);
        idle();
        assertTrue(PrefsHelper.getBoolean(app, "filter_on", false));
        service.withIntent(new Intent(app, FilterService.class).putExtra("command", 2)).startCommand(0, 2);
        idle();
        assertFalse(main.isChecked());
        assertFalse(nav.isChecked());
        assertEquals(a.getString(R.string.off), text(a, R.id.tv_nav_on_off));
        assertEquals(2, lastServiceStart().getIntExtra("command", 0));
    }

    /** The colours the filter overlay draws: filter colour, then dim colour. */
    private String overlayDrawn() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Canvas canvas = new Canvas();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof x2.FilterView) {
                // Draws each FilterView onto a shadow canvas. The canvas description adds "draw
                // color N" for each colour fill, in drawing order, which colours() rebuilds as
                // filter colour then dim colour.
                v.draw(canvas);
            }
        }
        return shadowOf(canvas).getDescription();
    }

    private static String colours(int filter, int dim) {
        return "draw color " + filter + "draw color " + dim;
    }

    @Test
    public void coloursIntensityAndDimChangeTheOverlayAsOnTheMainScreen() {
        // The service is started with command 3 before the screen opens, so an overlay exists for
        // each click to change.
        FilterService service = Robolectric.buildService(FilterService.class,
                new Intent(app, FilterService.class).putExtra("command", 3)).create().startCommand(0, 1).get();
        SettingActivity a = open();
        int[] buttons = {R.id.ly_color_1, R.id.ly_color_2, R.id.ly_color_3, R.id.ly_color_4,
                R.id.ly_color_5, R.id.ly_default};
        Set<String> drawn = new HashSet<>();
        for (int i = 0; i < buttons.length; i++) {
            // Button i must store filter_color i and current_ct ColorTemperature.VALUES[i], show
            // that value with "K", and make the overlay draw the service's current filter and dim
            // colours. The set then holds six distinct drawings.
            click(a, buttons[i]);
            assertEquals(i, PrefsHelper.getInt(app, "filter_color", -1));
            assertEquals("the main screen's slot", b3.ColorTemperature.VALUES[i], PrefsHelper.getInt(app, "current_ct", -1));
            assertEquals(b3.ColorTemperature.VALUES[i] + "K", text(a, R.id.tv_ct));
            assertEquals(colours(service.getFilterColor(-1), service.getDimColor(-1)), overlayDrawn());
            drawn.add(overlayDrawn());
        }
        assertEquals("six different overlays", 6, drawn.size());

        SeekBar intensity = a.findViewById(R.id.seekbar);
        // Each bar's value is kept only when tracking stops. After that, 55 and 40 are stored and
        // shown as percentages, and the overlay draws a pair of colours not seen among the six
        // presets.
        intensity.setProgress(55);
        shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);
        SeekBar dim = a.findViewById(R.id.seekbar_dim);
        dim.setProgress(40);
        shadowOf(dim).getOnSeekBarChangeListener().onStopTrackingTouch(dim);
        idle();
        assertEquals(55, PrefsHelper.getInt(app, "filter_capacity", -1));
        assertEquals(40, PrefsHelper.getInt(app, "dim", -1));
        assertEquals("55%", text(a, R.id.tv_color_tran_percent));
        assertEquals("40%", text(a, R.id.tv_screen_dim));
        assertEquals(colours(service.getFilterColor(55), service.getDimColor(40)), overlayDrawn());
        assertFalse(drawn.contains(overlayDrawn()));
    }

    @Test
    public void pauseCountsDownAndRemindersSetTheirAlarms() {
        PrefsHelper.putBoolean(app, "filter_on", true);
        SettingActivity a = open();
        // With the filter on, pause starts the service with command 8 and broadcasts command 9. A
        // command 8 sent back with data 125 is shown as 125 s = 2 min 5 s, "02:05".
        click(a, R.id.ly_pause);
        assertEquals(8, lastServiceStart().getIntExtra("command", 0));
        assertTrue(commandsSent().contains(9));
        toScreen(8, 125);
        assertEquals("02:05", text(a, R.id.tv_pause));
        click(a, R.id.ly_pause);
        assertTrue("a second tap resumes", commandsSent().contains(10));
        assertEquals(a.getString(R.string.tip_pause), text(a, R.id.tv_pause));

        // Switching reminders on stores the default start and end strings and schedules at least
        // two alarms.
        click(a, R.id.switch_alarm);
        assertEquals("10:00 PM", PrefsHelper.getString(app, "alarm_start", ""));
        assertEquals("7:00 AM", PrefsHelper.getString(app, "alarm_end", ""));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(am).getScheduledAlarms().size() >= 2);
        click(a, R.id.tv_alarm_start);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A time of 21:30 picked and confirmed is stored as hour 21 and minute 30, and the label
        // reads the on text followed by "9:30 PM".
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(21, PrefsHelper.getInt(app, "alarm_start_h", -1));
        assertEquals(30, PrefsHelper.getInt(app, "alarm_start_m", -1));
        assertEquals(a.getString(R.string.on) + " 9:30 PM", text(a, R.id.tv_alarm_start));

        // Opened with a reminder on, the screen starts CheckJobService, which sets its alarms again.
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Every alarm is cancelled, so the count checked after reopening comes only from
            // CheckJobService.
            am.cancel(alarm.operation);
        }
        open();
        Intent check = null;
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            // Keeps the last CheckJobService intent in the drained queue. Running it has to
            // schedule exactly two alarms.
            check = CheckJobService.class.getName().equals(i.getComponent().getClassName()) ? i : check;
        }
        Robolectric.buildService(CheckJobService.class, check).create().startCommand(0, 1);
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
    }

    // Rule: the light button tells the service the torch's state, which the service flips.
    @Test
    public void lightButtonSendsTheTorchState() {
        // The static flag is reset first, so the command 12 broadcast must carry false as its
        // "data".
        FilterService.isFlashOn = false;
        SettingActivity a = open();
        click(a, R.id.btn_light);
        List<Intent> sent = shadowApp.getBroadcastIntents();
        assertEquals(12, sent.get(sent.size() - 1).getIntExtra("command", 0));
        assertFalse("off: the service turns it on", sent.get(sent.size() - 1).getBooleanExtra("data", true));
    }

    @Test
    public void quickSwitchAndAlwaysShowNotification() {
        PrefsHelper.putBoolean(app, "filter_on", false);
        // A service started with command 2 while the filter is off still posts one notification.
        // Turning always-show off and replaying the screen's last service start removes it.
        ServiceController<FilterService> service = Robolectric.buildService(FilterService.class,
                new Intent(app, FilterService.class).putExtra("command", 2)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        SettingActivity a = open();
        SwitchCompat notif = a.findViewById(R.id.switch_notif);
        assertTrue(notif.isChecked());
        click(a, R.id.ly_always_show_notifi);
        assertFalse(PrefsHelper.getBoolean(app, "always_show_notif", true));
        service.withIntent(lastServiceStart()).startCommand(0, 2);
        idle();
        assertEquals("the filter is off, so its notification goes", 0, shadowOf(nm).size());

        // The quick switch starts out on, so the first tap turns it off and shows the quick-switch
        // tip. The second tap turns it back on, sets always_show_notif, starts the service with
        // command 3 and broadcasts command 11.
        click(a, R.id.switch_quick); // it opened on, as the drawer's switch did
        assertEquals(a.getString(R.string.off), text(a, R.id.tv_quick_switch));
        AlertDialog tip = latestAlert();
        assertTrue(tip.isShowing());
        assertEquals(a.getString(R.string.tip_quick_switch_content),
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        click(a, R.id.switch_quick);
        assertTrue(PrefsHelper.getBoolean(app, "always_show_notif", false));
        assertEquals(a.getString(R.string.on), text(a, R.id.tv_quick_switch));
        assertEquals(3, lastServiceStart().getIntExtra("command", 0));
        assertTrue(commandsSent().contains(11));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        SettingActivity a = open();
        click(a, R.id.ib_help);
        Intent help = shadowApp.getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("show_first_tag", false));
        click(a, R.id.ly_instruction);
        // The instruction screen starts after a delay, so the clock is moved forward 100 ms before
        // the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowApp.getNextStartedActivity().getBooleanExtra("show_first_tag", true));

        click(a, R.id.ly_share);
        // The share sheet is started through a chooser, so the text is read from the intent inside
        // EXTRA_INTENT.
        Intent share = shadowApp.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/app"));
        click(a, R.id.ly_feedback);
        assertEquals("mailto", shadowApp.getNextStartedActivity().getData().getScheme());

        // Only this screen's controls show: the app wall and the guides, not MainActivity's own.
        for (int id : new int[]{R.id.btn_app_wall, R.id.tv_nav_xiaomi, R.id.tv_nav_meizu}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.ly_color_6, R.id.ly_color_7, R.id.ly_sleep_sound, R.id.ly_upgrade, R.id.ly_stop}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        click(a, R.id.tv_nav_xiaomi);
        // The positive button starts the overlay settings at once, and it is read before the clock
        // moves. The guide screen only starts after the next 500 ms.
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                shadowApp.getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(DrawPermissionGuideActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.tv_nav_meizu);
        choose(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowApp.getNextStartedActivity().getDataString().endsWith("permission_guid_meizu.html"));
        click(a, R.id.ly_permission);
        assertNotNull("the Huawei guide opens", shadowApp.getNextStartedActivity());

        click(a, R.id.ly_language);
        AlertDialog languages = latestAlert();
        // Picking language row 1 stores index 1, finishes this screen and starts a new
        // SettingActivity. A fresh screen is therefore opened for the settings row.
        languages.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(1, PrefsHelper.getInt(app, "language_index", -1));
        assertTrue(a.isFinishing());
        assertEquals(SettingActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        SettingActivity b = open();
        click(b, R.id.ly_setting);
        assertEquals(SystemSettingActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void ratePromptNativeAdAndBack() {
        int[] choices = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE};
        for (int choice : choices) {
            // For each of the three buttons, the next prompt time is reset to 0, so the open must
            // add exactly one dialog. Every choice then pushes the prompt past now + 9 days, which
            // allows for 10 days = 864,000,000 ms.
            PrefsHelper.putLong(app, "rate_next_prompt_ms", 0);
            int shown = ShadowDialog.getShownDialogs().size();
            open();
            assertEquals("a new user sees the rate prompt", shown + 1, ShadowDialog.getShownDialogs().size());
            choose(choice);
            assertTrue("postponed by 10 days",
                    PrefsHelper.getLong(app, "rate_next_prompt_ms", 0) > System.currentTimeMillis() + 9 * 86400000L);
        }
        int shown = ShadowDialog.getShownDialogs().size();
        SettingActivity a = open();
        assertEquals("postponed", shown, ShadowDialog.getShownDialogs().size());

        // The native ad is placed in its card once 300 ms have passed. Its action button opens an
        // ACTION_VIEW intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        LinearLayout adLayout = a.findViewById(R.id.native_ad_layout);
        View ad = adLayout.getChildAt(0);
        assertTrue("the ad shows in its card", ad.isShown());
        SlideShineButton action = ad.findViewById(R.id.btn_action);
        action.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowApp.getNextStartedActivity().getAction());

        // The installed security manager makes the process exit throw a SecurityException. Back
        // first shows the exit interstitial while the screen stays open, and finishing that ad
        // leads to the exit, by which point the screen is finishing.
        System.setSecurityManager(new AppDriver.NoExit());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent exitAd = shadowApp.getNextStartedActivity();
        assertEquals("the exit interstitial shows", PlaceholderAds.Interstitial.class.getName(),
                exitAd.getComponent().getClassName());
        assertFalse(a.isFinishing());
        try {
            Robolectric.buildActivity(PlaceholderAds.Interstitial.class, exitAd).setup().get().finish();
            fail("closing the exit ad ends the process");
        } catch (SecurityException expected) {
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void backWithoutAnAdFinishesEveryScreenAndEndsTheProcess() {
        // A remove-ads purchase and a prompt time of Long.MAX_VALUE mean no rate dialog and an
        // empty ad card. Back then finishes both open screens before the process exit throws.
        billing.PlayBilling.setPurchasesForTest(Arrays.asList("remove_ads"));
        PrefsHelper.putLong(app, "rate_next_prompt_ms", Long.MAX_VALUE);
        SettingActivity first = open();
        SettingActivity second = open();
        assertEquals(0, ((LinearLayout) second.findViewById(R.id.native_ad_layout)).getChildCount());
        System.setSecurityManager(new AppDriver.NoExit());
        try {
            second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the process ends");
        } catch (SecurityException expected) {
            assertTrue(first.isFinishing());
            assertTrue(second.isFinishing());
        }
    }

    @Test
    public void fromTheNotificationNoPromptsPauseNeedsTheFilterAndTheWarmWarningCanStop() {
        int shown = ShadowDialog.getShownDialogs().size();
        // Opened with tagFromKey set to true, the screen shows no dialogs. With the filter off,
        // pause starts no service.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
                .putExtra(SettingActivity.tagFromKey, true)).setup().windowFocusChanged(true).get();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        click(a, R.id.ly_pause);
        assertNull("the filter is off", lastServiceStart());
        click(a, R.id.ly_color_5);
        // The fifth colour shows a warning. Its negative button stops it, so tapping the same
        // colour again shows no new dialog.
        choose(DialogInterface.BUTTON_NEGATIVE);
        shown = ShadowDialog.getShownDialogs().size();
        click(a, R.id.ly_color_5);
        assertEquals("stop showing", shown, ShadowDialog.getShownDialogs().size());
    }
}
