// Stands in for the ad SDK's request list: network requests in mediation order plus the listener told of the result.
package e3;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import java.util.ArrayList;

public class a_2 extends ArrayList<a_2.Request> {
    /** Told once per load, on the main thread. */
    public interface Listener {
        void onLoaded(Activity activity, View adView);

        void onFailed(Activity activity);
    }

    /** One network's ad request: kind is network-format (e.g. "a-i"), ids its unit ids. */
    public abstract static class Request {
        public final String kind;
        public final String[] ids;
        public int layout;

        protected Request(String kind, String... ids) {
            this.kind = kind;
            this.ids = ids;
        }

        /** Stand-in fill: the request's layout, or a plain 50dp placeholder block. */
        public View create(Activity activity) {
            if (layout != 0) {
                return LayoutInflater.from(activity).inflate(layout, null);
            }
            View view = new View(activity);
            view.setBackgroundColor(0xFF90A4AE);
            view.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
            return view;
        }
    }

    public final Listener listener;

    public a_2(Listener listener) {
        this.listener = listener;
    }

    /** The first request fills (the stand-in never goes to the network); null when the list is empty. */
    public View fill(Activity activity) {
        return isEmpty() ? null : get(0).create(activity);
    }
}
