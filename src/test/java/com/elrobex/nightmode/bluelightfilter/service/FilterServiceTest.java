/*
 * Drives FilterService under Robolectric in two ways: through start commands, which carry an int
 * "command" extra and go through startCommand, and through broadcasts on the colour action. It
 * then reads the results through shadows. These include the single FilterView in the window
 * manager and the colours it draws, the notification it posts, the commands it broadcasts on the
 * setting action, the services and activities it starts, and its prefs. setUp creates a fresh
 * service for each test. Each helper that starts or sends something then idles the main looper, so
 * any work the service posted has run before the assertions.
 */
package com.elrobex.nightmode.bluelightfilter.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static t2.PrefsHelper.*;
import static android.view.WindowManager.LayoutParams.*;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.ui.*;

import java.security.Permission;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import x2.FilterView;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {
    /**
     * The action the service listens on for live changes. send wraps each command in an intent
     * with this action.
     */
    static final String COLOR = "com.popularapp.colorfilter.service.color";
    Application app;
    ServiceController<FilterService> controller;
    FilterService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // isFlashOn is static, so it is reset here; otherwise a torch left on by one test would
        // carry into the next.
        FilterService.isFlashOn = false;
        // The service is only created, not started, so each test chooses the first command it
        // sends.
        controller = Robolectric.buildService(FilterService.class).create();
        service = controller.get();
    }

    void cmd(int command) {
        start(new Intent(app, FilterService.class).putExtra("command", command));
    }

    void start(Intent intent) {
        // Both startCommand arguments are 0, and the idle afterwards runs anything the command
        // posted to the main looper.
        controller.withIntent(intent).startCommand(0, 0);
        idle();
    }

    void send(int command) {
        send(new Intent(COLOR).putExtra("command", command));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    FilterView overlay() {
        FilterView found = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            // Fails as soon as a second window view shows up, and the cast fails if the view is
            // not a FilterView. When no overlay exists the method returns null.
            assertNull("one overlay", found);
            found = (FilterView) v;
        }
        return found;
    }

    /** The colours the overlay draws, in order (filter, then dim). */
    String drawn() {
        Canvas canvas = new Canvas();
        overlay().draw(canvas);
        // The shadow canvas records each drawColor call as "draw color N", which is why colours
        // builds the same text to compare against.
        return shadowOf(canvas).getDescription();
    }

    static String colours(int filter, int dim) {
        return "draw color " + filter + "draw color " + dim;
    }

    /** The 3200 K preset (type 6) at alpha a, with dim 10 %. */
    static String amber(int a) {
        return colours(Color.argb(a, 255, 147, 41), Color.argb(25, 0, 0, 0));
    }

    /** Commands sent to the screens, as "command" or "command:data". */
    List<String> toScreens() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.popularapp.colorfilter.setting".equals(i.getAction())) {
                // Formats the command with its data when present, so command 8 with data 59
                // becomes "8:59". Broadcasts on any other action are left out.
                out.add(i.getIntExtra("command", -1) + (i.hasExtra("data") ? ":" + i.getIntExtra("data", -1) : ""));
            }
        }
        return out;
    }

    View notification() {
        // Returns null when no notification with that id is posted. Otherwise it inflates the
        // RemoteViews into real views so their visibility and text can be read.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6231);
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    int nextCommand() {
        // Takes the next started service from the queue and consumes it. It throws when nothing
        // was started, because getNextStartedService then returns null.
        return shadowOf(app).getNextStartedService().getIntExtra("command", 0);
    }

    Intent next(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Consumes the next started activity and fails unless it targets the given class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    Intent lastBroadcast() {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // Throws on an empty broadcast list.
        return all.get(all.size() - 1);
    }

    int overlayType() {
        return ((WindowManager.LayoutParams) overlay().getLayoutParams()).type;
    }

    static boolean shown(View root, int id) {
        // Assumes the id exists in the root view; a missing view fails with an exception instead
        // of returning false.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static TextView tv(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    // Command 3 lays the overlay with the colour of current_ct at filter_capacity and the dim colour.
    @Test
    public void startLaysOverlayInFilterAndDimColours() {
        // With these prefs the expected alphas are 40 % of 255 = 102 for the filter and 20 % of
        // 255 = 51 for the dim.
        putInt(app, "filter_capacity", 40);
        putInt(app, "dim", 20);
        cmd(3);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) overlay().getLayoutParams();
        assertEquals(TYPE_APPLICATION_OVERLAY, lp.type);
        // The hardware-accelerated bit is masked off before the compare, so only the other flag
        // bits must equal the expected value.
        assertEquals(0x338, lp.flags & ~FLAG_HARDWARE_ACCELERATED);
        assertEquals(PixelFormat.TRANSLUCENT, lp.format);
        assertEquals(colours(Color.argb(102, 255, 147, 41), Color.argb(51, 0, 0, 0)), drawn());
        // Each row holds a current_ct value followed by the red, green and blue the filter should
        // draw for it.
        int[][] presets = {{500, 180, 24, 0}, {3300, 74, 128, 38}};
        for (int[] ct : presets) {
            putInt(app, "current_ct", ct[0]);
            // Sending command 3 again while the overlay is up recolours it in place; overlay()
            // would fail if a second view had been added instead.
            cmd(3);
            assertEquals(colours(Color.argb(102, ct[1], ct[2], ct[3]), Color.argb(51, 0, 0, 0)), drawn());
        }
        assertTrue(getBoolean(app, "filter_on", false));
        assertEquals("3", toScreens().get(0)); // the notification shows it on: see the notification test
    }

    // The notification's switch (22) toggles through command 1, or asks for the overlay permission.
    @Test
    public void notificationSwitchTogglesFilterOrAsksPermission() {
        // With the overlay permission granted, command 22 does no drawing itself and only starts
        // the service again with command 1.
        ShadowSettings.setCanDrawOverlays(true);
        cmd(22);
        Intent toggle = shadowOf(app).getNextStartedService();
        assertEquals(1, toggle.getIntExtra("command", 0));
        start(toggle);
        assertTrue(getBoolean(app, "filter_on", false));
        assertNotNull(overlay());
        start(toggle);
        assertFalse(getBoolean(app, "filter_on", true));
        assertNull(overlay());
        assertTrue(shown(notification(), R.id.iv_filter_off));
        // The setting broadcasts sent across the on toggle and then the off toggle, in that order.
        assertEquals(Arrays.asList("3", "19", "2"), toScreens());
        putBoolean(app, "always_show_notif", false); // off with the notification optional: both go
        start(toggle);
        // An on toggle followed by an off toggle shows that turning the filter off also removes
        // the notification once always_show_notif is false.
        start(toggle);
        assertNull(overlay());
        assertNull(notification());

        ShadowSettings.setCanDrawOverlays(false);
        cmd(22);
        // Without the permission, command 22 starts no service. Instead it opens
        // TransparentActivity, and that activity asks for the permission for a result.
        assertNull(shadowOf(app).getNextStartedService());
        TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class,
                next(TransparentActivity.class)).create().get();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted and the result comes back as RESULT_OK, the activity
        // queues command 1 for the service and finishes.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(1, nextCommand());
        assertTrue(screen.isFinishing());
    }

    // Stop (2), pause (8), hide (6) and show (7) the notification.
    @Test
    public void stopPauseAndNotificationCommands() {
        cmd(3);
        // Command 8 takes the overlay down but leaves filter_on true, so a later command 3 can
        // bring the filter back.
        cmd(8);
        assertNull(overlay());
        assertTrue(getBoolean(app, "filter_on", false));
        cmd(3);
        assertNotNull(overlay());
        putBoolean(app, "filter_on", false); // the screen's switch sends 2 and saves this before the service takes it
        cmd(2);
        assertNull(overlay());
        assertTrue(shown(notification(), R.id.iv_filter_off));
        assertEquals("2", toScreens().get(toScreens().size() - 1));
        cmd(6);
        assertNull(notification());
        cmd(7);
        assertNotNull(notification());
        // This service showed the filter, so it keeps running after command 7.
        assertFalse(shadowOf(service).isStoppedBySelf());
        // A service that never showed the filter ends after posting the notification.
        FilterService fresh = Robolectric.buildService(FilterService.class,
                new Intent(app, FilterService.class).putExtra("command", 7)).create().startCommand(0, 0).get();
        assertTrue(shadowOf(fresh).isStoppedBySelf());
        assertNotNull(notification());
    }

    // Live intensity and dim (4), colour changed (5), with the colour rules behind them.
    @Test
    public void colourBroadcastsRecolourTheOverlay() {
        // No filter_capacity is stored, and the expected filter alpha of 76 is 30 % of 255. A dim
        // of 10 % gives an alpha of 25.
        putInt(app, "dim", 10);
        cmd(3);
        assertEquals(amber(76), drawn());
        Intent adjust = new Intent(COLOR).putExtra("command", 4).putExtra("data", 60);
        // The copy sent here carries dim_data 90, which is held to 75 %, or 191 of 255, while an
        // intensity of 60 gives 153.
        send(new Intent(adjust).putExtra("dim_data", 90)); // dim stops at 75 %
        assertEquals(colours(Color.argb(153, 255, 147, 41), Color.argb(191, 0, 0, 0)), drawn());
        // This mutates the original intent, which never had dim_data, so dim falls back to the
        // stored 10 %. An intensity of 95 is held to 80 %, which gives an alpha of 204.
        send(adjust.putExtra("data", 95)); // intensity stops at 80 %; dim from its pref
        assertEquals(amber(204), drawn());
        putInt(app, "current_ct", 2700);
        send(5); // a black body: warm at 2700 K, bluish at 10000 K
        assertEquals(colours(Color.argb(76, 255, 167, 87), Color.argb(25, 0, 0, 0)), drawn());
        putInt(app, "current_ct", 10000);
        send(5);
        assertEquals(colours(Color.argb(76, 202, 218, 255), Color.argb(25, 0, 0, 0)), drawn());
        putInt(app, "current_ct", 4000);
        send(5); // the old default 4000 K becomes 3200
        // The service rewrites the stored value, not just the colour it draws.
        assertEquals(3200, getInt(app, "current_ct", 0));
        assertEquals(amber(76), drawn());
    }

    // Pause (9) counts down on the setting channel, resume (10) brings the filter back, cancel (20).
    @Test
    public void pauseCountsDownThenResumesOrCancels() throws Exception {
        cmd(3);
        cmd(8);
        send(9);
        // Waits up to 50 × 100 ms = 5 s for the first tick to be broadcast.
        for (int i = 0; i < 50 && !toScreens().contains("8:59"); i++) {
            Thread.sleep(100); // the first second's tick comes from the timer's thread
        }
        // A configuration change in the middle of a pause must not lay the overlay down again.
        service.onConfigurationChanged(app.getResources().getConfiguration());
        assertNull("a turn of the screen keeps the pause", overlay());
        send(10);
        // Index 0 holds the "3" from cmd(3), so index 1 is the first countdown tick.
        assertEquals("8:59", toScreens().get(1));
        // Resuming broadcasts command 8 with data 0 as the last setting command.
        assertEquals("8:0", toScreens().get(toScreens().size() - 1));
        assertNull(service.pauseTimer);
        // Resuming only queues a start command, so running it is what lays the overlay down again.
        start(shadowOf(app).getNextStartedService());
        assertNotNull(overlay());
        send(9);
        // The loop waits while the countdown still reads 60, so the cancel below comes after the
        // timer has ticked.
        for (int i = 0; i < 50 && service.pauseCountdown == 60; i++) {
            Thread.sleep(100); // the first tick, so the cancel does not race it
        }
        send(20);
        assertNull(service.pauseTimer);
        // A cancel stops the timer, restores the countdown to 60 and clears filter_pause.
        assertEquals(60, service.pauseCountdown);
        assertFalse(getBoolean(app, "filter_pause", true));
    }

    // Refresh (11, 16), flashlight (12) through the permission screen and the torch.
    @Test
    public void flashlightAsksCameraPermissionThenSwitchesTorch() {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Registers camera "0" with a flash unit, which gives the torch commands a device to
        // switch.
        shadowOf(cameras).addCamera("0", flash);
        cmd(3);
        Intent button = new Intent(COLOR).putExtra("command", 12).putExtra("from_activity", false);
        // data carries the torch state the notification showed, here false for off. Without the
        // camera permission the service opens AlertDialogActivity, which requests CAMERA.
        send(new Intent(button).putExtra("data", false));
        AlertDialogActivity ask = Robolectric.buildActivity(AlertDialogActivity.class,
                next(AlertDialogActivity.class)).create().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 with result 0, which is PERMISSION_GRANTED, answers the request as the
        // system would.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        idle();
        assertTrue(FilterService.isFlashOn);
        // Creating the FlashActivity that the service started is what turns the torch on.
        FlashActivity torch = Robolectric.buildActivity(FlashActivity.class, next(FlashActivity.class)).create().get();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(shown(notification(), R.id.iv_flash_light_on));
        // When the shown state is on and the permission is already held, the service switches the
        // torch off and finishes FlashActivity.
        send(new Intent(button).putExtra("data", true).putExtra("has_permission", true));
        assertFalse(FilterService.isFlashOn);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertTrue(torch.isFinishing());
        assertTrue(shown(notification(), R.id.iv_flash_light_off));
        // refresh: 16 reposts; 11 ends the service once the filter is off and the notification optional
        putBoolean(app, "show_flash_light", false);
        send(16);
        // Command 16 reposts the notification, and it now hides the flashlight row.
        assertFalse(shown(notification(), R.id.ly_flash_light));
        cmd(2);
        send(11);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull("the system keeps the service: the notification goes here", notification());
    }

    // Rule: with the accessibility service on, two notification refreshes in flight (a language
    // pick sends 3, then 11) bind the notification's helper twice; both answers end cleanly, and
    // hiding the notification (6) takes down this foreground one.
    @Test
    public void twoRefreshesInFlightPostTheNotification() {
        // Listing FilterService as an enabled accessibility service takes the notification down
        // the path that binds its helper.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + FilterService.class.getName());
        Intent killer = new Intent(app, NotificationKillerService.class);
        // Gives bindService the helper's real binder, so each bind gets a connection and an
        // answer.
        shadowOf(app).setComponentNameAndServiceForBindService(killer.getComponent(),
                Robolectric.buildService(NotificationKillerService.class).create().get().onBind(killer));
        service.showNotification();
        // The second refresh starts before the first has been answered, so two binds are in flight
        // at once.
        service.showNotification();
        idle();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        cmd(6);
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    // Ringer mode (15) cycles silent, vibrate, normal, or opens the policy-access settings.
    @Test
    public void ringerModeCyclesOrAsksPolicyAccess() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Without notification policy access, command 15 opens the policy-access settings and
        // leaves the ringer mode as it was.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        cmd(7);
        send(15);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        String[] labels = {"Mute", "Vibrate", "Sound"};
        // The modes 0, 1 and 2 are RINGER_MODE_SILENT, VIBRATE and NORMAL, and each send moves the
        // ringer on by one step.
        for (int mode = 0; mode < 3; mode++) {
            send(15);
            assertEquals(mode, audio.getRingerMode());
            // The notification's label is refreshed by this system broadcast, not by command 15
            // itself.
            send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)); // as the system does
            assertEquals(labels[mode], tv(notification(), R.id.tv_ring).getText().toString());
        }
    }

    // Command 23 re-adds the overlay when its window type changed (accessibility switched on).
    @Test
    public void windowTypeChangeReaddsOverlay() {
        cmd(3);
        assertEquals(TYPE_APPLICATION_OVERLAY, overlayType());
        send(23);
        // Without the accessibility service, command 23 leaves the window type as it was.
        assertEquals(TYPE_APPLICATION_OVERLAY, overlayType());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + FilterService.class.getName());
        send(23);
        assertEquals(TYPE_ACCESSIBILITY_OVERLAY, overlayType());
    }

    // The STOP action ends the process.
    @Test
    public void stopActionEndsProcess() {
        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        // checkPermission allows everything, so installing this manager and all other checks still
        // pass.
        System.setSecurityManager(new SecurityManager() { // refuses the exit, allows the rest
            @Override public void checkExit(int code) {
                status[0] = code;
                // Throwing here keeps the test JVM alive. The exception escapes the broadcast
                // dispatch and is caught below, after the exit code has been recorded.
                throw new SecurityException("exit refused");
            }

            @Override public void checkPermission(Permission perm) {
            }
        });
        try {
            send(new Intent("com.popularapp.colorfilter.service.STOP"));
        } catch (RuntimeException expected) {
        } finally {
            // Restores the previous manager even when the send does not throw.
            System.setSecurityManager(old);
        }
        assertEquals(0, status[0]);
        assertTrue(service.stopped);
        // Besides exiting, the service kills its own process by pid, and the shadow records that
        // kill.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // The notification shows the state and leads to its commands.
    @Test
    public void notificationShowsStateAndSendsItsCommands() {
        cmd(3);
        View n = notification();
        // After command 3 the notification shows the filter as on, the torch as off and the ringer
        // as normal.
        assertTrue(shown(n, R.id.iv_filter_on));
        assertEquals(app.getColor(R.color.notif_on), tv(n, R.id.tv_filter).getCurrentTextColor());
        assertTrue(shown(n, R.id.iv_flash_light_off));
        assertEquals(app.getColor(R.color.notif_off), tv(n, R.id.tv_flash_light).getCurrentTextColor());
        assertTrue(shown(n, R.id.iv_normal));
        assertEquals("Sound", tv(n, R.id.tv_ring).getText().toString());
        assertFalse(shown(n, R.id.ly_mobvista));
        n.findViewById(R.id.ly_filter).performClick();
        // Tapping the filter row queues command 22, the same path the switch test follows.
        assertEquals(22, nextCommand());
        n.findViewById(R.id.ly_setting).performClick();
        assertEquals("from_notif", next(MainActivity.class).getStringExtra("tag_from"));
        n.findViewById(R.id.ly_flash_light).performClick();
        assertEquals(12, lastBroadcast().getIntExtra("command", 0));
        // The flashlight row broadcasts command 12 with data false, which carries the torch's
        // current off state.
        assertFalse(lastBroadcast().getBooleanExtra("data", true));
        n.findViewById(R.id.ly_sound).performClick();
        assertEquals(15, lastBroadcast().getIntExtra("command", 0));
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G950F"); // the S8 family's light shade takes its own layout and off colour
        // The build values take effect only when command 11 reposts the notification.
        send(11);
        assertEquals(app.getColor(R.color.notif_off_s8), tv(notification(), R.id.tv_flash_light).getCurrentTextColor());
    }
}
