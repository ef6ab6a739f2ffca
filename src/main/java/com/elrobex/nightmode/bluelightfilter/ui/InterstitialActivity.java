/*
 * Shows one interstitial ad through the shared AdManager and closes when the ad is dismissed or
 * cannot be shown, with no closing animation.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.ads.AdCallbacks;
import com.elrobex.nightmode.bluelightfilter.ads.AdManager;

public class InterstitialActivity extends AppCompatActivity {
    private boolean finishOnResume = false;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        // The close callback finishes this screen when the ad reports itself closed.
        AdManager.getInstance().setCloseListener(new AdCallbacks.CloseListener() {
            @Override
            public void onClose() {
                InterstitialActivity.this.finish();
            }
        });

        // With no ad shown this screen closes at once; otherwise coming back to it from the ad
        // (onRestart) closes it.
        if (!AdManager.getInstance().showInterstitial(this)) {
            finish();
        } else {
            finishOnResume = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cleanup runs on every destroy, including the immediate finish when no ad was shown.
        AdManager.getInstance().release();
        AdManager.getInstance().bind(this, null);
    }

    @Override
    protected void onRestart() {
        // The flag is checked here and not in onResume, since onResume also follows onCreate and
        // would close the screen before the ad covers it.
        if (finishOnResume) {
            finish();
        }
        super.onRestart();
    }
}
