package z2;

import a3.ViewUtils;
import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;
import q2.AppWallDialog;

/** The main screen forgets a closed app wall and shows the status bar again. */
public class AppWallListener implements AppWallDialog.Listener {
    private final MainActivity activity;

    public AppWallListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.appWallDialog = null;
        ViewUtils.setStatusBarVisible(activity, true);
    }
}
