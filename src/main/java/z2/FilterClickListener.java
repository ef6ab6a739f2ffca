package z2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

import a3.StatsTracker;
import a3.ViewUtils;
import t2.PrefsHelper;

/**
 * A tap on the main filter switch: without the overlay permission the switch stays off (see
 * FilterCheckListener) and the system's permission screen opens; with it the tap counts as a
 * manual on/off (last_on_off_type 1).
 */
public class FilterClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FilterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!ViewUtils.hasOverlayPermission(activity)) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        PrefsHelper.putInt(activity, "last_on_off_type", 1);
        StatsTracker.Holder.INSTANCE.track(activity, activity.screenName, label(),
                PrefsHelper.getBoolean(activity, "filter_on", false) ? "on" : "off");
    }

    public String label() {
        return "filter switch";
    }
}
