/*
 * When the shared ad manager reports a loaded native ad, tries to place it in the main screen's
 * native layout and shows the ad card only if that worked.
 */
package z2;

import android.view.View;
import com.elrobex.nightmode.bluelightfilter.ui.MainActivity;
import q2.AdManager;

/** Shows a freshly loaded native ad on the main screen. */
public class AdStateListener implements AdManager.Listener {
    private final MainActivity activity;

    public AdStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        if (AdManager.getInstance().showNative(activity, activity.nativeAdLayout)) {
            activity.adCardView.setVisibility(View.VISIBLE);
        }
    }
}
