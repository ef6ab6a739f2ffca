package com.cc.promote.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views a screen gives the native ad loader to fill, and its hooks for show and click. */
public abstract class NativeAdViewHolder {
    public abstract View getRootView();

    public abstract ImageView getCoverImage();

    public abstract ImageView getIconImage();

    public abstract TextView getTitleView();

    public abstract TextView getBodyView();

    public abstract Button getActionButton();

    public abstract View getFanNativeLayout();

    public abstract View getAdmobNativeLayout();

    public abstract View getAdChoiceView();

    public abstract void onAdShow();

    public abstract void onAdClick(String url);
}
