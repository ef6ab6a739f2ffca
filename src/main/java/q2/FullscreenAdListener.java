package q2;

import a7.AdLogger;
import android.app.Activity;
import android.view.View;

/** A loaded fullscreen ad is counted against the window; after a failure the next start loads again. */
public class FullscreenAdListener implements e3.a_2.Listener {
    private final FullscreenAdManager manager;

    public FullscreenAdListener(FullscreenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoaded(Activity activity, View adView) {
        AdLogger.getInstance().log(activity, "fullscreen ad loaded");
        manager.count(activity);
    }

    @Override
    public void onFailed(Activity activity) {
        AdLogger.getInstance().log(activity, "fullscreen ad failed");
        manager.fullscreenLoader = null;
    }
}
