// Stand-in for the rate-dialog library's listener (the library is not served): the choices of its dialog.
package com.rateus.lib.listener;

public interface RateListener {
    void onRate();

    void onLater();

    void onFeedback();

    void onDismiss();
}
