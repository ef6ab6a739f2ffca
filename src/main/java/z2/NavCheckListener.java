package z2;

import android.widget.CompoundButton;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

/** The drawer switch turned: the main switch follows, and its listener does the work. */
public class NavCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public NavCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.filterSwitch.setChecked(isChecked);
        FilterCheckListener.showOnOff(activity, activity.filterSwitch.isChecked());
    }
}
