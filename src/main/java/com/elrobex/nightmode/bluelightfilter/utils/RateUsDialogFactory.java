package com.elrobex.nightmode.bluelightfilter.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.myview.ThemedDialog;
import com.rateus.lib.listener.RateListener;

/** The rate prompt: rate, later or feedback, each told to the listener; cancelling is a dismiss. */
public class RateUsDialogFactory {
    public void show(Activity activity, final RateListener listener) {
        new ThemedDialog.Builder(activity)
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRate();
                    }
                })
                .setNeutralButton(R.string.rate_us_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLater();
                    }
                })
                .setNegativeButton(R.string.rate_us_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFeedback();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onDismiss();
                    }
                })
                .show();
    }
}
