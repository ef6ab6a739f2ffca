// Stands in for the ad SDK's network-a interstitial (one unit id per publisher account) request (a-i); the stand-in fills it with a placeholder view.
package r6;

import android.content.Context;

public class f20 extends e3.a_2.Request {
    public f20(Context context, String id1, String id2, String id3) {
        super("a-i", id1, id2, id3);
    }
}
