/*
 * Runs a polling loop on a background thread that reads the foreground package once a second and
 * publishes it. onProgressUpdate runs on the main thread, checks the package against PAUSE_FOR,
 * and sends FilterService a command only when the paused state flips while the filter is on. The
 * paused flag is read and written only in onProgressUpdate. The loop ends on cancel or interrupt.
 */
package a3;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Auto-pause (Android 6 and older): the system's permission screen refuses to work under an
 * overlay, so while it is in front the filter pauses (command 8), and it comes back (command 3)
 * when that screen leaves. Checks the foreground app once a second until cancelled.
 */
public class ProcessMonitorTask extends AsyncTask<Void, String, Void> {
    static final List<String> PAUSE_FOR = Arrays.asList(
            "com.android.packageinstaller", "com.google.android.packageinstaller");
    private final Context service;
    private boolean paused;

    public ProcessMonitorTask(Context service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... none) {
        while (!isCancelled()) {
            try {
                String top = foregroundPackage();
                if (top != null) {
                    publishProgress(top);
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... top) {
        boolean pause = PAUSE_FOR.contains(top[0]);
        // The isEnabled check keeps a filter that is off from being resumed by command 3. While
        // the filter is off, paused is left unchanged, so the first change after it is turned on
        // is still acted on.
        if (pause != paused && DeviceUtils.isEnabled(service)) {
            paused = pause;
            Intent intent = new Intent().setClassName(service,
                    "com.elrobex.nightmode.bluelightfilter.service.FilterService");
            service.startService(intent.putExtra("command", pause ? 8 : 3));
        }
    }

    private String foregroundPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // Only the last MOVE_TO_FOREGROUND in the past 10 seconds counts. If there is none in
            // that window, null comes back and nothing is published, so the previous state holds.
            UsageEvents events = usm.queryEvents(now - 10000, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String top = null;
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
            return top;
        }
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
    }
}
