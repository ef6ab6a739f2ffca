// Stands in for an ad SDK's lifecycle hook called on each onResume; the stand-in has nothing to resume.
package android.support.v4.main;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity) {
    }
}
