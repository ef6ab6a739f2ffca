// Stands in for the ad SDK's network-f interstitial request (f-i); the stand-in fills it with a placeholder view.
package r6;

import android.content.Context;

public class a71 extends e3.a_2.Request {
    public a71(Context context, String id) {
        super("f-i", id);
    }
}
