package com.elrobex.nightmode.bluelightfilter.utils;

import android.content.Context;

import com.elrobex.nightmode.bluelightfilter.data.PrefsHelper;

import a3.AlarmScheduler;

/** The older screens' name for the reminder alarms (a3.AlarmScheduler). */
public class AlarmUtils {
    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;

    public static void setAlarm(Context context, int type, int hour, int minute) {
        AlarmScheduler.scheduleAlarm(context, type, hour, minute);
    }

    /** The reminder is on, so its alarms are set. */
    public static boolean hasAlarm(Context context) {
        return PrefsHelper.getBoolean(context, "alarm_enable", false);
    }
}
