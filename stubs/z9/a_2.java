// Stands in for the ad SDK's banner loader: it fills from its request list on the main thread; c() destroys it.
package z9;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    public ba.b_2 d;
    private boolean destroyed;
    private View view;

    public void e(final Activity activity, final e3.a_2 requests) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                view = requests.fill(activity);
                if (view == null) {
                    requests.listener.onFailed(activity);
                    return;
                }
                d = new ba.b_2();
                requests.listener.onLoaded(activity, view);
            }
        });
    }

    public void c(Activity activity) {
        destroyed = true;
        d = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
