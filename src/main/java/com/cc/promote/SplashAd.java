/*
 * Base splash screen that waits for a timeout, moves to the next screen and may show an ad on the
 * way out. onCreate either launches at once when the splash is disabled, or posts message 0 after
 * 1000 ms if an ad is ready, or after the configured timeout otherwise, requesting a load first
 * when ads may show but none is ready. When the message arrives the handler launches the next
 * activity and, if an ad is then ready, shows it and passes the result to onAdStatus. Subclasses
 * supply the layout, ad switch, placement and next intent.
 */
package com.cc.promote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import com.cc.promote.ads.AdManager;
import com.cc.promote.utils.DebugTracker;

public abstract class SplashAd extends AppCompatActivity {
    /**
     * Set before launchNext so a second timeout message cannot start the next screen twice.
     */
    private boolean finished = false;
    private boolean adLoaded = false;
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!finished) {
                        finished = true;
                        launchNext();
                        // The ad is checked again here because a load started in onCreate may have
                        // finished during the wait; showAd runs after the next activity was
                        // started and this one finished.
                        if (isAdEnabled()) {
                            if (AdManager.getInstance().canShowAd(SplashAd.this) && AdManager.getInstance().hasAd(SplashAd.this)) {
                                Log.e("splash ads", "check has ad - show");
                                DebugTracker.getInstance().log(SplashAd.this, "check has ad - show");
                                onAdStatus(AdManager.getInstance().showAd(SplashAd.this));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdManager.getInstance().isSplashEnabled(SplashAd.this)) {
            setContentView(getLayoutId());

            if (isAdEnabled()) {
                if (AdManager.getInstance().canShowAd(this)) {
                    if (AdManager.getInstance().hasAd(this)) {
                        Log.e("splash ads", "check has ad");
                        DebugTracker.getInstance().log(SplashAd.this, "check has ad");
                        timeoutHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        Log.e("splash ads", "check no ad - load");
                        DebugTracker.getInstance().log(SplashAd.this, "check no ad - load");
                        AdManager.getInstance().loadAd(SplashAd.this, getAdPlacement());
                        // No load callback is used; the timeout message alone decides when to
                        // leave, whether or not the load completed.
                        timeoutHandler.sendEmptyMessageDelayed(0, AdManager.getInstance().getTimeout(this));
                    }
                } else {
                    timeoutHandler.sendEmptyMessageDelayed(0, AdManager.getInstance().getTimeout(SplashAd.this));
                }
            } else {
                timeoutHandler.sendEmptyMessageDelayed(0, AdManager.getInstance().getTimeout(SplashAd.this));
            }
        } else {
            finished = true;
            launchNext();
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before its timeout (Back) launches nothing later.
        timeoutHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * finish removes the splash so Back from the next screen does not return to it.
     */
    private synchronized void launchNext() {
        Intent intent = getNextIntent();
        startActivity(intent);
        finish();
    }

    public abstract int getLayoutId();
    public abstract boolean isAdEnabled();
    public abstract void onAdStatus(boolean isLoaded);
    public abstract Intent getNextIntent();
    public abstract String getAdPlacement();
}
