package com.cc.promote.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/** What a screen tells the native ad loader: which networks, units and parts of the ad to use. */
public abstract class AdConfig {
    public abstract boolean isAdmobEnabled();

    public abstract String getFanNativeId();

    public abstract String getAdmobNativeId();

    public abstract String getServerConfig(Context context);

    public abstract boolean showCoverImage();

    public abstract boolean showIconImage();

    public abstract AdRequest.Builder getAdRequestBuilder(Context context);

    public abstract boolean isFanEnabled();

    public abstract String getAdmobAdvancedId();

    public abstract String getAdmobBannerId();

    public abstract AdSize getAdSize();
}
