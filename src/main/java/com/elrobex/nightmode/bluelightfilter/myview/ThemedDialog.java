package com.elrobex.nightmode.bluelightfilter.myview;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.elrobex.nightmode.bluelightfilter.R;

/** An alert dialog in the app's dialog theme (the one the main screen's dialogs use). */
public class ThemedDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context, R.style.v7_alert_dialog_theme);
        }
    }
}
