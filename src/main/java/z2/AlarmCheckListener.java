/*
 * Handles the reminder switch. It stores alarm_enable, swaps the off hint for the time row, and
 * fills both time labels from the saved alarm_start and alarm_end strings. It then has
 * AlarmScheduler reschedule.
 */
package z2;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.elrobex.nightmode.bluelightfilter.R;
import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

import a3.AlarmScheduler;
import t2.PrefsHelper;

/** The reminder switch: saves it, shows the two times (or the "off" hint) and sets or cancels the alarms. */
public class AlarmCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public AlarmCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stored before the scheduler call, so any later read of alarm_enable sees the new value.
        PrefsHelper.putBoolean(activity, "alarm_enable", isChecked);
        activity.reminderOffText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        activity.reminderOnLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            // Korean has its own on and off words. For example, with alarm_start "22:00" the label
            // is that word, a space, then 22:00. An unset time leaves the word and a trailing
            // space.
            boolean ko = TextUtils.equals(activity.languageCode, "ko");
            activity.alarmStartText.setText(activity.getString(ko ? R.string.reminder_on : R.string.on) + " "
                    + PrefsHelper.getString(activity, "alarm_start", ""));
            activity.alarmEndText.setText(activity.getString(ko ? R.string.reminder_off : R.string.off) + " "
                    + PrefsHelper.getString(activity, "alarm_end", ""));
        }
        // Runs when the switch is turned on and when it is turned off, so switching off also
        // reaches the scheduler.
        AlarmScheduler.scheduleAll(activity);
    }
}
