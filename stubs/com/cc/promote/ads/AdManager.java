// Stand-in for the promotion library's splash-ad server: it always answers "no ad".
package com.cc.promote.ads;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isSplashEnabled(Context context) {
        return true;
    }

    public boolean canShowAd(Context context) {
        return false;
    }

    public boolean hasAd(Context context) {
        return false;
    }

    public void loadAd(Context context, String placement) {
    }

    public boolean showAd(Context context) {
        return false;
    }

    /** How long the splash waits for an ad, in ms. */
    public long getTimeout(Context context) {
        return 1500;
    }
}
