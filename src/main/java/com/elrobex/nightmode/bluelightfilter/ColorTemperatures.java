package com.elrobex.nightmode.bluelightfilter;

import java.util.Arrays;

import b3.ColorTemperature;

/** The older main screen's six colour buttons: the first six colour temperatures of the main screen (slot 5 the default). */
public class ColorTemperatures {
    public static final int[] values = Arrays.copyOf(ColorTemperature.VALUES, 6);
}
