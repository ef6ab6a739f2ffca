/*
 * Runs a popup, opened from a notification toggle, that animates the filter turning on (direction
 * 0) or off (direction 1) and then reveals an intensity slider and an ad panel. onCreate reads the
 * direction and may hand off straight to the service. On first window focus, setupLayout slides
 * the bottom panel up and, a second later, starts the wave and the shooting stars. Wave progress
 * goes through the handler; at the end value it fades the wave and calls startOpenAnimation, which
 * sends command 1 to FilterService, rearranges the views and calls showAdIfReady. The ad panel
 * slides in only once both popupShown and adLoaded are true, and canDismiss controls whether back
 * or an outside tap may close the popup.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.nightmode.bluelightfilter.BaseActivity;
import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.ads.AdManager;
import com.elrobex.nightmode.bluelightfilter.ads.FilterStateChecker;
import com.elrobex.nightmode.bluelightfilter.ads.listener.AdLoadListener;
import com.elrobex.nightmode.bluelightfilter.anim.AnimatorEndAdapter;
import com.elrobex.nightmode.bluelightfilter.config.DebugConfig;
import com.elrobex.nightmode.bluelightfilter.config.PrefHelper;
import com.elrobex.nightmode.bluelightfilter.model.AnimatedView;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import com.elrobex.nightmode.bluelightfilter.utils.Analytics;
import com.elrobex.nightmode.bluelightfilter.utils.DisplayUtils;

import java.util.ArrayList;

import me.itangqi.waveloadingview.WaveLoadingView;

public class NotificationPopupActivity extends BaseActivity {

    private final String logPrefix = "通知栏弹窗-";

    private RelativeLayout bottomLayout;
    private RelativeLayout waveLayout;
    private WaveLoadingView waveLoadingView;
    private TextView progressText;
    private RelativeLayout openingLayout;
    private LinearLayout adLayout;
    private SeekBar intensitySeekBar;
    private TextView intensityTitleText;
    private TextView intensityValueText;
    private TextView tipText;
    private ImageView settingButton;
    private ImageView smallIcon;
    private RelativeLayout rootLayout;
    private ImageView moonImage;
    private View progressWhiteBg;
    private View centerView;

    /**
     * Last value passed to the wave progress listener; the handler shows it as a percent and
     * checks it against the end value.
     */
    private int progress;
    /**
     * 0 (directionOn) selects the turning-on visuals and 1 the turning-off ones; it is read from
     * the tag_direction extra in onCreate and onNewIntent.
     */
    private int direction;
    /**
     * Side of the square wave and center views, set to half the opening panel height in
     * setupLayout; the shrink animations divide by it, so it must be set before they run.
     */
    private int waveSize;
    /**
     * Makes setupLayout run only on the first focus gain, so later focus changes do not rebuild or
     * re-animate the layout.
     */
    private boolean hasFocusInitialized;
    /**
     * Set before the end-of-progress fade starts, so later progress ticks at the end value do not
     * start it again.
     */
    private boolean animStarted = false;
    /**
     * Set by the delayed step of startOpenAnimation; showAdIfReady needs it together with
     * adLoaded, so whichever of the two is set last triggers the ad panel.
     */
    private boolean popupShown;
    private boolean adLoaded;
    /**
     * Back and outside taps close the popup only when this is true; it is set when the ad panel
     * slide ends, or in startOpenAnimation when no ad has loaded.
     */
    private boolean canDismiss;
    /**
     * Set on stop, back, destroy and new intent; the progress fade end checks it so that
     * startOpenAnimation does not run once the popup is closing.
     */
    private boolean closing;
    /**
     * Set in onNewIntent, which already destroys the ad, so that onDestroy of this instance skips
     * a second destroyAd call.
     */
    private boolean relaunching;
    /**
     * Extra lift for the bottom panel: two thirds of the navigation bar height below Lollipop, 0
     * otherwise.
     */
    private int navBarOffset;

    private final int directionOn = 0;
    /**
     * Milliseconds over which the shooting star start times are spread.
     */
    private final int totalDelay = 4000;
    private final int sampleCount = 50;

    private ArrayList<AnimatedView> trackedViews = new ArrayList<>();

    // Shows the wave progress and starts the closing animation once the wave reaches its end value.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message 0 is the only message handled; the wave progress listener in setupLayout
            // sends it on each progress change.
            switch (message.what) {
                case 0:
                    try {
                        progressText.setText(progress + "%");
                        // The end value is 100 when turning on and 0 when turning off; any other
                        // direction value never reaches this branch.
                        if (!animStarted && (direction == directionOn && progress == 100 || direction == 1 && progress == 0)) {
                            animStarted = true;
                            waveLoadingView.animate().alpha(0.0f).setDuration(700).start();
                            // The text fades for 900 ms when turning on and 700 ms when turning
                            // off, while the wave always fades for 700 ms; startOpenAnimation
                            // hangs off the text fade, so it never starts before the wave has
                            // finished fading.
                            int fadeDuration = direction == directionOn ? 900 : 700;
                            progressText.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorEndAdapter() {
                                @Override
                                public void onEnd(Animator animation) {
                                    if (!closing) {
                                        startOpenAnimation();
                                    }
                                }
                            }).start();
                        }
                        // The white background starts fading just before the end, at 90% going up
                        // or 5% going down; the alpha check starts the fade only while it is still
                        // fully opaque.
                        if ((direction == directionOn && progress >= 90 || direction == 1 && progress <= 5)
                                && progressWhiteBg.getAlpha() == 1.0f) {
                            progressWhiteBg.animate().alpha(0.0f).setDuration(500).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tag_direction is read first, so the entry event carries this toggle's label.
        direction = getIntent().getIntExtra("tag_direction", 0);
        // Analytics events in this class carry getStateLabel as their label, so on and off runs
        // are logged apart.
        Analytics.getInstance().logEvent(this, "通知栏弹窗-进入页面", getStateLabel(), "");

        // From Lollipop on, both system bars are transparent and the content draws behind the
        // navigation bar; setupLayout applies navBarOffset only below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setFitsSystemWindows(false);
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Ad loading starts before the layout is built; its result arrives through the listener
        // set in setupListeners.
        AdManager.getInstance().loadAd(this);
        super.onCreate(savedInstanceState);
        // When the popup may not be shown, or the main screen is in front, the animation is
        // skipped: the same command 1 that startOpenAnimation sends goes to the service at once
        // and the popup closes.
        if (!FilterStateChecker.canShowPopup(this) || PrefHelper.getBoolean(this, "is_main_on_top", false)) {
            Analytics.getInstance().logEvent(this, "通知栏弹窗-主页面在前台时点击通知栏开关", getStateLabel(), "");
            Intent serviceIntent = new Intent(this, FilterService.class);
            serviceIntent.putExtra("command", 1);
            startService(serviceIntent);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_popup;
    }

    @Override
    public void initViews() {
        bottomLayout = findViewById(R.id.ly_bottom);
        // The layout holds two wave views, and direction picks one; only the chosen one is made
        // visible in setupListeners.
        if (direction == directionOn) {
            waveLoadingView = findViewById(R.id.waveLoadingView0);
        } else {
            waveLoadingView = findViewById(R.id.waveLoadingView100);
        }

        waveLayout = findViewById(R.id.ly_wave);
        progressText = findViewById(R.id.tv_progress);
        openingLayout = findViewById(R.id.ly_opening);
        adLayout = findViewById(R.id.ly_ad);
        intensitySeekBar = findViewById(R.id.seekbar);
        intensityValueText = findViewById(R.id.tv_intensity);
        intensityTitleText = findViewById(R.id.tv_intensity_title);
        settingButton = findViewById(R.id.iv_setting);
        tipText = findViewById(R.id.tv_tip);
        smallIcon = findViewById(R.id.iv_opening_small);
        rootLayout = findViewById(R.id.ly_root);
        moonImage = findViewById(R.id.iv_opening_moon);
        progressWhiteBg = findViewById(R.id.view_progress_white_bg);
        centerView = findViewById(R.id.view_center);
    }

    private void addShootingStars() {
        // The star count is 4 plus randomInt(2); each star gets an equal slot of totalDelay /
        // starCount ms, so with 4 stars, star 2 starts at 2000 ms plus randomInt(1000).
        int starCount = 4 + DisplayUtils.randomInt(2);
        int width = bottomLayout.getWidth();

        for (int i = 0; i < starCount; i++) {
            long startDelay = (totalDelay / starCount) * i + DisplayUtils.randomInt(totalDelay / starCount);
            int starSide = DisplayUtils.randomInt(2);
            ImageView starView = new ImageView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            starView.setLayoutParams(params);
            // Stars are spread over the right two thirds of the panel in equal slices; with width
            // 1080 and 4 stars, each slice is 1080*2/3/4 = 180, so star 0 starts at 360 plus a
            // random part and star 3 starts at 900 plus a random part.
            int left = width / 3 + (width * 2 / 3 / starCount) * i + DisplayUtils.randomInt(width * 2 / 3 / starCount);
            starView.setVisibility(View.GONE);
            // A negative top margin of 80 dp places each star above the opening area, and it stays
            // GONE until its delayed animation runs.
            params.setMargins(left, -DisplayUtils.dpToPx(this, 80), 0, 0);

            if (starSide == 0) {
                starView.setImageResource(R.drawable.pic_shooting_star_left);
            } else {
                starView.setImageResource(R.drawable.pic_shooting_star_right);
            }

            openingLayout.addView(starView);
            animateStar(starView, startDelay);
        }
    }

    private void animateStar(View starView, long delay) {
        // Posted on the handler, so removeCallbacksAndMessages in onDestroy drops stars that have
        // not yet started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Travel is the panel width plus 100 dp; the star moves left by travel and
                    // down by travel / 1.26, so width 1080 plus 300 px gives 1380 px left and 1095
                    // px down.
                    int travel = bottomLayout.getWidth() + DisplayUtils.dpToPx(NotificationPopupActivity.this, 100);
                    starView.setVisibility(View.VISIBLE);
                    starView.setAlpha(0);
                    starView.animate().alpha(1).setDuration(250).start();
                    starView.animate().translationX(-travel).translationY((int) (travel / 1.26d)).setDuration(1000).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    @Override
    protected void onStop() {
        // Leaving the foreground closes the popup; closing is set first, so a pending fade end
        // does not start the open animation.
        closing = true;
        super.onStop();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; before canDismiss is true it does nothing, so the popup cannot
        // be closed during the progress or ad slide animations.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canDismiss) {
                Analytics.getInstance().logEvent(this, "通知栏弹窗-通知栏弹窗，点击返回键取消，广告是否填充=" + adLoaded, getStateLabel(), "");
                closing = true;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setupListeners() {
        // The start text matches the direction: 0% when turning on and 100% when turning off, the
        // values the wave counts away from.
        waveLoadingView.setVisibility(View.VISIBLE);
        if (direction == directionOn) {
            tipText.setText(getString(R.string.tip_turning_on));
            progressText.setText("0%");
        } else {
            tipText.setText(getString(R.string.tip_turning_off));
            progressText.setText("100%");
        }

        // When the ad loads, it is placed in adLayout and showAdIfReady is tried; if the progress
        // animation has not finished, popupShown is still false and startOpenAnimation makes the
        // later call.
        AdManager.getInstance().setAdListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                if (DebugConfig.DEBUG) {
                    Toast.makeText(NotificationPopupActivity.this, "Ad loaded", Toast.LENGTH_SHORT).show();
                }
                AdManager.getInstance().showAd(NotificationPopupActivity.this, adLayout);
                adLoaded = true;
                showAdIfReady();
            }
        });
        AdManager.getInstance().showAd(NotificationPopupActivity.this, adLayout);
        initSeekBar();
        // The settings button opens the main screen on its settings page and closes the popup.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(NotificationPopupActivity.this, "通知栏弹窗-setting按钮点击", getStateLabel(), "");
                Intent homeIntent = new Intent(NotificationPopupActivity.this, MainActivity.class);
                homeIntent.putExtra(MainActivity.EXTRA_PAGE, MainActivity.PAGE_SETTING);
                startActivity(homeIntent);
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showAdIfReady() {
        try {
            // Runs only when the progress animation has finished and an ad has loaded; the outside
            // tap listener below is set on every call either way.
            if (popupShown && adLoaded) {
                adLayout.setVisibility(View.VISIBLE);
                // Posted so that positions and heights are read after adLayout has become visible
                // and been laid out.
                adLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (direction == directionOn) {
                            // Turning on: the seek bar moves to 8 dp below the small icon, and
                            // each translationYBy uses the gap between the target and the view's
                            // current Y.
                            float seekEndY = smallIcon.getY() + smallIcon.getHeight() + DisplayUtils.dpToPx(NotificationPopupActivity.this, 8);
                            intensitySeekBar.animate()
                                    .translationYBy(seekEndY - intensitySeekBar.getY())
                                    .setDuration(500).start();

                            // The ad goes 16 dp below the seek bar's new position.
                            float adTargetY = seekEndY + intensitySeekBar.getHeight() + DisplayUtils.dpToPx(NotificationPopupActivity.this, 16);
                            adLayout.animate()
                                    .translationYBy(adTargetY - adLayout.getY())
                                    .setDuration(500).start();

                            // Distance the panel must rise so the ad fits: the ad height, minus
                            // the opening height, plus the icon, the seek bar and 32 dp; for
                            // example 600 - 640 + 96 + 60 + 96 = 212 px up. A negative result
                            // moves the panel down.
                            int overflow = AdManager.getInstance().getAdHeight() - openingLayout.getHeight()
                                    + smallIcon.getHeight() + intensitySeekBar.getHeight()
                                    + DisplayUtils.dpToPx(NotificationPopupActivity.this, 32);
                            // canDismiss becomes true only when the panel slide ends, so taps
                            // during the slide are ignored.
                            bottomLayout.animate().translationYBy(-overflow).setDuration(500).setListener(new AnimatorEndAdapter() {
                                @Override
                                public void onEnd(Animator animation) {
                                    Analytics.getInstance().logEvent(NotificationPopupActivity.this, "通知栏弹窗-广告弹出", getStateLabel(), "");
                                    canDismiss = true;
                                }
                            }).start();
                        } else {
                            // Turning off: the wave shrinks into the small icon here, while when
                            // turning on startOpenAnimation does it. The offset subtracts
                            // (waveSize - iconSize) / 2 because scaling is around the view center;
                            // for waveSize 320 and icon 96, the scale is 0.3 and the offset is
                            // 112.
                            float startX = waveLayout.getX();
                            float startY = waveLayout.getY();
                            float endX = smallIcon.getX();
                            float endY = smallIcon.getY();
                            int iconSize = smallIcon.getWidth();
                            float scale = ((float) iconSize) / waveSize;

                            waveLayout.animate().translationXBy(endX - startX - ((waveSize - iconSize) / 2))
                                    .translationYBy(endY - startY - ((waveSize - iconSize) / 2))
                                    .scaleX(scale).scaleY(scale)
                                    .setDuration(500).start();

                            // The tip slides to 8 dp right of the icon while it fades out.
                            tipText.animate().translationX(
                                    iconSize + endX + DisplayUtils.dpToPx(NotificationPopupActivity.this, 8) - tipText.getX())
                                    .setDuration(500).alpha(0).start();

                            intensityTitleText.setAlpha(0);
                            intensityTitleText.setText(getString(R.string.tip_exit_night_mode));
                            intensityTitleText.setVisibility(View.VISIBLE);
                            intensityTitleText.animate().alpha(1).setDuration(500).start();

                            // With no seek bar in this case, the ad sits 8 dp below the icon, and
                            // the rise below adds only the icon and 16 dp.
                            float adOffset = smallIcon.getY() + smallIcon.getHeight() + DisplayUtils.dpToPx(NotificationPopupActivity.this, 8);
                            adLayout.animate()
                                    .translationYBy(adOffset - adLayout.getY())
                                    .setDuration(500).start();

                            int overflow = AdManager.getInstance().getAdHeight() - openingLayout.getHeight()
                                    + smallIcon.getHeight()
                                    + DisplayUtils.dpToPx(NotificationPopupActivity.this, 16);
                            bottomLayout.animate().translationYBy(-overflow).setDuration(500).setListener(new AnimatorEndAdapter() {
                                @Override
                                public void onEnd(Animator animation) {
                                    Analytics.getInstance().logEvent(NotificationPopupActivity.this, "通知栏弹窗-广告弹出", getStateLabel(), "");
                                    canDismiss = true;
                                }
                            }).start();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every outside tap is logged, but it closes the popup only when canDismiss is true;
        // animations are cancelled first, which also clears the progress text listener that would
        // start startOpenAnimation.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(NotificationPopupActivity.this, "通知栏弹窗-通知栏弹窗，点击空白取消，广告是否填充=" + adLoaded, getStateLabel(), "");
                if (canDismiss) {
                    cancelAnimations();
                    finish();
                }
            }
        });
    }

    private String getStateLabel() {
        // Analytics label chosen only by direction; any value other than 0 gets the turning-off
        // label.
        return direction == directionOn ? "开启" : "关闭";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !hasFocusInitialized) {
            hasFocusInitialized = true;
            setupLayout();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Lays out the opening scene once, on the first focus gain, when the window has real size.
     */
    private void setupLayout() {
        // Posted to the handler so the sizing runs after the current focus callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                navBarOffset = 0;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    navBarOffset = DisplayUtils.getNavigationBarHeight(NotificationPopupActivity.this) * 2 / 3;
                }

                if (DisplayUtils.isLandscape(NotificationPopupActivity.this)) {
                    // In landscape the panel takes half the screen width.
                    bottomLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 2;
                }

                bottomLayout.setVisibility(View.VISIBLE);
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                ViewGroup.LayoutParams openingParams = openingLayout.getLayoutParams();
                // The opening area takes a third of the screen height and the wave half of that; a
                // 1920 px screen gives 640 and 320.
                openingParams.height = screenHeight / 3;
                waveSize = openingParams.height * 5 / 10;
                openingLayout.setLayoutParams(openingParams);

                // The panel starts at the screen bottom and slides up over 1000 ms to screenHeight
                // minus the opening height minus navBarOffset.
                bottomLayout.setY(screenHeight);
                bottomLayout.animate().translationY(screenHeight - openingParams.height - navBarOffset)
                        .setDuration(1000).start();

                ViewGroup.LayoutParams waveParams = waveLayout.getLayoutParams();
                waveParams.width = waveSize;
                waveParams.height = waveSize;
                waveLayout.setLayoutParams(waveParams);

                ViewGroup.LayoutParams centerParams = centerView.getLayoutParams();
                centerParams.width = waveSize;
                centerParams.height = waveSize;
                centerView.setLayoutParams(centerParams);

                // After the center view is laid out, the wave is placed 48 dp below the center
                // view's Y.
                centerView.post(new Runnable() {
                    @Override
                    public void run() {
                        float centerY = centerView.getY() + DisplayUtils.dpToPx(NotificationPopupActivity.this, 48);
                        waveLayout.setY(centerY);
                    }
                });
            }
        });

        if (direction == directionOn) {
            waveLoadingView.a(0, null);
        } else {
            waveLoadingView.a(200, null);
        }

        // This delay matches the 1000 ms panel slide, so the stars and the wave start once the
        // panel is in place.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    addShootingStars();
                    waveLoadingView.setVisibility(View.VISIBLE);
                    if (direction == directionOn) {
                        waveLoadingView.a(100, true);
                    } else {
                        waveLoadingView.a(0, true);
                    }

                    waveLoadingView.setProgressChangedListener(new WaveLoadingView.c() {
                        @Override
                        public void a(int value) {
                            // Each reported value is stored and handed to the handler as message
                            // 0, which updates the text and checks for the end value.
                            progress = value;
                            handler.sendEmptyMessage(0);
                        }
                    });

                    if (progress > 0) {
                        progressText.setText("" + progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // destroyAd is skipped on relaunch because onNewIntent has already called it.
        closing = true;
        if (!relaunching) {
            AdManager.getInstance().destroyAd(this);
        }

        for (AnimatedView av : trackedViews) {
            if (av.view != null) {
                av.view.animate().setListener(null);
                av.view.animate().cancel();
            }
        }
        // Drops pending star starts, the delayed open step and queued progress messages, so none
        // run after destroy.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    private void initSeekBar() {
        int saved = PrefHelper.getInt(this, "filter_capacity", PrefHelper.DEFAULT_CAPACITY);
        // The slider range is 0 to 80; the saved value is set before the listener is attached, so
        // setting it does not send a broadcast or start the filter.
        intensitySeekBar.setMax(80);
        intensitySeekBar.setProgress(saved);
        intensityValueText.setText(":" + saved + "%");

        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the slider while the filter is off turns it on: it logs the event, stores
                // last_on_off_type 1 and sends command 3 to the service.
                if (!PrefHelper.getBoolean(NotificationPopupActivity.this, "filter_on", false)) {
                    Analytics.getInstance().logEvent(NotificationPopupActivity.this, "通知栏弹窗-seekbar打开蓝光", "", "");
                    PrefHelper.putInt(NotificationPopupActivity.this, "last_on_off_type", 1);
                    Intent openIntent = new Intent(NotificationPopupActivity.this, FilterService.class);
                    openIntent.putExtra("command", 3);
                    startService(openIntent);
                    // Stored at once, so the next progress tick does not send command 3 again.
                    PrefHelper.putBoolean(NotificationPopupActivity.this, "filter_on", true);
                }

                // Each progress change is broadcast with command 4 and the value, so the intensity
                // changes live; it is saved to preferences only when the touch ends.
                Intent colorIntent = new Intent("com.popularapp.colorfilter.service.color");
                colorIntent.putExtra("command", 4);
                colorIntent.putExtra("data", progress);
                sendBroadcast(colorIntent);
                intensityValueText.setText(":" + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PrefHelper.putInt(NotificationPopupActivity.this, "filter_capacity", seekBar.getProgress());
            }
        });
    }

    private void cancelAnimations() {
        waveLoadingView.animate().cancel();
        // The listener on the progress text is cleared as well, since its end callback is what
        // starts startOpenAnimation.
        progressText.animate().setListener(null).cancel();
        waveLayout.animate().cancel();
        tipText.animate().cancel();
        progressWhiteBg.animate().cancel();
        moonImage.animate().cancel();
        intensityTitleText.animate().cancel();
        intensityValueText.animate().cancel();
        intensitySeekBar.animate().cancel();
        settingButton.animate().cancel();
        adLayout.animate().cancel();
        bottomLayout.animate().cancel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent does not reuse this popup: old animations are stopped, a fresh instance is
        // started with the new direction, and this one finishes. relaunching keeps onDestroy from
        // destroying the ad a second time.
        closing = true;
        cancelAnimations();
        setIntent(intent);
        relaunching = true;
        direction = getIntent().getIntExtra("tag_direction", 0);
        Intent reopenIntent = new Intent(this, NotificationPopupActivity.class);
        reopenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reopenIntent.putExtra("tag_direction", direction);
        finish();
        startActivity(reopenIntent);
        AdManager.getInstance().destroyAd(this);
        super.onNewIntent(intent);
    }

    private void startOpenAnimation() {
        try {
            // With no ad loaded, the popup may be closed at once; with an ad, canDismiss waits for
            // the panel slide in showAdIfReady.
            if (!adLoaded) {
                canDismiss = true;
            }

            Analytics.getInstance().logEvent(this, "通知栏弹窗-进度动画结束，广告填充=" + adLoaded, getStateLabel(), "");
            Analytics.getInstance().logEvent(this, "通知栏弹窗-进度动画结束", getStateLabel(), "");
            Intent serviceIntent = new Intent(this, FilterService.class);
            serviceIntent.putExtra("command", 1);
            startService(serviceIntent);

            // The moon grows from scale 0, ending at 0.3 alpha when turning off and fully opaque
            // when turning on.
            float moonAlpha = direction == 1 ? 0.3f : 1.0f;
            moonImage.setScaleX(0);
            moonImage.setScaleY(0);
            moonImage.animate().alpha(moonAlpha).scaleX(1).scaleY(1).setDuration(500).start();

            // This delay equals the 500 ms moon animation, so the controls rearrange after the
            // moon has appeared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (direction == directionOn) {
                        float startX = waveLayout.getX();
                        float startY = waveLayout.getY();
                        float endX = smallIcon.getX();
                        float endY = smallIcon.getY();
                        int iconSize = smallIcon.getWidth();
                        float scale = ((float) iconSize) / waveSize;

                        waveLayout.animate().translationXBy(endX - startX - ((waveSize - iconSize) / 2))
                                .translationYBy(endY - startY - ((waveSize - iconSize) / 2))
                                .scaleX(scale).scaleY(scale)
                                .setDuration(500).start();

                        tipText.animate()
                                .translationX(iconSize + endX + DisplayUtils.dpToPx(NotificationPopupActivity.this, 8) - tipText.getX())
                                .setDuration(500).alpha(0).start();

                        intensityTitleText.setAlpha(0);
                        intensityTitleText.setVisibility(View.VISIBLE);
                        intensityTitleText.animate().alpha(1).setDuration(500).start();

                        intensityValueText.setAlpha(0);
                        intensityValueText.setVisibility(View.VISIBLE);
                        intensityValueText.animate().alpha(1).setDuration(500).start();

                        intensitySeekBar.setAlpha(0);
                        intensitySeekBar.setVisibility(View.VISIBLE);
                        // The seek bar starts at y = waveSize * 2 (640 for a 320 wave) and slides
                        // back to its layout position, translation 0.
                        intensitySeekBar.setY(waveSize * 2);
                        intensitySeekBar.animate()
                                .translationY(0)
                                .alpha(1)
                                .setDuration(500).start();

                        settingButton.setAlpha(0);
                        settingButton.setVisibility(View.VISIBLE);
                        settingButton.animate().alpha(1).setDuration(500).start();

                        // Set before the call, so an ad that loaded during the progress animation
                        // slides in now; otherwise the ad listener calls showAdIfReady later.
                        popupShown = true;
                        showAdIfReady();
                    } else {
                        popupShown = true;
                        // The tip fades out, its text is swapped, and it fades back in; the
                        // listener is cleared on the second fade so the swap does not repeat.
                        tipText.animate().alpha(0).setDuration(300).setListener(new AnimatorEndAdapter() {
                            @Override
                            public void onEnd(Animator animation) {
                                try {
                                    tipText.setText(getString(R.string.tip_exit_night_mode));
                                    tipText.animate().alpha(1).setDuration(300).setListener(null).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        settingButton.setAlpha(0);
                        settingButton.setVisibility(View.VISIBLE);
                        settingButton.animate().alpha(1).setDuration(500).start();
                        showAdIfReady();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
