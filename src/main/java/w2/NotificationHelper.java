package w2;

import android.content.Context;
import android.content.Intent;

import com.elrobex.nightmode.bluelightfilter.service.FilterService;

import t2.AccessHelper;
import t2.PrefsHelper;

/** Brings FilterService's notification in line with the settings. */
public class NotificationHelper {
    /**
     * Sends the service a command: the given one, or by default 7 (show the notification) while
     * the filter is on or "always show notification" is set, and 6 (remove it) otherwise. With
     * the accessibility service on the notification belongs to it, and 7 shows or hides it per
     * "always show notification".
     */
    public static void update(Context context, Integer command) {
        if (command == null) {
            boolean show = PrefsHelper.getBoolean(context, "always_show_notif", false)
                    || PrefsHelper.getBoolean(context, "filter_on", false);
            command = show || AccessHelper.isAccessibilityEnabled(context) ? 7 : 6;
        }
        Intent intent = new Intent(context, FilterService.class);
        intent.putExtra("command", command);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
