package com.elrobex.nightmode.bluelightfilter.ads;

import android.content.Context;

import com.elrobex.nightmode.bluelightfilter.ads.callback.AdClosedCallback;

/**
 * The interstitial meant for a colour pick. There is no ad network here: an ad counts as loaded
 * whenever ads are allowed.
 */
public class ColorInterstitialAd {
    private static final ColorInterstitialAd INSTANCE = new ColorInterstitialAd();
    private AdClosedCallback listener;
    private boolean loaded;

    public static ColorInterstitialAd getInstance() {
        return INSTANCE;
    }

    public void setListener(AdClosedCallback listener) {
        this.listener = listener;
    }

    public void load(Context context, Runnable onLoaded) {
        loaded = AdSettings.isAdmobAllowed(context);
        if (loaded && onLoaded != null) {
            onLoaded.run();
        }
    }

    public void destroy() {
        loaded = false;
    }
}
