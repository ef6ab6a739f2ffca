package com.elrobex.nightmode.bluelightfilter.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** An animator listener for the end alone (which also follows a cancel). */
public abstract class AnimatorEndAdapter extends AnimatorListenerAdapter {
    public abstract void onEnd(Animator animation);

    @Override
    public void onAnimationEnd(Animator animation) {
        onEnd(animation);
    }
}
