// Stand-in for the vendor permission-guide SDK (not served). It knows the guides of OPPO and vivo
// devices; a guide applies there while the app may not draw over other apps.
package v9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The guide has been opened. */
    public boolean a;

    public static a_2 c() {
        return INSTANCE;
    }

    public boolean f(Context context) {
        String maker = Build.MANUFACTURER.toUpperCase();
        return (maker.equals("OPPO") || maker.equals("VIVO"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    public void e(Activity activity, boolean a, boolean b, boolean c) {
        this.a = true;
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
