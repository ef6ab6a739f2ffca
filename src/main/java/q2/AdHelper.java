package q2;

import android.content.Context;
import billing.PlayBilling;
import org.json.JSONArray;

/** Ads are on unless the remove-ads purchase was bought. */
public class AdHelper {
    public static final String SKU_REMOVE_ADS = "remove_ads";

    public static boolean isAdEnabled(Context context) {
        return !PlayBilling.queryPurchases().isPurchased(SKU_REMOVE_ADS);
    }

    public static boolean isAdAvailable(Context context) {
        return isAdEnabled(context);
    }

    /** The fullscreen network order: the priorities parsed from "fs_ad_priority". */
    public static JSONArray getFullscreenConfig() {
        return FullscreenAdManager.getInstance().priorities;
    }

    /** Banners have no remote order: the requests keep the order given. */
    public static JSONArray getBannerConfig() {
        return new JSONArray();
    }
}
