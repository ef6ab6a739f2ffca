/*
 * Holds purchased SKU strings; a SKU counts as owned only on an exact, case-sensitive list match.
 */
package com.android.billing

import androidx.annotation.Keep

@Keep
data class PurchaseData(
    val purchaseList: MutableList<String> = mutableListOf()
) {
    fun isPurchased(sku: String): Boolean {
        return purchaseList.contains(sku)
    }
}
