package com.elrobex.nightmode.bluelightfilter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import a3.AlarmScheduler;
import t2.PrefsHelper;

/**
 * Reached by AlarmScheduler's alarms: first it arms the next day's (reminders turned on again keep
 * their chain), then, while reminders are on, type 0 turns the filter on and type 1 off.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        String name = type == 0 ? "alarm_start" : "alarm_end";
        AlarmScheduler.scheduleAlarm(context, type, PrefsHelper.getInt(context, name + "_h", 0),
                PrefsHelper.getInt(context, name + "_m", 0));
        if (!PrefsHelper.getBoolean(context, "alarm_enable", false)) {
            return;
        }
        boolean on = PrefsHelper.getBoolean(context, "filter_on", false);
        if (type == 0 ? !on : on) {
            Intent command = new Intent(context, FilterService.class);
            command.putExtra("command", type == 0 ? 3 : 2);
            try {
                context.startService(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrefsHelper.putBoolean(context, "filter_on", type == 0);
        }
    }
}
