package z2;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.service.FilterService;
import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

import a3.ViewUtils;
import t2.PrefsHelper;

/**
 * The main switch turned: FilterService is told to show (command 3) or remove (command 2) the
 * overlay, unless the saved state already says so (the service's own broadcasts 2 and 3 turn the
 * switches too); like SettingActivity it saves filter_on right after it sends, before the service
 * draws its notification. The drawer switch and its on/off text follow (both stay off without the
 * overlay permission); turning on closes the welcome.
 */
public class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public FilterCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked && !ViewUtils.hasOverlayPermission(activity)) {
            button.setChecked(false);
            activity.navSwitch.setChecked(false);
            return;
        }
        if (isChecked != PrefsHelper.getBoolean(activity, "filter_on", false)) {
            Intent intent = new Intent(activity, FilterService.class);
            intent.putExtra("command", isChecked ? 3 : 2);
            try {
                activity.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrefsHelper.putBoolean(activity, "filter_on", isChecked);
        }
        activity.navSwitch.setChecked(isChecked);
        showOnOff(activity, isChecked);
        if (isChecked) {
            activity.closeWelcome();
        }
    }

    /** The drawer's on/off text (Korean has words of its own). */
    public static void showOnOff(MainActivity activity, boolean on) {
        boolean ko = TextUtils.equals(activity.languageCode, "ko");
        activity.navOnOffText.setText(on ? (ko ? R.string.nav_on : R.string.on) : (ko ? R.string.nav_off : R.string.off));
    }
}
