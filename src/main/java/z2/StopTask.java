package z2;

import android.app.NotificationManager;
import android.content.Context;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

/** Last step of "stop": once the services are down, the notification they left goes too. */
public class StopTask implements Runnable {
    public final MainActivity activity;

    public StopTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
