// Stands in for the ad SDK's native-ad loader: it fills from its request list on the main thread, as the SDK calls back.
package z9;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class d_2 {
    public ba.a_2 d;
    /** The listener; null once torn down, so a pending load reports nothing. */
    public e3.a_2.Listener e;

    public void d(final Activity activity, final e3.a_2 requests, boolean preload) {
        e = requests.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    return;
                }
                View view = requests.fill(activity);
                if (view == null) {
                    e.onFailed(activity);
                    return;
                }
                d = new ba.a_2(view);
                e.onLoaded(activity, view);
            }
        });
    }
}
