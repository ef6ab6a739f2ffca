package z2;

import android.widget.CompoundButton;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

import t2.PrefsHelper;
import w2.NotificationHelper;

/** The drawer's "always show notification" switch: saves it, the quick switch follows, the notification shows or goes. */
public class NotifCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public NotifCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        save(activity, isChecked);
        activity.quickSwitch.setChecked(isChecked);
    }

    /** Saves always_show_notif and shows or removes the notification when it changed. */
    public static void save(MainActivity activity, boolean isChecked) {
        if (PrefsHelper.getBoolean(activity, "always_show_notif", false) != isChecked) {
            PrefsHelper.putBoolean(activity, "always_show_notif", isChecked);
            NotificationHelper.update(activity, null);
        }
    }
}
