// Stand-in for the Play Billing service, which can't be had here: it answers that nothing was
// bought. Only a test's own call to setPurchasesForTest changes that.
package billing;

import com.android.billing.PurchaseData;
import java.util.ArrayList;
import java.util.List;

public class PlayBilling {
    private static List<String> purchases = new ArrayList<>();

    public static PurchaseData queryPurchases() {
        return new PurchaseData(new ArrayList<>(purchases));
    }

    /** The purchase flow: nothing can be paid here, so it answers whether the sku was already bought. */
    public static boolean purchase(android.app.Activity activity, String sku) {
        return queryPurchases().isPurchased(sku);
    }

    public static void setPurchasesForTest(List<String> skus) {
        purchases = new ArrayList<>(skus);
    }
}
