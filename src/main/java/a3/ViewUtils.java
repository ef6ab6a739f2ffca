package a3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.elrobex.nightmode.bluelightfilter.service.FilterService;

import t2.PrefsHelper;

/** Small helpers of the main screen: sizes, the overlay permission, the status bar, the service. */
public class ViewUtils {
    public static float density;

    /** Notes the screen density for dpToPx. */
    public static void initialize(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        if (density == 0) {
            initialize(context);
        }
        return Math.round(dp * density);
    }

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Starts the filter service anew, so that it takes up a new language (its onCreate applies the
     * saved one): the overlay comes back when the filter is on (command 3), and the notification
     * is redrawn (command 11; the service stops when neither the filter nor the notification is on).
     */
    public static void restartFilterService(Context context) {
        Intent intent = new Intent(context, FilterService.class);
        try {
            context.stopService(intent);
            intent.putExtra("command", PrefsHelper.getBoolean(context, "filter_on", false) ? 3 : 0);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent refresh = new Intent("com.popularapp.colorfilter.service.color");
        refresh.putExtra("command", 11);
        context.sendBroadcast(refresh);
    }

    /** Shows the status bar, or hides it (full screen) while the welcome overlay covers the screen. */
    public static void setStatusBarVisible(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
