package com.elrobex.nightmode.bluelightfilter.model;

import android.view.View;

/** A view whose animation the popup cancels when it is destroyed. */
public class AnimatedView {
    public View view;
}
