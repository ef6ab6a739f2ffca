package com.elrobex.nightmode.bluelightfilter.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.elrobex.nightmode.bluelightfilter.ads.callback.AdClosedCallback;

/**
 * The full-screen ad shown on leaving the app. There is no ad network here: whenever ads are
 * allowed, a plain placeholder screen stands for the ad, and closing it calls the listener.
 */
public class ExitInterstitialAd {
    private static final ExitInterstitialAd INSTANCE = new ExitInterstitialAd();
    private AdClosedCallback listener;
    private Dialog dialog;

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
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setTextColor(Color.WHITE);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        final AdClosedCallback closed = listener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (closed != null) {
                    closed.onClosed();
                }
            }
        });
        dialog.show();
        return true;
    }

    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
