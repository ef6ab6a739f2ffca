// Stand-in for the rate-us dialog library's listener (com.rateus.lib): one call per choice.
package com.rateus.lib.listener;

public interface RateListener {
    void onRate();

    void onLater();

    void onFeedback();

    void onDismiss();
}
