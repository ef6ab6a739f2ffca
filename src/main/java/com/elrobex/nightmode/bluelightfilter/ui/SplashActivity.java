/*
 * Supplies the SplashAd base with its layout, the ad switch, the placement name and the intent to
 * open next, which carries tag_from "from_splash".
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.content.Intent;

import com.cc.promote.SplashAd;
import com.elrobex.nightmode.bluelightfilter.R;

import q2.AdHelper;

/** The launcher: the promotion library's splash, then the main screen (tag_from "from_splash"). */
public class SplashActivity extends SplashAd {
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean isAdEnabled() {
        // Tied to the remove-ads purchase through AdHelper.
        return AdHelper.isAdEnabled(this);
    }

    @Override
    public void onAdStatus(boolean isLoaded) {
    }

    @Override
    public Intent getNextIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tag_from", "from_splash");
        return intent;
    }

    @Override
    public String getAdPlacement() {
        return "I_Splash";
    }
}
