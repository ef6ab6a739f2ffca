package q2;

import android.content.Context;
import billing.PlayBilling;

/** Ads are on unless the remove-ads purchase was bought. */
public class AdHelper {
    public static final String SKU_REMOVE_ADS = "remove_ads";

    public static boolean isAdEnabled(Context context) {
        return !PlayBilling.queryPurchases().isPurchased(SKU_REMOVE_ADS);
    }

    public static boolean isAdAvailable(Context context) {
        return isAdEnabled(context);
    }
}
