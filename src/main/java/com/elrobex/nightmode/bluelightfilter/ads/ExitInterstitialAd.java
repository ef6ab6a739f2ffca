package com.elrobex.nightmode.bluelightfilter.ads;

import android.app.Activity;

import com.elrobex.nightmode.bluelightfilter.ads.callback.AdClosedCallback;

import adsdk.PlaceholderAds;

/**
 * The full-screen ad shown on leaving the app: whenever ads are allowed, the ad network
 * (adsdk.PlaceholderAds) shows its interstitial, and closing it calls the listener.
 */
public class ExitInterstitialAd {
    private static final ExitInterstitialAd INSTANCE = new ExitInterstitialAd();
    private AdClosedCallback listener;

    public static ExitInterstitialAd getInstance() {
        return INSTANCE;
    }

    public void setListener(AdClosedCallback listener) {
        this.listener = listener;
    }

    /** Returns true if the ad showed. */
    public boolean show(Activity activity) {
        if (!AdSettings.isAdmobAllowed(activity)) {
            return false;
        }
        final AdClosedCallback closed = listener;
        PlaceholderAds.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                if (closed != null) {
                    closed.onClosed();
                }
            }
        });
        return true;
    }

    public void destroy() {
        PlaceholderAds.releaseInterstitial();
    }
}
