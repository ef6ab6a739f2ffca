package z2;

import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;

/** A tap on the drawer's filter switch: the same as on the main switch. */
public class NavClickListener extends FilterClickListener {
    public NavClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    public String label() {
        return "drawer switch";
    }
}
