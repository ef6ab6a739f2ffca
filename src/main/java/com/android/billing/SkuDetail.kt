/*
 * Carries one product's listing fields: type, price text, currency, title and description may be
 * null, while the SKU, micros amount and attached details object are always present.
 */
package com.android.billing

import androidx.annotation.Keep
import p2.j_2

@Keep
data class SkuDetail(
    val sku: String,
    val type: String?,
    val price: String?,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String?,
    val title: String?,
    val description: String?,
    val productDetails: j_2
)
