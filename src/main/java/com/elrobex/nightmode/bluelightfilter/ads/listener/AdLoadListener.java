package com.elrobex.nightmode.bluelightfilter.ads.listener;

/** Told when the popup's ad has loaded. */
public interface AdLoadListener {
    void onAdLoaded();
}
