package com.elrobex.nightmode.bluelightfilter.ads.callback;

/** Told when a full-screen ad is closed. */
public interface AdClosedCallback {
    void onClosed();
}
