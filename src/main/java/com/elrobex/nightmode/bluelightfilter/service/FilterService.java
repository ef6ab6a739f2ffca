/*
 * Runs a screen-tinting overlay as an accessibility service. It adds a full-screen FilterView
 * window whose colors come from stored preferences and native color tables, and it keeps an
 * ongoing notification with toggles for the filter, a flashlight and the ringer mode. Control
 * arrives as startService intents with an int "command" extra, handled in onStartCommand, and as
 * broadcasts, handled in commandReceiver; many paths end by writing "filter_on" and broadcasting
 * the new state on the "com.popularapp.colorfilter.setting" action. State is shared through
 * PrefsHelper keys and fields such as filterView, pauseTimer and processMonitor. onCreate
 * registers the receivers and onDestroy unregisters them, and the "normal_dead" flag written
 * across the two lets the next start detect a kill that skipped onDestroy.
 */
package com.elrobex.nightmode.bluelightfilter.service;

import a3.DeviceUtils;
import a3.EventLogger;
import a3.LanguageHelper;
import a3.OverlayTypeHelper;
import a3.ProcessMonitorTask;
import a3.RingerModeHelper;
import a3.StatsTracker;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RemoteViews;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.ui.AlertDialogActivity;
import com.elrobex.nightmode.bluelightfilter.ui.FlashActivity;
import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;
import com.elrobex.nightmode.bluelightfilter.ui.TransparentActivity;
import com.zjlib.blfhelper.NativeUtil;

import androidx.core.app.NotificationCompat;
import g2.LogFormatter;
import o6.OnOffTracker;
import q2.AdHelper;
import t2.AccessHelper;
import t2.PermissionState;
import t2.PrefsHelper;
import x2.FilterView;

import y2.ServiceChecker;

import java.util.Timer;
import java.util.TimerTask;

public class FilterService extends AccessibilityService {
    /**
     * Cached ringer mode, read in onCreate and again on each buildNotification; it picks the ring
     * icon and seeds the cycle in broadcast command 15.
     */
    public int ringerMode;

    /**
     * Created on demand by showNotification and set back to null once onServiceConnected has
     * unbound it, so each showNotification call binds through a fresh connection.
     */
    public KillerServiceConnection killerConnection;
    /**
     * Non-null only while a pause countdown runs; onConfigurationChanged reads null as "no pause
     * running" before it re-adds the overlay.
     */
    public Timer pauseTimer;
    /**
     * Only ever set below Android N with auto-pause enabled; null means no monitor task is
     * running, which startProcessMonitor relies on to start just one.
     */
    public ProcessMonitorTask processMonitor;
    /**
     * Used as the foreground notification id for this service and, in KillerServiceConnection, for
     * the bound killer service as well.
     */
    public final int processId = android.os.Process.myPid();
    /**
     * Flashlight state that the notification draws; command 12 writes it from the intent and
     * turnLED flips it.
     */
    public static boolean isFlashOn = false;
    public static boolean isSettingShowing = false;
    /**
     * Seconds left in a pause; PauseTask decrements it once a second, and stopPauseTimer and
     * command 20 reset it to 60.
     */
    public int pauseCountdown = 60;
    /**
     * Set by stopService and the STOP broadcast; onDestroy skips its HELPER and FILTER_DEAD
     * broadcasts when it is true.
     */
    public boolean stopped = false;
    /**
     * Window type used by the last showFilter; broadcast command 23 compares it with
     * OverlayTypeHelper's current type to decide whether to re-add the overlay.
     */
    public int overlayWindowType = WindowManager.LayoutParams.TYPE_TOAST;
    /**
     * Created lazily in showFilter and kept after hideFilter removes it from the window manager,
     * so null means the overlay was never shown by this instance; commands 6 and 7 stop the
     * service in that case.
     */
    public FilterView filterView;

