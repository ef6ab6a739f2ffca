package z2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

/**
 * Last step of "stop": the notifications go, and FilterService, which the system keeps bound as an
 * accessibility service, is told to end the process (its STOP action), overlay and all.
 */
public class StopTask implements Runnable {
    public final MainActivity activity;

    public StopTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        activity.sendBroadcast(new Intent("com.popularapp.colorfilter.service.STOP"));
    }
}
