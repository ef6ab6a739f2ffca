package q2;

import a7.AdLogger;
import a7.AdLoaderFactory;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import org.json.JSONArray;
import t5.NativeAdFactory;

/** The main screen's native ad: one loader, and the loaded ad kept until a screen shows it. */
public class AdManager {
    /** Told when a native ad has loaded. */
    public interface Listener {
        void onAdLoaded();
    }

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public Listener listener;
    public z9.d_2 nativeLoader;
    /** Network order of the native requests; null keeps the built order. */
    public JSONArray adConfig;
    public View adView;
    public ViewGroup adContainer;

    public e3.a_2 buildAdRequests(Context context, JSONArray config) {
        e3.a_2 requests = new e3.a_2(new e3.a_2.Listener() {
            @Override
            public void onLoaded(Activity activity, View view) {
                AdLogger.getInstance().log(activity, "native ad loaded");
                adView = view;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(Activity activity) {
                AdLogger.getInstance().log(activity, "native ad failed");
                nativeLoader = null;
            }
        });
        requests.addAll(AdLoaderFactory.order(config, new NativeAdFactory(context, "NETWORK_PLACEMENT_ID_3")));
        return requests;
    }

    /** Puts the loaded ad into the layout; false when none has loaded. */
    public boolean showNative(Activity activity, LinearLayout layout) {
        if (place(adView, layout)) {
            adContainer = layout;
            return true;
        }
        return false;
    }

    /** Moves an ad view into the container, unless it is there already. */
    static boolean place(View ad, ViewGroup container) {
        if (ad == null || container == null) {
            return false;
        }
        if (ad.getParent() != container) {
            if (ad.getParent() instanceof ViewGroup) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            container.removeAllViews();
            container.addView(ad);
        }
        return true;
    }
}
