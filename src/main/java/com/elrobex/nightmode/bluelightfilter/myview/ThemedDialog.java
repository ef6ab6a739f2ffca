package com.elrobex.nightmode.bluelightfilter.myview;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** An alert dialog in the app's theme. */
public class ThemedDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
