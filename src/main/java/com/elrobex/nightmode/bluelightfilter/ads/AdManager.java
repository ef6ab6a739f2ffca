package com.elrobex.nightmode.bluelightfilter.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elrobex.nightmode.bluelightfilter.ads.listener.AdLoadListener;

import adsdk.PlaceholderAds;
import q2.AdHelper;

/**
 * The older screens' ads: the notification popup's native ad (loaded, shown in a container,
 * measured, destroyed) and the full-screen interstitial. Nothing loads or shows once ads are
 * bought away.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdLoadListener adListener;
    private AdCallbacks.CloseListener closeListener;
    private Activity adOwner;
    private Runnable pendingLoad;
    private View popupAd;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Starts loading the popup ad for this screen, unless one is loaded or loading. */
    public void loadAd(Activity activity) {
        if (!AdHelper.isAdAvailable(activity)) {
            return;
        }
        adOwner = activity;
        if (popupAd != null || pendingLoad != null) {
            return;
        }
        pendingLoad = PlaceholderAds.loadNative(activity, new PlaceholderAds.NativeCallback() {
            @Override
            public void onLoaded(View ad) {
                pendingLoad = null;
                popupAd = ad;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** The listener hears of the next load, or at once if an ad is ready. */
    public void setAdListener(AdLoadListener listener) {
        adListener = listener;
        if (popupAd != null && listener != null) {
            listener.onAdLoaded();
        }
    }

    /** Puts the loaded ad, if there is one, into the container. */
    public void showAd(Activity activity, ViewGroup container) {
        if (popupAd == null || popupAd.getParent() == container) {
            return;
        }
        if (popupAd.getParent() != null) {
            ((ViewGroup) popupAd.getParent()).removeView(popupAd);
        }
        container.removeAllViews();
        container.addView(popupAd);
    }

    /** Pixel height of the shown ad; 0 when none is shown. */
    public int getAdHeight() {
        if (popupAd == null || popupAd.getParent() == null) {
            return 0;
        }
        return popupAd.getHeight() > 0 ? popupAd.getHeight() : popupAd.getLayoutParams().height;
    }

    /** Drops the ad of this screen (loaded or still loading); another screen's ad stays. */
    public void destroyAd(Activity activity) {
        if (activity != adOwner) {
            return;
        }
        if (pendingLoad != null) {
            PlaceholderAds.cancel(pendingLoad);
            pendingLoad = null;
        }
        if (popupAd != null && popupAd.getParent() != null) {
            ((ViewGroup) popupAd.getParent()).removeView(popupAd);
        }
        popupAd = null;
        adOwner = null;
        adListener = null;
    }

    public void setCloseListener(AdCallbacks.CloseListener listener) {
        closeListener = listener;
    }

    /** Shows a full-screen ad; true when one is shown. Its closing tells the close listener. */
    public boolean showInterstitial(Activity activity) {
        if (!AdHelper.isAdAvailable(activity)) {
            return false;
        }
        PlaceholderAds.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        return true;
    }

    /** Frees the interstitial shown last. */
    public void release() {
        PlaceholderAds.releaseInterstitial();
    }

    /** Binds a close listener to a screen; null unbinds it, so the screen is not held. */
    public void bind(Activity activity, AdCallbacks.CloseListener listener) {
        closeListener = listener;
    }
}
