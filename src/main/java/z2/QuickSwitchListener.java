package z2;

import android.widget.CompoundButton;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

/** The main screen's quick switch: the same setting as the drawer's notification switch. */
public class QuickSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public QuickSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        NotifCheckListener.save(activity, isChecked);
        activity.updateQuickSwitchText(isChecked);
        activity.notifSwitch.setChecked(isChecked);
    }
}
