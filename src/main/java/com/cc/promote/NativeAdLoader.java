package com.cc.promote;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cc.promote.ads.AdConfig;
import com.cc.promote.ads.NativeAdViewHolder;

import adsdk.PlaceholderAds;

/**
 * Loads a native ad into a screen's container: it asks the ad network (adsdk.PlaceholderAds) for
 * the config's AdMob unit, else its Facebook one, with the config's request and size, and fills
 * the ad's parts into the screen's own views.
 */
public class NativeAdLoader {
    private ViewGroup container;
    private Runnable pendingLoad;

    public void load(final Activity activity, final ViewGroup container, final AdConfig config, final NativeAdViewHolder holder) {
        final boolean admob = config.isAdmobEnabled();
        if (!admob && !config.isFanEnabled()) {
            return;
        }
        this.container = container;
        pendingLoad = PlaceholderAds.loadNativeAd(admob ? config.getAdmobNativeId() : config.getFanNativeId(),
                config.getAdRequestBuilder(activity).build(), config.getAdSize(), new PlaceholderAds.NativeAdCallback() {
            @Override
            public void onLoaded(final PlaceholderAds.NativeAd ad) {
                pendingLoad = null;
                holder.getTitleView().setText(ad.headline);
                holder.getBodyView().setText(ad.body);
                holder.getCoverImage().setVisibility(config.showCoverImage() ? View.VISIBLE : View.GONE);
                holder.getCoverImage().setImageDrawable(ad.cover);
                holder.getIconImage().setVisibility(config.showIconImage() ? View.VISIBLE : View.GONE);
                holder.getIconImage().setImageDrawable(ad.icon);
                holder.getAdmobNativeLayout().setVisibility(admob ? View.VISIBLE : View.GONE);
                holder.getFanNativeLayout().setVisibility(admob ? View.GONE : View.VISIBLE);
                holder.getAdChoiceView().setVisibility(admob ? View.GONE : View.VISIBLE);
                holder.getActionButton().setText(ad.callToAction);
                holder.getActionButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.onAdClick(ad.link);
                        ad.open(activity);
                    }
                });
                container.removeAllViews();
                container.addView(holder.getRootView());
                holder.onAdShow();
            }
        });
    }

    /** The ad network's native ad has nothing to refresh. */
    public void resume() {
    }

    /** The ad network's native ad has nothing to hold back. */
    public void pause() {
    }

    public void destroy() {
        if (pendingLoad != null) {
            PlaceholderAds.cancel(pendingLoad);
            pendingLoad = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
