// Stands in for the remote-config and consent client. It keeps what the server would send in the preference file
// "ad_sdk": "remote_config" (the config JSON), "in_eea" (consent applies) and "consent_status"; a run or test writes them.
package ca;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.ads.consent.ConsentStatus;

public class e_2 {
    public static SharedPreferences store(Context context) {
        return context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    /** The remote-config JSON; "" when none has arrived. */
    public static String k(Context context) {
        return store(context).getString("remote_config", "");
    }

    /** The ad region; the stand-in knows none (0). */
    public static int e(Context context, String country) {
        return 0;
    }

    /** 0 when the consent flow applies (in the EEA), 1 otherwise. */
    public static int f(Context context) {
        return store(context).getBoolean("in_eea", false) ? 0 : 1;
    }

    public static ConsentStatus j(Context context) {
        return ConsentStatus.valueOf(store(context).getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }
}
