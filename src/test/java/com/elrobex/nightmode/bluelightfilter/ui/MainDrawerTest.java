/*
 * Drives MainActivity as a user would, under Robolectric. Each test launches the screen with a
 * "tag_from" extra, advances the main looper so delayed posts run, and taps views or dialog
 * buttons. It then reads back the intents started, the dialogs shown and the preferences written.
 * Started activities are read through opened(), which passes over the accessibility prompt that a
 * launch can start. The tests share the application's preferences, the shadow manufacturer and the
 * shown-dialog list, so each one sets the values it depends on before it launches.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import t2.PrefsHelper;

/** What the main screen opens and asks, as a user taps it: drawer rows, prompts, stop and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by onClose while this test instance is registered on the default EventBus;
     * stopClosesEverything asserts it is non-null.
     */
    private u2.CloseEvent closed;

    /**
     * Seeds three flags before every test. startupPrompts shows that clearing
     * has_show_android_o_issue brings back the O issue tip, so the seeded values keep launches
     * free of that prompt unless a test clears the flag again.
     */
    @Before
    public void returningUser() {
        PrefsHelper.putBoolean(app, "has_copy_data", true);
        PrefsHelper.putString(app, "is_new_user", "no");
        PrefsHelper.putBoolean(app, "has_show_android_o_issue", true);
    }

    /**
     * Runs the full create, start and resume setup with the caller's "tag_from" value, then idles
     * so that work posted during startup has run before the test looks.
     */
    private MainActivity launch(String from) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tag_from", from)).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        // Advances the main looper clock by 600 ms and runs every task due by then. This covers
        // the 500 ms delayed start seen in permissionPromptsPerManufacturer, so the screens that
        // are posted late are already started when the test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** The latest started screen, passing over the accessibility prompt that onResume opens. */
    private Intent opened() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Skips every AccessibilityActivity intent in a row. It returns null once nothing else is
        // left, so callers that dereference the result expect some other screen to have started.
        while (i != null && AccessibilityActivity.class.getName().equals(className(i))) {
            i = shadowOf(app).getNextStartedActivity();
        }
        return i;
    }

    private static String className(Intent i) {
        return i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void back(MainActivity main) {
        // Calls onKeyDown directly with a Back down event, so the screen's own Back handling runs
        // without going through view dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void languagePickSavesAndRestarts() {
        // Index 2 is stored first, so the list must open with row 2 checked. Clicking row 1 then
        // has to store 1, switch the locale to "es", finish this screen and start a new
        // MainActivity.
        PrefsHelper.putInt(app, "language_index", 2);
        MainActivity main = launch("from_splash");
        tap(main, R.id.ly_language);
        ListView list = dialog().getListView();
        assertEquals(a3.LanguageHelper.languageNames.length, list.getCount());
        assertEquals(2, list.getCheckedItemPosition());
        list.performItemClick(null, 1, 1);
        assertEquals(1, PrefsHelper.getInt(app, "language_index", -1));
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), className(opened()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(11, sent.get(sent.size() - 1).getIntExtra("command", 0)); // the service restarts
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity main = launch("from_splash");
        // Each tap is followed at once by opened(), so every check reads the intent that this tap
        // started and not one left over from an earlier row.
        tap(main, R.id.ly_share);
        Intent share = opened();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_content) + "https://"));
        tap(main, R.id.ly_feedback);
        assertEquals("mailto", opened().getData().getScheme());
        tap(main, R.id.ly_instruction);
        assertFalse(opened().getBooleanExtra("show_first_tag", true));
        tap(main, R.id.ib_help);
        Intent help = opened();
        assertEquals(HelpActivity.class.getName(), className(help));
        assertTrue(help.getBooleanExtra("show_first_tag", false));
        tap(main, R.id.ly_sleep_sound); // not installed: its store page
        assertTrue(opened().getDataString().contains("id=sleepsounds.relaxandsleep.whitenoise"));
        // The settings row starts SystemSettingActivity and also finishes the main screen. The
        // rows tapped after it still work on the same view tree.
        tap(main, R.id.ly_setting);
        assertEquals(SystemSettingActivity.class.getName(), className(opened()));
        assertTrue(main.isFinishing());
        tap(main, R.id.ly_upgrade);
        // The remove-ads screen is built from the intent the upgrade row started. With no purchase
        // recorded, its button shows the not-paid status and AdHelper still reports ads enabled.
        RemoveAdsActivity ads = Robolectric.buildActivity(RemoveAdsActivity.class, opened()).setup().get();
        tap(ads, R.id.btn_remove_ads);
        assertEquals(ads.getString(R.string.remove_ads_not_paid),
                ((TextView) ads.findViewById(R.id.tv_remove_ads_status)).getText().toString());
        assertTrue(q2.AdHelper.isAdEnabled(app));
    }

    @Test
    public void permissionPromptsPerManufacturer() {
        // The manufacturer set on ShadowBuild chooses which permission tip the alert row shows.
        // For this maker, the positive button opens a page whose URI names the maker and turns
        // show_alert_permission off.
        ShadowBuild.setManufacturer("Meizu");
        MainActivity main = launch("from_notif_content");
        tap(main, R.id.ly_permission_alert);
        assertEquals(main.getString(R.string.tip_meizu_permission), message());
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(opened().getDataString().contains("meizu"));
        assertFalse(PrefsHelper.getBoolean(app, "show_alert_permission", true));

        ShadowBuild.setManufacturer("Xiaomi");
        main = launch("from_notif_content");
        tap(main, R.id.ly_permission_alert);
        assertEquals(main.getString(R.string.tip_xiaomi_permission), message());
        press(Dialog.BUTTON_POSITIVE);
        assertEquals(DrawPermissionGuideActivity.class.getName(), className(opened()));
        // Started intents are read newest first. The guide screen comes off the queue before the
        // overlay settings screen, which was started 500 ms earlier, and idle's 600 ms covers that
        // delay.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened().getAction()); // 500 ms before

        ShadowBuild.setManufacturer("HUAWEI");
        ComponentName huawei = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        // Registering the maker's own activity with the shadow package manager makes the
        // permission row visible. Tapping the row then starts exactly that component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(huawei);
        main = launch("from_notif_content");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_permission).getVisibility());
        tap(main, R.id.ly_permission);
        assertEquals(huawei, opened().getComponent());

        ShadowBuild.setManufacturer("OPPO"); // the vendor guide's device, overlay not allowed
        main = launch("from_notif_content");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_permission_alert).getVisibility());
        tap(main, R.id.ly_permission_alert);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened().getAction());
        assertTrue(v9.a_2.c().a);
    }

    @Subscribe
    public void onClose(u2.CloseEvent event) {
        closed = event;
    }

    @Test
    public void stopClosesEverything() {
        // The test registers before driving the app and unregisters right after the stop tap. The
        // default bus then holds no reference to this test object once the asserts run.
        EventBus.getDefault().register(this);
        AppDriver d = new AppDriver();
        d.launch();
        d.click("filter_switch");
        assertNotNull(d.overlayView());
        d.click("ly_stop");
        EventBus.getDefault().unregister(this);
        assertTrue("FilterService, kept bound by the system, ends the process", d.ended);
        assertNull(d.overlayView());
        assertEquals("[notification] none\n", d.notification());
        assertFalse(PrefsHelper.getBoolean(app, "filter_on", true));
        assertTrue(PrefsHelper.getBoolean(app, "is_stop", false));
        assertNotNull(closed);
    }

    @Test
    public void startupPrompts() {
        // With the flag cleared, the first launch shows the O issue tip. A second launch adds no
        // dialog to the shown list, so showing the tip also records it. Dialog counts are compared
        // because getLatestDialog would still return the earlier dialog.
        PrefsHelper.putBoolean(app, "has_show_android_o_issue", false);
        MainActivity main = launch("from_notif_content");
        assertEquals(main.getString(R.string.tip_issue_on_o), message());
        int shown = ShadowDialog.getShownDialogs().size();
        launch("from_notif_content"); // only once
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        ShadowBuild.setManufacturer("Meizu");
        launch("from_splash"); // launch count 1: the manufacturer prompt
        assertEquals(main.getString(R.string.tip_meizu_permission), message());
        shown = ShadowDialog.getShownDialogs().size();
        launch("from_splash"); // launch count 2: the grant prompt, which only Android 6.0 has
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        ShadowBuild.setManufacturer("unknown");

        // Android 12+ with the service not running: the accessibility prompt, once (back from it
        // without the service, it does not open again); its OK closes the welcome.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tag_from", "from_notif_content")).setup();
        main = c.get();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessibilityActivity.class.getName(), className(prompt));
        // A cancelled result followed by pause and resume starts nothing new, so a refused prompt
        // is not reopened on resume.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        c.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        // An OK result from the same prompt drops the welcome fragment, hides its layout and
        // finishes the screen.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, null);
        assertNull(main.welcomeFragment);
        assertEquals(View.GONE, main.welcomeLayout.getVisibility());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogOnServerFlagAfterFourDays() {
        // A running FilterService in the shadow ActivityManager and filter_on set to true keep the
        // welcome away. A remote config with show_rate set to 1 switches the rate prompt on.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FilterService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        PrefsHelper.putBoolean(app, "filter_on", true); // no welcome
        app.getSharedPreferences("ad_sdk", 0).edit().putString("remote_config", "{\"show_rate\":1}").commit();
        long day = 24L * 60 * 60 * 1000;
        // Four days and one minute count as 4 whole days, and no dialog appears. At five days the
        // rate message shows, and show_count moves from 0 to 1.
        PrefsHelper.putLong(app, "first_use_time", System.currentTimeMillis() - 4 * day - 60000);
        int shown = ShadowDialog.getShownDialogs().size();
        launch("from_notif_content");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        PrefsHelper.putLong(app, "first_use_time", System.currentTimeMillis() - 5 * day);
        MainActivity main = launch("from_notif_content");
        assertEquals(main.getString(R.string.rate_message), message());
        assertEquals(1, PrefsHelper.getInt(app, "show_count", 0));
        // The positive button opens a page for this package and sets show_count to 2, which the
        // test's comment reads as no more prompts.
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(opened().getDataString().contains(app.getPackageName()));
        assertEquals(2, PrefsHelper.getInt(app, "show_count", 0)); // no more prompts
    }

    @Test
    public void backClosesAppWallThenWelcomeDialogThenApp() {
        // Marks FilterService as enabled in the secure setting, the state AccessibilityActivity
        // finishes on in MainDrawerRulesTest. Back presses then only meet the main screen's own
        // layers.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + FilterService.class.getName());
        MainActivity main = launch("from_splash");
        tap(main, R.id.btn_app_wall);
        assertNotNull(main.appWallDialog);
        // Back closes the layers one at a time: the app wall dialog first, then the welcome dialog
        // (the screen stays open), and only the third press finishes the activity.
        back(main);
        assertNull(main.appWallDialog);
        tap(main, R.id.btn_welcome_on); // overlay not allowed: the welcome explains it
        View dialog = main.findViewById(R.id.ly_welcome_dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        back(main);
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
