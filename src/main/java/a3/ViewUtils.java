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
     * Brings the filter service up to date (a new language or a new screen): the overlay is laid
     * again when the filter is on, and the service redraws its notification (command 11).
     */
    public static void restartFilterService(Context context) {
        if (PrefsHelper.getBoolean(context, "filter_on", false)) {
            Intent intent = new Intent(context, FilterService.class);
            intent.putExtra("command", 3);
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
