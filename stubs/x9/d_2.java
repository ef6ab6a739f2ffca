// Stands in for the ad server / consent set-up: c() takes the server address and publisher id.
package x9;

import android.content.Context;

public class d_2 {
    public static class a_2 {
        public String a;
        public String b;
    }

    public static a_2 config;

    public static void c(Context context, a_2 serverConfig) {
        config = serverConfig;
    }
}
