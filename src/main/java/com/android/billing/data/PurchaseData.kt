package com.android.billing.data

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * @param purchaseList a list of 0 or more Product Ids (SKUs) which have
 * been successfully purchased.
 */
@Keep
data class PurchaseData(
    val purchaseList: List<String> = ArrayList()
) {
    fun isPurchased(sku: String): Boolean {
        return purchaseList.contains(sku)
    }
}
