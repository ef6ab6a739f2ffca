// Stands in for the ad SDK's network-a native banner (one unit id per publisher account) request (a-n); the stand-in fills it with a placeholder view.
package ga;

import android.content.Context;

public class a_2 extends e3.a_2.Request {
    public a_2(Context context, String id1, String id2, String id3) {
        super("a-n", id1, id2, id3);
    }
}
