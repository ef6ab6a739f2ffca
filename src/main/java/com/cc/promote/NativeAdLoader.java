package com.cc.promote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cc.promote.ads.AdConfig;
import com.cc.promote.ads.NativeAdViewHolder;

/**
 * Loads a native ad into a screen's container. No ad network can be reached here, so the ad is a
 * plain placeholder filled into the screen's own views, shown at once when a network is enabled.
 */
public class NativeAdLoader {
    static final String PLACEHOLDER_URL = "https://ad.example/native";
    private ViewGroup container;

    public void load(final Activity activity, ViewGroup container, AdConfig config, final NativeAdViewHolder holder) {
        boolean admob = config.isAdmobEnabled();
        if (!admob && !config.isFanEnabled()) {
            return;
        }
        this.container = container;
        holder.getTitleView().setText("Sponsored");
        holder.getBodyView().setText("Advertisement");
        holder.getCoverImage().setVisibility(config.showCoverImage() ? View.VISIBLE : View.GONE);
        holder.getCoverImage().setImageDrawable(new ColorDrawable(0xFF607D8B));
        holder.getIconImage().setVisibility(config.showIconImage() ? View.VISIBLE : View.GONE);
        holder.getIconImage().setImageDrawable(new ColorDrawable(0xFFFFA000));
        holder.getAdmobNativeLayout().setVisibility(admob ? View.VISIBLE : View.GONE);
        holder.getFanNativeLayout().setVisibility(admob ? View.GONE : View.VISIBLE);
        holder.getAdChoiceView().setVisibility(admob ? View.GONE : View.VISIBLE);
        holder.getActionButton().setText("Open");
        holder.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onAdClick(PLACEHOLDER_URL);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLACEHOLDER_URL)));
            }
        });
        container.removeAllViews();
        container.addView(holder.getRootView());
        holder.onAdShow();
    }

    /** A placeholder has nothing to refresh. */
    public void resume() {
    }

    /** A placeholder has nothing to hold back. */
    public void pause() {
    }

    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