    /**
     * Events are not handled; the class uses the accessibility service lifecycle without reacting
     * to events.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Re-adding the overlay makes showFilter size the window again from the new display metrics
     * and orientation; without it the old width and height would stay in place after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        EventLogger.getInstance().log(this, "FilterService onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        Log.e("-onChanged-", "-onConfigurationChanged-");
        // 切换屏幕时，重新添加滤镜
        // A running pause keeps it hidden until its timer ends.
        if (PrefsHelper.getBoolean(this, "filter_on", false) && pauseTimer == null) {
            hideFilter();
            showFilter();
        }
    }

    @Override
    public void onCreate() {
        EventLogger.getInstance().log(this, "FilterService onCreate");
        // Stays -1 when the package lookup fails, so the "killed" stat then carries the release
        // followed by "--1".
        int versionCode = -1;
        try {
            // An index of -1 is passed through when no language was chosen; a failure here is only
            // printed so the rest of onCreate still runs.
            LanguageHelper.setLanguage(this, PrefsHelper.getInt(this, "language_index", -1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Screen on and off go to commandReceiver's screen branches; USER_PRESENT and bare
            // color broadcasts fall into its command switch with command 0, which matches no case.
            IntentFilter commandFilter = new IntentFilter();
            commandFilter.addAction("com.popularapp.colorfilter.service.color");
            commandFilter.addAction("com.popularapp.colorfilter.service.STOP");
            commandFilter.addAction("android.intent.action.SCREEN_ON");
            commandFilter.addAction("android.intent.action.SCREEN_OFF");
            commandFilter.addAction("android.intent.action.USER_PRESENT");
            // Registered through registerAppReceiver, so only this app's own broadcasts and
            // PendingIntents reach it.
            registerAppReceiver(commandReceiver, commandFilter);
            // Registered without the export rule because the ringer broadcast comes from the
            // system; onDestroy unregisters it with the other two.
            registerReceiver(ringerModeReceiver, new IntentFilter("android.media.RINGER_MODE_CHANGED"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventLogger.getInstance().log(this, "FilterService regHelperReceiver");
        IntentFilter helperFilter = new IntentFilter();
        // The highest priority puts this receiver first when the filter is applied to ordered
        // broadcasts.
        helperFilter.setPriority(Integer.MAX_VALUE);
        helperFilter.addAction(Intent.ACTION_SCREEN_ON);
        helperFilter.addAction(Intent.ACTION_SCREEN_OFF);
        helperFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        helperFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        helperFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Screen, power, battery and HELPER_DEAD broadcasts all serve only as moments to check on
        // HelperService; the receiver ignores which one arrived.
        helperFilter.addAction("com.popularapp.colorfilter.service.HELPER_DEAD");
        try {
            registerAppReceiver(helperReceiver, helperFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("service", "onCreate");
        super.onCreate();
        ringerMode = RingerModeHelper.getRingerMode(this);

        // Defaults to true so a first install is not counted as a kill. The flag is cleared here
        // and set again only in onDestroy, so if the process dies without onDestroy, the next
        // onCreate reads false and records the "killed" stat.
        boolean diedNormally = PrefsHelper.getBoolean(this, "normal_dead", true);
        PrefsHelper.putBoolean(this, "normal_dead", false);
        if (!diedNormally) {
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                // 获取失败时使用 -1
            }
            // The last value joins release and version code with a dash, for example release "13"
            // and version 120 give "13-120".
            StatsTracker.Holder.INSTANCE.record(this, "killed", Build.MODEL, Build.VERSION.RELEASE + "-" + versionCode);
        }
    }

    /**
     * From API 33 the platform flag keeps the receiver unexported. Below that, it is guarded by a
     * permission named after the package, so only senders holding that permission can deliver.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Checks by class name whether HelperService runs and starts it if not. Since battery changes
     * are part of its filter, this check runs often while the service lives.
     */
    public BroadcastReceiver helperReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ServiceChecker.isServiceRunning(context, "com.elrobex.nightmode.bluelightfilter.service.HelperService")) {
                EventLogger.getInstance().log(FilterService.this, "FilterService helperRreceiver");
                StatsTracker.Holder.INSTANCE.record(FilterService.this, "拉起Helperservice", "", "");
                HelperService.start(context);
            }

        }
    };

    /**
     * Writes "normal_dead" first so even a failure later in this method still counts as a normal
     * death. Storing 0 as the unread timestamp instead of removing it sends recordMobvistaUnread
     * into its same-day branch next time, and because 0 is never today, the next counted click
     * sets the marker.
     */
    @Override
    public void onDestroy() {
        EventLogger.getInstance().log(this, "FilterService onDestroy");
        Log.e("service", "onDestroy");
        PrefsHelper.putBoolean(this, "normal_dead", true);
        hideFilter();
        try {
            if (commandReceiver != null) {
                unregisterReceiver(commandReceiver);
            }
            if (ringerModeReceiver != null) {
                unregisterReceiver(ringerModeReceiver);
            }
            if (helperReceiver != null)
                unregisterReceiver(helperReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 清空mobvista记录
        PrefsHelper.putLong(this, "last_show_mobvista_unread", 0L);

        // Both broadcasts go out only when the filter or a persistent notification is still wanted
        // and neither a deliberate stop (the field) nor "is_stop" was set.
        if (PrefsHelper.getBoolean(this, "filter_on", false) || PrefsHelper.getBoolean(this, "always_show_notif", false)) {
            if (!stopped && !PrefsHelper.getBoolean(this, "is_stop", false)) {
                sendBroadcast(new Intent("com.popularapp.colorfilter.service.HELPER"));

                sendBroadcast(new Intent("com.popularapp.colorfilter.service.FILTER_DEAD"));
            }
        }

        // Stopped last so a monitor started during teardown is not left running; it only acts
        // below Android N.
        stopProcessMonitor();

        super.onDestroy();
    }

    /**
     * Every path returns START_STICKY. A sticky restart delivers a null intent, which stops the
     * service and clears "filter_on" instead of restoring the overlay.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventLogger.getInstance().log(this, "FilterService onStartCommand");
        Log.e("service", "onStartCommand");
        if (intent == null) {
            Log.e("service", "onStartCommand--null");
            stopService();
            return START_STICKY;
        }

        // A missing extra reads as 0, which no case matches, so such an intent does nothing but
        // keep the service running.
        int command = intent.getIntExtra("command", 0);
        Log.e("service", "command:" + command);
        switch (command) {
            // Command 1 toggles the filter based on the stored "filter_on". Turning on is skipped
            // while the keyguard is locked, though the "on" stat is still recorded; turning on
            // also broadcasts setting command 19 after updateFilterSwitch's command 3.
            case 1:
                EventLogger.getInstance().log(this, "FilterService COMMAND_NOTIFICATION");
                recordMobvistaUnread();
                PrefsHelper.putInt(this, "last_on_off_type", 1);
                if (!PrefsHelper.getBoolean(this, "filter_on", false)) {
                    if (!DeviceUtils.isKeyguardLocked(this)) {
                        startProcessMonitor();
                        PrefsHelper.putBoolean(this, "filter_on", true);
                        showFilter();
                        updateFilterSwitch(true);
                        EventLogger.getInstance().log(this, "FilterService showWelcome");

                        Intent settingBroadcast = new Intent("com.popularapp.colorfilter.setting");
                        settingBroadcast.putExtra("command", 19);
                        sendBroadcast(settingBroadcast);
                    }
                    StatsTracker.Holder.INSTANCE.record(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "点击通知栏蓝关开关", "开");
                } else {
                    PrefsHelper.putBoolean(this, "filter_on", false);
                    // Here "always_show_notif" defaults to true, while onDestroy and commands 11
                    // and 16 default it to false, so an unset key gives different results on these
                    // paths. When true, the service stays up only for the notification; when
                    // false, the UI receives a countdown of 0 and the service stops.
                    if (PrefsHelper.getBoolean(this, "always_show_notif", true)) {
                        hideFilter();
                        showNotification();
                        stopProcessMonitor();
                    } else {
                        Intent settingBroadcast = new Intent("com.popularapp.colorfilter.setting");
                        settingBroadcast.putExtra("command", 8);
                        settingBroadcast.putExtra("data", 0);
                        sendBroadcast(settingBroadcast);
                        stopPauseTimer();
                        stopServiceAndHide();
                    }
                    // Writes "filter_on" false again and broadcasts setting command 2 so the UI
                    // switch follows both branches.
                    updateFilterSwitch(false);
                    StatsTracker.Holder.INSTANCE.record(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "点击通知栏蓝关开关", "关");
                }
                break;
            // Command 22 is what the notification's filter button sends. With overlay permission
            // it re-enters this method as command 1 through startService; without it,
            // TransparentActivity is opened and the click is only recorded.
            case 22: {
                EventLogger.getInstance().log(this, "FilterService COMMAND_NIGHT_MODE");
                try {
                    boolean formerOn = PrefsHelper.getBoolean(this, "filter_on", false);
                    boolean havePermission = DeviceUtils.checkOverlayPermission(this);
                    // The result of checkOverlayPermission is the only thing that decides the
                    // branch; the prior on state is used only for stats.
                    if (havePermission) {
                        try {
                            Intent serviceIntent = new Intent(this, FilterService.class);
                            serviceIntent.putExtra("command", 1);
                            startService(serviceIntent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent transparentIntent = new Intent(this, TransparentActivity.class);
                        transparentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!formerOn) {
                            StatsTracker.Holder.INSTANCE.record(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "点击通知栏蓝关开关新", "开");
                        } else {
                            StatsTracker.Holder.INSTANCE.record(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "点击通知栏蓝关开关新", "关");
                        }
                        startActivity(transparentIntent);
                    }
                    // Set on both branches, so the last on/off source reads 1 even when the
                    // permission activity was shown.
                    PrefsHelper.putInt(this, "last_on_off_type", 1);

                    // close system dialog
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                    // Records the intended new state, the inverse of the state read before the
                    // toggle, even when the toggle itself did not happen, for example under the
                    // keyguard.
                    OnOffTracker.track(this, !formerOn, System.currentTimeMillis(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Command 2 turns the filter off. When the notification should stay, the service
            // remains alive to hold it; otherwise the overlay, notification and service all go.
            case 2:
                EventLogger.getInstance().log(this, "FilterService COMMAND_STOP");
                boolean showNoti = PrefsHelper.getBoolean(this, "always_show_notif", true);
                hideFilter();

                if (showNoti) {
                    showNotification();
                } else {
                    stopServiceAndHide();
                }
                stopProcessMonitor();

                updateFilterSwitch(false);
                break;

            // Command 8 only removes the overlay; "filter_on" stays true, so a configuration
            // change re-adds it unless pauseTimer is set.
            case 8:
                EventLogger.getInstance().log(this, "FilterService COMMAND_PAUSE");
                hideFilter();
                break;

            // Command 3 clears "is_stop" and marks the filter on before showing it; showFilter
            // still returns early under the keyguard, leaving "filter_on" true with no overlay.
            case 3:
                EventLogger.getInstance().log(this, "FilterService COMMAND_START");
                PrefsHelper.putBoolean(this, "is_stop", false);

                updateFilterSwitch(true);
                showFilter();

                // Sets a shared flag in PermissionState, which other code can read after a
                // successful start.
                PermissionState.getInstance().permissionGranted = true;
                startProcessMonitor();
                break;
            // Command 6 removes the notification from both routes: the plain notify id and the
            // foreground one.
            case 6: {
                EventLogger.getInstance().log(this, "FilterService COMMAND_HIDE_NOTIFICATION");
                NotificationManager notificationManager = getNotificationManager();
                if (notificationManager != null) {
                    notificationManager.cancel(6231);
                }
                stopForeground(true);
                // With no overlay ever shown there is nothing left for the service to hold, so it
                // stops.
                if (filterView == null) {
                    stopService();
                }
                break;
            }
            // Command 7 posts the notification and, like command 6, stops the service when no
            // overlay was ever created.
            case 7:
                EventLogger.getInstance().log(this, "FilterService COMMAND_SHOW_NOTIFICATION");
                showNotification();
                if (filterView == null) {
                    stopService();
                }
                break;
            default:
                break;
        }
        return START_STICKY;
    }

    /**
     * Opens AlertDialogActivity in a new task, which is required when an activity is started from
     * a service context.
     */
    private void showCameraPermissonDialog(boolean isFromActivity) {
        EventLogger.getInstance().log(this, "FilterService showCameraPermissonDialog");
        Log.e("-permission-", "-showCameraPermissonDialog-");
        // The close-dialogs broadcast, which collapses the notification shade, is restricted from
        // Android 12, so it is only sent below S.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        Intent dialogIntent = new Intent(this, AlertDialogActivity.class);
        dialogIntent.putExtra("from_activity", isFromActivity);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    /**
     * Runs on the Timer's thread once a second from its first run at delay 0. Starting at 60, the
     * runs broadcast 59 down to 0, and the 61st run reaches -1 and ends the pause through
     * stopPauseTimer.
     */
    public class PauseTask extends TimerTask {

        @Override
        public void run() {
            EventLogger.getInstance().log(FilterService.this, "FilterService PauseTask");
            // stopPauseTimer cancels the Timer from inside its own task, which the Timer API
            // allows and which makes this the last run.
            pauseCountdown--;
            if (pauseCountdown == -1) {
                stopPauseTimer();
            } else {
                Log.e("--timertask--", pauseCountdown + "--");
                Intent intent = new Intent("com.popularapp.colorfilter.setting");
                intent.putExtra("command", 8);
                intent.putExtra("data", pauseCountdown);
                sendBroadcast(intent);
            }
        }

    }

    /**
     * Sets "stopped" before stopSelf so onDestroy sees it and skips the restart broadcasts; it
     * also clears "filter_on".
     */
    public final void stopService() {
        EventLogger.getInstance().log(this, "FilterService stopService");
        this.stopped = true;
        PrefsHelper.putBoolean(this, "filter_on", false);
        stopSelf();
    }

    /**
     * stopService for the paths that end the filter and its notification: the system keeps an
     * enabled accessibility service bound, so stopSelf alone would leave both showing; they go
     * here as they would with the service destroyed.
     */
    public final void stopServiceAndHide() {
        // The overlay and foreground notification are removed before stopService ends with
        // stopSelf.
        hideFilter();
        stopForeground(true);
        removeNotification(this);
        stopService();
    }

    /**
     * Persists the switch state, then broadcasts setting command 3 for on or 2 for off so the UI
     * can update.
     */
    public final void updateFilterSwitch(boolean isOn) {
        EventLogger.getInstance().log(this, "FilterService changeSettingSwitch");
        PrefsHelper.putBoolean(this, "filter_on", isOn);
        Intent intent = new Intent("com.popularapp.colorfilter.setting");
        intent.putExtra("command", isOn ? 3 : 2);

        sendBroadcast(intent);
    }

    /**
     * -1 means "use the stored dim" (default 0). The value is clamped to 0..75 and mapped to a
     * black alpha: dim 40 gives 40 × 255 / 100 = 102, and dim 75 gives 191.25, truncated to 191.
     */
    public final int getDimColor(int dim) {
        EventLogger.getInstance().log(this, "FilterService getDim");
        if (dim == -1)
            dim = PrefsHelper.getInt(this, "dim", 0);
        // Values above 75 or below 0 from a broadcast are clamped here rather than rejected.
        if (dim > 75) {
            dim = 75;
        } else if (dim < 0) {
            dim = 0;
        }

        // 透明度与百分比的转换
        int alpha = (int) (dim * 255.0f / 100.0f);
        return Color.argb(alpha, 0, 0, 0);
    }

    /**
     * Builds the tint from the stored "current_ct" (default 3200) and a capacity. A stored 4000 is
     * rewritten to 3200 and saved first. The native table gives {alpha, red, green, blue}, and on
     * a bad result the color stays 0 and a stat is recorded.
     */
    public final int getFilterColor(int capacity) {
        EventLogger.getInstance().log(this, "FilterService getMyColor");
        int ct = PrefsHelper.getInt(this, "current_ct", 3200);
        if (ct == 4000) {
            ct = 3200;
            PrefsHelper.putInt(this, "current_ct", ct);
        }
        // For the three ct values handled below, this native color is computed but discarded,
        // because those values return getSpecialColor instead.
        int[] data = NativeUtil.getColorByCt(ct);
        //data = {alpha,red,green,blue}
        int color = 0;
        if (data != null && data.length == 4) {
            color = Color.argb(data[0], data[1], data[2], data[3]);
        } else {
            StatsTracker.Holder.INSTANCE.record(this, "SO解析失败3", "", "");
        }

        // -1 means "use the stored capacity" (default 30). The value is clamped to 0..80, so an
        // out-of-range broadcast value cannot make the tint more than 80% opaque.
        if (capacity == -1) {
            capacity = PrefsHelper.getInt(this, "filter_capacity", 30);
        }
        if (capacity > 80) {
            capacity = 80;
        } else if (capacity < 0) {
            capacity = 0;
        }

        // These three ct values get their whole color, alpha included, from the native special
        // table with types 6, 7 and 8.
        if (ct == 3200) {
            return getSpecialColor(capacity, 6);
        } else if (ct == 500) {
            return getSpecialColor(capacity, 7);
        } else if (ct == 3300) {
            return getSpecialColor(capacity, 8);
        }

        // 透明度与百分比的转换
        int alpha = (int) (capacity * 255.0f / 100.0f);

        // For other ct values, the native alpha is replaced by the capacity: 30 gives 30 × 255 /
        // 100 = 76.5, so alpha 76; 80 gives 204.
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        Log.e(LogFormatter.format("--color--", ct), "--" + color);
        return color;
    }

    /**
     * Sets the static flashlight flag first, so the notification shows the new state even if
     * starting the activity fails. Turning on starts FlashActivity; turning off broadcasts
     * OPEN_CLOSE_FLASH_ACTION with false. Both are skipped when the request came from that
     * activity.
     */
    private void turnLED(boolean isOn, boolean isFromActivity) {
        EventLogger.getInstance().log(this, "FilterService turnLED");
        if (isOn) {
            try {
                isFlashOn = true;
                if (!isFromActivity) {
                    Intent flashActivityIntent = new Intent(this, FlashActivity.class);
                    flashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(flashActivityIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isFlashOn = false;
            // Only the turn-on branch is wrapped in try; a failing broadcast here would reach the
            // caller.
            if (!isFromActivity) {
                Intent flashIntent = new Intent("com.popularapp.colorfilter.service.OPEN_CLOSE_FLASH_ACTION");
                flashIntent.putExtra("data", false);
                flashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendBroadcast(flashIntent);
            }

        }
    }

    /**
     * A native result without exactly four ints leaves 0, a fully transparent color, and records a
     * stat.
     */
    public int getSpecialColor(int capacity, int type) {
        int[] data = NativeUtil.getSpecilColor(capacity, type);
        int color = 0;
        if (data != null && data.length == 4) {
            color = Color.argb(data[0], data[1], data[2], data[3]);
        } else {
            StatsTracker.Holder.INSTANCE.record(this, "SO解析失败2", "", "");
        }
        return color;
    }

    /**
     * Returns null when "show_notification" is false or when building throws; showNotification's
     * direct path checks for null before posting.
     */
    public final Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager manager = getNotificationManager();
                // The "normal" channel is created once at low importance with vibration off; later
                // calls find it and skip creation.
                if (manager != null && manager.getNotificationChannel("normal") == null) {
                    CharSequence name = getString(R.string.app_name);
                    NotificationChannel channel = new NotificationChannel("normal", name, NotificationManager.IMPORTANCE_LOW);
                    channel.enableVibration(false);
                    manager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EventLogger.getInstance().log(this, "FilterService getLockedNotification");
        // The channel is set up before this check, so it exists even when the user turned the
        // notification off.
        if (!PrefsHelper.getBoolean(this, "show_notification", true)) {
            return null;
        }

        try {
            PrefsHelper.getBoolean(this, "show_notif_mobvista_unread", false);
            // The ringer mode is re-read here so each rebuild, including the one
            // ringerModeReceiver triggers, shows the current mode.
            ringerMode = RingerModeHelper.getRingerMode(this);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "normal");
            // FLAG_IMMUTABLE is added from M; FLAG_UPDATE_CURRENT makes each rebuild replace the
            // extras of an existing matching PendingIntent.
            int pendingFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT;
            // Each PendingIntent has its own request code (10, 2, 0, 1, 3). The flashlight and
            // ringer broadcasts share one action and differ only in extras, which do not count
            // when PendingIntents are matched, so only the request code keeps them apart.
            PendingIntent emptyContentIntent = PendingIntent.getActivity(this, 10, new Intent(),
                    pendingFlags);

            builder.setContentIntent(emptyContentIntent);
            builder.setSmallIcon(R.drawable.ic_nofitication);
            // One device check chooses between two layouts; the off color is chosen by the same
            // check, while the on color is shared.
            int layout = DeviceUtils.isS8Device() ?
                    R.layout.notification_locked_s8 : R.layout.notification_locked;
            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    layout);
            // The filter icon pair and label color follow "filter_on": exactly one of the on and
            // off icons is visible.
            boolean isOn = PrefsHelper.getBoolean(this, "filter_on", false);
            int colorOff = DeviceUtils.isS8Device() ?
                    getResources().getColor(R.color.notif_off_s8) :
                    getResources().getColor(R.color.notif_off);
            int colorOn = getResources().getColor(R.color.notif_on);
            if (!isOn) {
                remoteViews.setViewVisibility(R.id.iv_filter_off, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_filter_on, View.GONE);
                remoteViews.setTextColor(R.id.tv_filter, colorOff);
            } else {
                remoteViews.setViewVisibility(R.id.iv_filter_off, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_filter_on, View.VISIBLE);
                remoteViews.setTextColor(R.id.tv_filter, colorOn);
            }
            remoteViews.setTextViewText(R.id.tv_filter, getString(R.string.app_name));

            // Tapping the filter area sends command 22 back into onStartCommand.
            Intent onOffIntent = new Intent(this, FilterService.class);
            onOffIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onOffIntent.putExtra("command", 22);
            PendingIntent onOffPendingIntent = PendingIntent.getService(this, 2, onOffIntent, pendingFlags);
            remoteViews.setOnClickPendingIntent(R.id.ly_filter, onOffPendingIntent);

            //setting
            Intent settingIntent = new Intent(this, MainActivity.class);
            // The "from_notif" extra lets MainActivity tell that it was opened from this
            // notification.
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingIntent.putExtra("tag_from", "from_notif");
            PendingIntent pendingSetting = PendingIntent.getActivity(this,
                    0, settingIntent, pendingFlags);
            remoteViews.setOnClickPendingIntent(R.id.ly_setting, pendingSetting);

            // 手电筒设置
            boolean showFlash = PrefsHelper.getBoolean(this, "show_flash_light", true);

            // With the flashlight hidden, no click target is set for it, and only its label text
            // is updated below.
            if (!showFlash) {
                remoteViews.setViewVisibility(R.id.ly_flash_light, View.GONE);
            } else {
                if (isFlashOn) {
                    remoteViews.setViewVisibility(R.id.iv_flash_light_off, View.GONE);
                    remoteViews.setViewVisibility(R.id.iv_flash_light_on, View.VISIBLE);
                    remoteViews.setTextColor(R.id.tv_flash_light, colorOn);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_flash_light_off, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_flash_light_on, View.GONE);
                    remoteViews.setTextColor(R.id.tv_flash_light, colorOff);
                }

                // Goes to commandReceiver as command 12 and carries the current flashlight state,
                // which the receiver stores and then inverts. Because of FLAG_UPDATE_CURRENT, the
                // next rebuild replaces this state.
                Intent flashIntent = new Intent("com.popularapp.colorfilter.service.color");
                flashIntent.putExtra("command", 12);
                flashIntent.putExtra("data", isFlashOn);
                // No "has_permission" extra is set, so a tap from the notification reaches command
                // 12 with both flags false and takes the permission-dialog branch.
                flashIntent.putExtra("from_activity", false);
                PendingIntent flashPendingIntent = PendingIntent.getBroadcast(this, 1,
                        flashIntent, pendingFlags);
                remoteViews.setOnClickPendingIntent(R.id.ly_flash_light, flashPendingIntent);
            }
            remoteViews.setTextViewText(R.id.tv_flash_light, getString(R.string.flashlight));

            // 情景模式设置
            String ringText = "";
            // All three ring icons are hidden first and then one is shown; an unknown mode leaves
            // none visible and an empty label.
            remoteViews.setViewVisibility(R.id.iv_normal, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_silent, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_vibration, View.GONE);
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT: // 静音
                    remoteViews.setViewVisibility(R.id.iv_silent, View.VISIBLE);
                    remoteViews.setTextColor(R.id.tv_ring, colorOff);
                    ringText = getString(R.string.notification_mute);
                    break;

                case AudioManager.RINGER_MODE_VIBRATE: // 振动
                    remoteViews.setViewVisibility(R.id.iv_vibration, View.VISIBLE);
                    remoteViews.setTextColor(R.id.tv_ring, colorOn);
                    ringText = getString(R.string.notification_vibrate);
                    break;

                case AudioManager.RINGER_MODE_NORMAL:// 常规
                    remoteViews.setViewVisibility(R.id.iv_normal, View.VISIBLE);
                    remoteViews.setTextColor(R.id.tv_ring, colorOn);
                    ringText = getString(R.string.notification_sound);
                    break;
                default:
                    break;
            }
            remoteViews.setTextViewText(R.id.tv_ring, ringText);

            // Tapping the sound area sends command 15, which cycles the ringer mode.
            Intent changeRingModeIntent = new Intent("com.popularapp.colorfilter.service.color");
            changeRingModeIntent.putExtra("command", 15);
            remoteViews.setOnClickPendingIntent(R.id.ly_sound,
                    PendingIntent.getBroadcast(FilterService.this, 3, changeRingModeIntent, pendingFlags));

            remoteViews.setViewVisibility(R.id.ly_mobvista, View.GONE);
            if (!AdHelper.isAdAvailable(this)) {
                remoteViews.setViewVisibility(R.id.ly_mobvista, View.GONE);
            }


            // Each label is sized by its own text length; see autoFitTextSize.
            autoFitTextSize(remoteViews, R.id.tv_filter, getString(R.string.app_name));
            autoFitTextSize(remoteViews, R.id.tv_flash_light, getString(R.string.flashlight));
            autoFitTextSize(remoteViews, R.id.tv_ring, ringText);
            autoFitTextSize(remoteViews, R.id.tv_mobvista, getString(R.string.notif_sponser));

            // This must come after the autoFitTextSize calls, or they would replace the 10sp size
            // set here for one manufacturer string.
            if (TextUtils.equals(Build.MANUFACTURER.toUpperCase(), "HUAWEI")) {
                EventLogger.getInstance().log(this, "FilterService setSmallTextsize");
                remoteViews.setTextViewTextSize(R.id.tv_filter, TypedValue.COMPLEX_UNIT_SP, 10);
            }

            // Ongoing with auto-cancel off keeps the notification from being swiped or dismissed
            // by a tap; the priority matters only before channels, where the channel importance
            // takes over.
            builder.setOngoing(true);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setAutoCancel(false);
            builder.setCustomContentView(remoteViews);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Null text leaves the size as it is. Text longer than 11 characters gets 10sp and shorter
     * text gets 12sp: a 10-character label gets 12sp, a 12-character one gets 10sp.
     */
    public final void autoFitTextSize(RemoteViews rv, int textViewId, String text) {
        EventLogger.getInstance().log(this, "FilterService autoFitTextsize");
        if (text == null) {
            return;
        }
        if (text.length() > 11) {
            EventLogger.getInstance().log(this, "FilterService setSmallTextsize");
            rv.setTextViewTextSize(textViewId, TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            EventLogger.getInstance().log(this, "FilterService setBigTextsize");
            rv.setTextViewTextSize(textViewId, TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Fetched once and cached in the field below; getNotificationManager is also what
     * removeNotification and command 6 go through.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public NotificationManager notificationManager;

    /**
     * Two routes post the notification. When AccessHelper reports accessibility enabled, it binds
     * NotificationKillerService and posts through startForeground in onServiceConnected. Otherwise
     * it posts directly with notify under the fixed id that removeNotification and command 6
     * cancel.
     */
    public final void showNotification() {
        EventLogger.getInstance().log(this, "FilterService showNotification");
        // Both routes need a built notification; a null result is skipped on the direct route.
        if (AccessHelper.isAccessibilityEnabled(this)) {
            if (killerConnection == null) {
                killerConnection = new KillerServiceConnection();
            }
            try {
                // Unbinding first means a repeated call triggers a fresh bind and
                // onServiceConnected; the exception thrown when nothing is bound is swallowed.
                unbindService(killerConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bindService(new Intent(this, NotificationKillerService.class), killerConnection, BIND_AUTO_CREATE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // The overlay-permission result is not used; only buildNotification's result matters
            // on this route.
            NotificationManager manager = getNotificationManager();
            DeviceUtils.checkOverlayPermission(this);
            Notification notification = buildNotification();
            if (notification != null) {
                manager.notify(6231, notification);
            }
        }
    }

    /**
     * Makes this service foreground with processId as the notification id, then unbinds and clears
     * the field so the next showNotification starts over.
     */
    public class KillerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            EventLogger.getInstance().log(FilterService.this, "FilterService onServiceConnected");
            try {
                DeviceUtils.checkOverlayPermission(FilterService.this);
                // startForeground runs before the "always_show_notif" check, so the notification
                // is posted on both branches of it.
                FilterService.this.startForeground(FilterService.this.processId, buildNotification());
                // When the notification should not persist, the killer service takes the same id
                // into the foreground and at once leaves it with removal.
                if (!PrefsHelper.getBoolean(FilterService.this, "always_show_notif", true)) {
                    Service killerService = ((NotificationKillerService.KillerBinder) iBinder).getService();
                    DeviceUtils.checkOverlayPermission(FilterService.this);
                    killerService.startForeground(FilterService.this.processId, buildNotification());
                    killerService.stopForeground(true);
                }
                // Unbinding inside the callback, once the work is done, keeps no connection open
                // between showNotification calls.
                FilterService.this.unbindService(this);
                killerConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * Detaches the overlay but keeps filterView, so showFilter can reuse it. Removing a view that
     * is not attached throws, which lands in the catch and records the failure stat.
     */
    public final void hideFilter() {
        EventLogger.getInstance().log(this, "FilterService hideFilter");
        try {
            if (null != filterView) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The window manager is fetched per call rather than cached.
                wm.removeView(filterView);
            }
        } catch (Exception e) {
            StatsTracker.Holder.INSTANCE.record(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "蓝光关闭失败", "");
            e.printStackTrace();
        }
    }

    /**
     * Under the keyguard it returns with nothing shown and no notification update. Otherwise it
     * recomputes the window type and size, recolors the view, re-adds it and refreshes the
     * notification; any exception records the failure stat.
     */
    public final void showFilter() {
        EventLogger.getInstance().log(this, "FilterService showFilter");

        try {
            // An early return leaves "filter_on" as the caller set it, so the overlay comes back
            // only on a later showFilter.
            if (DeviceUtils.isKeyguardLocked(this)) {
                return;
            }
            // Stored so broadcast command 23 can detect when the helper starts returning a
            // different type.
            overlayWindowType = OverlayTypeHelper.getOverlayType();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int statusBarHeight = -1;
            // When the resource is missing the height stays -1, which shrinks the padded size
            // below by 2 pixels.
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(identifier);
            }
            int navigationBarHeight = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("navigation_bar_height", "dimen", "android")
            );

            int flags = 0;
            int format = 0;
            // From S the flags are explicit: not focusable and not touchable, so input passes to
            // the apps below; in-screen and no-limits let the window extend past the screen edges.
            // Below S, the native library supplies flags and format.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                format = PixelFormat.TRANSLUCENT;
            } else {
                // A native value of 0 stays 0 and records one of the two stats below, yet the
                // window is still added.
                try {
                    flags = NativeUtil.getFlag();
                    format = NativeUtil.getFormat();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (flags == 0) {
                    StatsTracker.Holder.INSTANCE.record(this, "SO解析失败1-1", "", "");
                }
                if (format == 0) {
                    StatsTracker.Holder.INSTANCE.record(this, "SO解析失败1-2", "", "");
                }
            }

            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    overlayWindowType,
                    flags,
                    format);

            // The window is made larger than the display so it also covers the system bars.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Portrait adds twice both bar heights to the height, for example 2000 + 2 × 60 +
                // 2 × 120 = 2360 pixels, while the width stays MATCH_PARENT.
                localLayoutParams.height = navigationBarHeight * 2 + statusBarHeight * 2 + screenHeight;
                localLayoutParams.x = 0;
            } else {
                // Landscape pads both width and height by twice the status and navigation bar
                // heights.
                localLayoutParams.width = statusBarHeight * 2 + screenWidth + navigationBarHeight * 2;
                localLayoutParams.height = statusBarHeight * 2 + screenHeight + navigationBarHeight * 2;
                localLayoutParams.x = 0;
            }

            localLayoutParams.y = 0;


            // The view is reused after hideFilter, so colors are reset on every call from the
            // stored preferences.
            if (null == filterView) {
                filterView = new FilterView(this);
            }
            filterView.setFilterColor(getFilterColor(-1));
            filterView.setDimColor(getDimColor(-1));
            // Removing first avoids the exception addView throws for a view that is already
            // attached; when it is not attached, the remove's own exception is swallowed.
            try {
                wm.removeView(filterView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            wm.addView(filterView, localLayoutParams);
            // The notification is refreshed after each successful add so its filter icon shows on.
            showNotification();
        } catch (Exception e) {
            e.printStackTrace();
            StatsTracker.Holder.INSTANCE.record(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "蓝光开启失败", "");
        }
    }

    /**
     * Only below Android N and with "enable_auto_pause" set; at or above N this does nothing.
     */
    public final void startProcessMonitor() {
        if (PrefsHelper.getBoolean(this, "enable_auto_pause", false) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            EventLogger.getInstance().log(this, "FilterService startProcessMonitor");
            // The null check keeps a single task; stopProcessMonitor clears the field so a later
            // call can start a new one.
            if (processMonitor == null) {
                processMonitor = new ProcessMonitorTask(FilterService.this);
                processMonitor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Replaces any running Timer but leaves pauseCountdown unchanged, so a restart continues from
     * the current count; the overlay itself is not hidden here.
     */
    private void startPauseTimer() {
        EventLogger.getInstance().log(this, "FilterService startPauseTimer");
        if (pauseTimer == null) {
            pauseTimer = new Timer();
        } else {
            pauseTimer.cancel();
            pauseTimer = new Timer();
        }

        // The first run is immediate and then one run follows every 1000 ms.
        pauseTimer.schedule(new PauseTask(), 0, 1000);
    }

    /**
     * Called from PauseTask on the Timer's thread as well as from commands 1 and 10, so it cancels
     * whichever Timer is current.
     */
    public final void stopPauseTimer() {
        EventLogger.getInstance().log(this, "FilterService stopPauseTimer");
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
        // Resetting here means the next pause always starts from 60.
        pauseCountdown = 60;// 1分钟的秒数
        PrefsHelper.putBoolean(this, "filter_pause", false);

        // When DeviceUtils.isEnabled is true, the service sends itself command 3, which clears
        // "is_stop", sets "filter_on" and shows the overlay again.
        if (DeviceUtils.isEnabled(this)) {
            try {
                Intent intent = new Intent(this, FilterService.class);
                intent.putExtra("command", 3);
                startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * cancel(true) asks the task to interrupt its worker thread.
     */
    public final void stopProcessMonitor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (processMonitor != null) {
                EventLogger.getInstance().log(this, "FilterService stopProcessMonitor");
                processMonitor.cancel(true);
            }
            // The field is cleared only below N, the only versions where a monitor is started.
            processMonitor = null;
        }
    }


    /**
     * Named actions are checked first (STOP, screen on, screen off); any other action is routed by
     * its int "command" extra, where 0 matches no case.
     */
    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // STOP kills the process, so onDestroy never runs: "normal_dead" stays false and the
            // next onCreate records a kill.
            if (TextUtils.equals(action, "com.popularapp.colorfilter.service.STOP")) {
                EventLogger.getInstance().log(FilterService.this, "FilterService STOP_ACTION");
                Log.e("--filter service--", "stop");
                stopped = true;
                // The process is killed before System.exit, so the exit call is reached only if
                // the kill does not end the process at once.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                EventLogger.getInstance().log(FilterService.this, "FilterService ACTION_SCREEN_ON");
                if (DeviceUtils.isEnabled(context)) {
                    startProcessMonitor();
                }

            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {

                EventLogger.getInstance().log(FilterService.this, "FilterService ACTION_SCREEN_OFF");
                stopProcessMonitor();

            } else {
                // Commands here are the broadcast set, separate from onStartCommand's numbers; for
                // example 8 there is a pause-hide, while the broadcast side uses 9, 10 and 20 for
                // pausing.
                int command = intent.getIntExtra("command", 0);
                switch (command) {
                    // Applies capacity and dim from the broadcast to the live overlay without
                    // saving them. A missing extra stays -1, so the getter falls back to the
                    // stored value; the command is ignored when no overlay exists.
                    case 4: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_ADJUST_CAPACITY");
                        if (filterView == null) {
                            break;
                        }

                        int capacity = -1;
                        int dim = -1;
                        if (intent.hasExtra("data")) {
                            capacity = intent.getIntExtra("data", 0);
                        }
                        if (intent.hasExtra("dim_data")) {
                            dim = intent.getIntExtra("dim_data", 0);
                        }

                        filterView.setFilterColor(getFilterColor(capacity));
                        filterView.setDimColor(getDimColor(dim));
                        break;
                    }
                    // Re-reads stored ct, capacity and dim, for use after those preferences have
                    // been saved.
                    case 5: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_ADJUST_COLOR");
                        if (filterView == null) {
                            break;
                        }

                        filterView.setFilterColor(getFilterColor(-1));
                        filterView.setDimColor(getDimColor(-1));
                        break;
                    }
                    // Only starts the countdown; the UI learns the remaining seconds from
                    // PauseTask's command 8 broadcasts.
                    case 9: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_PAUSE_BROAD");
                        startPauseTimer();
                        break;
                    }
                    // Ends the pause through stopPauseTimer, which can re-show the filter with
                    // command 3, then tells the UI the countdown is 0.
                    case 10: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_PAUSE_RESUME_BROAD");
                        stopPauseTimer();
                        Intent settingBroadcast = new Intent("com.popularapp.colorfilter.setting");
                        settingBroadcast.putExtra("command", 8);
                        settingBroadcast.putExtra("data", 0);
                        sendBroadcast(settingBroadcast);
                        break;
                    }
                    // Rebuilds the notification, for example after a language change, by applying
                    // the stored language before building. With neither "filter_on" nor
                    // "always_show_notif" (default false here) set, the service stops instead.
                    case 11: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_REFRESH_NOTIFICATION");
                        if (PrefsHelper.getBoolean(FilterService.this, "filter_on", false) || PrefsHelper.getBoolean(FilterService.this, "always_show_notif", false)) {
                            LanguageHelper.setLanguage(FilterService.this, PrefsHelper.getInt(FilterService.this, "language_index", -1));
                        } else {
                            stopServiceAndHide();
                            break;
                        }

                        // The notification is cancelled before it is shown again, so the old view
                        // is not left in place.
                        removeNotification(FilterService.this);
                        FilterService.this.showNotification();
                        break;
                    }
                    // Same as command 11, except that with neither flag set it leaves the service
                    // running and only skips the rebuild.
                    case 16: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_REFRESH_WITHOUT_UNREAD");
                        if (PrefsHelper.getBoolean(FilterService.this, "filter_on", false) || PrefsHelper.getBoolean(FilterService.this, "always_show_notif", false)) {
                            LanguageHelper.setLanguage(FilterService.this, PrefsHelper.getInt(FilterService.this, "language_index", -1));
                        } else {
                            break;
                        }

                        removeNotification(FilterService.this);
                        FilterService.this.showNotification();
                        break;
                    }

                    // The "data" extra overrides the flashlight state (default: the current one),
                    // and turnLED then receives its inverse. For example, data false sets
                    // isFlashOn false, turnLED(true) turns it on, and the rebuilt notification
                    // shows the flashlight on.
                    case 12:
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_CHANGE_LIGHT_STATUS");
                        recordMobvistaUnread();
                        boolean hasPermission = intent.getBooleanExtra("has_permission", false);//是否已获得权限
                        boolean isFromActivity = intent.getBooleanExtra("from_activity", false);
                        // The stat value, !isFlashOn, is the state being switched to.
                        isFlashOn = intent.getBooleanExtra("data", isFlashOn);
                        StatsTracker.Holder.INSTANCE.record(FilterService.this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "开关手电筒", !isFlashOn + "");

                        // Without either flag only the dialog opens, and the flashlight and
                        // notification keep the state stored from "data".
                        if (hasPermission || isFromActivity) {
                            FilterService.this.turnLED(!isFlashOn, isFromActivity);
                            removeNotification(FilterService.this);
                            FilterService.this.showNotification();
                        } else {
                            showCameraPermissonDialog(isFromActivity);
                        }

                        break;
                    // Cycles the ringer mode starting from the cached ringerMode. From Android N,
                    // changing the mode can require notification policy access, so without it the
                    // settings screen opens instead.
                    case 15: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_RINGER_MODE");
                        recordMobvistaUnread();
                        StatsTracker.Holder.INSTANCE.record(FilterService.this, "com.elrobex.nightmode.bluelightfilter.service.FilterService", "切换情景模式", "");
                        // Seeded from the field rather than read from AudioManager, so it starts
                        // from the mode seen at the last notification build or onCreate.
                        RingerModeHelper.mode = ringerMode;
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // The change itself is shown in the notification later: ringerModeReceiver
                        // rebuilds it when the system broadcasts the new mode.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {

                            // request the missing notification policy access
                            try {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                                }
                                Intent policyIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                policyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(policyIntent);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        } else {
                            // The platform constants are SILENT 0, VIBRATE 1, NORMAL 2, so adding
                            // one and wrapping after NORMAL gives silent → vibrate → normal →
                            // silent.
                            RingerModeHelper.mode = RingerModeHelper.mode + 1;
                            if (RingerModeHelper.mode > AudioManager.RINGER_MODE_NORMAL) {
                                RingerModeHelper.mode = AudioManager.RINGER_MODE_SILENT;
                            }

                            // Each mode is applied in its own try, so a failing setRingerMode is
                            // only printed.
                            switch (RingerModeHelper.mode) {
                                case AudioManager.RINGER_MODE_SILENT: {
                                    try {
                                        StatsTracker.Holder.INSTANCE.record(FilterService.this, "FilterService", "切换情景模式", "silent");
                                        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }

                                case AudioManager.RINGER_MODE_VIBRATE: {
                                    try {
                                        StatsTracker.Holder.INSTANCE.record(FilterService.this, "FilterService", "切换情景模式", "vibrate");
                                        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }

                                case AudioManager.RINGER_MODE_NORMAL:
                                    try {
                                        StatsTracker.Holder.INSTANCE.record(FilterService.this, "FilterService", "切换情景模式", "normal");
                                        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Cancels a pause like stopPauseTimer does but sends no command 3, so the
                    // filter is not re-shown.
                    case 20: {
                        EventLogger.getInstance().log(FilterService.this, "FilterService COMMAND_CANCLE_PAUSE");
                        if (pauseTimer != null) {
                            pauseTimer.cancel();
                            pauseTimer = null;
                        }
                        pauseCountdown = 60;// 1分钟的秒数
                        PrefsHelper.putBoolean(FilterService.this, "filter_pause", false);
                        break;
                    }
                    // Re-adds the overlay when the service is enabled and OverlayTypeHelper now
                    // returns a type other than the one last used by showFilter.
                    case 23: {
                        if (DeviceUtils.isEnabled(FilterService.this) && overlayWindowType != OverlayTypeHelper.getOverlayType()) {
                            hideFilter();
                            showFilter();
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Keeps the notification's ring icon in step with changes made anywhere, including command 15.
     */
    public BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is compared without a null check on the intent.
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                EventLogger.getInstance().log(FilterService.this, "FilterService RINGER_MODE_CHANGED_ACTION");
                showNotification();
            }
        }
    };

    /**
     * Decides whether to set the "show_notif_mobvista_unread" marker and its timestamp.
     */
    public final void recordMobvistaUnread() {
        // 第2次点击时显示小红点，之后每天最多一次
        boolean isNeedShowRedPoint;
        // Once a marker was shown, the timestamp is no longer -1, so later calls set it again only
        // on a day different from the last timestamp.
        if (PrefsHelper.getLong(this, "last_show_mobvista_unread", -1L) != -1L) {
            if (DeviceUtils.isSameDay(System.currentTimeMillis(), PrefsHelper.getLong(this, "last_show_mobvista_unread", 0L))) {
                isNeedShowRedPoint = false;
            } else {
                isNeedShowRedPoint = true;
            }
        } else {
            // Before any marker, clicks are counted from a default of -1: the first call stores 0,
            // the second 1, and the third stores 2, which sets the marker. After that the count
            // stops advancing.
            int count = PrefsHelper.getInt(this, "notif_click_count", -1);

            count++;
            PrefsHelper.putInt(FilterService.this, "notif_click_count", count);
            // Only exactly 2 triggers; later counts never reach this branch, because setting the
            // marker moves calls to the timestamp branch.
            if (count == 2) {
                isNeedShowRedPoint = true;
            } else {
                isNeedShowRedPoint = false;
            }
        }

        // Nothing is cleared when the marker is not needed; an earlier true value stays until
        // other code resets it.
        if (isNeedShowRedPoint) {
            PrefsHelper.putBoolean(FilterService.this, "show_notif_mobvista_unread", true);
            PrefsHelper.putLong(FilterService.this, "last_show_mobvista_unread", System.currentTimeMillis());
        }
    }

    /**
     * Static so it can be called with the service instance from the inner receiver. It cancels
     * only the notification posted by notify; the foreground notification is handled by callers
     * through stopForeground.
     */
    public static void removeNotification(FilterService service) {
        NotificationManager notificationManager = service.getNotificationManager();
        if (notificationManager != null) {
            notificationManager.cancel(6231);
        }
        service.onUnbind(new Intent(service, NotificationKillerService.class));
    }
}
