package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

import com.elrobex.nightmode.bluelightfilter.data.PrefsHelper;

/** Pushes the next rate prompt (and the startup prompts that come with it) back by some days. */
public class RateTimer {
    public static final String KEY_NEXT_PROMPT = "rate_next_prompt_ms";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private final Context context;

    public RateTimer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void postpone(int days) {
        PrefsHelper.putLong(context, KEY_NEXT_PROMPT, System.currentTimeMillis() + days * DAY_MS);
    }
}
