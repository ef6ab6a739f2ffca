// Stands in for the ad SDK's network-f banner request (f-b); the stand-in fills it with a placeholder view.
package r6;

import android.content.Context;

public class m7_2 extends e3.a_2.Request {
    public m7_2(Context context, String id) {
        super("f-b", id);
    }
}
