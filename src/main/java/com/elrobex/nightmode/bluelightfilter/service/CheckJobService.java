package com.elrobex.nightmode.bluelightfilter.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import a3.AlarmScheduler;
import t2.PrefsHelper;
import y2.ServiceChecker;

/**
 * A job that checks the filter: when it should be on but its service is gone, it starts it again.
 * Started as a service (SettingActivity does so when a reminder exists), it sets the reminder
 * alarms again from the saved times.
 */
public class CheckJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        if (PrefsHelper.getBoolean(this, "filter_on", false)
                && !ServiceChecker.isServiceRunning(this, FilterService.class.getName())) {
            Intent intent = new Intent(this, FilterService.class);
            intent.putExtra("command", 3);
            try {
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmScheduler.scheduleAll(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
