// Stands in for the ad SDK's network-a banner (one unit id per publisher account) request (a-b); the stand-in fills it with a placeholder view.
package ga;

import android.content.Context;

public class b_2 extends e3.a_2.Request {
    public b_2(Context context, String id1, String id2, String id3) {
        super("a-b", id1, id2, id3);
    }
}
