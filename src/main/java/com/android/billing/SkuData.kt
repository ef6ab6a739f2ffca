/*
 * Stores SKU details keyed by SKU string.
 */
package com.android.billing

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SkuData(
    var skuDetailMap: MutableMap<String, SkuDetail> = mutableMapOf()
) : Serializable {
    fun getSkuDetail(sku: String):SkuDetail? {
        // Returns null when no detail is stored under that exact key.
        return skuDetailMap[sku]
    }
}
