package q2;

import a7.AdLogger;
import android.app.Activity;
import android.view.View;

/** Keeps a loaded banner for showing; after a failure the next screen start loads again. */
public class BannerAdListener implements e3.a_2.Listener {
    private final BannerAdManager manager;

    public BannerAdListener(BannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoaded(Activity activity, View adView) {
        AdLogger.getInstance().log(activity, "banner loaded");
        manager.bannerLayout = adView;
    }

    @Override
    public void onFailed(Activity activity) {
        AdLogger.getInstance().log(activity, "banner failed");
        manager.bannerLoader = null;
    }
}
