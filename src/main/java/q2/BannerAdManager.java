package q2;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/** The main screen's banner: one loader, and the loaded banner kept until a screen shows it. */
public class BannerAdManager {
    /** The showing screen's hook; dropped on teardown so nothing holds the screen. */
    public interface Callback {
    }

    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public z9.a_2 bannerLoader;
    public Callback callback;
    /** The loaded banner view. */
    public View bannerLayout;

    /** Puts the loaded banner into the layout; false when none has loaded. */
    public boolean show(Activity activity, LinearLayout layout) {
        return AdManager.place(bannerLayout, layout);
    }
}
