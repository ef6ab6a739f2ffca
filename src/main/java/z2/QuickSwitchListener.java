package z2;

import android.widget.CompoundButton;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

import t2.PrefsHelper;
import w2.NotificationHelper;

/** The main screen's quick switch: the same setting as the drawer's notification switch. */
public class QuickSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public QuickSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (PrefsHelper.getBoolean(activity, "always_show_notif", false) != isChecked) {
            PrefsHelper.putBoolean(activity, "always_show_notif", isChecked);
            NotificationHelper.update(activity, null);
        }
        activity.updateQuickSwitchText(isChecked);
        activity.notifSwitch.setChecked(isChecked);
    }
}
