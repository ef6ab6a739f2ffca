/*
 * Every path through the service relies on one receiver: onCreate registers it, onDestroy removes
 * it and then announces this service's end. The receiver reads the saved filter state at each
 * broadcast instead of keeping a copy.
 */
package com.elrobex.nightmode.bluelightfilter.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import t2.PrefsHelper;

/**
 * Keep-alive partner of FilterService. When FilterService dies while it should stay (it sends
 * FILTER_DEAD), this starts it again: the filter (command 3) if it was on, else the notification
 * (command 7). When this dies it sends HELPER_DEAD, on which FilterService starts it again.
 */
public class HelperService extends Service {
    static final String FILTER_SERVICE = "com.elrobex.nightmode.bluelightfilter.service.FilterService";

    /**
     * Any exception from startService is printed and dropped, so the caller gets no sign that the
     * start failed.
     */
    public static void start(Context context) {
        try {
            context.startService(new Intent(context, HelperService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver filterDeadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The command is chosen at broadcast time: "filter_on" true gives 3, false gives 7. So
            // a killed service whose filter was off comes back with only its notification.
            boolean on = PrefsHelper.getBoolean(context, "filter_on", false);
            try {
                context.startService(new Intent().setClassName(context, FILTER_SERVICE)
                        .putExtra("command", on ? 3 : 7));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("com.popularapp.colorfilter.service.FILTER_DEAD");
        // From API 33 a runtime receiver must state whether it is exported, and
        // RECEIVER_NOT_EXPORTED keeps it to this app. On older versions, senders must hold the
        // package's own permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(filterDeadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(filterDeadReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after a kill, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before HELPER_DEAD goes out, and setPackage keeps that broadcast
        // inside this app.
        unregisterReceiver(filterDeadReceiver);
        sendBroadcast(new Intent("com.popularapp.colorfilter.service.HELPER_DEAD").setPackage(getPackageName()));
        super.onDestroy();
    }
}
