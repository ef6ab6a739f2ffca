package a3;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.elrobex.nightmode.bluelightfilter.service.AlarmReceiver;

import java.util.Calendar;

import t2.PrefsHelper;

/**
 * The reminders: an alarm at the start time (type 0) turns the filter on, one at the end time
 * (type 1) turns it off; AlarmReceiver sets each again for the next day.
 */
public class AlarmScheduler {
    /** Sets both alarms from the saved times while reminders are on, and cancels them otherwise. */
    public static void scheduleAll(Context context) {
        boolean enabled = PrefsHelper.getBoolean(context, "alarm_enable", false);
        String[] names = {"alarm_start", "alarm_end"};
        for (int type = 0; type < 2; type++) {
            if (enabled && !TextUtils.isEmpty(PrefsHelper.getString(context, names[type], ""))) {
                scheduleAlarm(context, type, PrefsHelper.getInt(context, names[type] + "_h", 0),
                        PrefsHelper.getInt(context, names[type] + "_m", 0));
            } else {
                alarmManager(context).cancel(pendingIntent(context, type));
            }
        }
    }

    /** Sets the alarm of a type to the next hour:minute to come. */
    public static void scheduleAlarm(Context context, int type, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager am = alarmManager(context);
        PendingIntent pi = pendingIntent(context, type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setWindow(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), 60 * 1000, pi);
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), pi);
        }
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(Context context, int type) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("type", type);
        return PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
