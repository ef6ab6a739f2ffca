/*
 * Runs the filter app's main settings screen. It binds a shared layout and restores each control
 * from PrefsHelper, then turns user actions into commands for FilterService. Those commands go out
 * either as service intents or as broadcasts on the service colour action, and each carries an
 * integer "command" extra. Service reports come back through commandReceiver, which mirrors on/off
 * into the two master switches and shows the pause countdown. Preferences hold the state this
 * screen shares with later launches: capacity, dim level, colour index and temperature, reminder
 * times and notification flags. initViews must bind every view before initData wires listeners and
 * shows startup dialogs, and the colour rows get their click listeners only when the window first
 * gains focus.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cc.promote.NativeAdLoader;
import com.cc.promote.ads.AdConfig;
import com.cc.promote.ads.NativeAdViewHolder;
import com.cc.promote.data.PromoteStore;
import com.cc.promote.utils.SlideShineButton;
import com.elrobex.nightmode.bluelightfilter.App;
import com.elrobex.nightmode.bluelightfilter.BaseActivity;
import com.elrobex.nightmode.bluelightfilter.ColorTemperatures;
import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.ads.AdSettings;
import com.elrobex.nightmode.bluelightfilter.ads.ColorInterstitialAd;
import com.elrobex.nightmode.bluelightfilter.ads.ExitInterstitialAd;
import com.elrobex.nightmode.bluelightfilter.ads.appwall.MobVistaHelper;
import com.elrobex.nightmode.bluelightfilter.ads.callback.AdClosedCallback;
import com.elrobex.nightmode.bluelightfilter.data.AppConfig;
import com.elrobex.nightmode.bluelightfilter.data.PrefsHelper;
import com.elrobex.nightmode.bluelightfilter.data.TestGroups;
import com.elrobex.nightmode.bluelightfilter.device.ManufacturerUtils;
import com.elrobex.nightmode.bluelightfilter.myview.ThemedDialog;
import com.elrobex.nightmode.bluelightfilter.service.CheckJobService;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import com.elrobex.nightmode.bluelightfilter.utils.AlarmUtils;
import com.elrobex.nightmode.bluelightfilter.utils.Analytics;
import com.elrobex.nightmode.bluelightfilter.utils.EventLogger;
import com.elrobex.nightmode.bluelightfilter.utils.FeedbackHelper;
import com.elrobex.nightmode.bluelightfilter.utils.HuaweiPermissionHelper;
import com.elrobex.nightmode.bluelightfilter.utils.IntensityNotifier;
import com.elrobex.nightmode.bluelightfilter.utils.LanguageHelper;
import com.elrobex.nightmode.bluelightfilter.utils.NotifHelper;
import com.elrobex.nightmode.bluelightfilter.utils.RateDialogHelper;
import com.elrobex.nightmode.bluelightfilter.utils.RateTimer;
import com.elrobex.nightmode.bluelightfilter.utils.RateUsDialogFactory;
import com.elrobex.nightmode.bluelightfilter.utils.StoreOpener;
import com.elrobex.nightmode.bluelightfilter.utils.SystemUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.rateus.lib.listener.RateListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

/**
 * Implements OnClickListener so that one onClick switch serves the drawer rows and the pause,
 * light, reminder and help views registered in initData.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Sentinel for pauseRemaining. While it holds 60 the filter counts as not paused, so the pause
     * row starts a pause. Any other value means a countdown is running, and the row resumes
     * instead.
     */
    private final int defaultPauseValue = 60;
    /**
     * Seconds left in a pause, as last reported by command 8 in commandReceiver; reset to
     * defaultPauseValue when a report reaches 0.
     */
    private int pauseRemaining = defaultPauseValue;
    private final int tickMs = 1000;
    private final int timeoutMs = 5000 ;

    private boolean destroyed = false;
    /**
     * Current colour temperature in kelvin. It is loaded from "current_ct" on focus, replaced from
     * ColorTemperatures.values when a colour is picked, and shown with a K suffix.
     */
    private int currentColorTemp = 1000;
    /**
     * Time of the last accepted time-picker result, used to drop a repeated onTimeSet that arrives
     * within one second.
     */
    private long lastTimeSetMs = 0;

    /**
     * Parallel arrays indexed by colour slot 0 to 5, where 5 is the default entry. The same index
     * picks a ColorTemperatures value, a toast label from R.array.filter_color and the stored
     * "filter_color".
     */
    private RelativeLayout[] colorLayouts = new RelativeLayout[6];
    private ImageView[] colorIcons = new ImageView[6];
    private int[] normalColorIcons = new int[6];
    private int[] pressedColorIcons = new int[6];
    /**
     * Set when the system-settings row is opened, so that Back no longer calls exitApp while this
     * screen finishes.
     */
    private boolean openingSettings = false;

    /**
     * True when the launch intent carries tagFromKey. Such launches skip the rating,
     * manufacturer-guide and permission dialogs in initData.
     */
    private boolean fromNotification = false;
    public static String tagFromKey = "tag_from";

    /**
     * Cleared before opening help or system settings, so a later exitApp finishes activities
     * without killing the process.
     */
    private boolean exitOnBack = true;

    /**
     * Flipped by the light button and reset by releaseCamera; the torch itself is switched through
     * sendFlashState.
     */
    private boolean flashOn = false;
    /**
     * Static, so it lasts across instances in one process. initData clears it only on devices
     * without a flash, and onPause releases the camera only while it is still true.
     */
    public static boolean firstRun = true;

    /**
     * Colour slot last tapped, kept so the colour interstitial's close callback can apply the same
     * choice again.
     */
    private int selectedColorIndex = 0;
    /**
     * Opened only by testFlashLed, which releases it again before returning.
     */
    private Camera camera;
    private Camera.Parameters cameraParams;

    private LinearLayout flashLightLayout;
    private TextView quickSwitchTitleText;
    private LinearLayout dimLayout;
    protected LinearLayout nativeAdLayout;
    private SwitchCompat quickSwitch;
    private TextView quickSwitchStateText;
    private ImageButton appWallButton;
    private TextView ctTitleText;
    private TextView languageText;
    private TextView dimPercentText;
    private SeekBar dimSeekBar;
    private Bitmap cachedBitmap;


    private TextView ctValueText;

    private LinearLayout alwaysNotifLayout;
    private SwitchCompat notifSwitch;

    /**
     * Binds every view field to the layout. initData uses these fields without null checks, so it
     * must run after this. The colour rows are stored in the order the index-based arrays expect,
     * with the default entry last at index 5.
     */
    @Override
    public void initViews() {
        flashLightLayout = findViewById(R.id.ly_flash_light);
        dimLayout = findViewById(R.id.ly_dim);
        ctTitleText = findViewById(R.id.tv_ct_title);
        languageText = findViewById(R.id.tv_default_lauguage);
        dimPercentText = findViewById(R.id.tv_screen_dim);
        dimSeekBar = findViewById(R.id.seekbar_dim);
        ctValueText = findViewById(R.id.tv_ct);
        toolbar = findViewById(R.id.toolbar);
        filterSwitch = findViewById(R.id.filter_switch);
        colorChooserLayout = findViewById(R.id.ly_color_chooser);
        capacitySeekBar = findViewById(R.id.seekbar);
        capacityPercentText = findViewById(R.id.tv_color_tran_percent);
        pauseText = findViewById(R.id.tv_pause);
        pauseLayout = findViewById(R.id.ly_pause);
        pauseImage = findViewById(R.id.iv_pause);
        lightButton = findViewById(R.id.btn_light);
        drawerLayout = findViewById(R.id.drawer_layout);
        adCard = findViewById(R.id.view_ad);
        adCoverImage = findViewById(R.id.iv_ad_cover);
        adTitleText = findViewById(R.id.tv_ad_title);
        adButton = findViewById(R.id.btn_ad);
        feedbackLayout = findViewById(R.id.ly_feedback);
        shareLayout = findViewById(R.id.ly_share);
        navPauseLayout = findViewById(R.id.ly_nav_pause);
        pauseNavText = findViewById(R.id.tv_pause_nav);

        adNavButton = findViewById(R.id.btn_ad_nav);
        adNavTitleText = findViewById(R.id.tv_ad_nav_title);
        adNavCoverImage = findViewById(R.id.iv_ad_nav_cover);
        adNavLayout = findViewById(R.id.view_ad_nav);

        adIconImage = findViewById(R.id.iv_ad_icon);
        navBgImage = findViewById(R.id.iv_nav_bg);
        navSwitch = findViewById(R.id.switch_nav);
        turnLayout = findViewById(R.id.ly_turn);
        versionText = findViewById(R.id.tv_version);
        alwaysNotifLayout = findViewById(R.id.ly_always_show_notifi);
        notifSwitch = findViewById(R.id.switch_notif);
        navLayout = findViewById(R.id.ly_nav);
        navOnOffText = findViewById(R.id.tv_nav_on_off);
        instructionLayout = findViewById(R.id.ly_instruction);
        alarmStartText = findViewById(R.id.tv_alarm_start);
        alarmEndText = findViewById(R.id.tv_alarm_end);
        colorLayouts[0] = findViewById(R.id.ly_color_1);
        colorLayouts[1] = findViewById(R.id.ly_color_2);
        colorLayouts[2] = findViewById(R.id.ly_color_3);
        colorLayouts[3] = findViewById(R.id.ly_color_4);
        colorLayouts[4] = findViewById(R.id.ly_color_5);
        colorLayouts[5] = findViewById(R.id.ly_default);
        colorIcons[0] = findViewById(R.id.iv_color_1);
        colorIcons[1] = findViewById(R.id.iv_color_2);
        colorIcons[2] = findViewById(R.id.iv_color_3);
        colorIcons[3] = findViewById(R.id.iv_color_4);
        colorIcons[4] = findViewById(R.id.iv_color_5);
        colorIcons[5] = findViewById(R.id.iv_default);
        alarmSwitch = findViewById(R.id.switch_alarm);
        reminderOnLayout = findViewById(R.id.ly_reminder_on);
        reminderOffText = findViewById(R.id.tv_reminder_off);
        permissionLayout = findViewById(R.id.ly_permission);
        languageLayout = findViewById(R.id.ly_language);
        settingLayout = findViewById(R.id.ly_setting);
        permissionAlertLayout = findViewById(R.id.ly_permission_alert);
        nativeAdLayout = findViewById(R.id.native_ad_layout);
        appWallButton = findViewById(R.id.btn_app_wall);
        quickSwitch = findViewById(R.id.switch_quick);
        quickSwitchStateText = findViewById(R.id.tv_quick_switch);
        quickSwitchTitleText = findViewById(R.id.tv_quick_switch_title);
        // The layout is shared with MainActivity: its two extra colours and the rows only it
        // handles don't show here; the Xiaomi and Meizu guides, only this screen's, do.
        for (int id : new int[]{R.id.ly_color_6, R.id.ly_color_7, R.id.ly_sleep_sound, R.id.ly_upgrade, R.id.ly_stop}) {
            findViewById(id).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_nav_xiaomi).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_nav_meizu).setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Wires the whole screen after initViews. It restores controls from preferences, registers
     * commandReceiver and attaches click handlers. Unless the screen was opened from the
     * notification, it then shows the startup dialogs. Last, it sets up the job button, the
     * interstitial callbacks and the native ad.
     */
    @Override
    public void initData() {
        // Runs first, so the quick switch shows the stored "always_show_notif" state before the
        // rest of setup.
        initQuickSwitch();
        Log.e("--ct--", SystemUtils.rgbToColorTemp(226.0F, 207.0F, 188.0F) + "--");
        logIntensityTest();

        // Defaults to false, so ordinary launches count as not coming from the notification.
        fromNotification = getIntent()
                .getBooleanExtra(tagFromKey, false);

        // Only the language code is compared, lowercased, so "IT" and "it" both match.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (!TextUtils.isEmpty(language) && (TextUtils.equals(language.toLowerCase(), "it") || TextUtils.equals(language.toLowerCase(), "ru"))) {
            // dpToPx turns 100 dp into pixels for the current density, capping the temperature
            // title width for the two listed languages.
            ctTitleText.setMaxWidth(SystemUtils.dpToPx(SettingActivity.this, 100.0F));
        }
        // Registered here and unregistered in onDestroy; only commands 2, 3 and 8 on this action
        // change the screen.
        registerReceiver(commandReceiver, new IntentFilter("com.popularapp.colorfilter.setting"));

        languageText.setText(LanguageHelper.getLanguageName(this));

        // Static flag raised while this screen exists and lowered again in onDestroy.
        FilterService.isSettingShowing = true;

        // On a device without a camera flash, this hides the torch row, stores the cleared flag
        // under "show_flash_light" and broadcasts command 11. Devices with a flash leave firstRun
        // true.
        if (firstRun && !hasFlashLight()) {
            firstRun = false;
            PrefsHelper.putBoolean(this, "show_flash_light", firstRun);
            flashLightLayout.setVisibility(View.GONE);
            Intent intent = new Intent(
                    "com.popularapp.colorfilter.service.color");
            intent.putExtra("command", 11);
            sendBroadcast(intent);
        }

        // Icon pairs for each colour slot: the normal icon when unselected and the pressed icon
        // when selected, swapped by selectColorTemp and refreshColorButtons.
        normalColorIcons[0] = R.drawable.ic_color_1_normal;
        normalColorIcons[1] = R.drawable.ic_color_2_normal;
        normalColorIcons[2] = R.drawable.ic_color_3_normal;
        normalColorIcons[3] = R.drawable.ic_color_4_normal;
        normalColorIcons[4] = R.drawable.ic_color_5_normal;
        normalColorIcons[5] = R.drawable.ic_color_def_normal;
        pressedColorIcons[0] = R.drawable.ic_color_1_pressed;
        pressedColorIcons[1] = R.drawable.ic_color_2_pressed;
        pressedColorIcons[2] = R.drawable.ic_color_3_pressed;
        pressedColorIcons[3] = R.drawable.ic_color_4_pressed;
        pressedColorIcons[4] = R.drawable.ic_color_5_pressed;
        pressedColorIcons[5] = R.drawable.ic_color_def_pressed;

        // Each init method sets its stored value before attaching its listener, so restoring the
        // state sends no commands and logs nothing.
        initToolbar();
        initMasterSwitches();
        initCapacitySeekBar();
        initAlarmSwitch();
        initDimSeekBar();
        // All these views route to this activity's onClick, which switches on the view id.
        pauseLayout.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        navPauseLayout.setOnClickListener(this);
        turnLayout.setOnClickListener(this);
        instructionLayout.setOnClickListener(this);
        alarmStartText.setOnClickListener(this);
        alarmEndText.setOnClickListener(this);
        reminderOffText.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        alwaysNotifLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        permissionAlertLayout.setOnClickListener(this);

        findViewById(R.id.ib_help).setOnClickListener(this);


        initNavigationItems();
        showAppVersion();

        // Only logs the stored capacity; an exception here is printed and does not stop setup.
        try {
            int prog = PrefsHelper.getInt(this, "filter_capacity",
                    PrefsHelper.defaultFilterCapacity);
            Log.e("-procent-", prog + "--");
            Analytics.getInstance().logEvent(this, pageName, "过滤量" + prog, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!fromNotification) {
            // The startup dialogs run only when AppConfig allows them. The rating prompt, the
            // guide check and the permission dialog can all be triggered in one pass.
            if (AppConfig.shouldShowStartupDialogs(this)) {
                final RateTimer rateTimer = new RateTimer(this);
                RateUsDialogFactory factory = new RateUsDialogFactory();
                // Every choice except dismiss postpones the next rating prompt through rateTimer
                // by 10 of its units. Rating also opens the store page, and feedback also opens
                // the feedback dialog.
                factory.show(this, new RateListener() {
                    @Override
                    public void onRate() {
                        StoreOpener.getInstance().open(SettingActivity.this,
                                "https://play.google.com/store/apps/details?id=com.elrobex.nightmode.bluelightfilter");
                        rateTimer.postpone(10);
                    }

                    @Override
                    public void onLater() {
                        rateTimer.postpone(10);
                    }

                    @Override
                    public void onFeedback() {
                        rateTimer.postpone(10);
                        RateDialogHelper.show(SettingActivity.this);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                showHuaweiPermission();

                // -1 is the default when nothing is stored. The first launch, and the first launch
                // after any version change, therefore counts as a new version.
                int version = PrefsHelper.getInt(
                        SettingActivity.this,
                        "version_code", -1);
                boolean showPermission = false;
                if (SystemUtils.getVersionCode(SettingActivity.this) != version) {
                    showPermission = true;
                }

                // The current code is stored before the check below, so the next launch of the
                // same build sees no change.
                PrefsHelper.putInt(SettingActivity.this, "version_code", SystemUtils.getVersionCode(SettingActivity.this));
                // The dialog shows if the user has not accepted it yet, or if the version changed.
                // "show_alert_permission" defaults to true, and only the positive button clears
                // it.
                if (PrefsHelper.getBoolean(this, "show_alert_permission", true) || showPermission) {
                    showPermissionDialog();
                }
            }
        }
        // Drawer entry for the first guide. The literal comparisons fix the branch: the first pair
        // never matches and the second always does, so this handler always builds the
        // overlay-permission dialog.
        findViewById(R.id.tv_nav_xiaomi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                String url = "";
                String content = "";
                String buttonText = "";
                boolean openUrl = false;
                boolean openPermission = false;

                if (TextUtils.equals("XIAOMI", "MEIZU")) {
                    content = getString(R.string.tip_meizu_permission);
                    buttonText = getString(R.string.get_to_know);
                    url = "http://guide.example/permission_guid/permission_guid_meizu.html";
                    openUrl = true;
                }

                if (TextUtils.equals("XIAOMI", "XIAOMI")) {
                    url = "http://guide.example/permission_guid/permission_guid_xiaomi.html";
                    content = getString(R.string.tip_xiaomi_permission);
                    buttonText = getString(R.string.setup);
                    openPermission = true;
                }
                // The dialog body matches showPermissionDialog, where each button's effect is
                // described.
                ThemedDialog.Builder builder = new ThemedDialog.Builder(SettingActivity.this);
                builder.setMessage(content);
                builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", true);
                        Analytics.getInstance().logEvent(SettingActivity.this, "SettingActivity", Build.MANUFACTURER + "权限弹窗点击later", "");
                        PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", true);
                    }
                });
                // Copied into finals so the anonymous button listener can capture them.
                final boolean finalOpenUrl = openUrl;
                final String finalUrl = url;
                final boolean finalOpenPermission = openPermission;
                builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", false);
                        if (finalOpenUrl) {
                            Uri uri = Uri.parse(finalUrl);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else {
                            if (finalOpenPermission) {
                                try {
                                    // Opens the system overlay-permission screen for this package
                                    // and posts a guide activity 500 ms later. If starting the
                                    // settings screen throws, the guide page opens in a browser
                                    // instead.
                                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(
                                                    SettingActivity.this,
                                                    DrawPermissionGuideActivity.class);
                                            startActivity(intent);
                                        }
                                    }, 500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Uri uri = Uri.parse(finalUrl);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                }
                            }
                        }
                        Analytics.getInstance().logEvent(SettingActivity.this, pageName, Build.MANUFACTURER + "权限弹窗点击进入", "");
                    }
                });
                builder.create().show();
            }
        });

        // Drawer entry for the second guide. By the same literal comparisons, this handler always
        // builds the dialog whose positive button opens the guide page in a browser.
        findViewById(R.id.tv_nav_meizu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                String url = "";
                String content = "";
                String buttonText = "";
                boolean openUrl = false;
                boolean openPermission = false;

                if (TextUtils.equals("MEIZU", "MEIZU")) {
                    content = getString(R.string.tip_meizu_permission);
                    buttonText = getString(R.string.get_to_know);
                    url = "http://guide.example/permission_guid/permission_guid_meizu.html";
                    openUrl = true;
                }

                if (TextUtils.equals("MEIZU", "XIAOMI")) {
                    url = "http://guide.example/permission_guid/permission_guid_xiaomi.html";
                    content = getString(R.string.tip_xiaomi_permission);
                    buttonText = getString(R.string.setup);
                    openPermission = true;
                }
                // Same builder as the first drawer entry, but only the URL branch is set, so the
                // positive button opens the page.
                ThemedDialog.Builder builder = new ThemedDialog.Builder(SettingActivity.this);
                builder.setMessage(content);
                builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", true);
                        Analytics.getInstance().logEvent(SettingActivity.this, "SettingActivity", Build.MANUFACTURER + "权限弹窗点击later", "");
                        PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", true);
                    }
                });
                final boolean finalOpenUrl = openUrl;
                final String finalUrl = url;
                final boolean finalOpenPermission = openPermission;
                builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", false);
                        if (finalOpenUrl) {
                            Uri uri = Uri.parse(finalUrl);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else {
                            if (finalOpenPermission) {
                                try {
                                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(
                                                    SettingActivity.this,
                                                    DrawPermissionGuideActivity.class);
                                            startActivity(intent);
                                        }
                                    }, 500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Uri uri = Uri.parse(finalUrl);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                }
                            }
                        }
                        Analytics.getInstance().logEvent(SettingActivity.this, "SettingActivity", Build.MANUFACTURER + "权限弹窗点击进入", "");
                    }
                });
                builder.create().show();
            }
        });

        // The camera probe runs at most once per install.
        testFlashLed();
        // Schedules CheckJobService under id 111 to run after about 2 s on any network. Scheduling
        // again with the same id replaces the pending job.
        findViewById(R.id.btn_pause).setOnClickListener(new OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                final int JOB_ID = 111;

                ComponentName serviceName = new ComponentName(SettingActivity.this, CheckJobService.class);

                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                JobInfo jobInfo = new JobInfo.Builder(JOB_ID, serviceName)
                        .setMinimumLatency(2000)
                        .setOverrideDeadline(2000)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
                jobScheduler.schedule(jobInfo);
            }
        });

        // Starts the check service only when AlarmUtils reports a scheduled reminder.
        if (AlarmUtils.hasAlarm(this)) {
            startService(new Intent(this, CheckJobService.class));
        }
        // When the colour interstitial closes, the colour tapped before it is applied again. The
        // ad is then destroyed and a new one loaded for the next time.
        ColorInterstitialAd.getInstance().setListener(new AdClosedCallback() {
            @Override
            public void onClosed() {
                selectColorTemp(selectedColorIndex);
                ColorInterstitialAd.getInstance().destroy();
                ColorInterstitialAd.getInstance().load(SettingActivity.this, null);
            }
        });
        // Closing the exit interstitial finishes this activity and ends the process, the same end
        // exitApp reaches when no ad is shown.
        ExitInterstitialAd.getInstance().setListener(new AdClosedCallback() {
            @Override
            public void onClosed() {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        // Loads into nativeAdLayout; the ad card becomes visible only when NativeAdHolder.onAdShow
        // runs.
        loadNativeAd();
        ((AnimationDrawable) appWallButton.getDrawable()).start();
        // The button's animated drawable is started just above; a tap opens the app wall.
        appWallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobVistaHelper.showAppWall(SettingActivity.this);
            }
        });
    }

    private LinearLayout pauseLayout;
    private LinearLayout navPauseLayout;
    private LinearLayout turnLayout;
    private LinearLayout shareLayout;
    private LinearLayout feedbackLayout;
    private TextView reminderOffText;
    private LinearLayout reminderOnLayout;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Links the toolbar's home button to the drawer; created in initToolbar.
     */
    private ActionBarDrawerToggle drawerToggle;
    private TextView navOnOffText;
    private TextView pauseText;
    private ImageView pauseImage;
    private TextView pauseNavText;
    private Button lightButton;
    private SeekBar capacitySeekBar;
    private TextView capacityPercentText;
    private TextView alarmStartText;
    private TextView alarmEndText;
    private CardView adCard;
    private SwitchCompat filterSwitch;
    private ImageView adCoverImage;
    private TextView adTitleText;
    private Button adButton;
    private ImageView adIconImage;
    private LinearLayout adNavLayout;
    private ImageView adNavCoverImage;
    private TextView adNavTitleText;
    private Button adNavButton;
    private LinearLayout colorChooserLayout;
    private ImageView navBgImage;
    private SwitchCompat navSwitch;
    private TextView versionText;

    private LinearLayout navLayout;
    private LinearLayout instructionLayout;

    private LinearLayout permissionLayout;
    private LinearLayout permissionAlertLayout;
    private LinearLayout languageLayout;
    private LinearLayout settingLayout;

    private SwitchCompat alarmSwitch;


    /**
     * Filter capacity runs from 0 to 80 percent. Every progress change is broadcast live as
     * command 4 with "data", including changes made in code. The value is stored in
     * "filter_capacity" only when a drag ends.
     */
    private void initCapacitySeekBar() {
        final int prog = PrefsHelper.getInt(this, "filter_capacity",
                PrefsHelper.defaultFilterCapacity);
        capacitySeekBar.setMax(80);
        // Set before the listener is attached, so restoring the stored value sends no broadcast.
        capacitySeekBar.setProgress(prog);
        capacityPercentText.setText(prog + "%");
        capacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int prog = seekBar.getProgress();
                PrefsHelper.putInt(SettingActivity.this,
                        "filter_capacity", prog);
                Log.e("--change seek--", "" + PrefsHelper.getInt(SettingActivity.this, "filter_capacity", prog) + "-- ");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Intent intent = new Intent(
                        "com.popularapp.colorfilter.service.color");
                intent.putExtra("command", 4);
                intent.putExtra("data", progress);
                sendBroadcast(intent);
                capacityPercentText.setText(progress + "%");
            }
        });

    }

    /**
     * Makes the toolbar the action bar and adds a drawer toggle. syncState draws the toggle for
     * the drawer's current state, and registering the toggle as drawer listener keeps its icon in
     * step with opening and closing.
     */
    private void initToolbar() {

        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Dim level from 0 to 75 percent, handled like capacity. Changes are broadcast live as command
     * 4, here with "dim_data" instead of "data". The level is stored under "dim" only when a drag
     * ends.
     */
    private void initDimSeekBar() {
        int prog = PrefsHelper.getInt(this, "dim", 0);
        dimSeekBar.setMax(75);
        dimSeekBar.setProgress(prog);
        dimPercentText.setText(prog + "%");
        dimSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int prog = seekBar.getProgress();
                PrefsHelper.putInt(SettingActivity.this, "dim", prog);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Intent intent = new Intent(
                        "com.popularapp.colorfilter.service.color");
                intent.putExtra("command", 4);
                intent.putExtra("dim_data", progress);
                sendBroadcast(intent);
                dimPercentText.setText(progress + "%");
            }
        });
        // Logs the restored level once per setup, not on each change.
        Analytics.getInstance().logEvent(this, pageName, "明暗" + prog, "");
    }

    /**
     * Shows either the reminder-off text or the start and end times, using the formatted strings
     * that saveAlarmStart and saveAlarmEnd store.
     */
    private void initAlarmSwitch() {
        boolean enabled = PrefsHelper.getBoolean(this, "alarm_enable", false);
        alarmSwitch.setChecked(enabled);
        String start = PrefsHelper.getString(this, "alarm_start", "");
        String end = PrefsHelper.getString(this, "alarm_end", "");
        if (enabled) {
            reminderOffText.setVisibility(View.GONE);
            reminderOnLayout.setVisibility(View.VISIBLE);
            alarmStartText.setText(getString(R.string.on) + " " + start);
            alarmEndText.setText(getString(R.string.off) + " " + end);
        } else {
            reminderOffText.setVisibility(View.VISIBLE);
            reminderOnLayout.setVisibility(View.GONE);
        }

        alarmSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The flag is stored first. Turning the switch on then fills in any missing time
                // with a default and schedules it.
                PrefsHelper.putBoolean(SettingActivity.this, "alarm_enable", isChecked);
                String label;
                if (isChecked) {
                    String start = PrefsHelper.getString(SettingActivity.this,
                            "alarm_start", "");
                    String end = PrefsHelper.getString(SettingActivity.this, "alarm_end",
                            "");
                    // No stored start yet: 22:00 is shown as "10:00 PM", scheduled as the start
                    // alarm and saved, so later opens show the same time.
                    if (TextUtils.isEmpty(start)) {
                        label = getString(R.string.on);
                        alarmStartText.setText(label + " " + formatTime(22, 0));
                        AlarmUtils.setAlarm(SettingActivity.this,
                                AlarmUtils.TYPE_START, 22, 0);
                        saveAlarmStart(22, 0);
                    } else {
                        alarmStartText.setText(getString(R.string.on) + " " + start);

                    }
                    // Likewise for the end: 7:00 is shown as "7:00 AM", scheduled as the end alarm
                    // and saved.
                    if (TextUtils.isEmpty(end)) {
                        label = getString(R.string.off);
                        alarmEndText.setText(label + " " + formatTime(7, 0));
                        AlarmUtils.setAlarm(SettingActivity.this, AlarmUtils.TYPE_END, 7,
                                0);
                        saveAlarmEnd(7, 0);
                    } else {
                        alarmEndText.setText(getString(R.string.off) + " " + end);
                    }
                    reminderOffText.setVisibility(View.GONE);
                    reminderOnLayout.setVisibility(View.VISIBLE);
                    Analytics.getInstance().logEvent(SettingActivity.this,
                            pageName, "提醒开关打开", "");
                } else {
                    reminderOffText.setVisibility(View.VISIBLE);
                    reminderOnLayout.setVisibility(View.GONE);
                    Analytics.getInstance().logEvent(SettingActivity.this,
                            pageName, "提醒开关关闭", "");
                }
            }
        });

    }

    /**
     * Sets up the drawer rows: the notification switch, the on/off label and the two permission
     * rows. Each permission row is hidden on devices its helper does not flag.
     */
    private void initNavigationItems() {
        // Shares "always_show_notif" with the quick switch; both default to true.
        notifSwitch.setChecked(PrefsHelper.getBoolean(this, "always_show_notif", true));
        notifSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(SettingActivity.this, "always_show_notif", isChecked);
                // Hiding the notification while the filter is already off also sends command 2 to
                // FilterService. With the filter on, only the preference changes.
                if (!isChecked && !PrefsHelper.getBoolean(SettingActivity.this, "filter_on", true)) {
                    Intent intent = new Intent(SettingActivity.this, FilterService.class);
                    intent.putExtra("command", 2);
                    startService(intent);
                }
            }
        });
        if (PrefsHelper.getBoolean(this, "filter_on", true)) {
            navOnOffText.setText(getString(R.string.on));
        } else {
            navOnOffText.setText(getString(R.string.off));
        }
        if (!HuaweiPermissionHelper.isSupported(this)) {
            permissionLayout.setVisibility(View.GONE);
        }
        if (!ManufacturerUtils.needsPermissionAlert(Build.MANUFACTURER)) {
            permissionAlertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The main switch and the drawer switch show the same state, because each listener sets the
     * other to its own value. setChecked with an unchanged value fires no listener, so one tap
     * runs both handlers once, the nested one first.
     */
    private void initMasterSwitches() {
        if (SystemUtils.isFilterEnabled(this)) {
            filterSwitch.setChecked(true);
            navSwitch.setChecked(true);
        } else {
            filterSwitch.setChecked(false);
            navSwitch.setChecked(false);
        }
        filterSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                navSwitch.setChecked(isChecked);
                // Disabled for one second to stop rapid toggles while the service reacts.
                filterSwitch.setEnabled(false);
                filterSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterSwitch.setEnabled(true);
                    }
                }, 1000);
                Intent intent = new Intent(SettingActivity.this, FilterService.class);
                if (isChecked) {
                    navOnOffText.setText(getString(R.string.on));
                    // Command 3 is sent only when "filter_on" reads false (default false), while
                    // turning off always sends command 2. Since both handlers run for one tap,
                    // turning off sends command 2 twice.
                    if (!PrefsHelper.getBoolean(SettingActivity.this, "filter_on", false)) {
                        intent.putExtra("command", 3);
                        startService(intent);
                    }
                } else {
                    intent.putExtra("command", 2);
                    navOnOffText.setText(getString(R.string.off));
                    startService(intent);
                }
                // Stores the enabled state that SystemUtils.isFilterEnabled reads back, for
                // example in the pause click handler.
                SystemUtils.setFilterEnabled(SettingActivity.this, isChecked);
                if (!isChecked) {
                    // Turning the filter off during a pause also ends that pause.
                    resumePauseIfNeeded();
                }
                Analytics.getInstance().logEvent(SettingActivity.this, pageName, "主开关打开状态" + isChecked, "");

            }
        });


        // Same as the main switch listener, without updating navOnOffText. The label still
        // changes, because the main listener runs in the same tap.
        navSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filterSwitch.setChecked(isChecked);
                navSwitch.setEnabled(false);
                navSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navSwitch.setEnabled(true);
                    }
                }, 1000);
                Intent intent = new Intent(SettingActivity.this, FilterService.class);
                if (isChecked) {
                    if (!PrefsHelper.getBoolean(SettingActivity.this, "filter_on", false)) {
                        intent.putExtra("command", 3);
                        startService(intent);
                    }
                } else {
                    intent.putExtra("command", 2);
                    startService(intent);
                }
                SystemUtils.setFilterEnabled(SettingActivity.this, isChecked);
                if (!isChecked) {
                    resumePauseIfNeeded();
                }
                Analytics.getInstance().logEvent(SettingActivity.this, pageName, "侧边栏开关打开状态" + isChecked, "");
            }
        });
    }

    /**
     * Acts only while a countdown is active, meaning pauseRemaining differs from 60. It then
     * broadcasts command 10 and restores the pause label and icon. pauseRemaining itself is left
     * as is until commandReceiver gets the next report.
     */
    private void resumePauseIfNeeded() {
        if (pauseRemaining != defaultPauseValue) {
            Intent intent = new Intent("com.popularapp.colorfilter.service.color");
            intent.putExtra("command", 10);
            sendBroadcast(intent);
            pauseText.setText(getString(R.string.tip_pause));
            pauseImage.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Linear search of ColorTemperatures.values. A temperature not in the list maps to index 0, so
     * the first colour then shows as selected.
     */
    private int indexOfColorTemp(int ct) {
        for (int i = 0; i < ColorTemperatures.values.length; i++) {
            if (ct == ColorTemperatures.values[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opens a 12-hour time picker at the stored hour and minute for the given alarm type, or at
     * 0:00 if none is stored. Any type other than TYPE_START reads the end values.
     */
    private void showAlarmTimePicker(final TextView targetView, final int type) {
        final int h, m;
        if (type == AlarmUtils.TYPE_START) {
            h = PrefsHelper.getInt(SettingActivity.this, "alarm_start_h", 0);
            m = PrefsHelper.getInt(SettingActivity.this, "alarm_start_m", 0);
        } else {
            h = PrefsHelper.getInt(SettingActivity.this, "alarm_end_h", 0);
            m = PrefsHelper.getInt(SettingActivity.this, "alarm_end_m", 0);
        }
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.MINUTE, m);
        cd.set(Calendar.HOUR_OF_DAY, h);
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);
        // The last argument, false, selects 12-hour display, matching formatTime's AM/PM text.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.timePicker,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Accepts at most one result per second. A repeat within 1000 ms of the
                        // last accepted result is dropped, so the alarm is set, stored and logged
                        // once.
                        if (System.currentTimeMillis() - lastTimeSetMs >= 1000) {
                            lastTimeSetMs = System.currentTimeMillis();
                            String prefix;
                            if (type == AlarmUtils.TYPE_START) {
                                prefix = getString(R.string.on);
                            } else {
                                prefix = getString(R.string.off);
                            }
                            targetView.setText(prefix + " " + formatTime(hourOfDay, minute));

                            // Schedules first, then stores the hour, minute and display text
                            // through saveAlarmStart or saveAlarmEnd.
                            AlarmUtils.setAlarm(SettingActivity.this, type, hourOfDay,
                                    minute);
                            if (type == AlarmUtils.TYPE_START) {
                                saveAlarmStart(hourOfDay, minute);
                            } else if (type == AlarmUtils.TYPE_END) {
                                saveAlarmEnd(hourOfDay, minute);
                            }
                            Analytics.getInstance().logEvent(SettingActivity.this, pageName, "设置闹钟"
                                    + prefix + "_" + formatTime(hourOfDay, minute), "");
                        }
                    }
                }, cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), false);
        // Cancel only logs; the stored times stay unchanged.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Analytics.getInstance().logEvent(SettingActivity.this, pageName, "设置闹钟取消", "");
            }
        });
        timePickerDialog.show();
    }

    /**
     * Created in loadNativeAd. The lifecycle methods forward resume, pause and destroy to it when
     * it is set.
     */
    private NativeAdLoader nativeAdLoader;


    /**
     * Resumes the native ad and preloads the app wall before calling super. Preload exceptions are
     * swallowed, so they never reach onResume.
     */
    @Override
    protected void onResume() {

        if (firstRun
                && getIntent().getBooleanExtra("tag_light",
                false)) {
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.resume();
        }
        try {
            MobVistaHelper.preload();
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * While firstRun is still true, the camera is released and the light button reset to its on
     * label, before the native ad is paused.
     */
    @Override
    protected void onPause() {
        if (firstRun) {
            releaseCamera();
            lightButton.setText(getString(R.string.on));
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.pause();
        }
        super.onPause();
    }

    /**
     * Shows the container and starts a loader with adConfig and a fresh NativeAdHolder that
     * supplies the views.
     */
    protected void loadNativeAd() {
        nativeAdLayout.setVisibility(View.VISIBLE);
        nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.load(this, nativeAdLayout, adConfig, new NativeAdHolder());
    }

    /**
     * Supplies native ad views to the loader. It holds one inflated root, hidden until an ad is
     * shown, and each getter finds a child view in that root.
     */
    class NativeAdHolder extends NativeAdViewHolder {
        View adRootView = null;

        public NativeAdHolder() {
            // Inflated without a parent; the loader receives the root through getRootView.
            adRootView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.native_ad_layout, null);
            adRootView.setVisibility(View.GONE);
        }

        @Override
        public ImageView getCoverImage() {
            return adRootView.findViewById(R.id.cover_image);
        }

        /**
         * Clicks are logged with the ad's URL, the type "Native" and this screen's page name.
         */
        @Override
        public void onAdClick(String url) {
            EventLogger.logAd(SettingActivity.this, url, "Native", "click", pageName);
        }

        @Override
        public ImageView getIconImage() {
            return adRootView.findViewById(R.id.icon_image);
        }

        @Override
        public TextView getTitleView() {
            return adRootView.findViewById(R.id.title);
        }

        @Override
        public TextView getBodyView() {
            return adRootView.findViewById(R.id.body);
        }

        @Override
        public SlideShineButton getActionButton() {
            return adRootView.findViewById(R.id.btn_action);
        }

        @Override
        public View getFanNativeLayout() {
            return adRootView.findViewById(R.id.fan_native_layout);
        }

        @Override
        public View getRootView() {
            return adRootView;
        }

        @Override
        public View getAdChoiceView() {
            return adRootView.findViewById(R.id.adchoice);
        }

        /**
         * Reveals both the ad root and the activity's ad card once an ad is displayed.
         */
        @Override
        public void onAdShow() {
            adRootView.setVisibility(View.VISIBLE);
            findViewById(R.id.cardview_ad).setVisibility(View.VISIBLE);
        }

        @Override
        public View getAdmobNativeLayout() {
            return adRootView.findViewById(R.id.admob_native_layout);
        }
    }

    /**
     * Clears the static screen flag, frees the cached bitmap and unregisters commandReceiver. It
     * then destroys both interstitials and the native ad before calling super.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        FilterService.isSettingShowing = false;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }
        // Wrapped because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        try {
            unregisterReceiver(this.commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ColorInterstitialAd.getInstance().destroy();
        ExitInterstitialAd.getInstance().destroy();
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        super.onDestroy();
    }

    /**
     * Each time the window gains focus, the stored temperature (default 4000) is reloaded and its
     * colour marked. This is also where the colour rows first get their click listeners.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            currentColorTemp = PrefsHelper.getInt(this, "current_ct", 4000);
            refreshColorButtons(indexOfColorTemp(currentColorTemp));
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shows "Version " followed by versionName and the optional "version" property from
     * assets/config.properties, with no separator. For example, versionName "2.1" and property "b"
     * give "Version 2.1b".
     */
    private void showAppVersion() {
        try {
            final String PROPERTIES_FILE = "config.properties";
            Properties properties = new Properties();
            AssetManager assetManager = getAssets();
            // try-with-resources closes the asset stream even when loading fails. A missing file
            // only prints the exception and leaves the suffix empty.
            try (InputStream inputStream = assetManager.open(PROPERTIES_FILE)) {
                properties.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String appEdition = "";
            if (properties.containsKey("version"))
                appEdition = properties.getProperty("version");

            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("Version " + info.versionName + appEdition);
        } catch (Exception e) {
            // Any other failure is logged with its message, and the version text stays unchanged.
            Analytics.getInstance().logEvent(this, "settingactivity setversion error", e.getMessage(), "");
            e.printStackTrace();
        } catch (Error ex) {
            // Errors are caught too, so nothing thrown here stops setup.
            ex.printStackTrace();
        }
    }

    /**
     * Applies colour slot colorIndex, from 0 to 5. It stores the slot's temperature and index and
     * updates the icons and toast. It then turns the filter on if needed and ends any running
     * pause.
     */
    private void selectColorTemp(int colorIndex) {
        boolean showTcWarn = PrefsHelper.getBoolean(this, "show_tc_warn", true);
        // Slot 4 shows a warning while "show_tc_warn" is true. The colour is applied whichever
        // button is pressed, and "stop showing" clears the flag so the warning does not return.
        if (colorIndex == 4 && showTcWarn) {
            ThemedDialog.Builder builder = new ThemedDialog.Builder(this);
            builder.setMessage(getString(R.string.tip_no_use));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.getInstance().logEvent(SettingActivity.this, "色温过高弹窗", "OK", "");
                }
            });
            builder.setNegativeButton(R.string.stop_showing, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PrefsHelper.putBoolean(SettingActivity.this, "show_tc_warn", false);
                    Analytics.getInstance().logEvent(SettingActivity.this, "色温过高弹窗", "不再显示", "");
                }
            });
            builder.create().show();
            Analytics.getInstance().logEvent(this, "色温过高弹窗", "显示", "");
        }
        // An index outside 0 to 5 would throw here, before anything is stored.
        currentColorTemp = ColorTemperatures.values[colorIndex];
        saveCurrentCt();
        saveFilterColor(colorIndex);
        refreshColorButtons(colorIndex);
        // All icons are reset to normal first, so only the chosen slot shows pressed.
        for (int i = 0; i < colorLayouts.length; i++) {
            colorIcons[i].setImageResource(normalColorIcons[i]);
        }
        colorIcons[colorIndex].setImageResource(pressedColorIcons[colorIndex]);
        String[] colors = getResources().getStringArray(R.array.filter_color);
        Toast.makeText(SettingActivity.this, colors[colorIndex], Toast.LENGTH_SHORT).show();
        // Checking the main switch runs its listener, which mirrors the drawer switch and sends
        // the start command when needed.
        if (!filterSwitch.isChecked()) {
            filterSwitch.setChecked(true);
        }
        resumePauseIfNeeded();
    }

    /**
     * Stores the slot index under "filter_color" and broadcasts command 5. That broadcast carries
     * no extra, so the new index exists only in the stored preference.
     */
    private void saveFilterColor(int colorIndex) {
        PrefsHelper.putInt(SettingActivity.this, "filter_color", colorIndex);
        Intent colorIntent = new Intent("com.popularapp.colorfilter.service.color");
        colorIntent.putExtra("command", 5);
        sendBroadcast(colorIntent);
        Analytics.getInstance().logEvent(this, "SettingActivity", "选择颜色", "" + colorIndex);
    }

    /**
     * Updates the K label and "current_ct", which onWindowFocusChanged reads back.
     */
    private void saveCurrentCt() {
        ctValueText.setText(currentColorTemp + "K");
        PrefsHelper.putInt(SettingActivity.this, "current_ct", currentColorTemp);
    }

    /**
     * Stores the display text for initAlarmSwitch and, under separate keys, the hour and minute
     * for the time picker.
     */
    private void saveAlarmStart(int h, int m) {
        PrefsHelper.putString(SettingActivity.this, "alarm_start", formatTime(h, m));
        PrefsHelper.putInt(SettingActivity.this, "alarm_start_h", h);
        PrefsHelper.putInt(SettingActivity.this, "alarm_start_m", m);
    }

    private void saveAlarmEnd(int h, int m) {
        PrefsHelper.putString(SettingActivity.this, "alarm_end", formatTime(h, m));
        PrefsHelper.putInt(SettingActivity.this, "alarm_end_h", h);
        PrefsHelper.putInt(SettingActivity.this, "alarm_end_m", m);
    }

    /**
     * Marks colorIndex as pressed without resetting the other icons. It also attaches a click
     * listener to each of the six rows, tagged with the row's index. The listener records that
     * index in selectedColorIndex before applying it.
     */
    private void refreshColorButtons(int colorIndex) {
        ctValueText.setText(currentColorTemp + "K");
        colorIcons[colorIndex].setImageResource(pressedColorIcons[colorIndex]);

        for (int i = 0; i < colorLayouts.length; i++) {
            final RelativeLayout layout = colorLayouts[i];
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColorIndex = (Integer) v.getTag();
                    selectColorTemp(selectedColorIndex);

                }
            });
        }
    }

    /**
     * Converts seconds to mm:ss with two digits each: 75 gives "01:15" and 5 gives "00:05".
     */
    private String formatDuration(int remainSeconds) {
        long minute = remainSeconds / 60;
        long second = remainSeconds % 60;

        return String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    /**
     * Converts 24-hour time to 12-hour text. Hours 12 to 23 are PM, and hours 13 to 23 lose 12.
     * For example, 22:00 gives "10:00 PM", 12:30 gives "12:30 PM" and 7:05 gives "7:05 AM".
     * Minutes are zero-padded, hours are not.
     */
    private String formatTime(int h, int m) {
        boolean isPm = false;
        if (h >= 12) {
            isPm = true;
            if (h != 12) {
                h = h - 12;
            }
        }
        return h + ":" + String.format("%02d", m) + " " + (isPm ? "PM" : "AM");
    }

    /**
     * If the exit interstitial shows, its close callback ends the app. Otherwise every activity in
     * App.activities is finished, and the process is killed unless exitOnBack was cleared.
     */
    private void exitApp() {
        if (!ExitInterstitialAd.getInstance().show(SettingActivity.this)) {
            finish();
            // Each finish is wrapped, so one failing activity does not stop the rest.
            for (Activity activity : App.activities) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (exitOnBack) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Back is consumed: it exits the app unless the system-settings screen is being opened. Other
     * keys go on to the system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!openingSettings) {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * setIntent makes later getIntent calls return this intent instead of the one that first
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }


    /**
     * One handler for every view registered with this; each case matches a view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Help opened from the toolbar passes true for "show_first_tag"; the drawer's how-to
            // row passes false.
            case R.id.ib_help: {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("show_first_tag", true);
                startActivity(intent);
                Analytics.getInstance().logEvent(this, pageName, "点击顶部问号", "");
            }
            break;
            case R.id.tv_alarm_start:
                showAlarmTimePicker(alarmStartText, AlarmUtils.TYPE_START);
                Analytics.getInstance().logEvent(this,
                        pageName, "点击设置提醒开始时间", "");
                break;
            case R.id.tv_alarm_end:
                showAlarmTimePicker(alarmEndText, AlarmUtils.TYPE_END);
                Analytics.getInstance().logEvent(this,
                        pageName, "点击设置提醒结束时间", "");
                break;
            case R.id.tv_reminder_off:
                // Tapping the off text flips the reminder switch, which runs its listener and
                // fills in default times.
                alarmSwitch.setChecked(!alarmSwitch.isChecked());
                Analytics.getInstance().logEvent(this, pageName, "点击开启提醒文字", "");
                break;
            case R.id.ly_pause:
            case R.id.ly_nav_pause:
                // Does nothing while the filter is off.
                if (SystemUtils.isFilterEnabled(this)) {
                    // Not paused: store "filter_pause", start the service with command 8 and
                    // broadcast command 9; the countdown text then arrives through
                    // commandReceiver. Already paused: restore the label and icon and broadcast
                    // command 10 to resume.
                    if (pauseRemaining == defaultPauseValue) {
                        PrefsHelper.putBoolean(this, "filter_pause", true);
                        Intent intent = new Intent(this, FilterService.class);
                        intent.putExtra("command", 8);
                        startService(intent);
                        Intent pauseIntent = new Intent("com.popularapp.colorfilter.service.color");
                        pauseIntent.putExtra("command", 9);
                        sendBroadcast(pauseIntent);
                        pauseImage.setImageResource(R.drawable.play);
                        Analytics.getInstance().logEvent(this, pageName, "点击暂停", "");
                    } else {
                        pauseText.setText(getString(R.string.tip_pause));
                        pauseImage.setImageResource(R.drawable.pause);

                        Intent pauseIntent = new Intent("com.popularapp.colorfilter.service.color");
                        pauseIntent.putExtra("command", 10);
                        sendBroadcast(pauseIntent);
                        Analytics.getInstance().logEvent(this, pageName, "点击暂停继续", "");
                    }
                    drawerLayout.closeDrawers();
                }
                break;
            // The button flips this screen's flag; sendFlashState tells the service the torch's
            // current state, which the service flips.
            case R.id.btn_light:
                flashOn = !flashOn;
                sendFlashState();
                break;
            case R.id.ly_turn:
                // The row stays unclickable for one second to absorb double taps. Flipping
                // navSwitch runs both master switch listeners.
                turnLayout.setClickable(false);
                turnLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnLayout.setClickable(true);
                    }
                }, 1000);
                if (navSwitch.isChecked()) {
                    navSwitch.setChecked(false);
                    Analytics.getInstance().logEvent(this, pageName, "侧边栏点击关闭", "");
                } else {
                    navSwitch.setChecked(true);
                    Analytics.getInstance().logEvent(this, pageName, "侧边栏点击开启", "");
                }
                break;
            case R.id.ly_permission:
                drawerLayout.closeDrawers();
                HuaweiPermissionHelper.getInstance().showGuide(this);
                Analytics.getInstance().logEvent(this, pageName, "点击华为权限", "");
                break;
            case R.id.ly_permission_alert:
                drawerLayout.closeDrawers();
                showPermissionDialog();
                Analytics.getInstance().logEvent(this, pageName, "点击小米魅族权限", "");
                break;
            case R.id.ly_always_show_notifi:
                // Flips the switch, whose listener stores the preference.
                notifSwitch.setChecked(!notifSwitch.isChecked());
                break;
            case R.id.ly_instruction:
                // Cleared so a later exitApp does not kill the process. The help screen opens 100
                // ms later while the drawer closes.
                exitOnBack = false;
                drawerLayout.closeDrawers();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(SettingActivity.this,
                                HelpActivity.class);
                        intent.putExtra("show_first_tag", false);
                        startActivity(intent);
                    }
                }, 100); // 延时100ms
                Analytics.getInstance().logEvent(this, pageName, "点击侧边栏howto", "");
                break;
            case R.id.ly_share:
                // The share text is the content string with the link appended directly.
                SystemUtils.share(SettingActivity.this,
                        getString(R.string.share_title),
                        getString(R.string.share_content)
                                + "https://share.example/app");
                drawerLayout.closeDrawers();
                Analytics.getInstance().logEvent(this, pageName, "点击分享", "");
                break;
            case R.id.ly_feedback:
                FeedbackHelper.sendFeedback(SettingActivity.this);
                drawerLayout.closeDrawers();
                Analytics.getInstance().logEvent(this, pageName, "点击feedback", "");
                break;
            case R.id.ly_language:
                Analytics.getInstance().logEvent(this, "点击Languages", "点击Languages", "");
                // -1 when no language has been chosen yet.
                int language_index = PrefsHelper.getInt(
                        SettingActivity.this, "language_index", -1);
                try {
                    new ThemedDialog.Builder(SettingActivity.this)
                            .setSingleChoiceItems(LanguageHelper.languages, language_index,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // After the choice is stored, the screen finishes and
                                            // starts a fresh copy of itself, so its views are
                                            // built again.
                                            LanguageHelper.setLanguage(SettingActivity.this,
                                                    which);
                                            dialog.dismiss();
                                            finish();
                                            Intent intent = new Intent(
                                                    SettingActivity.this,
                                                    SettingActivity.class);
                                            startActivity(intent);
                                            SystemUtils.overrideTransition(SettingActivity.this);
                                        }
                                    }).show();
                } catch (Exception e) {
                    // A failure building the list dialog is only printed; the drawer still closes
                    // below.
                    e.printStackTrace();
                }
                drawerLayout.closeDrawers();
                break;
            case R.id.ly_setting: {
                // Both flags are set before finishing, so a Back press during the switch does not
                // run exitApp.
                openingSettings = true;
                exitOnBack = false;
                startActivity(new Intent(SettingActivity.this,
                        SystemSettingActivity.class));
                finish();
                drawerLayout.closeDrawers();
                Analytics.getInstance().logEvent(this, pageName, "点击setting", "");
            }
            break;
        }
    }

    /**
     * Adds this instance to App.activities, the list that exitApp finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.activities.add(this);
    }

    /**
     * Command 12 sends the torch's current state under "data", as the notification does; the
     * service switches it to the other state. This activity does not switch the LED itself here.
     */
    private void sendFlashState() {
        Intent intent = new Intent("com.popularapp.colorfilter.service.color");
        intent.putExtra("command", 12);
        intent.putExtra("data", FilterService.isFlashOn);
        sendBroadcast(intent);
    }

    // 检查是否有闪光灯
    public Boolean hasFlashLight() {
        // Answers from the package manager's camera-flash feature, without opening the camera. The
        // boxed Boolean returned is never null.
        boolean hasFlash = false;
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            Log.e("-has light", "-has light");
            hasFlash = true;
        } else {
            Log.e("-has no light", "-has no light");
        }
        return hasFlash;
    }

    /**
     * Stops and releases the camera if one is open, and clears flashOn; errors are printed and
     * ignored.
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                flashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the test-group name by the stored "help_test_random" index, or 0 if none is stored,
     * and logs an alive event. It then sends the notification event through IntensityNotifier or
     * NotifHelper, depending on "is_intensity_test".
     */
    private void logIntensityTest() {
        EventLogger.testGroup = TestGroups.names[PrefsHelper.getInt(this,
                "help_test_random", 0)];
        EventLogger.log(this, "BLUE LIGHT ALIVE", "BLUE LIGHT ALIVE",
                "BLUE LIGHT ALIVE");
        if (PrefsHelper.getBoolean(this, "is_intensity_test",
                false)) {
            Log.e("-IS_INTENSITY_TEST-", "--yes--");
            IntensityNotifier.sendEvent(this,
                    "BLUE LIGHT NOTIF", "BLUE LIGHT NOTIF",
                    "BLUE LIGHT NOTIF");
        } else {
            Log.e("-IS_INTENSITY_TEST-", "--no--");
            NotifHelper.sendEvent(this, "BLUE LIGHT NOTIF",
                    "BLUE LIGHT NOTIF", "BLUE LIGHT NOTIF");
        }
    }

    /**
     * Reflects service reports on this screen. Commands 3 and 2 set both master switches on or
     * off, and command 8 carries the seconds left in a pause.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int command = intent.getIntExtra("command", 0);
            switch (command) {
                case 3:
                    // When the state changes, setting the switches runs their listeners, which
                    // send commands to FilterService and store the state.
                    if (filterSwitch != null && navSwitch != null) {
                        filterSwitch.setChecked(true);
                        navSwitch.setChecked(true);
                    }
                    break;
                case 2:
                    if (filterSwitch != null && navSwitch != null) {
                        filterSwitch.setChecked(false);
                        navSwitch.setChecked(false);
                    }
                    break;
                case 8: {
                    // A missing extra reads as 60, the not-paused value, and is shown as "01:00".
                    int remaining = intent.getIntExtra("data", defaultPauseValue);
                    pauseRemaining = remaining;

                    // 0 means the pause ended, so the label and icon return to pause and
                    // pauseRemaining goes back to 60. Any other value is shown as a countdown; 75,
                    // for example, reads "01:15".
                    if (remaining == 0) {
                        pauseText.setText(getString(R.string.tip_pause));
                        pauseImage.setImageResource(R.drawable.pause);
                        pauseRemaining = defaultPauseValue;
                    } else {
                        pauseText.setText(formatDuration(remaining));
                    }
                }
                break;

            }
        }
    };

    /**
     * Native ad settings for the loader. Ids come from AdSettings and the server config from
     * PromoteStore. Both images are shown, and the size is derived from the screen width.
     */
    private AdConfig adConfig = new AdConfig() {


        @Override
        public boolean isAdmobEnabled() {
            // A stored platform value of 2 turns this network off. An API level below Honeycomb,
            // or AdSettings refusing it, does the same.
            int adPlatform = PromoteStore.getAdPlatform(SettingActivity.this);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                    adPlatform != 2 &&
                    AdSettings.isAdmobAllowed(SettingActivity.this);
        }

        @Override
        public String getFanNativeId() {
            return AdSettings.fanNativeId;
        }

        @Override
        public String getAdmobNativeId() {
            return AdSettings.admobNativeId;
        }

        @Override
        public String getServerConfig(Context context) {
            return PromoteStore.getServerAdConfig(context);
        }

        @Override
        public boolean showCoverImage() {
            return true;
        }

        @Override
        public boolean showIconImage() {
            return true;
        }

        @Override
        public AdRequest.Builder getAdRequestBuilder(Context ctx) {
            return new AdRequest.Builder();
        }

        @Override
        public boolean isFanEnabled() {
            return !AdSettings.isFanDisabled(SettingActivity.this);
        }


        @Override
        public String getAdmobAdvancedId() {
            return AdSettings.admobAdvancedId;
        }

        @Override
        public String getAdmobBannerId() {
            return AdSettings.admobBannerId;
        }

        // Width is the screen width in dp minus 18, and height equals the width but is at least
        // 250. A 720 px screen at density 2 gives 342 x 342; a 240 dp screen gives 222 x 250.
        @Override
        public AdSize getAdSize() {
            float displayScaling = getResources().getDisplayMetrics().density;
            float xMargin = 18;
            int width = (int) (getResources().getDisplayMetrics().widthPixels / displayScaling - xMargin);
            int height = width >= 250 ? width : 250;
            return new AdSize(width, height);
        }
    };

    /**
     * Runs once per install. The flag is stored before the probe, so even a failing probe is not
     * repeated. The probe opens the camera, sets the flash off, starts and stops a preview, then
     * releases the camera; any exception is printed.
     */
    private void testFlashLed() {
        if (PrefsHelper.getBoolean(this, "has_test_led", false)) {
            return;
        }
        PrefsHelper.putBoolean(this, "has_test_led", true);
        try {
            if (camera == null) {
                camera = Camera.open();
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
                camera.startPreview();
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the helper's guide only when the helper reports that it should.
     */
    private void showHuaweiPermission() {
        HuaweiPermissionHelper helper = HuaweiPermissionHelper.getInstance();
        if (helper.shouldShowGuide(this)) {
            helper.showGuide(this);
        }
    }

    /**
     * Acts only for manufacturers that ManufacturerUtils flags, showing the drawer's permission
     * row and a dialog. "Later" keeps "show_alert_permission" true, so the dialog returns on the
     * next startup; the positive button clears it.
     */
    private void showPermissionDialog() {
        if (ManufacturerUtils.needsPermissionAlert(Build.MANUFACTURER)) {
            permissionAlertLayout.setVisibility(View.VISIBLE);

            String url = "";
            String content = "";
            String buttonText = "";
            boolean openUrl = false;
            boolean openPermission = false;
            // Build.MANUFACTURER is uppercased, so the two literal comparisons ignore case.
            String manufacturer = Build.MANUFACTURER.toUpperCase();

            // First match: the positive button opens a guide page in a browser.
            if (TextUtils.equals(manufacturer, "MEIZU")) {
                content = getString(R.string.tip_meizu_permission);
                buttonText = getString(R.string.get_to_know);
                url = "http://guide.example/permission_guid/permission_guid_meizu.html";
                openUrl = true;
            }

            // Second match: the positive button opens the overlay-permission settings, with the
            // guide page as fallback. A flagged manufacturer that matches neither gets an empty
            // message and button text.
            if (TextUtils.equals(manufacturer, "XIAOMI")) {
                url = "http://guide.example/permission_guid/permission_guid_xiaomi.html";
                content = getString(R.string.tip_xiaomi_permission);
                buttonText = getString(R.string.setup);
                openPermission = true;
            }
            ThemedDialog.Builder builder = new ThemedDialog.Builder(this);
            builder.setMessage(content);
            builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", true);
                    Analytics.getInstance().logEvent(SettingActivity.this, "SettingActivity", Build.MANUFACTURER + "权限弹窗点击later", "");
                    PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", true);
                }
            });
            final boolean finalOpenUrl = openUrl;
            final String finalUrl = url;
            final boolean finalOpenPermission = openPermission;
            builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefsHelper.putBoolean(SettingActivity.this, "show_alert_permission", false);
                    if (finalOpenUrl) {
                        Uri uri = Uri.parse(finalUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } else {
                        if (finalOpenPermission) {
                            try {
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                                Handler handler = new Handler();
                                // Posted 500 ms later on a Handler bound to this thread, after the
                                // settings screen has been started.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(
                                                SettingActivity.this,
                                                DrawPermissionGuideActivity.class);
                                        startActivity(intent);
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Uri uri = Uri.parse(finalUrl);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }
                        }
                    }
                    Analytics.getInstance().logEvent(SettingActivity.this, "SettingActivity", Build.MANUFACTURER + "权限弹窗点击进入", "");
                }
            });
            builder.create().show();
            // Each time the dialog is shown, this is logged with the manufacturer name.
            Analytics.getInstance().logEvent(this, "SettingActivity", Build.MANUFACTURER + "显示权限弹窗", "");
        }

    }

    /**
     * Binds the quick switch to "always_show_notif" and shows the stored state. On change it
     * stores the state and updates the label. It may also start or stop the filter through
     * FilterService, and it broadcasts command 11.
     */
    private void initQuickSwitch() {
        quickSwitchTitleText.setText(getString(R.string.always_show_notif) + ":");
        boolean alwaysShowNotif = PrefsHelper.getBoolean(this, "always_show_notif", true);
        quickSwitch.setChecked(alwaysShowNotif);
        quickSwitchStateText.setText(alwaysShowNotif ? getString(R.string.on) : getString(R.string.off));
        quickSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Analytics.getInstance().logEvent(SettingActivity.this, "点击quick switch", "点击quick switch", "");
                PrefsHelper.putBoolean(SettingActivity.this, "always_show_notif", isChecked);
                quickSwitch.setChecked(isChecked);
                quickSwitchStateText.setText(isChecked ? getString(R.string.on) : getString(R.string.off));
                // Only while "filter_on" reads false (default true): turning off sends command 2,
                // and turning on sends command 3.
                if (!isChecked && !PrefsHelper.getBoolean(SettingActivity.this, "filter_on", true)) {
                    Intent intent = new Intent(SettingActivity.this, FilterService.class);
                    intent.putExtra("command", 2);
                    startService(intent);
                }
                if (isChecked && !PrefsHelper.getBoolean(SettingActivity.this, "filter_on", true)) {
                    Intent intent = new Intent(SettingActivity.this, FilterService.class);
                    intent.putExtra("command", 3);
                    startService(intent);
                }
                Analytics.getInstance().logEvent(SettingActivity.this,
                        pageName, "quick switch开关打开状态" + isChecked, "");

                // Command 11 is broadcast on every change, whatever the filter state.
                Intent intent = new Intent("com.popularapp.colorfilter.service.color");
                intent.putExtra("command", 11);
                sendBroadcast(intent);
                if (!isChecked) {
                    // On turning off, from API 25 (N_MR1) and only when AppConfig allows it, a tip
                    // dialog is shown; its OK button only closes it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && AppConfig.shouldShowQuickSwitchTip(SettingActivity.this)) {
                        ThemedDialog.Builder dialog = new ThemedDialog.Builder(SettingActivity.this);
                        dialog.setTitle(R.string.tip_quick_switch_title);
                        dialog.setMessage(R.string.tip_quick_switch_content);
                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.create().show();
                    }
                }
            }
        });
    }
}
