// Stands in for the ad SDK's native-ad adapter: holds the loaded ad view; a() destroys it.
package ba;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    private View view;

    public a_2(View view) {
        this.view = view;
    }

    public void a(Activity activity) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
