package com.elrobex.nightmode.bluelightfilter.ads;

/** Callbacks of the ads AdManager shows. */
public class AdCallbacks {
    /** Told when a full-screen ad is closed. */
    public interface CloseListener {
        void onClose();
    }
}
