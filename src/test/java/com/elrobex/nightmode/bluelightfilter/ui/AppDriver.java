package com.elrobex.nightmode.bluelightfilter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import com.elrobex.nightmode.bluelightfilter.service.NotificationKillerService;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import x2.FilterView;

/**
 * Runs the app in Robolectric as a device would, set up the way the app asks a user to: overlay
 * permission granted and the filter's accessibility service switched on (so the system runs
 * FilterService). It starts the launcher, keeps the screen in front (started screens come on top,
 * finished ones hand their result back), runs the started services, and prints what a user sees.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    final Map<Activity, Intent> startedBy = new LinkedHashMap<>();
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    String lastToast;

    public AppDriver() {
        ShadowSettings.setCanDrawOverlays(true);
        String filter = app.getPackageName() + "/" + FilterService.class.getName();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, filter);
        ServiceController<NotificationKillerService> killer = Robolectric.buildService(NotificationKillerService.class).create();
        IBinder binder = killer.get().onBind(new Intent(app, NotificationKillerService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationKillerService.class), binder);
        services.put(FilterService.class.getName(), Robolectric.buildService(FilterService.class).create());
        settle();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and brings on the screens that follow it. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        open(main.setClassName(app, name));
        settle();
        wait(3000);
        return front();
    }

    public Activity front() {
        return screens.peek().get();
    }

    /** Lets the given time pass (main looper and clock), then settles. */
    public void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    void open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!screens.isEmpty()) {
                screens.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
            startedBy.put(controller.get(), intent);
            screens.push(controller.setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is pending until nothing changes: the looper, the services, screens started or finished. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = runServices();
            if (!screens.isEmpty() && front().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                Activity gone = done.get();
                done.pause().stop().destroy();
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
                } else {
                    System.out.println("-> leaves the app: " + next);
                }
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    boolean runServices() {
        boolean changed = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, c);
            }
            c.withIntent(i).startCommand(0, 1);
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : new ArrayList<>(services.keySet())) {
            // The system keeps the accessibility service bound: stopping it does not end it.
            Service s = services.get(name).get();
            if (!name.equals(FilterService.class.getName()) && shadowOf(s).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            } else {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, name);
                running.add(info);
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        return changed;
    }

    public FilterService filterService() {
        return (FilterService) services.get(FilterService.class.getName()).get();
    }

    /** A view by its id name, in the dialog on top if one shows, else in the screen in front. */
    public View view(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            View v = id == 0 || d == null || !d.isShowing() ? null : d.findViewById(id);
            v = v != null || id == 0 ? v : front().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /**
     * Does one user step: a view's id name is a tap; "name=N" drags a slider to N; "time=H:MM"
     * sets the open time picker and confirms it; "alarm" lets the next reminder time come.
     */
    public void click(String step) {
        if (step.equals("alarm")) {
            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        } else if (step.startsWith("time=")) {
            String[] t = step.substring(5).split(":");
            TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
            d.updateTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
            d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        } else if (step.contains("=")) {
            drag((SeekBar) view(step.substring(0, step.indexOf('='))), Integer.parseInt(step.substring(step.indexOf('=') + 1)));
        } else {
            view(step).performClick();
        }
        settle();
        wait(1100);
    }

    /** Drags a slider with the finger from its thumb to the value. */
    static void drag(SeekBar bar, int value) {
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax();
        float to = bar.getPaddingLeft() + width * value / bar.getMax();
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The screen in front: its visible texts and switch states, the dialog on top, a new toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("[screen " + front().getClass().getSimpleName() + "]\n");
        texts(front().getWindow().getDecorView(), out, false);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.append("[dialog]\n");
            texts(d.getWindow().getDecorView(), out, false);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("[toast] ").append(toast).append('\n');
        }
        lastToast = toast;
        return out.toString();
    }

    void texts(View v, StringBuilder out, boolean icons) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "";
        if (id.equals("ly_nav")) {
            out.append("  (drawer)\n");
        }
        if (v instanceof CompoundButton) {
            out.append("  ").append(id).append(((CompoundButton) v).isChecked() ? " [on]" : " [off]").append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(id.isEmpty() ? "" : id + ": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && icons && !id.isEmpty()) {
            out.append("  ").append(id).append('\n');
        } else if (v instanceof SeekBar) {
            out.append("  ").append(id).append(" ").append(((SeekBar) v).getProgress()).append('/').append(((SeekBar) v).getMax()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out, icons);
            }
        }
    }

    /** The filter overlay FilterService keeps in the WindowManager, or null. */
    public FilterView overlayView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FilterView) {
                return (FilterView) v;
            }
        }
        return null;
    }

    /** The overlay's colours as drawn (filter colour, then dim colour, as #AARRGGBB). */
    public String overlay() {
        FilterView v = overlayView();
        if (v == null) {
            return "[overlay] none\n";
        }
        Canvas canvas = new Canvas();
        v.draw(canvas);
        StringBuilder out = new StringBuilder("[overlay]");
        for (String line : shadowOf(canvas).getDescription().split("\n")) {
            out.append(String.format(" #%08X", (int) Long.parseLong(line.substring(line.indexOf(':') + 2))));
        }
        return out.append('\n').toString();
    }

    /** The posted notifications, each with its visible texts and icons. */
    public String notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder out = new StringBuilder();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append("[notification]");
            if (n.contentView != null) {
                StringBuilder inner = new StringBuilder();
                texts(n.contentView.apply(app, new FrameLayout(app)), inner, true);
                out.append(inner.toString().replace("\n  ", " |").replace("\n", ""));
            }
            out.append('\n');
        }
        return out.length() == 0 ? "[notification] none\n" : out.toString();
    }
}
