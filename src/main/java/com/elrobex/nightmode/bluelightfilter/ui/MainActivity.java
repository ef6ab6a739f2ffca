/*
 * Runs the main settings screen of a screen color filter. It binds the views, restores saved
 * preferences into the switches, seek bars, color swatches and reminder labels, and turns each
 * user action into a preference write plus a command for the filter service. Commands go out
 * either as an Intent to FilterService or as a broadcast on the service's color action, with an
 * int "command" extra. The service reports back through commandReceiver, which flips the switches,
 * shows the pause countdown and opens or closes the welcome fragment. onCreate preloads fullscreen
 * and banner ads before super.onCreate, setupContent copies old and remote settings into
 * preferences, and showStartupDialogs decides which consent, notice, permission or rate dialog
 * appears. pauseDuration 60 marks that no pause is running, and onDestroy skips releasing the
 * shared ad singletons while refreshing is set.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import a3.ActionLogger;
import a3.CrashReporter;
import a3.EventLogger;
import a3.FeedbackHelper;
import a3.MarketLauncher;
import a3.LanguageHelper;
import a3.StatsTracker;
import a3.RatePrefs;
import a3.AlarmScheduler;
import a3.ViewUtils;
import a3.HuaweiHelper;

import a7.AdLoaderFactory;
import a7.AdLogger;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.service.CheckJobService;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import com.elrobex.nightmode.bluelightfilter.service.HelperService;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p2.BaseActivity;

import q2.AdHelper;
import q2.BannerAdManager;
import q2.AdManager;
import q2.AppWallDialog;
import q2.FullscreenAdManager;

import r6.a71;
import r6.f20;
import r6.l7_2;
import r6.m7_2;
import r6.p7_2;
import r6.sz;
import r6.vq1;

import t2.PermissionState;

import t5.NativeAdFactory;

import w2.NotificationHelper;

import x2.GrantPermissionDialog;
import x2.PermissionGuideDialog;

import z2.NotifCheckListener;
import z2.RateDialogListener;

import z9.d_2;

/**
 * Activity for the main screen, and also the click listener for the drawer rows and buttons that
 * onClick dispatches by id; switches and seek bars get their own listener objects.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /** Extra naming the page to open (the notification popup asks for the settings). */
    public static final String EXTRA_PAGE = "extra_page";
    public static final int PAGE_SETTING = 1;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public SwitchCompat filterSwitch;
    public Button lightButton;
    public LinearLayout colorChooserLayout;
    public SeekBar capacitySeekBar;
    public TextView colorTransPercentText;
    public LinearLayout pauseLayout;
    public TextView pauseText;
    public ImageView pauseIcon;
    public TextView dimText;
    public LinearLayout feedbackLayout;
    public LinearLayout shareLayout;
    public LinearLayout navPauseLayout;
    public SwitchCompat navSwitch;
    public SwitchCompat notifSwitch;
    public LinearLayout instructionLayout;
    public TextView alarmStartText;
    public TextView alarmEndText;
    /**
     * Eight swatch rows indexed by color position. Slot 5 holds the default swatch, and the same
     * index selects entries in colorIcons, colorNormalIcons, colorPressedIcons and
     * ColorTemperature.VALUES in onColorSelected.
     */
    public RelativeLayout[] colorLayouts = new RelativeLayout[8];
    public SwitchCompat alarmSwitch;
    public LinearLayout reminderOnLayout;
    public TextView reminderOffText;
    public LinearLayout permissionLayout;
    public LinearLayout languageLayout;
    public TextView languageText;
    public LinearLayout settingLayout;
    public LinearLayout permissionAlertLayout;
    public LinearLayout upgradeLayout;
    public CardView bannerAdCard;
    public LinearLayout bannerAdLayout;
    public CardView adCardView;
    public LinearLayout nativeAdLayout;
    public ImageButton appWallButton;
    public SwitchCompat quickSwitch;
    public TextView quickSwitchText;
    public boolean lightOn = false;
    public HorizontalScrollView ctScrollView;
    public TextView ctText;
    public TextView ctTitleText;
    public LinearLayout stopLayout;
    public FrameLayout funnyAdLayout;
    public FrameLayout funnyContainer;
    public LinearLayout flashLightLayout;
    public SeekBar dimSeekBar;
    public LinearLayout turnLayout;
    public LinearLayout alwaysNotifLayout;
    public TextView versionText;
    public TextView navOnOffText;
    /**
     * Holds 1000 only until onWindowFocusChanged loads "current_ct" (default 3200);
     * onColorSelected later overwrites it from ColorTemperature.VALUES.
     */
    public int currentCt = 1000;
    /**
     * Index into ColorTemperature.VALUES that matches currentCt, or 0 when no entry matches;
     * onWindowFocusChanged uses it to work out how far to scroll the swatch strip.
     */
    public int ctPosition = 0;
    /**
     * Time of the last accepted onTimeSet callback; a second callback within 1000 ms of it is
     * dropped.
     */
    public long lastDialogTime = 0;
    public TextView quickSwitchTitleText;
    public LinearLayout sleepSoundLayout;
    public View intensityLayout;
    public AppWallDialog appWallDialog;

    /**
     * Static flag set by setupContent when "is_new_user" was still "yes"; onResume reads it to
     * hold back the accessibility redirect, and showStartupDialogs reads it to hold back the
     * one-time notice.
     */
    public static boolean isFirstLaunch;
    private boolean accessibilityAsked;

    /**
     * Static, so once setupContent finds no camera flash it stays false for the rest of the
     * process, and later instances skip the hardware check entirely.
     */
    public static boolean flashSupported = true;
    /**
     * Set by onActivityResult before the self-restart for request 100, so onDestroy leaves the
     * shared ad managers in place for the new instance; onDestroy clears it afterwards.
     */
    public boolean refreshing = false;

    /**
     * Non-null only while the welcome overlay is attached; closeWelcome nulls it, and onKeyDown
     * checks it before dismissing the fragment's dialog.
     */
    public WelcomeFragment welcomeFragment;
    public FrameLayout welcomeLayout;

    @Override
    public int getLayoutResId() {
        // Picks the mirrored layout when LanguageHelper reports a right-to-left language; both
        // layouts need every id that bindViews looks up, because later calls on a missing view
        // throw.
        if (a3.LanguageHelper.isRtl(this)) {
            return R.layout.activity_setting_rtl;
        }
        return R.layout.activity_setting;
    }

    @Override
    public void bindViews() {
        // Only fills fields and local references and attaches nothing; setupContent dereferences
        // these fields, so it needs them bound first.
        bannerAdCard = findViewById(R.id.card_banner_ad);
        bannerAdLayout = findViewById(R.id.ly_banner_ad);
        ctScrollView = findViewById(R.id.sv_ct);
        stopLayout = findViewById(R.id.ly_stop);
        ctText = findViewById(R.id.tv_ct);
        funnyAdLayout = findViewById(R.id.ly_funny_ad);
        adCardView = findViewById(R.id.cardview_ad);
        flashLightLayout = findViewById(R.id.ly_flash_light);
        LinearLayout dimLayout = findViewById(R.id.ly_dim);
        ctTitleText = findViewById(R.id.tv_ct_title);
        languageText = findViewById(R.id.tv_default_lauguage);
        dimText = findViewById(R.id.tv_screen_dim);
        dimSeekBar = findViewById(R.id.seekbar_dim);
        toolbar = findViewById(R.id.toolbar);
        filterSwitch = findViewById(R.id.filter_switch);
        colorChooserLayout = findViewById(R.id.ly_color_chooser);
        capacitySeekBar = findViewById(R.id.seekbar);
        colorTransPercentText = findViewById(R.id.tv_color_tran_percent);
        pauseText = findViewById(R.id.tv_pause);
        pauseLayout = findViewById(R.id.ly_pause);
        pauseIcon = findViewById(R.id.iv_pause);
        lightButton = findViewById(R.id.btn_light);
        drawerLayout = findViewById(R.id.drawer_layout);
        CardView viewAd = findViewById(R.id.view_ad);
        ImageView ivAdCover = findViewById(R.id.iv_ad_cover);
        TextView tvAdTitle = findViewById(R.id.tv_ad_title);
        Button btnAdSetup = findViewById(R.id.btn_ad);
        feedbackLayout = findViewById(R.id.ly_feedback);
        shareLayout = findViewById(R.id.ly_share);
        navPauseLayout = findViewById(R.id.ly_nav_pause);
        TextView tvNavPause = findViewById(R.id.tv_pause_nav);
        Button btnAdNav = findViewById(R.id.btn_ad_nav);
        TextView tvAdNavTitle = findViewById(R.id.tv_ad_nav_title);
        ImageView ivAdNavCover = findViewById(R.id.iv_ad_nav_cover);
        LinearLayout viewAdNav = findViewById(R.id.view_ad_nav);
        ImageView ivAdNavIcon = findViewById(R.id.iv_ad_icon);
        ImageView ivNavBg = findViewById(R.id.iv_nav_bg);
        navSwitch = findViewById(R.id.switch_nav);
        turnLayout = findViewById(R.id.ly_turn);
        versionText = findViewById(R.id.tv_version);
        alwaysNotifLayout = findViewById(R.id.ly_always_show_notifi);
        notifSwitch = findViewById(R.id.switch_notif);
        LinearLayout navLayout = findViewById(R.id.ly_nav);
        navOnOffText = findViewById(R.id.tv_nav_on_off);
        instructionLayout = findViewById(R.id.ly_instruction);
        alarmStartText = findViewById(R.id.tv_alarm_start);
        alarmEndText = findViewById(R.id.tv_alarm_end);
        // Slot 5 takes the default swatch, so ly_color_1 to ly_color_5 fill slots 0 to 4 and
        // ly_color_6 and ly_color_7 fill slots 6 and 7; colorIcons and the drawable arrays in
        // setupContent follow the same order.
        colorLayouts[0] = findViewById(R.id.ly_color_1);
        colorLayouts[1] = findViewById(R.id.ly_color_2);
        colorLayouts[2] = findViewById(R.id.ly_color_3);
        colorLayouts[3] = findViewById(R.id.ly_color_4);
        colorLayouts[4] = findViewById(R.id.ly_color_5);
        colorLayouts[5] = findViewById(R.id.ly_default);
        colorLayouts[6] = findViewById(R.id.ly_color_6);
        colorLayouts[7] = findViewById(R.id.ly_color_7);
        colorIcons[0] = findViewById(R.id.iv_color_1);
        colorIcons[1] = findViewById(R.id.iv_color_2);
        colorIcons[2] = findViewById(R.id.iv_color_3);
        colorIcons[3] = findViewById(R.id.iv_color_4);
        colorIcons[4] = findViewById(R.id.iv_color_5);
        colorIcons[5] = findViewById(R.id.iv_default);
        colorIcons[6] = findViewById(R.id.iv_color_6);
        colorIcons[7] = findViewById(R.id.iv_color_7);
        alarmSwitch = findViewById(R.id.switch_alarm);
        reminderOnLayout = findViewById(R.id.ly_reminder_on);
        reminderOffText = findViewById(R.id.tv_reminder_off);
        permissionLayout = findViewById(R.id.ly_permission);
        languageLayout = findViewById(R.id.ly_language);
        settingLayout = findViewById(R.id.ly_setting);
        permissionAlertLayout = findViewById(R.id.ly_permission_alert);
        upgradeLayout = findViewById(R.id.ly_upgrade);
        nativeAdLayout = findViewById(R.id.native_ad_layout);
        appWallButton = findViewById(R.id.btn_app_wall);
        quickSwitch = findViewById(R.id.switch_quick);
        quickSwitchText = findViewById(R.id.tv_quick_switch);
        quickSwitchTitleText = findViewById(R.id.tv_quick_switch_title);
        welcomeLayout = findViewById(R.id.ly_welcome);
        funnyContainer = findViewById(R.id.ly_funny_container);
        sleepSoundLayout = findViewById(R.id.ly_sleep_sound);
        intensityLayout = findViewById(R.id.ly_intensity);
    }

    /**
     * Fills the bound views from preferences and remote config, attaches the listeners, and starts
     * the filter service and the native ad; each listener is attached after its view's state is
     * restored, so restoring does not fire it.
     */
    @Override
    public void setupContent() {
        // With ads enabled, registers the native-ad listener and creates a native loader. The
        // synchronized null check on the AdManager singleton makes a second MainActivity instance
        // reuse the loader that already exists.
        if (AdHelper.isAdEnabled(this)) {
            AdManager.getInstance().listener = new z2.AdStateListener(this);
            AdManager adManager = AdManager.getInstance();
            synchronized (adManager) {
                if (adManager.nativeLoader == null && AdHelper.isAdEnabled(this)) {
                    adManager.nativeLoader = new d_2();
                    adManager.nativeLoader.d(this, adManager.buildAdRequests(this, adManager.adConfig), false);
                }
            }
        }
        EventLogger.getInstance().log(this, "MainActivity initViews");
        ViewUtils.initialize(this);
        // One-time wipe of the "ServerConfig" preferences, guarded by "has_clear_ad_sp"; the flag
        // is set before the clear, so a clear that fails is not retried on later launches.
        if (!t2.PrefsHelper.getBoolean(this, "has_clear_ad_sp", false)) {
            t2.PrefsHelper.putBoolean(this, "has_clear_ad_sp", true);
            SharedPreferences serverConfig;
            try {
                serverConfig = getSharedPreferences("ServerConfig", Context.MODE_PRIVATE);
            } catch (NullPointerException e) {
                e.printStackTrace();
                serverConfig = getSharedPreferences("ServerConfig", Context.MODE_PRIVATE);
            }
            if (serverConfig != null) {
                try {
                    serverConfig.edit().clear().apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        EventLogger.getInstance().log(this, "MainActivity init");
        // Configures the ad server with a fixed endpoint and one of three publisher ids picked
        // from ca.e_2.e: values 1 and 2 each map to their own id, and any other value maps to the
        // first. Errors are caught so ad setup cannot stop the screen from loading.
        x9.d_2.a_2 adServerConfig = new x9.d_2.a_2();
        adServerConfig.a = "https://ads.example/bluelightfilter";
        int region = ca.e_2.e(this, null);
        adServerConfig.b = region != 1 ? region != 2 ? "pub-PUBLISHER_ID_1" : "pub-PUBLISHER_ID_3" : "pub-PUBLISHER_ID_2";
        try {
            x9.d_2.c(this, adServerConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // One-time migration, marked done by "has_copy_data" only after every key is written. Each
        // value is read from the old "ColorFitler" file and written through PrefsHelper under the
        // same key. When the old file lacks a key, defaults such as color 5 (the default swatch),
        // capacity 30 and temperature 3200 apply, so a fresh install gets the same values.
        if (!t2.PrefsHelper.getBoolean(this, "has_copy_data", false)) {
            EventLogger.getInstance().log(this, "MainActivity copySpDataToProvider");
            SharedPreferences oldPrefs = getSharedPreferences("ColorFitler", Context.MODE_PRIVATE);
            t2.PrefsHelper.putInt(this, "filter_color", oldPrefs.getInt("filter_color", 5));
            t2.PrefsHelper.putString(this, "is_new_user", oldPrefs.getString("is_new_user", "yes"));
            t2.PrefsHelper.putInt(this, "filter_capacity", oldPrefs.getInt("filter_capacity", 30));
            t2.PrefsHelper.putInt(this, "current_ct", oldPrefs.getInt("current_ct", 3200));
            t2.PrefsHelper.putBoolean(this, "show_tc_warn", oldPrefs.getBoolean("show_tc_warn", true));
            t2.PrefsHelper.putBoolean(this, "show_notification", oldPrefs.getBoolean("show_notification", true));
            t2.PrefsHelper.putString(this, "alarm_start", oldPrefs.getString("alarm_start", ""));
            t2.PrefsHelper.putString(this, "alarm_end", oldPrefs.getString("alarm_end", ""));
            t2.PrefsHelper.putBoolean(this, "alarm_enable", oldPrefs.getBoolean("alarm_enable", false));
            t2.PrefsHelper.putBoolean(this, "auto_start", oldPrefs.getBoolean("auto_start", true));
            t2.PrefsHelper.putBoolean(this, "always_show_notif", oldPrefs.getBoolean("always_show_notif", true));
            Log.e("-ALAWAYS_SHOW_NOTIF-", "-set-value2" + t2.PrefsHelper.getBoolean(this, "always_show_notif", false));
            t2.PrefsHelper.putString(this, "new_user", oldPrefs.getString("new_user", "yes"));
            t2.PrefsHelper.putBoolean(this, "filter_on", oldPrefs.getBoolean("filter_on", false));
            t2.PrefsHelper.putBoolean(this, "filter_pause", oldPrefs.getBoolean("filter_pause", false));
            t2.PrefsHelper.putBoolean(this, "light_on", oldPrefs.getBoolean("light_on", false));
            t2.PrefsHelper.putInt(this, "rate_count", oldPrefs.getInt("rate_count", 0));
            t2.PrefsHelper.putLong(this, "last_ad_time", oldPrefs.getLong("last_ad_time", 0L));
            t2.PrefsHelper.putInt(this, "ad_show_count", oldPrefs.getInt("ad_show_count", 0));
            t2.PrefsHelper.putInt(this, "version_code", oldPrefs.getInt("version_code", 0));
            t2.PrefsHelper.putBoolean(this, "show_alert_permission", oldPrefs.getBoolean("show_alert_permission", true));
            t2.PrefsHelper.putBoolean(this, "first_show_permission", oldPrefs.getBoolean("first_show_permission", true));
            t2.PrefsHelper.putBoolean(this, "is_intensity_test", oldPrefs.getBoolean("is_intensity_test", false));
            t2.PrefsHelper.putLong(this, "first_use_time", oldPrefs.getLong("first_use_time", 0L));
            t2.PrefsHelper.putInt(this, "language_index", oldPrefs.getInt("language_index", -1));
            t2.PrefsHelper.putInt(this, "dim", oldPrefs.getInt("dim", 0));
            t2.PrefsHelper.putInt(this, "help_test_random", oldPrefs.getInt("help_test_random", 0));
            t2.PrefsHelper.putBoolean(this, "show_flash_light", oldPrefs.getBoolean("show_flash_light", true));
            t2.PrefsHelper.putBoolean(this, "has_copy_data", true);
        }
        EventLogger.getInstance().log(this, "MainActivity copyConfigToXml");
        // Refreshes the ad and behavior settings from the remote config string on every start;
        // copyToLocal lists the keys and their defaults.
        copyToLocal();
        // A first run is detected by "is_new_user" still being "yes"; it is flipped to "no"
        // straight away, so the help screen below opens only once.
        boolean first = TextUtils.equals(t2.PrefsHelper.getString(this, "is_new_user", "yes"), "yes");
        if (first) {
            t2.PrefsHelper.putString(this, "is_new_user", "no");
        }
        // On a first run, seeds the ad pacing values, records the first-use time and opens
        // HelpActivity with request code 100; its result makes onActivityResult restart this
        // activity with the "from_refresh" tag.
        if (first) {
            t2.PrefsHelper.putLong(this, "last_ad_time", System.currentTimeMillis());
            t2.PrefsHelper.putInt(this, "ad_show_count", 10);
            isFirstLaunch = true;
            t2.PrefsHelper.putLong(this, "first_use_time", System.currentTimeMillis());
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("show_first_tag", false);
            intent.putExtra("swip_close", true);
            startActivityForResult(intent, 100);
        } else {
            isFirstLaunch = false;
        }
        if (!t2.PrefsHelper.getBoolean(this, "has_show_funny_ad", false)) {
            t2.PrefsHelper.putBoolean(this, "has_show_funny_ad", true);
        }

        // Any pause left from an earlier session is cleared at start, matching pauseDuration's
        // initial 60, which means no pause.
        t2.PrefsHelper.putBoolean(this, "filter_pause", false);
        setupQuickSwitch();
        // For Italian, Russian and Polish, the temperature title is capped at 120 dp, which
        // ViewUtils.dpToPx converts to pixels.
        String systemLanguage = getResources().getConfiguration().locale.getLanguage();
        if (!TextUtils.isEmpty(systemLanguage) && (TextUtils.equals(systemLanguage.toLowerCase(), "it") || TextUtils.equals(systemLanguage.toLowerCase(), "ru") || TextUtils.equals(systemLanguage.toLowerCase(), "pl"))) {
            ctTitleText.setMaxWidth(ViewUtils.dpToPx(this, 120.0F));
        }
        // The receiver is registered here and unregistered in onDestroy; commandReceiver acts only
        // on the setting action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.popularapp.colorfilter.setting");
        intentFilter.addAction("com.popularapp.colorfilter.service.AD_LOADED");
        registerReceiver(commandReceiver, intentFilter);
        languageText.setText(a3.LanguageHelper.getLanguageName(this));
        // Checks for a camera flash once per process, and one listed device model counts as having
        // none. Without a flash, the preference is cleared, the flashlight row is hidden and
        // command 11 is broadcast to the service.
        if (flashSupported) {
            Boolean hasCameraFlash = false;
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                if (!android.os.Build.MODEL.equals("HTC D826w")) {
                    Log.e("-has light", "-has light");
                    hasCameraFlash = true;
                }
            } else {
                Log.e("-has no light", "-has no light");
            }
            if (!hasCameraFlash) {
                flashSupported = false;
                t2.PrefsHelper.putBoolean(this, "show_flash_light", false);
                flashLightLayout.setVisibility(View.GONE);
                Intent intent = new Intent("com.popularapp.colorfilter.service.color");
                intent.putExtra("command", 11);
                sendBroadcast(intent);
            }
        }

        // Normal and pressed drawables for each swatch index, in the same order as colorLayouts;
        // index 5 is the default swatch.
        colorNormalIcons[0] = R.drawable.ic_color_1_normal;
        colorNormalIcons[1] = R.drawable.ic_color_2_normal;
        colorNormalIcons[2] = R.drawable.ic_color_3_normal;
        colorNormalIcons[3] = R.drawable.ic_color_4_normal;
        colorNormalIcons[4] = R.drawable.ic_color_5_normal;
        colorNormalIcons[5] = R.drawable.ic_color_def_normal;
        colorNormalIcons[6] = R.drawable.ic_color_eclipse_normal;
        colorNormalIcons[7] = R.drawable.ic_color_forest_normal;

        colorPressedIcons[0] = R.drawable.ic_color_1_pressed;
        colorPressedIcons[1] = R.drawable.ic_color_2_pressed;
        colorPressedIcons[2] = R.drawable.ic_color_3_pressed;
        colorPressedIcons[3] = R.drawable.ic_color_4_pressed;
        colorPressedIcons[4] = R.drawable.ic_color_5_pressed;
        colorPressedIcons[5] = R.drawable.ic_color_def_pressed;
        colorPressedIcons[6] = R.drawable.ic_color_eclipse_pressed;
        colorPressedIcons[7] = R.drawable.ic_color_forest_pressed;

        EventLogger.getInstance().log(this, "MainActivity setupToolbar");
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name
        );
        // sync the toggle's indicator with the current drawer state
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);
        EventLogger.getInstance().log(this, "MainActivity setupSwitch");
        // The switches show the saved "filter_on" value, when the overlay permission is held.
        boolean isOn = false;
        if (ViewUtils.hasOverlayPermission(this) && t2.PrefsHelper.getBoolean(this, "filter_on", false)) {
            isOn = true;
        }
        // Both switches are set before any listener is attached, so this restore does not reach
        // the z2 listeners.
        filterSwitch.setChecked(isOn);
        navSwitch.setChecked(isOn);
        // Each switch gets both a click listener and a checked-change listener. A later
        // programmatic setChecked (in commandReceiver, ly_turn or onColorSelected) fires the
        // checked-change listener when the state changes, but not the click listener.
        filterSwitch.setOnClickListener(new z2.FilterClickListener(this));

        navSwitch.setOnClickListener(new z2.NavClickListener(this));

        turnLayout.setOnClickListener(new z2.TurnClickListener(this));

        filterSwitch.setOnCheckedChangeListener(new z2.FilterCheckListener(this));

        navSwitch.setOnCheckedChangeListener(new z2.NavCheckListener(this));

        EventLogger.getInstance().log(this, "MainActivity initAlarmSwitch");
        // The reminder row shows the saved on and off times only when reminders are enabled; for
        // Korean, the reminder_on and reminder_off labels replace the generic on and off.
        boolean isAlarm = t2.PrefsHelper.getBoolean(this, "alarm_enable", false);
        alarmSwitch.setChecked(isAlarm);
        String startTime = t2.PrefsHelper.getString(this, "alarm_start", "");
        String endTime = t2.PrefsHelper.getString(this, "alarm_end", "");
        if (isAlarm) {
            reminderOffText.setVisibility(View.GONE);
            reminderOnLayout.setVisibility(View.VISIBLE);
            alarmStartText.setText(getString(R.string.on) + " " + startTime);
            alarmEndText.setText(getString(R.string.off) + " " + endTime);
            if (TextUtils.equals(languageCode, "ko")) {
                alarmStartText.setText(getString(R.string.reminder_on) + " " + startTime);
                alarmEndText.setText(getString(R.string.reminder_off) + " " + endTime);
            }
        } else {
            reminderOffText.setVisibility(View.VISIBLE);
            reminderOnLayout.setVisibility(View.GONE);
        }

        // Attached after setChecked above, so restoring the saved state does not reach
        // AlarmCheckListener.
        alarmSwitch.setOnCheckedChangeListener(new z2.AlarmCheckListener(this));


        EventLogger.getInstance().log(this, "MainActivity initDim");
        // Dim runs from 0 to 75 percent; the saved "dim" value (default 0) is shown as, for
        // example, "40%".
        dimSeekBar.setMax(75);
        int progress = t2.PrefsHelper.getInt(this, "dim", 0);
        dimSeekBar.setProgress(progress);
        dimText.setText(progress + "%");
        dimSeekBar.setOnSeekBarChangeListener(new z2.DimSeekListener(this));
        StatsTracker.Holder.INSTANCE.track(this, screenName, "明暗" + progress,
                "");

        // Every view registered with this activity is dispatched by id in onClick.
        pauseLayout.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        navPauseLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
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
        upgradeLayout.setOnClickListener(this);
        versionText.setOnClickListener(this);
        sleepSoundLayout.setOnClickListener(this);
        findViewById(R.id.ib_help).setOnClickListener(this);

        EventLogger.getInstance().log(this, "MainActivity initNav");
        // Restored before NotifCheckListener is attached, so the restore itself does not fire it.
        notifSwitch.setChecked(t2.PrefsHelper.getBoolean(this, "always_show_notif", true));
        notifSwitch.setOnCheckedChangeListener(new NotifCheckListener(this));
        // The drawer's on and off label follows "filter_on"; for Korean, the nav_on and nav_off
        // strings replace it.
        if (t2.PrefsHelper.getBoolean(this, "filter_on", true)) {
            navOnOffText.setText(getString(R.string.on));
            try {
                if (TextUtils.equals(languageCode, "ko")) {
                    navOnOffText.setText(getString(R.string.nav_on));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            navOnOffText.setText(getString(R.string.off));
            try {
                if (TextUtils.equals(languageCode, "ko")) {
                    navOnOffText.setText(getString(R.string.nav_off));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drawer permission rows: the first stays only when HuaweiHelper.isAvailable is true, and
        // the second only when sz.c returns true for the manufacturer. When v9.a_2.c().f(this) is
        // true, the first is hidden and the second is shown whatever came before.
        if (!HuaweiHelper.isAvailable(this)) {
            permissionLayout.setVisibility(View.GONE);
        }
        if (!sz.c(Build.MANUFACTURER)) {
            permissionAlertLayout.setVisibility(View.GONE);
        }
        if (v9.a_2.c().f(this)) {
            permissionLayout.setVisibility(View.GONE);
            permissionAlertLayout.setVisibility(View.VISIBLE);
        }
        EventLogger.getInstance().log(this, "MainActivity setVersion");
        // The version label is the package versionName followed by the optional "version" property
        // from assets/config.properties; for example "2.1" plus "b" gives "Version 2.1b". A
        // missing file leaves the suffix empty, and any other failure leaves the label unset.
        try {
            Properties properties = new Properties();
            try (InputStream inputStream = getAssets().open("config.properties")) {
                properties.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String versionShow = "";
            if (properties.containsKey("version")) {
                versionShow = properties.getProperty("version");
            }
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version " + currentVersion + versionShow);
        } catch (Exception e) {
            StatsTracker.Holder.INSTANCE.track(this, "settingactivity setversion error", e.getMessage(), "");
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Reports the saved capacity to StatsTracker; the default of 30 matches setupSeekBar.
        try {
            int percent = t2.PrefsHelper.getInt(this, "filter_capacity", 30);
            Log.e("-procent-", percent + "--");
            StatsTracker.Holder.INSTANCE.track(this, screenName, "过滤量" + percent, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pause button schedules job 111 for CheckJobService, due after exactly 2 s because
        // minimum latency and deadline are equal, and needing any network; scheduling the same id
        // again replaces a pending job.
        findViewById(R.id.btn_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                ComponentName serviceName = new ComponentName(MainActivity.this,
                        CheckJobService.class);
                JobScheduler jobScheduler = (JobScheduler) MainActivity.this.getSystemService(
                        Context.JOB_SCHEDULER_SERVICE);
                JobInfo jobInfo = new JobInfo.Builder(111, serviceName)
                        .setMinimumLatency(2000)
                        .setOverrideDeadline(2000)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        });

        // The app-wall button appears only when ads are enabled and t2.AccessHelper.isEnabled is
        // true; its drawable must be an AnimationDrawable, as the casts here and in onResume and
        // onPause assume. Each tap dismisses any open wall before showing a new one in
        // funnyContainer, so appWallDialog holds only one.
        if (AdHelper.isAdEnabled(this)) {
            if (t2.AccessHelper.isEnabled(this)) {
                appWallButton.setVisibility(View.VISIBLE);
                ((AnimationDrawable) appWallButton.getDrawable()).start();
                appWallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.getInstance().log(MainActivity.this, "MainActivity appWallBtn");
                        ActionLogger.logAction(MainActivity.this, "点击新情趣", "", null);
                        if (appWallDialog != null) {
                            appWallDialog.dismiss(MainActivity.this);
                        }
                        appWallDialog = new AppWallDialog();
                        appWallDialog.listener = new z2.AppWallListener(MainActivity.this);
                        appWallDialog.show(MainActivity.this, funnyContainer, appWallButton);
                    }
                });
            } else {
                appWallButton.setVisibility(View.GONE);
            }
        } else {
            appWallButton.setVisibility(View.GONE);
            adCardView.setVisibility(View.GONE);
        }
        // Records the temperature in use and, when it differs from the value saved on the previous
        // start, the pair, then stores the current value as "last_used_ct" for the next
        // comparison. Example: 3200 last time and 2700 now logs one change event with 2700 and
        // 3200.
        EventLogger.getInstance().log(this, "MainActivity recordLastCt");
        int lastCt = t2.PrefsHelper.getInt(this, "current_ct", 3200);
        StatsTracker.Holder.INSTANCE.track(this, screenName, "currCt", lastCt + "");
        int oldCt = t2.PrefsHelper.getInt(this, "last_used_ct", 3200);
        if (oldCt != lastCt) {
            StatsTracker.Holder.INSTANCE.track(this,
                    screenName + "修改色温now-last", lastCt + "",
                    oldCt + "");
        }
        t2.PrefsHelper.putInt(this, "last_used_ct", lastCt);
        // On screens narrower than 700 px in Russian, the quick-switch label shrinks to 20 sp.
        if (getResources().getDisplayMetrics().widthPixels < 700 &&
                TextUtils.equals(getResources().getConfiguration().locale.getLanguage(), "ru")) {
            quickSwitchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        // The upgrade row shows only when MarketLauncher reports it is available and ads are
        // enabled.
        if (!MarketLauncher.getInstance().isAvailable(this) || !AdHelper.isAdEnabled(this)) {
            upgradeLayout.setVisibility(View.GONE);
        } else {
            upgradeLayout.setVisibility(View.VISIBLE);
        }
        // onCreate has already reset "filter_on" to false when FilterService was not running, so
        // this restart is taken only when the service was found running.
        if (t2.PrefsHelper.getBoolean(this, "filter_on", false)) {
            EventLogger.getInstance().log(this, "MainActivity startFilterService");
            ViewUtils.restartFilterService(this);
        }
        // Message 0 reaches myHandler after 100 ms and refreshes the notification.
        myHandler.sendEmptyMessageDelayed(0, 100);
        AlarmScheduler.scheduleAll(this);
        // The native ad card becomes visible only when AdManager reports that it placed an ad in
        // nativeAdLayout.
        if (AdHelper.isAdEnabled(this)
                && AdManager.getInstance().showNative(this, nativeAdLayout)) {
            adCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from scheduleBannerAd once BannerAdManager reports that a banner was shown; it makes
     * the banner card visible.
     */
    public static void onBannerAdShow(MainActivity activity) {
        EventLogger.getInstance().log(activity, "MainActivity onBannerAdShow");
        BannerAdManager.getInstance().show(activity, activity.bannerAdLayout);
        activity.bannerAdCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventLogger.getInstance().log(this, "MainActivity onCreate");
        // Everything before super.onCreate needs only a Context, not views: preference stamps, the
        // crash handler and ad preloading.
        t2.PrefsHelper.putLong(this, "last_active_time", System.currentTimeMillis());
        overridePendingTransition(R.anim.fade_in_none, R.anim.fade_out);
        // Installs CrashReporter as the process-wide default handler on each creation, replacing
        // any handler set before.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplicationContext()));
        // A stored "filter_on" of true is dropped when FilterService is not found running by class
        // name, so the switches restored later match the service's real state.
        if (t2.PrefsHelper.getBoolean(this, "filter_on", false)) {
            if (!y2.ServiceChecker.isRunning(this, "com.elrobex.nightmode.bluelightfilter.service.FilterService")) {
                t2.PrefsHelper.putBoolean(this, "filter_on", false);
            }
        }
        // Clears the stop flag that ly_stop sets, because opening this screen puts the app back in
        // use.
        t2.PrefsHelper.putBoolean(this, "is_stop", false);
        // Fullscreen ad preload, skipped when the current loader's adapter k() already returns
        // true. The interval comes from "fullscreen_interval" in minutes (the default 5 gives 5 *
        // 60 * 1000 = 300000 ms) and the count from "fullscreen_count" (default 1). Loading starts
        // only when canLoad agrees and a priority list exists.
        if (AdHelper.isAdEnabled(this)) {
            FullscreenAdManager fullscreenAdManager = FullscreenAdManager.getInstance();
            if (AdHelper.isAdEnabled(this)) {
                z9.c_2 currentLoader = fullscreenAdManager.fullscreenLoader;
                ba.c_2 currentAdapter;
                boolean adLoaded;
                if (currentLoader != null && (currentAdapter = currentLoader.d) != null) {
                    adLoaded = currentAdapter.k();
                } else {
                    adLoaded = false;
                }
                if (!adLoaded) {
                    fullscreenAdManager.interval = t2.PrefsHelper.getInt(this, "fullscreen_interval", 5) * 60 * 1000;
                    fullscreenAdManager.maxCount = t2.PrefsHelper.getInt(this, "fullscreen_count", 1);
                    if (fullscreenAdManager.canLoad(this)) {
                        try {
                            // The priorities come from "fs_ad_priority", which copyToLocal fills;
                            // on a parse error the field keeps its earlier value, and a null value
                            // skips the load.
                            fullscreenAdManager.priorities = new JSONArray(t2.PrefsHelper.getString(this, "fs_ad_priority",
                                    "[\"a-i-h\",\"f-i-h\",\"a-i-l\",\"f-i-l\",\"a-i-r\"]"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (fullscreenAdManager.priorities != null) {
                            // The requests are built in a fixed order of network configurations
                            // and handed to a new z9.c_2 loader stored on the manager, so later
                            // k() checks see it.
                            e3.a_2 requests = new e3.a_2(new q2.FullscreenAdListener(fullscreenAdManager));
                            z9.c_2 loader = fullscreenAdManager.fullscreenLoader = new z9.c_2();
                            requests.addAll(AdLoaderFactory.createFullscreenRequests(this, AdHelper.getFullscreenConfig(), new p7_2("I_Splash"), new vq1(true),
                                    new f20(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_01",
                                    "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_02", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_03"),
                                    new a71(this, "FB_PLACEMENT_ID_1"),
                                    new f20(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_04",
                                    "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_05", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_06"),
                                    new NativeAdFactory(this, "NETWORK_PLACEMENT_ID_1"), new a71(this, "FB_PLACEMENT_ID_2"),
                                    new f20(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_07",
                                    "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_08", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_09")));
                            loader.d(this, requests, false);
                        }
                    }
                }
            }
            // Banner preload runs only on screens wider than 480 px and only when no banner loader
            // exists yet; the loader is stored on BannerAdManager so onResume, onPause and
            // onDestroy can reach it.
            BannerAdManager bannerAdManager = BannerAdManager.getInstance();
            if (getResources().getDisplayMetrics().widthPixels > 480 && bannerAdManager.bannerLoader == null
                    && AdHelper.isAdEnabled(this) && bannerAdManager.bannerLoader == null) {
                e3.a_2 requests = new e3.a_2(new q2.BannerAdListener(bannerAdManager));
                z9.a_2 loader = bannerAdManager.bannerLoader = new z9.a_2();
                requests.addAll(AdLoaderFactory.createBannerRequests(this, R.layout.ad_native_banner, R.layout.ad_native_banner,
                        AdHelper.getBannerConfig(),
                        new p7_2("AD_BANNER"),
                        new ga.b_2(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_10",
                        "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_11", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_12"),
                        new m7_2(this, "FB_PLACEMENT_ID_3"),
                        new l7_2(this, "FB_PLACEMENT_ID_4"),
                        new ga.b_2(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_13",
                        "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_14", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_15"),
                        new i8.i0_2(this, "NETWORK_PLACEMENT_ID_2"),
                        new ga.a_2(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_16",
                        "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_17", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_18"),
                        new ga.a_2(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_19",
                        "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_20", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_21"),
                        new ga.a_2(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_22",
                        "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_23", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_24"),
                        new ga.b_2(this, "ca-app-pub-PUBLISHER_ID_1/AD_UNIT_ID_25",
                        "ca-app-pub-PUBLISHER_ID_2/AD_UNIT_ID_26", "ca-app-pub-PUBLISHER_ID_3/AD_UNIT_ID_27")));
                loader.e(this, requests);
            }
            // Replaces the banner callback with an empty one; onDestroy later nulls it together
            // with the loader.
            BannerAdManager.getInstance().callback = new BannerAdManager.Callback() {};
        }
        super.onCreate(savedInstanceState);
        try {
            // From Android 9, content may extend into the short-edge display cutout and the status
            // bar is made translucent; any failure is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The launch source comes from the "tag_from" extra, and PermissionState.shown is seeded
        // from "tag_has_show_permission" before showStartupDialogs reads it.
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag_from");
        boolean fromSystemSetting = TextUtils.equals(tag, "from_system_setting");
        t2.PermissionState.getInstance().shown = intent.getBooleanExtra("tag_has_show_permission",
                false);
        // Opening from the notification or the splash adds one to "permission_show_count", whose
        // parity showStartupDialogs uses, and one to "rate_count" in the separate "instaget" file.
        if (TextUtils.equals(tag, "from_notif") ||
                TextUtils.equals(tag, "from_splash")) {
            EventLogger.getInstance().log(this, "MainActivity checkOpenCount");
            t2.PrefsHelper.putInt(this, "permission_show_count",
                    t2.PrefsHelper.getInt(this, "permission_show_count", 0) + 1);
            SharedPreferences prefs = getSharedPreferences("instaget", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int count = prefs.getInt("rate_count", 0) + 1;
            editor.putInt("rate_count", count);
            editor.apply();

        }

        boolean showWelcome;

        // Entry from the notification or the system setting closes the notification shade on
        // versions before Android 12, shows the status bar and skips the welcome overlay.
        if (TextUtils.equals(tag, "from_notif") || fromSystemSetting) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }

            EventLogger.getInstance().log(this, "MainActivity 通过通知栏setting进入主页面");
            StatsTracker.Holder.INSTANCE.track(this, screenName, "通过通知栏setting进入主页面", "");
            ViewUtils.setStatusBarVisible(this, true);
            showWelcome = false;
        } else {
            if (TextUtils.equals(tag, "from_notif_content")) {
                EventLogger.getInstance().log(this, "MainActivity 通过通知栏文字进入主页面");
                StatsTracker.Holder.INSTANCE.track(this, screenName, "通过通知栏文字进入主页面", "");
            }
            // In every other case the welcome overlay opens when the filter is off; when it is on,
            // only the status bar is shown.
            boolean filterIsOn = t2.PrefsHelper.getBoolean(this, "filter_on", false);

            if (t2.PrefsHelper.getBoolean(this, "debug_welcome", false)) {
                openWelcome();
            }

            if (!filterIsOn) {
                openWelcome();
                showWelcome = true;
            } else {
                EventLogger.getInstance().log(this, "MainActivity showStatusBar");
                ViewUtils.setStatusBarVisible(this, true);
                showWelcome = false;
            }
        }

        // showWelcome holds back the permission and rate prompts that would otherwise sit behind
        // the overlay.
        showStartupDialogs(showWelcome);

        // Errors starting HelperService are caught, so the screen still opens.
        try {
            startService(new Intent(this, HelperService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Without ads, the sleep-sound row is hidden and the intensity block gets 20 dp of
        // vertical padding in its place.
        if (!AdHelper.isAdEnabled(this)) {
            int padding = ViewUtils.dpToPx(this, 20.0F);
            sleepSoundLayout.setVisibility(View.GONE);
            intensityLayout.setPadding(0, padding, 0, padding);
        }
    }

    @Override
    public void onDestroy() {
        EventLogger.getInstance().log(this, "MainActivity onDestroy");
        try {
            // The receiver is unregistered and then nulled; an error from unregisterReceiver is
            // caught rather than stopping the teardown.
            unregisterReceiver(commandReceiver);
            commandReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app wall is dismissed with this activity's context while the activity still exists.
        if (appWallDialog != null) {
            appWallDialog.dismiss(this);
            appWallDialog = null;
        }
        // The shared ad singletons are released here, but not when refreshing is set: the restart
        // in onActivityResult finishes this instance right before starting a new one that reuses
        // the loaders.
        if (AdHelper.isAdEnabled(this)) {
            if (!refreshing) {
                if (AdHelper.isAdEnabled(this)) {
                    AdManager adManager = AdManager.getInstance();
                    d_2 nativeLoader = adManager.nativeLoader;
                    if (nativeLoader != null) {
                        ba.a_2 nativeAdapter = nativeLoader.d;
                        if (nativeAdapter != null) {
                            nativeAdapter.a(this);
                            nativeLoader.e = null;
                        }
                        adManager.nativeLoader = null;
                    }
                    adManager.listener = null;
                    adManager.adView = null;
                    adManager.adContainer = null;
                    BannerAdManager bannerAdManager = BannerAdManager.getInstance();
                    z9.a_2 bannerLoader = bannerAdManager.bannerLoader;
                    if (bannerLoader != null) {
                        bannerLoader.c(this);
                        bannerAdManager.callback = null;
                        bannerAdManager.bannerLoader = null;
                        bannerAdManager.bannerLayout = null;
                    }
                }
            }
        }
        // refreshing is reset, so a later ordinary destroy does release the ads.
        refreshing = false;
        super.onDestroy();
        Log.e("--welcome activity--", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes layers from the top: first the app wall, then the welcome fragment's dialog.
        // Only when neither is open does it post CloseEvent and finish, and even then not when
        // settingsOpened is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.getInstance().log(this, "MainActivity KEYCODE_BACK");
            if (appWallDialog != null) {
                ViewUtils.setStatusBarVisible(this, true);
                appWallDialog.dismiss(MainActivity.this);
                appWallDialog = null;
                return true;
            }
            if (welcomeFragment != null && welcomeLayout != null) {
                try {
                    boolean consumed = false;
                    if (welcomeFragment.isAdded() && welcomeFragment.dialogHolder != null) {
                        ViewUtils.setStatusBarVisible(welcomeFragment.getActivity(), true);
                        welcomeFragment.dialogHolder.dismiss(welcomeFragment.getActivity());
                        welcomeFragment.dialogHolder = null;
                        consumed = true;
                    }
                    if (consumed) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!settingsOpened) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new u2.CloseEvent());
                finish();
            }
        }
        // Every key, back or not, is reported as handled.
        return true;
    }

    @Override
    public void onResume() {
        // Queues a banner attempt after 1 s, unless the welcome overlay is visible.
        scheduleBannerAd();
        EventLogger.getInstance().log(this, "MainActivity onResume");
        // "is_main_on_top" stays true from here until onStop or ly_stop clears it.
        t2.PrefsHelper.putBoolean(this, "is_main_on_top", true);
        // The animation start is posted, so it runs on a later turn of the main loop; onPause
        // stops it the same way.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) appWallButton.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        });
        Intent filterServiceIntent = new Intent("com.popularapp.colorfilter.service.color");
        filterServiceIntent.putExtra("command", 23);
        sendBroadcast(filterServiceIntent);
        // Reloads the capacity bar from the saved value each time the screen returns to the
        // foreground.
        setupSeekBar();
        BannerAdManager bannerAdManager = BannerAdManager.getInstance();
        android.support.v4.main.a_2.a(this);
        // Calls k() on the banner adapter, the counterpart of the j() call that onPause makes.
        z9.a_2 bannerLoader = bannerAdManager.bannerLoader;
        if (bannerLoader != null) {
            ba.b_2 bannerAdapter = bannerLoader.d;
            if (bannerAdapter != null) {
                bannerAdapter.k();
            }
        }
        // On Android 12+, when the filter service is not running after the first launch, the
        // switch is turned off and the user is sent to AccessibilityActivity with request 101,
        // once for this screen: coming back from it does not send the user there again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !a3.ServiceUtils.isRunning(FilterService.class, this) &&
                !isFirstLaunch && !accessibilityAsked) {
            if (filterSwitch.isChecked()) {
                filterSwitch.performClick();
            }
            accessibilityAsked = true;
            startActivityForResult(new Intent(this, AccessibilityActivity.class),
                    101);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        EventLogger.getInstance().log(this, "MainActivity onPause");
        // The flashlight label is reset to on whenever the screen leaves the foreground.
        if (flashSupported && lightButton != null) {
            lightButton.setText(getString(R.string.on));
        }
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) appWallButton.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        });
        z9.a_2 bannerLoader = BannerAdManager.getInstance().bannerLoader;
        if (bannerLoader != null) {
            ba.b_2 bannerAdapter = bannerLoader.d;
            if (bannerAdapter != null) {
                bannerAdapter.j();
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        EventLogger.getInstance().log(this, "MainActivity onStop");
        // Pairs with the write in onResume, so the flag reads false while the screen is hidden.
        t2.PrefsHelper.putBoolean(this, "is_main_on_top", false);
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent, so later getIntent calls, such as the "tag_from" lookup in
        // showStartupDialogs, see it instead of the launch intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // On each focus gain the saved temperature is reloaded; a stored 4000 is replaced by
            // 3200 and written back.
            currentCt = t2.PrefsHelper.getInt(this, "current_ct", 3200);
            if (currentCt == 4000) {
                currentCt = 3200;
                t2.PrefsHelper.putInt(this, "current_ct", 3200);
            }
            EventLogger.getInstance().log(this, "MainActivity getPosByCT");
            // Linear search for the index whose ColorTemperature.VALUES entry equals currentCt; no
            // match leaves index 0.
            int position = 0;
            for (int i = 0; i < b3.ColorTemperature.VALUES.length; i++) {
                if (currentCt == b3.ColorTemperature.VALUES[i]) {
                    position = i;
                    break;
                }
            }
            ctPosition = position;
            setupColorChooser(position);
            EventLogger.getInstance().log(this, "MainActivity scrollCtSv");
            try {
                // Scrolls the swatch strip so the selected slot's right edge is in view. The
                // default swatch (index 5) counts as display slot 0 and the others shift right by
                // one, and the extra +1 turns the slot into its right edge. Example: an 800 px
                // strip with 8 values gives 100 px slots, position 2 gives slot 3 and edge 400,
                // and a 300 px view scrolls by 100. A result of zero or less, as with unmeasured
                // widths, means no scroll.
                int totalWidth = colorChooserLayout.getWidth();
                int svWidth = ctScrollView.getWidth();
                int slotWidth = totalWidth/b3.ColorTemperature.VALUES.length;
                EventLogger.getInstance().log(this, "MainActivity getRealPosByCT");
                int realPosition = 0;
                if (ctPosition == 5) {
                    realPosition = 0;
                } else {
                    realPosition = ctPosition + 1;
                }
                realPosition = realPosition + 1;
                int scrollLen = realPosition*slotWidth - svWidth;
                if (scrollLen > 0) {
                    ctScrollView.smoothScrollTo(scrollLen, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both pause rows share this path. pauseDuration 60 means no pause is running, so the
            // tap starts one: the flag, command 8 to FilterService and broadcast 9. Otherwise the
            // tap resumes with broadcast 10. pauseDuration itself is not changed here;
            // commandReceiver's command 8 updates it.
            case R.id.ly_pause:
            case R.id.ly_nav_pause:
                EventLogger.getInstance().log(this, "MainActivity ly_pause");
                // Without overlay permission the tap does nothing.
                if (!ViewUtils.hasOverlayPermission(this)) {
                    return;
                }
                if (pauseDuration == 60) {
                    t2.PrefsHelper.putBoolean(this, "filter_pause", true);
                    Intent pauseIntent = new Intent(this, FilterService.class);
                    pauseIntent.putExtra("command", 8);
                    try {
                        startService(pauseIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent filterServiceIntent = new Intent("com.popularapp.colorfilter.service.color");
                    filterServiceIntent.putExtra("command", 9);
                    sendBroadcast(filterServiceIntent);
                    pauseIcon.setImageResource(R.drawable.play);
                    StatsTracker.Holder.INSTANCE.track(this, screenName, "点击暂停", "");
                } else {
                    pauseText.setText(getString(R.string.pause_60));
                    pauseIcon.setImageResource(R.drawable.pause);
                    Intent filterServiceIntent = new Intent("com.popularapp.colorfilter.service.color");
                    filterServiceIntent.putExtra("command", 10);
                    sendBroadcast(filterServiceIntent);
                    StatsTracker.Holder.INSTANCE.track(this, screenName, "点击暂停继续", "");
                }
                drawerLayout.closeDrawers();
                break;
            case R.id.btn_light:
                EventLogger.getInstance().log(this, "MainActivity btn_light");
                // Only the flag flips locally; the service does the switching via command 12 with
                // the current state, which it flips.
                lightOn = !lightOn;
                Intent lightIntent = new Intent("com.popularapp.colorfilter.service.color");
                lightIntent.putExtra("command", 12);
                lightIntent.putExtra("data", FilterService.isFlashOn);
                sendBroadcast(lightIntent);
                break;
            case R.id.ly_feedback:
                EventLogger.getInstance().log(this, "MainActivity ly_feedback");
                FeedbackHelper.openFeedback(this);
                drawerLayout.closeDrawers();
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击feedback", "");
                break;
            // Stop: the activity finishes first, then broadcast 20 goes out, the flags mark the
            // app as stopped with the filter off, both services are stopped and CloseEvent is
            // posted. StopTask runs 500 ms later on a Handler of this thread, which still runs
            // after finish.
            case R.id.ly_stop:
                EventLogger.getInstance().log(this, "MainActivity ly_stop");
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击 stop", "");
                EventLogger.getInstance().log(this, "MainActivity stopAll");
                try {
                    finish();
                    EventLogger.getInstance().log(this, "MainActivity cancelPause");
                    Intent filterServiceIntent = new Intent("com.popularapp.colorfilter.service.color");
                    filterServiceIntent.putExtra("command", 20);
                    sendBroadcast(filterServiceIntent);
                    t2.PrefsHelper.putBoolean(this, "is_main_on_top", false);
                    t2.PrefsHelper.putBoolean(this, "is_stop", true);
                    t2.PrefsHelper.putBoolean(this, "filter_on", false);
                    stopService(new Intent(this, FilterService.class));
                    stopService(new Intent(this, HelperService.class));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new u2.CloseEvent());
                    new Handler().postDelayed(new z2.StopTask(this), 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Sends a plain-text share with the title as the subject and the content string
            // followed by a fixed link.
            case R.id.ly_share:
                EventLogger.getInstance().log(this, "MainActivity ly_share");
                String share = getString(R.string.share_title);
                String content = getString(R.string.share_content) + "https://share.example/app";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, share);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.setType("text/plain");
                startActivity(intent);
                drawerLayout.closeDrawers();
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击分享", "");
                break;
            // The help screen opens 100 ms after the drawer starts closing, with show_first_tag
            // false, whereas ib_help passes true.
            case R.id.ly_instruction:
                EventLogger.getInstance().log(this, "MainActivity ly_instruction");
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                        intent.putExtra("show_first_tag", false);
                        startActivity(intent);
                    }
                }, 100);
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击侧边栏howto", "");
                break;
            // Toggling navSwitch through setChecked fires NavCheckListener; the row is disabled
            // for 500 ms so quick repeated taps cannot toggle it twice.
            case R.id.ly_turn:
                EventLogger.getInstance().log(this, "MainActivity ly_turn");
                turnLayout.setClickable(false);
                turnLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnLayout.setClickable(true);
                    }
                }, 500);
                if (navSwitch.isChecked()) {
                    navSwitch.setChecked(false);
                    StatsTracker.Holder.INSTANCE.track(this, screenName, "侧边栏点击关闭", "");
                } else {
                    navSwitch.setChecked(true);
                    StatsTracker.Holder.INSTANCE.track(this, screenName, "侧边栏点击开启", "");
                }
                break;
            // Flipping alarmSwitch fires AlarmCheckListener, just as tapping the switch would.
            case R.id.tv_reminder_off:
                EventLogger.getInstance().log(this, "MainActivity tv_reminder_off");
                alarmSwitch.setChecked(!alarmSwitch.isChecked());
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击开启提醒文字", "");
                break;
            // Type 0 edits the start time and type 1 the end time; showSetRemindTimeDialog writes
            // the chosen time back into the label it is given.
            case R.id.tv_alarm_start:
                EventLogger.getInstance().log(this, "MainActivity tv_alarm_start");
                showSetRemindTimeDialog(alarmStartText, 0);
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击设置提醒开始时间", "");
                break;
            case R.id.tv_alarm_end:
                EventLogger.getInstance().log(this, "MainActivity tv_alarm_end");
                showSetRemindTimeDialog(alarmEndText, 1);
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击设置提醒结束时间", "");
                break;
            case R.id.ly_permission:
                EventLogger.getInstance().log(this, "MainActivity ly_permission");
                drawerLayout.closeDrawers();
                HuaweiHelper.getInstance().openPermissionSettings(this);
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击华为权限", "");
                break;
            // Tapping the row flips notifSwitch, which fires NotifCheckListener.
            case R.id.ly_always_show_notifi:
                EventLogger.getInstance().log(this, "MainActivity ly_always_show_notifi");
                notifSwitch.setChecked(!notifSwitch.isChecked());
                break;
            // The language dialog preselects "language_index", and -1 (never chosen) leaves no
            // item checked. Picking an item saves it, finishes and restarts this activity so the
            // new locale's resources load, and restarts the filter service too.
            case R.id.ly_language:
                EventLogger.getInstance().log(this, "MainActivity ly_language");
                StatsTracker.Holder.INSTANCE.track(this, "点击Languages", "点击Languages", "");
                int index = t2.PrefsHelper.getInt(this, "language_index", -1);
                try {
                    String[] languageNames = a3.LanguageHelper.languageNames;
                    DialogInterface.OnClickListener languageListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            LanguageHelper.setLanguage(MainActivity.this, which);
                            dialog.dismiss();
                            finish();
                            Intent intent = new Intent(MainActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            ViewUtils.restartFilterService(MainActivity.this);
                        }
                    };
                    new AlertDialog.Builder(this, R.style.v7_alert_dialog_theme)
                            .setSingleChoiceItems(languageNames, index, languageListener).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawerLayout.closeDrawers();
                break;
            // settingsOpened keeps onKeyDown from posting CloseEvent during the hand-over to
            // SystemSettingActivity.
            case R.id.ly_setting:
                EventLogger.getInstance().log(this, "MainActivity ly_setting");
                settingsOpened = true;
                startActivity(new Intent(this, SystemSettingActivity.class));
                finish();
                drawerLayout.closeDrawers();
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击setting", "");
                break;
            // When v9.a_2.c().f(this) is true, its own guide opens; otherwise
            // openPermissionDialog(false) runs, which allows the full dialog for either
            // manufacturer because this is not the startup call.
            case R.id.ly_permission_alert:
                EventLogger.getInstance().log(this, "MainActivity ly_permission_alert");
                drawerLayout.closeDrawers();
                if (v9.a_2.c().f(this)) {
                    StatsTracker.Holder.INSTANCE.track(this, "PermissionGuide", "通过抽屉点击", "");
                    v9.a_2.c().e(this, true, true, true);
                } else {
                    openPermissionDialog(false);
                }
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击小米魅族权限", "");
                break;
            // Opens RemoveAdsActivity and finishes this screen.
            case R.id.ly_upgrade:
                EventLogger.getInstance().log(this, "MainActivity ly_upgrade");
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击 removeads", "");
                startActivity(new Intent(this, RemoveAdsActivity.class));
                finish();
                break;
            case R.id.ib_help:
                EventLogger.getInstance().log(this, "MainActivity ib_help");
                Intent helpIntent = new Intent(this, HelpActivity.class);
                helpIntent.putExtra("show_first_tag", true);
                startActivity(helpIntent);
                StatsTracker.Holder.INSTANCE.track(this, screenName, "点击顶部问号", "");
                break;
            // When the fixed sleep-sound package is installed, its launch intent opens it. If it
            // has no launch intent or launching throws, the store page opens instead, as it also
            // does when the package is missing.
            case R.id.ly_sleep_sound:
                PackageInfo packageInfo;
                try {
                    packageInfo = getPackageManager()
                            .getPackageInfo("sleepsounds.relaxandsleep.whitenoise",
                                    PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (Exception | Error e) {
                    packageInfo = null;
                }
                boolean sleepSoundInstalled = false;
                if (packageInfo == null) {
                    Log.e("AppUtils",
                            "No:sleepsounds.relaxandsleep.whitenoise");
                } else {
                    sleepSoundInstalled = true;
                }
                if (sleepSoundInstalled) {
                    try {
                        Intent launchIntent = getPackageManager()
                                .getLaunchIntentForPackage("sleepsounds.relaxandsleep.whitenoise");
                        if (launchIntent == null) {
                            MarketLauncher.getInstance()
                                    .openUrl(this,
                                            "https://play.google.com/store/apps/details?id=sleepsounds.relaxandsleep.whitenoise&referrer=utm_source%3DBlue1%26utm_medium%3Dtext1");
                        } else {
                            startActivity(launchIntent);
                        }
                    } catch (Exception e) {
                        MarketLauncher.getInstance()
                                .openUrl(this,
                                        "https://play.google.com/store/apps/details?id=sleepsounds.relaxandsleep.whitenoise&referrer=utm_source%3DBlue1%26utm_medium%3Dtext1");
                        e.printStackTrace();
                    }
                } else {
                    MarketLauncher.getInstance()
                            .openUrl(this,
                                    "https://play.google.com/store/apps/details?id=sleepsounds.relaxandsleep.whitenoise&referrer=utm_source%3DBlue1%26utm_medium%3Dtext1");
                }
                break;
        }
    }

    public final void onColorSelected(int position) {
        EventLogger.getInstance().log(this, "MainActivity onClickColorLy");
        // Position 4 brings up a warning dialog until the user picks stop_showing, which clears
        // "show_tc_warn"; OK only records the click. The selection goes ahead while the dialog is
        // open.
        boolean tip = t2.PrefsHelper.getBoolean(this, "show_tc_warn", true);
        if (position == 4 && tip) {
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatsTracker.Holder.INSTANCE.track(MainActivity.this, "色温过高弹窗", "OK", "");
                }
            };
            DialogInterface.OnClickListener stopShowingListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    t2.PrefsHelper.putBoolean(MainActivity.this, "show_tc_warn", false);
                    StatsTracker.Holder.INSTANCE.track(MainActivity.this, "色温过高弹窗", "不再显示", "");
                }
            };
            new AlertDialog.Builder(this, R.style.v7_alert_dialog_theme)
                    .setMessage(R.string.tip_no_use)
                    .setPositiveButton(R.string.ok, okListener)
                    .setNegativeButton(R.string.stop_showing, stopShowingListener).show();
            StatsTracker.Holder.INSTANCE.track(this, "色温过高弹窗", "显示", "");
        }
        // Saves the temperature and the swatch index, then broadcast 5 asks the service to apply
        // them. Example: position 5, the default swatch, stores ColorTemperature.VALUES[5] as
        // "current_ct" and 5 as "filter_color".
        currentCt = b3.ColorTemperature.VALUES[position];
        ctText.setText(currentCt + "K");
        t2.PrefsHelper.putInt(this, "current_ct", currentCt);
        t2.PrefsHelper.putInt(this, "filter_color", position);
        Intent filterServiceIntent = new Intent("com.popularapp.colorfilter.service.color");
        filterServiceIntent.putExtra("command", 5);
        sendBroadcast(filterServiceIntent);
        StatsTracker.Holder.INSTANCE.track(this, "SettingActivity", "选择颜色", "" + position);
        setupColorChooser(position);
        // All eight icons go back to normal before the chosen one is set to pressed, so exactly
        // one appears selected.
        for (int index = 0; index < colorLayouts.length; index++) {
            colorIcons[index].setImageResource(colorNormalIcons[index]);
        }
        colorIcons[position].setImageResource(colorPressedIcons[position]);
        // The toast text comes from the filter_color string array at the same index, so the array
        // needs one entry per swatch.
        Toast.makeText(MainActivity.this, getResources().getStringArray(R.array.filter_color)[position], Toast.LENGTH_SHORT).show();
        // Picking a color turns the filter on through FilterCheckListener if it was off, and
        // stopPause ends any running pause.
        if (!filterSwitch.isChecked()) {
            filterSwitch.setChecked(true);
        }
        stopPause();
    }

    /**
     * Every finish, including those in onClick and onActivityResult, resets PermissionState.shown
     * afterwards.
     */
    @Override
    public void finish() {
        super.finish();
        PermissionState.getInstance().shown = false;
    }

    /**
     * Copies values from the remote config JSON returned by ca.e_2.k into preferences, one key at
     * a time. Each key has its own default, so a missing key, an empty string or a parse error
     * affects only that value. onCreate reads "fs_ad_priority", "fullscreen_interval" and
     * "fullscreen_count" written here.
     */
    private void copyToLocal() {
        //fs ad
        String localFsMsg = "";
        // The priority list is stored as the raw JSON array text from "FS_AD_R_N", or as a fixed
        // five-entry list when that key, the string or the parse is missing.
        String content = ca.e_2.k(this);
        if (!content.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("FS_AD_R_N")) {
                    localFsMsg = jsonObject.getString("FS_AD_R_N");
                } else {
                    localFsMsg = "[\"a-i-h\",\"f-i-h\",\"a-i-l\",\"f-i-l\",\"a-i-r\"]";
                }
            } catch (Exception e) {
                e.printStackTrace();
                localFsMsg = "[\"a-i-h\",\"f-i-h\",\"a-i-l\",\"f-i-l\",\"a-i-r\"]";
            }
        } else {
            localFsMsg = "[\"a-i-h\",\"f-i-h\",\"a-i-l\",\"f-i-l\",\"a-i-r\"]";
        }
        t2.PrefsHelper.putString(this, "fs_ad_priority", localFsMsg);

        //fsinterval
        int fsInterval = 5;
        // The interval in minutes comes from interstitialad.interstitialad_update_interval,
        // default 5; onCreate converts it to milliseconds, so 10 becomes 600000 ms.
        String intervalMsg = ca.e_2.k(this);
        if (!intervalMsg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(intervalMsg);
                JSONObject interstitialObject = jsonObject.getJSONObject("interstitialad");
                fsInterval = interstitialObject.getInt("interstitialad_update_interval");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putInt(this, "fullscreen_interval", fsInterval);

        // The count comes from interstitialad.interstitialad_count, default 1; a missing
        // "interstitialad" object keeps the default.
        int fsCount = 1;
        String fsCountMsg = ca.e_2.k(this);
        if (!fsCountMsg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(fsCountMsg);
                JSONObject interstitialObject = jsonObject.getJSONObject("interstitialad");
                fsCount = interstitialObject.getInt("interstitialad_count");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putInt(this, "fullscreen_count", fsCount);

        // The flags stored as booleans below are true only when the JSON int is exactly 1, so 0, 2
        // or a missing key all give false.
        boolean showNotifyAd = false;
        String notifyAdMsg = ca.e_2.k(this);
        if (!notifyAdMsg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(notifyAdMsg);
                if (jsonObject.has("notification_ad")) {
                    int notifyAd = jsonObject.getInt("notification_ad");
                    if (notifyAd == 1) {
                        showNotifyAd = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putBoolean(this, "show_notification_ad", showNotifyAd);

        boolean enableAuto = false;
        String enableAutoMsg = ca.e_2.k(this);
        if (!enableAutoMsg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(enableAutoMsg);
                if (jsonObject.has("auto_pause")) {
                    int auto = jsonObject.getInt("auto_pause");
                    if (auto == 1) {
                        enableAuto = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putBoolean(this, "enable_auto_pause", enableAuto);

        // Read from "check_status_interval" with default 30, but stored under a different key,
        // "check_ad_interval".
        int checkTime = 30;
        String checkMsg = ca.e_2.k(this);
        if (!checkMsg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(checkMsg);
                if (jsonObject.has("check_status_interval")) {
                    checkTime = jsonObject.getInt("check_status_interval");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putInt(this, "check_ad_interval", checkTime);

        // The expiry value defaults to 30 and is copied unchanged when present.
        int expired_time = 30;
        String expiredMsg = ca.e_2.k(this);
        if (!expiredMsg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(expiredMsg);
                if (jsonObject.has("ad_expired_time")) {
                    expired_time = jsonObject.getInt("ad_expired_time");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putInt(this, "ad_expired_time", expired_time);

        boolean enableRemove = false;
        String removeStr = ca.e_2.k(this);
        if (!removeStr.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(removeStr);
                if (jsonObject.has("enable_remove_repeat_ad")) {
                    int enable = jsonObject.getInt("enable_remove_repeat_ad");
                    if (enable == 1) {
                        enableRemove = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putBoolean(this, "enable_remove_repeat_ad", enableRemove);

        // Unlike the flags above, this one defaults to true, and only a present value other than 1
        // turns it off.
        boolean enableInitAM = true;
        String enableInitStr = ca.e_2.k(this);
        if (!enableInitStr.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(enableInitStr);
                if (jsonObject.has("init_altamob_in_helper")) {
                    int enable = jsonObject.getInt("init_altamob_in_helper");
                    if (enable == 1) {
                        enableInitAM = true;
                    } else {
                        enableInitAM = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t2.PrefsHelper.putBoolean(this, "init_altamob_in_helper", enableInitAM);
    }

    /**
     * The quick switch mirrors "always_show_notif"; its state and label are set before
     * QuickSwitchListener is attached, so restoring them is silent.
     */
    private void setupQuickSwitch() {

        EventLogger.getInstance().log(this, "MainActivity setupQuickSwitch");
        quickSwitchTitleText.setText(getString(R.string.always_show_notif));
        boolean alwaysShowNotif = t2.PrefsHelper.getBoolean(this, "always_show_notif", false);
        Log.e("-ALAWAYS_SHOW_NOTIF-", "-" + alwaysShowNotif);
        quickSwitch.setChecked(alwaysShowNotif);
        updateQuickSwitchText(alwaysShowNotif);
        quickSwitch.setOnCheckedChangeListener(new z2.QuickSwitchListener(this));
    }

    /**
     * Called from onWindowFocusChanged on every focus gain and from onColorSelected; it returns
     * early when the views are not bound. Each row's tag holds its index, so one listener shape
     * reads the position back on click, and the listeners are reinstalled on every call.
     */
    public final void setupColorChooser(int position) {
        EventLogger.getInstance().log(this, "MainActivity setupColorChooser");
        if (ctText == null) {
            return;
        }
        ctText.setText(currentCt + "K");
        colorIcons[position].setImageResource(colorPressedIcons[position]);
        for (int i = 0; i < colorLayouts.length; i++) {
            final RelativeLayout layout = colorLayouts[i];
            layout.setTag(Integer.valueOf(i));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // colorIndex keeps the last tapped position; "last_on_off_type" 1 is written
                    // before onColorSelected, the same value the seek bar writes when it turns the
                    // filter on.
                    colorIndex = (Integer) view.getTag();
                    t2.PrefsHelper.putInt(MainActivity.this, "last_on_off_type", 1);
                    onColorSelected(colorIndex);
                }
            });
        }

    }

    /**
     * Capacity runs from 0 to 80; onResume and commandReceiver's command 17 call this to reload
     * the saved value.
     */
    public final void setupSeekBar() {
        EventLogger.getInstance().log(this, "MainActivity setupSeekBar");
        int progress = t2.PrefsHelper.getInt(this, "filter_capacity", 30);
        capacitySeekBar.setMax(80);
        // On the first call no listener is attached yet, so loading the saved value does not
        // broadcast.
        capacitySeekBar.setProgress(progress);
        colorTransPercentText.setText(progress + "%");
        capacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EventLogger.getInstance().log(MainActivity.this, "MainActivity seekbar onProgressChanged");
                // Dragging while the filter is off starts FilterService with command 3 and marks
                // the filter on before the level is sent.
                if (!t2.PrefsHelper.getBoolean(MainActivity.this, "filter_on", false)) {
                    StatsTracker.Holder.INSTANCE.track(MainActivity.this, screenName, "seekbar打开蓝光", "");
                    t2.PrefsHelper.putInt(MainActivity.this, "last_on_off_type", 1);
                    Intent serviceIntent = new Intent(MainActivity.this, FilterService.class);
                    serviceIntent.putExtra("command", 3);
                    try {
                        startService(serviceIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    t2.PrefsHelper.putBoolean(MainActivity.this, "filter_on", true);

                }
                // Each change, from the user or from code, broadcasts command 4 with the new
                // level, so the overlay follows the drag live.
                Intent filterServiceIntent = new Intent("com.popularapp.colorfilter.service.color");
                filterServiceIntent.putExtra("command", 4);
                filterServiceIntent.putExtra("data", progress);
                sendBroadcast(filterServiceIntent);
                colorTransPercentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The level is saved only when a drag ends, so a drag from 30 to 55 broadcasts
                // every step but writes 55 once.
                t2.PrefsHelper.putInt(MainActivity.this, "filter_capacity", seekBar.getProgress());
                Log.e("--change seek--", t2.PrefsHelper.getInt(MainActivity.this,
                                "filter_capacity", seekBar.getProgress()) + "-- ");
            }
        });
    }

    /**
     * Builds a 12-hour label with two-digit minutes: (13, 7) gives "1:07 PM", (12, 30) gives
     * "12:30 PM" and (0, 5) gives "0:05 AM", because only hours above 12 are reduced.
     * Locale.ENGLISH keeps the digits ASCII in every locale.
     */
    public final String formatTime(int hour, int minute) {
        String pm = "";
        int numberHour = hour;
        if (numberHour >= 12) {
            pm = "PM";
            if (numberHour != 12) {
                numberHour -= 12;
            }
        } else {
            pm = "AM";
        }
        return numberHour + ":" + String.format(Locale.ENGLISH, "%02d", minute) + " " + pm;
    }

    /**
     * type 0 reads the start keys and any other value reads the end keys; saving handles only 0
     * and 1.
     */
    public final void showSetRemindTimeDialog(final TextView textview, final int type) {
        EventLogger.getInstance().log(this, "MainActivity showSetRemindTimeDialog");
        int hour = 0;
        int minute = 0;
        try {
            if (type == 0) {
                hour = t2.PrefsHelper.getInt(this, "alarm_start_h", 0);
                minute = t2.PrefsHelper.getInt(this, "alarm_start_m", 0);
            } else {
                hour = t2.PrefsHelper.getInt(this, "alarm_end_h", 0);
                minute = t2.PrefsHelper.getInt(this, "alarm_end_m", 0);
            }
            // The saved hour and minute pass through a Calendar on the way to the picker, which
            // runs in 12-hour mode because its last argument is false.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            TimePickerDialog tpd = new TimePickerDialog(this,
                    R.style.timePicker,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            long t = System.currentTimeMillis();
                            // Drops an onTimeSet that arrives within 1 s of the last accepted one,
                            // so a repeated callback does not schedule twice.
                            if (t - lastDialogTime < 1000) {
                                return;
                            }
                            lastDialogTime = System.currentTimeMillis();
                            // The label prefix is on for type 0 and off otherwise, matching the
                            // non-Korean prefixes setupContent uses.
                            String typeString = type == 0 ? getString(R.string.on) :
                                    getString(R.string.off);
                            textview.setText(
                                    typeString + " " + formatTime(hour, minute));
                            // Schedules the alarm, then stores both the display string and the raw
                            // hour and minute through saveAlarmStart or saveAlarmEnd.
                            AlarmScheduler.scheduleAlarm(MainActivity.this, type, hour, minute);
                            if (type == 0) {
                                saveAlarmStart(MainActivity.this, hour, minute);
                            } else if (type == 1) {
                                saveAlarmEnd(MainActivity.this, hour, minute);
                            }
                            StatsTracker.Holder.INSTANCE
                                    .track(MainActivity.this, screenName,
                                            "设置闹钟" + typeString + "_" +
                                                    formatTime(hour,
                                                    minute),
                                            "");
                        }

                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    false
            );
            tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    StatsTracker.Holder.INSTANCE.track(MainActivity.this, screenName, "设置闹钟取消", "");
                }
            });
            tpd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless sz.c returns true for the manufacturer; otherwise it reveals the drawer
     * alert row and builds a brand-specific dialog for the two manufacturer names checked below.
     */
    public final void openPermissionDialog(boolean atStartup) {
        String strManufacturer = android.os.Build.MANUFACTURER;
        if (sz.c(strManufacturer)) {
            permissionAlertLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        String guideUrl = "";
        String title = "";
        String message = "";
        String positiveButton = "";
        boolean meizu = false;
        boolean xiaomi = false;
        // For the first manufacturer name, the dialog's positive button opens the guide page in a
        // browser.
        if (TextUtils.equals(strManufacturer.toUpperCase(), "MEIZU")) {
            EventLogger.getInstance().log(this, "MainActivity openPermissionDialog MEIZU");
            meizu = true;
            title = getString(R.string.meizu_setting_title);
            message = getString(R.string.tip_meizu_permission);
            positiveButton = getString(R.string.get_to_know);
            guideUrl = "https://permission.example/permission_guid/permission_guid_meizu.html";

        }
        if (TextUtils.equals(strManufacturer.toUpperCase(), "XIAOMI")) {
            EventLogger.getInstance().log(this, "MainActivity openPermissionDialog XIAOMI");
            // Xiaomi below Android 6 gets the guide dialog instead; when called from startup
            // (atStartup) on 6+, nothing is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                PermissionGuideDialog dialog = new PermissionGuideDialog(this);
                android.app.Dialog permissionDialog = dialog.dialog;
                if (permissionDialog != null && !permissionDialog.isShowing()) {
                    try {
                        permissionDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            if (atStartup) {
                return;
            }
            // For the second manufacturer on Android 6 and later, the positive button opens the
            // overlay permission screen for this package and, 500 ms later,
            // DrawPermissionGuideActivity on top of it; if that throws, the guide page opens
            // instead.
            xiaomi = true;
            title = getString(R.string.xiaomi_setting_title);
            message = getString(R.string.tip_xiaomi_permission);
            positiveButton = getString(R.string.setup);
            guideUrl = "https://permission.example/permission_guid/permission_guid_xiaomi.html";

        }
        final String guideUrlForBrand = guideUrl;
        final boolean meizuSetting = meizu;
        final boolean xiaomiSetting = xiaomi;
        // "show_alert_permission" decides whether showStartupDialogs offers this dialog again:
        // later keeps it true, and the positive button sets it false.
        DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                t2.PrefsHelper.putBoolean(MainActivity.this, "show_alert_permission", true);
                StatsTracker.Holder.INSTANCE.track(MainActivity.this, "SettingActivity",
                        Build.MANUFACTURER + "权限弹窗点击later", "");
            }
        };
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                t2.PrefsHelper.putBoolean(MainActivity.this, "show_alert_permission", false);
                try {
                    if (meizuSetting) {
                        Uri uri = Uri.parse(guideUrlForBrand);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } else if (xiaomiSetting) {
                        try {
                            Intent miuiIntent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            miuiIntent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(miuiIntent);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MainActivity.this,
                                            DrawPermissionGuideActivity.class);
                                    startActivity(intent);
                                }
                            }, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Uri uri = Uri.parse(guideUrlForBrand);
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatsTracker.Holder.INSTANCE.track(MainActivity.this, "SettingActivity",
                        Build.MANUFACTURER + "权限弹窗点击进入", "");
            }
        };
        new AlertDialog.Builder(this, R.style.v7_alert_dialog_theme).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.later, laterListener)
                .setPositiveButton(positiveButton, positiveListener).show();
        StatsTracker.Holder.INSTANCE.track(this, "SettingActivity",
                strManufacturer + "显示权限弹窗", "");
    }

    /**
     * For Korean, the notif_bar_on and notif_bar_off strings replace on and off.
     */
    public final void updateQuickSwitchText(boolean isOn) {
        quickSwitchText.setText(getString(isOn ? R.string.on : R.string.off));
        if (TextUtils.equals(languageCode, "ko")) {
            quickSwitchText.setText(getString(isOn ? R.string.notif_bar_on : R.string.notif_bar_off));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the first-run HelpActivity. The screen restarts itself with
        // "from_refresh", and refreshing is set first so onDestroy keeps the shared ad loaders for
        // the new instance.
        if (requestCode == 100) {
            refreshing = true;
            EventLogger.getInstance().log(this, "MainActivity refreshApp");
            try {
                if (v9.a_2.c().a) {
                    t2.PrefsHelper.putBoolean(MainActivity.this, "has_show_permission_guide",
                            false);
                }
                finish();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("tag_from", "from_refresh");
                intent.putExtra("tag_has_show_permission", PermissionState.getInstance().shown);
                startActivity(intent);
                PermissionState.getInstance().shown = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                closeWelcome();
                finish();
            }
        }
    }

    public final void showStartupDialogs(boolean welcomeShown) {
        EventLogger.getInstance().log(this, "MainActivity openPermissionDialog");
        // path is the quoted menu path, main_setting then ad_privacy_policy, which replaces "#" in
        // the consent text.
        String path = "\"" + getString(R.string.main_setting) + "\"-\"" +
                getString(R.string.ad_privacy_policy) + "\"";
        boolean showAdConsent = false;
        try {
            // When ca.e_2.f returns 0 and the consent status is UNKNOWN, the consent dialog comes
            // first; once shown, it marks PermissionState.shown and ends the method so no other
            // prompt stacks on it. show() runs before setContentView, so the custom layout
            // replaces the default alert content.
            if (ca.e_2.f(this) == 0 &&
                    ca.e_2.j(this) == ConsentStatus.UNKNOWN) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();

                View root = LayoutInflater.from(this).inflate(R.layout.ad_dialog_consent, null);
                dialog.getWindow().setContentView(root);
                dialog.getWindow()
                        .setBackgroundDrawableResource(R.color.ad_color_transparent);
                TextView textView = root.findViewById(R.id.ad_consent_tip);
                textView.setText(getString(R.string.ad_consent_tip).replace("#", path));
                // Dividing 14 by fontScale cancels the user's font scaling: at scale 1.3 the size
                // becomes about 10.8 sp, which renders like 14 sp at scale 1.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        14 / getResources().getConfiguration().fontScale);
                Button continueButton = root.findViewById(R.id.ad_consent_continue_btn);
                continueButton.setOnClickListener(new x9.b_2(this, dialog));
                dialog.setOnCancelListener(new x9.c_2(this));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                AdLogger.getInstance().log(this, "Consent:show dialog");
                showAdConsent = true;
            }
        } catch (Throwable e) {
            AdLogger.getInstance().logError(this, e);
        }
        if (!showAdConsent) {
            AdLogger.getInstance().log(this, "Consent: Do not show dialog");
        }
        if (showAdConsent) {
            PermissionState.getInstance().shown = true;
            return;
        }
        String tag = getIntent().getStringExtra("tag_from");
        boolean showIssue = false;
        // From Android 8 (API above 25), a one-time notice appears, except on a first launch that
        // is not the restart after the help screen; it marks PermissionState.shown, so the rate
        // prompt below stands down.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) { // android 8.0
            if (!t2.PrefsHelper.getBoolean(this, "has_show_android_o_issue", false) &&
                    !(isFirstLaunch && !TextUtils.equals(tag, "from_refresh"))) {
                showIssue = true;
                // The flag is written before the dialog is built, so the notice is offered only
                // once even if showing fails.
                t2.PrefsHelper.putBoolean(this, "has_show_android_o_issue", true);
                AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.v7_alert_dialog_theme)
                        .setMessage(R.string.tip_issue_on_o).setPositiveButton(R.string.got_it, null).create();
                try {
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                } catch (Throwable e) {
                   e.printStackTrace();
                }

                PermissionState.getInstance().shown = true;
            }
        }

        // Permission prompts run only when the notice was not shown and v9.a_2.c().f(this) is
        // false, and they stop if a prompt already appeared. The parity of "permission_show_count"
        // alternates them: even counts may show GrantPermissionDialog, odd counts the manufacturer
        // dialog and then the HuaweiHelper settings. Example: count 3 takes the odd branch and
        // count 4 the even one.
        if (!showIssue) {
            if (!v9.a_2.c().f(this)) {
                if (PermissionState.getInstance().shown) {
                    return;
                }
                int showCount = t2.PrefsHelper.getInt(this, "permission_show_count", 0);
                if (showCount % 2 != 1) {
                    if (!welcomeShown && Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                            && a3.LanguageHelper.needsGrantPermission(this)
                            && !t2.PrefsHelper.getBoolean(this, "has_show_grant_permission", false)) {
                        EventLogger.getInstance().log(this, "MainActivity DialogGrantPermission");
                        // Only on Android 6, without the welcome overlay and when
                        // LanguageHelper.needsGrantPermission is true; the flag is set before
                        // showing, so this dialog is offered once.
                        t2.PrefsHelper.putBoolean(this, "has_show_grant_permission", true);
                        GrantPermissionDialog dialog = new GrantPermissionDialog(this);
                        android.app.Dialog permissionDialog = dialog.dialog;
                        if (permissionDialog != null && !permissionDialog.isShowing()) {
                            try {
                                permissionDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // In the odd branch, the manufacturer dialog appears when
                    // "show_alert_permission" allows it; then, without the welcome overlay, the
                    // helper settings open when "show_permission" is true.
                    if (sz.c(Build.MANUFACTURER)) {
                        boolean bShowAlertPermission = t2.PrefsHelper.getBoolean(this,
                                "show_alert_permission",
                                true);
                        if (bShowAlertPermission) {
                            openPermissionDialog(true);
                            PermissionState.getInstance().shown = true;
                        }
                    }
                    if (!welcomeShown) {
                        PackageManager packageManager = getPackageManager();
                        boolean installedOnExternal;
                        try {
                            // Apps on external storage skip the Huawei prompt.
                            installedOnExternal = (packageManager.getApplicationInfo(getPackageName(), 0).flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            installedOnExternal = false;
                        }
                        if (!installedOnExternal) {
                            boolean showPermission = t2.PrefsHelper.getBoolean(this, "show_permission",
                                    true);
                            if (showPermission && HuaweiHelper.isAvailable(this)) {
                                EventLogger.getInstance().log(this,
                                        "MainActivity openPermissionDialog 华为");
                                HuaweiHelper.getInstance().openPermissionSettings(this);
                                PermissionState.getInstance().shown = true;
                            }
                        }
                    }
                }
            }
        }
        // The rate prompt comes last, only when no earlier prompt set PermissionState.shown and
        // the welcome overlay is not up; the remote config must have "show_rate" equal to 1.
        if (!PermissionState.getInstance().shown && !welcomeShown) {
            EventLogger.getInstance().log(this, "MainActivity showRateDialog");
            String configJson = ca.e_2.k(this);
            Log.e("--ext data--", configJson);
            boolean showRate = false;
            if (!configJson.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(configJson);
                    if (jsonObject.has("show_rate")) {
                        int number = jsonObject.getInt("show_rate");
                        if (number == 1) {
                            showRate = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (showRate) {
                RatePrefs prefs = new RatePrefs(this);
                int days = prefs.getDaysSinceFirstUse();
                // At most two rate prompts, and only after more than 4 days since first use: with
                // show_count 1 and 5 days it shows and show_count becomes 2, which ends further
                // prompts. The launch count is reset to 0 each time.
                if (prefs.preferences.getInt("show_count", 0) < 2 && days > 4) {
                    // show rate dialog
                    RateDialogListener listener = new RateDialogListener(this, prefs);
                    SharedPreferences sp = getSharedPreferences("instaget", Context.MODE_PRIVATE);
                    int countRate = sp.getInt("rate_count", 0);
                    Log.e("--count", countRate + "---");

                    // If building or showing the dialog throws, one more attempt is made with a
                    // new instance, and that attempt is not caught.
                    try {
                        pa.f_2 rateDialog = new pa.f_2(this, false, false);
                        rateDialog.b(this, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pa.f_2 rateDialog = new pa.f_2(this, false, false);
                        rateDialog.b(this, listener);
                    }
                    prefs.setShowCount(prefs.preferences.getInt("show_count", 0) + 1);
                    prefs.setLaunchCount(0);
                }
            }
        }
    }

    /**
     * Unlocks the drawer, shows the status bar and removes the fragment with
     * commitAllowingStateLoss, which does not throw after the state is saved. It ends by
     * scheduling the banner, which scheduleBannerAd holds back while the welcome layout is
     * visible.
     */
    public final void closeWelcome() {
        EventLogger.getInstance().log(this, "MainActivity closeWelcome");
        if (welcomeFragment != null && welcomeLayout != null) {
            try {
                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                ViewUtils.setStatusBarVisible(this, true);
                getSupportFragmentManager().beginTransaction().remove(welcomeFragment).commitAllowingStateLoss();
                welcomeFragment = null;
                welcomeLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        scheduleBannerAd();
    }

    /**
     * Locks the drawer closed and hides the status bar while the overlay covers the screen. A
     * fragment found under the looked-up tag is reused, otherwise a new one is created, and it
     * replaces whatever occupies ly_welcome.
     */
    public final void openWelcome() {
        EventLogger.getInstance().log(this, "MainActivity openWelcome");
        try {
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            welcomeLayout.setVisibility(View.VISIBLE);
            ViewUtils.setStatusBarVisible(this, false);
            Fragment savedFragment =
                    getSupportFragmentManager().findFragmentByTag("SettingActivity");
            if (savedFragment == null) {
                welcomeFragment = new WelcomeFragment();
            } else {
                welcomeFragment = (WelcomeFragment) savedFragment;
            }
            welcomeFragment.callback = new WelcomeFragment.Callback() {};
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ly_welcome, welcomeFragment, "WelcomeFragment").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles int commands on the setting action: 2 and 3 turn both switches off or on and fire
     * their checked-change listeners, 8 shows the pause countdown, 17 reloads the capacity bar,
     * and 18 and 19 open and close the welcome overlay; other values and the ad-loaded action do
     * nothing here.
     */
    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.popularapp.colorfilter.setting")) {
                int command = intent.getIntExtra("command", 0);
                switch (command) {
                    case 2:
                        EventLogger.getInstance().log(MainActivity.this, "MainActivity COMMAND_STOP");
                        // The null check covers a broadcast that arrives before the views are
                        // bound.
                        if (filterSwitch == null ||
                                navSwitch == null) {
                            break;
                        }
                        filterSwitch.setChecked(false);
                        navSwitch.setChecked(false);
                        break;
                    case 3:
                        EventLogger.getInstance().log(MainActivity.this, "MainActivity COMMAND_START");
                        if (filterSwitch == null ||
                                navSwitch == null) {
                            break;
                        }
                        filterSwitch.setChecked(true);
                        navSwitch.setChecked(true);
                        break;
                    case 8:
                        EventLogger.getInstance().log(MainActivity.this, "MainActivity COMMAND_PAUSE");
                        // Command 8 carries the remaining seconds in "data", default 60. A value
                        // of 0 restores the idle label and sets pauseDuration back to 60; other
                        // values show mm:ss, so 125 gives "02:05".
                        int duration = intent.getIntExtra("data", 60);
                        pauseDuration = duration;
                        if (duration == 0) {
                            pauseText.setText(getString(R.string.pause_60));
                            pauseIcon.setImageResource(R.drawable.pause);
                            pauseDuration = 60;
                        } else {
                            pauseText.setText(String.format(Locale.ENGLISH, "%02d", duration/60) +
                                    ":" + String.format(Locale.ENGLISH,
                                    "%02d", duration%60));
                        }
                        break;
                    case 17:
                        EventLogger.getInstance().log(MainActivity.this, "MainActivity COMMAND_CAPACITY");
                        setupSeekBar();
                        break;
                    case 18:
                        EventLogger.getInstance().log(MainActivity.this, "MainActivity COMMAND_SHOW_WELCOME");
                        openWelcome();
                        break;
                    case 19:
                        EventLogger.getInstance().log(MainActivity.this, "MainActivity COMMAND_HIDE_WELCOME");
                        closeWelcome();
                        break;
                }
            }
        }
    };
    public int colorIndex = 0;
    /**
     * Set when leaving for SystemSettingActivity; onKeyDown then skips posting CloseEvent.
     */
    public boolean settingsOpened = false;
    /**
     * 60 is the idle marker read by onClick and stopPause; commandReceiver overwrites it with the
     * countdown value from command 8.
     */
    public int pauseDuration = 60;
    public int[] colorNormalIcons = new int[8];
    public int[] colorPressedIcons = new int[8];
    public ImageView[] colorIcons = new ImageView[8];

    /**
     * handleMessage runs only for sent messages, such as the delayed message 0 from setupContent,
     * and refreshes the notification; Runnables posted to this handler run on their own and skip
     * this method.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NotificationHelper.update(MainActivity.this, null);
        }
    };

    /**
     * Resumes the filter with broadcast 10 and resets the label only while a pause is running
     * (pauseDuration not 60); pauseDuration itself is reset to 60 only by commandReceiver's
     * command 8 with data 0.
     */
    public final void stopPause() {
        EventLogger.getInstance().log(this, "MainActivity stopPause");
        if (pauseDuration != 60) {
            Intent filterServiceIntent = new Intent("com.popularapp.colorfilter.service.color");
            filterServiceIntent.putExtra("command", 10);
            sendBroadcast(filterServiceIntent);
            pauseText.setText(getString(R.string.pause_60));
            pauseIcon.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Stores the formatted label, which setupContent shows, and the raw hour and minute, which
     * showSetRemindTimeDialog reads back into the picker.
     */
    public static void saveAlarmStart(MainActivity activity, int hour, int minute) {
        t2.PrefsHelper.putString(activity, "alarm_start", activity.formatTime(hour, minute));
        t2.PrefsHelper.putInt(activity, "alarm_start_h", hour);
        t2.PrefsHelper.putInt(activity, "alarm_start_m", minute);
    }

    /**
     * Same as saveAlarmStart, for the end keys.
     */
    public static void saveAlarmEnd(MainActivity activity, int hour, int minute) {
        t2.PrefsHelper.putString(activity, "alarm_end", activity.formatTime(hour, minute));
        t2.PrefsHelper.putInt(activity, "alarm_end_h", hour);
        t2.PrefsHelper.putInt(activity, "alarm_end_m", minute);
    }

    /**
     * Holds back while the welcome layout is visible, and closeWelcome calls it again once the
     * layout is hidden. Otherwise it tries the banner after 1 s on myHandler, and when
     * BannerAdManager.show returns true, onBannerAdShow reveals the card.
     */
    public final void scheduleBannerAd() {
        if (AdHelper.isAdEnabled(this) &&
                welcomeLayout.getVisibility() != View.VISIBLE) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BannerAdManager.getInstance()
                            .show(MainActivity.this, bannerAdLayout)) {
                        MainActivity.onBannerAdShow(MainActivity.this);
                    }
                }
            }, 1000);
        }
    }
}
