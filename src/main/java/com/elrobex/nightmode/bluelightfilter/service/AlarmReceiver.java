package com.elrobex.nightmode.bluelightfilter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import a3.AlarmScheduler;
import t2.PrefsHelper;

/** Reached by AlarmScheduler's alarms: type 0 turns the filter on, type 1 off; then the next day's. */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PrefsHelper.getBoolean(context, "alarm_enable", false)) {
            return;
        }
        int type = intent.getIntExtra("type", 0);
        boolean on = PrefsHelper.getBoolean(context, "filter_on", false);
        if (type == 0 ? !on : on) {
            Intent command = new Intent(context, FilterService.class);
            command.putExtra("command", type == 0 ? 3 : 2);
            try {
                context.startService(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String name = type == 0 ? "alarm_start" : "alarm_end";
        AlarmScheduler.scheduleAlarm(context, type, PrefsHelper.getInt(context, name + "_h", 0),
                PrefsHelper.getInt(context, name + "_m", 0));
    }
}
