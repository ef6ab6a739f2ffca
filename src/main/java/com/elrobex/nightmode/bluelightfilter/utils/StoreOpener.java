package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

import a3.MarketLauncher;

/** The older screens' name for opening store pages (a3.MarketLauncher). */
public class StoreOpener {
    private static final StoreOpener INSTANCE = new StoreOpener();

    public static StoreOpener getInstance() {
        return INSTANCE;
    }

    public void open(Context context, String url) {
        MarketLauncher.getInstance().openUrl(context, url);
    }
}
