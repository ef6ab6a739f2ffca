// Stands in for the ad SDK's network-f native banner request (f-n); the stand-in fills it with a placeholder view.
package r6;

import android.content.Context;

public class l7_2 extends e3.a_2.Request {
    public l7_2(Context context, String id) {
        super("f-n", id);
    }
}
