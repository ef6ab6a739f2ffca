// Stands in for the ad SDK's network-i native request (i-n); the stand-in fills it with a placeholder view.
package i8;

import android.content.Context;

public class i0_2 extends e3.a_2.Request {
    public i0_2(Context context, String id) {
        super("i-n", id);
    }
}
