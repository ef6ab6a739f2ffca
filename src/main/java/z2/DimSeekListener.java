/*
 * Handles every dim slider change, whether from the user or from code. It updates the percent
 * text, stores the level under dim, and broadcasts it with command 4. The tracking callbacks do
 * nothing.
 */
package z2;

import android.content.Intent;
import android.widget.SeekBar;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

import t2.PrefsHelper;

/** The dim slider (0-75): shows and saves the level and sends it to the overlay (command 4, dim_data). */
public class DimSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public DimSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.dimText.setText(progress + "%");
        PrefsHelper.putInt(activity, "dim", progress);
        Intent intent = new Intent("com.popularapp.colorfilter.service.color");
        intent.putExtra("command", 4);
        intent.putExtra("dim_data", progress);
        // The intent is sent by action, so any receiver registered for it gets the level. For
        // example, progress 40 shows "40%" and sends dim_data 40.
        activity.sendBroadcast(intent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
