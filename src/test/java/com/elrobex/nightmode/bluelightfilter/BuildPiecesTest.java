/*
 * Checks three small build pieces. Purchase lookups match only the exact SKU string, and this
 * holds for both PurchaseData classes. SkuData returns the very SkuDetail it was given for a SKU,
 * or null for any other SKU. ImmersiveView falls back to a 25 dp height when it is measured with
 * no height to fit.
 */
package com.elrobex.nightmode.bluelightfilter;

import static org.junit.Assert.*;

import android.view.View;
import org.robolectric.RuntimeEnvironment;
import com.android.billing.PurchaseData;
import com.android.billing.SkuData;
import com.android.billing.SkuDetail;
import com.elrobex.nightmode.bluelightfilter.myview.ImmersiveView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildPiecesTest {

    @Test
    public void purchasesMatchExactSkuOnly() {
        PurchaseData bought = new PurchaseData(new ArrayList<>(Arrays.asList("remove_ads")));
        assertTrue(bought.isPurchased("remove_ads"));
        // The match is case-sensitive, so a SKU that differs only in letter case counts as not
        // bought.
        assertFalse(bought.isPurchased("REMOVE_ADS"));
        // An empty purchase list is a valid input and yields false rather than an error.
        assertFalse(new PurchaseData(new ArrayList<>()).isPurchased("remove_ads"));
        assertTrue(new com.android.billing.data.PurchaseData(Arrays.asList("a")).isPurchased("a"));
        assertFalse(new com.android.billing.data.PurchaseData(new ArrayList<>()).isPurchased("a"));
    }

    @Test
    public void skuDataFindsCachedDetailOrNull() {
        SkuDetail detail = new SkuDetail("remove_ads", "inapp", "$1.99", 1990000L, "USD",
                "Remove ads", "", new p2.j_2("remove_ads"));
        HashMap<String, SkuDetail> map = new HashMap<>();
        map.put("remove_ads", detail);
        SkuData data = new SkuData(map);
        // assertSame requires the cached instance itself, not an equal copy.
        assertSame(detail, data.getSkuDetail("remove_ads"));
        assertNull(data.getSkuDetail("other"));
    }

    @Test
    public void immersiveViewFallsBackTo25dp() {
        ImmersiveView view = new ImmersiveView(RuntimeEnvironment.getApplication(), null);
        // A height spec of 0 is MeasureSpec UNSPECIFIED with size 0, so no height is given and the
        // view must choose its own.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        float density = view.getResources().getDisplayMetrics().density;
        // This is 25 dp rounded to the nearest pixel. At density 1.5 the expected height is (int)
        // (37.5 + 0.5) = 38 px, and at density 2 it is 50 px.
        assertEquals((int) (25 * density + 0.5f), view.getMeasuredHeight());
    }
}
