package com.elrobex.nightmode.bluelightfilter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import com.elrobex.nightmode.bluelightfilter.service.NotificationKillerService;

import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import x2.FilterView;

/**
 * Runs the app in Robolectric as a device set up the way the app asks (overlay permission granted,
 * the filter's accessibility service on, so the system keeps FilterService): it starts the
 * launcher, keeps the screen in front (started screens on top, finished ones hand back their
 * result), runs the started services, and prints what a user sees.
 */
public class AppDriver {
    static final String FILTER = FilterService.class.getName();
    public final Application app = RuntimeEnvironment.getApplication();
    public final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    final List<ActivityController<? extends Activity>> background = new ArrayList<>();
    final Map<Activity, Intent> startedBy = new HashMap<>();
    final Map<Activity, Boolean> focused = new HashMap<>();
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    String lastToast;
    ShadowActivity.PermissionsRequest answered;
    boolean ended;

    public AppDriver() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/" + FILTER);
        Intent killer = new Intent(app, NotificationKillerService.class);
        IBinder binder = Robolectric.buildService(NotificationKillerService.class).create().get().onBind(killer);
        shadowOf(app).setComponentNameAndServiceForBindService(killer.getComponent(), binder);
        services.put(FILTER, Robolectric.buildService(FilterService.class).create());
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and waits for the screen after it. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        open(main.setClassName(app, name));
        for (int i = 0; i < 20 && front().getClass().getName().equals(name); i++) {
            wait(500);
        }
        wait(1000);
        return front();
    }

    public Activity front() {
        return screens.peek().get();
    }

    /** Lets the given time pass on the main looper, then settles. */
    public void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    void open(Intent intent) {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(load(intent.getComponent(), Activity.class), intent);
        startedBy.put(c.get(), intent);
        screens.push(c.setup());
    }

    static <T> Class<? extends T> load(ComponentName name, Class<T> base) {
        try {
            return Class.forName(name.getClassName()).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is pending until nothing changes: looper, services, screens started or finished. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = runServices();
            for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
                if (c != screens.peek() && c.get().isFinishing()) {
                    screens.remove(c);
                    c.destroy();
                }
            }
            if (!screens.isEmpty() && shadowOf(front()).isTaskMovedToBack()) {
                // A screen of its own task moved to the back: it stays there, the one below shows.
                background.add(screens.pop().pause().stop());
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(background)) {
                if (c.get().isFinishing()) {
                    background.remove(c);
                    c.destroy();
                }
            }
            if (!screens.isEmpty() && front().isFinishing()) {
                Activity gone = screens.pop().pause().stop().destroy().get();
                if (!screens.isEmpty()) {
                    try {
                        shadowOf(front()).receiveResult(startedBy.get(gone), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code
                    }
                    if (!front().isFinishing()) {
                        screens.peek().restart().resume();
                    }
                }
                changed = true;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next);
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    System.out.println("-> leaves the app: " + next);
                }
                changed = true;
            }
            if (!changed && !screens.isEmpty()) {
                // The screen in front has the window focus unless a dialog is over it.
                Dialog d = ShadowDialog.getLatestDialog();
                Boolean focus = d == null || !d.isShowing();
                if (changed = !focus.equals(focused.put(front(), focus))) {
                    screens.peek().windowFocusChanged(focus);
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    boolean runServices() {
        boolean changed = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
            ComponentName c = i.getComponent();
            services.computeIfAbsent(c.getClassName(), n -> Robolectric.buildService(load(c, Service.class)).create())
                    .withIntent(i).startCommand(0, 1);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (!i.getComponent().getClassName().equals(FILTER) && services.containsKey(i.getComponent().getClassName())) {
                services.remove(i.getComponent().getClassName()).destroy();
            }
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : new ArrayList<>(services.keySet())) {
            // The system keeps the accessibility service bound: stopping it does not end it.
            if (!name.equals(FILTER) && shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            } else {
                running.add(new ActivityManager.RunningServiceInfo());
                running.get(running.size() - 1).service = new ComponentName(app, name);
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        return changed;
    }

    public FilterService filterService() {
        return (FilterService) services.get(FILTER).get();
    }

    /** A view by its id name, in the dialog on top if one shows, else in the screen in front. */
    public View view(String name) {
        if (screens.isEmpty()) {
            throw new IllegalArgumentException("no view " + name + ": the app has no screen left");
        }
        Dialog d = ShadowDialog.getLatestDialog();
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            View v = id == 0 || d == null || !d.isShowing() ? null : d.findViewById(id);
            if ((v = v != null || id == 0 ? v : front().findViewById(id)) != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** Refuses System.exit, so that a step that ends the app's process ends only the app. */
    static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit");
        }
    }

    /**
     * One user step: a view's id name is a tap; "name=N" drags a slider to N; "time=H:MM" sets
     * the open time picker and confirms it; "item=N" picks row N of the open list; "back" is the
     * Back key; "allow" / "deny" answer the pending permission request; "alarm" moves the clock
     * to the next reminder and lets it come.
     */
    public void click(String step) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            step(step);
            settle();
            wait(1100);
        } catch (SecurityException e) {
            if (!"exit".equals(e.getMessage())) {
                throw e;
            }
            // The process ended: the system takes its windows and the services' notifications.
            ended = true;
            screens.clear();
            background.clear();
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            for (View v : new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())) {
                wm.removeView(v);
            }
            for (ServiceController<? extends Service> s : services.values()) {
                s.get().stopForeground(Service.STOP_FOREGROUND_REMOVE);
            }
        } finally {
            System.setSecurityManager(old);
        }
    }

    void step(String step) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Dialog d = ShadowDialog.getLatestDialog();
        if (step.equals("alarm")) {
            ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).peekNextScheduledAlarm();
            if (next == null) {
                System.out.println("(no reminder is set)");
                return;
            }
            // The device's clock moves on to the alarm. The app reads the JVM's wall clock, which
            // Robolectric leaves alone, so the clock's reading moves with the time zone, and every
            // pending alarm comes as much closer.
            long by = Math.max(0, next.triggerAtTime - System.currentTimeMillis());
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                am.setWindow(a.type, a.triggerAtTime - by, a.getWindowLengthMs(), a.operation);
            }
            TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) + (int) by, "moved"));
            ShadowSystemClock.advanceBy(by, TimeUnit.MILLISECONDS);
            shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        } else if (step.equals("back")) {
            Window.Callback target = d != null && d.isShowing() ? d : front();
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.equals("allow") || step.equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadowOf(front()).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            if (step.equals("allow")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            answered = request;
            front().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.startsWith("item=")) {
            ListView list = (ListView) view("select_dialog_listview");
            int n = Integer.parseInt(step.substring(5));
            list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        } else if (step.startsWith("time=")) {
            ((TimePickerDialog) d).updateTime(Integer.parseInt(step.split("[=:]")[1]), Integer.parseInt(step.split("[=:]")[2]));
            try {
                Thread.sleep(1000); // the screen takes one pick a second, by the wall clock
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ((TimePickerDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        } else if (step.contains("=")) {
            drag((SeekBar) view(step.split("=")[0]), Integer.parseInt(step.split("=")[1]));
        } else {
            view(step).performClick();
        }
    }

    /** Drags a slider with the finger from its thumb to the value. */
    static void drag(SeekBar bar, int value) {
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        float to = bar.getPaddingLeft() + width * value / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The screen in front (visible texts, switch and slider states), the dialog on top, a new toast. */
    public String screen() {
        if (screens.isEmpty()) {
            return ended ? "[app ended: its process exited]\n" : "[screen] none: the app has no screen left\n";
        }
        StringBuilder out = new StringBuilder("[screen " + front().getClass().getSimpleName() + "]\n");
        texts(front().getWindow().getDecorView(), out, false);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            texts(d.getWindow().getDecorView(), out.append("[dialog]\n"), false);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("[toast] ").append(toast).append('\n');
        }
        lastToast = toast;
        ShadowActivity.PermissionsRequest request = shadowOf(front()).getLastRequestedPermission();
        if (request != null && request != answered) {
            out.append("[permission request] ").append(String.join(", ", request.requestedPermissions)).append(" (allow / deny)\n");
        }
        return out.toString();
    }

    void texts(View v, StringBuilder out, boolean icons) {
        String id = "";
        try {
            id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException generatedId) {
            // an id made in code has no name
        }
        if (id.equals("ly_nav")) {
            out.append("  (drawer, opened with the toolbar's menu button)\n");
        } else if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof CompoundButton) {
            out.append("  ").append(id).append(((CompoundButton) v).isChecked() ? " [on]\n" : " [off]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(id.isEmpty() ? "" : id + ": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && icons && !id.isEmpty()) {
            out.append("  ").append(id).append('\n');
        } else if (v instanceof SeekBar) {
            out.append("  ").append(id).append(" ").append(((SeekBar) v).getProgress()).append('/').append(((SeekBar) v).getMax()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out, icons);
        }
    }

    /** The filter overlay FilterService keeps in the WindowManager, or null. */
    public FilterView overlayView() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof FilterView) {
                return (FilterView) v;
            }
        }
        return null;
    }

    /** The overlay's colours as drawn (filter colour, then dim colour, as #AARRGGBB). */
    public String overlay() {
        if (overlayView() == null) {
            return "[overlay] none\n";
        }
        Canvas canvas = new Canvas();
        overlayView().draw(canvas);
        StringBuilder out = new StringBuilder("[overlay]");
        for (Matcher m = Pattern.compile("-?\\d+").matcher(shadowOf(canvas).getDescription()); m.find(); ) {
            out.append(String.format(" #%08X", (int) Long.parseLong(m.group())));
        }
        return out.append('\n').toString();
    }

    /** The posted notifications, each with its visible texts and icons. */
    public String notification() {
        StringBuilder out = new StringBuilder();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            StringBuilder inner = new StringBuilder();
            if (n.contentView != null) {
                texts(n.contentView.apply(app, new FrameLayout(app)), inner, true);
            }
            out.append("[notification]").append(inner.toString().replace("\n  ", " |").replace("\n", "")).append('\n');
        }
        return out.length() == 0 ? "[notification] none\n" : out.toString();
    }
}
