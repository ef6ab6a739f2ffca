// Stands in for the ad SDK's fullscreen (interstitial) loader: it fills from its request list on the main thread.
package z9;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class c_2 {
    public ba.c_2 d;

    public void d(final Activity activity, final e3.a_2 requests, boolean preload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View view = requests.fill(activity);
                if (view == null) {
                    requests.listener.onFailed(activity);
                    return;
                }
                d = new ba.c_2();
                requests.listener.onLoaded(activity, view);
            }
        });
    }
}
