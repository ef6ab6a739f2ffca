package z2;

import android.view.View;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

/** A tap on the drawer's turn row: the screen's own handler toggles the drawer switch. */
public class TurnClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public TurnClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }
}
