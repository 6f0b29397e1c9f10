// Test hook of the Poolakey stand-in (no such object in the real library). Only a test's own call
// may record a purchase or store details; nothing in the app or its start calls this.
package ir.cafebazaar.poolakey

import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.PurchaseState
import ir.cafebazaar.poolakey.entity.SkuDetails

object PoolakeyStandIn {

    internal val purchases = mutableListOf<PurchaseInfo>()
    internal val skuDetails = mutableListOf<SkuDetails>()

    /** From now on getPurchasedProducts reports this purchase and purchaseProduct of it succeeds. */
    @JvmStatic
    @JvmOverloads
    fun recordPurchase(productId: String, payload: String = "") {
        synchronized(this) {
            purchases.removeAll { it.productId == productId }
            val n = purchases.size + 1
            purchases.add(
                PurchaseInfo(
                    orderId = "stand-in-order-$n",
                    purchaseToken = "stand-in-token-$n",
                    payload = payload,
                    packageName = "com.ixrera.hafezfall",
                    purchaseState = PurchaseState.PURCHASED,
                    purchaseTime = System.currentTimeMillis(),
                    productId = productId
                )
            )
        }
    }

    /** From now on getInAppSkuDetails reports these details when their sku is asked for. */
    @JvmStatic
    fun recordSkuDetails(sku: String, title: String, price: String, description: String) {
        synchronized(this) {
            skuDetails.removeAll { it.sku == sku }
            skuDetails.add(SkuDetails(sku, title, price, description))
        }
    }

    /** Back to no purchases and no details. */
    @JvmStatic
    fun reset() {
        synchronized(this) {
            purchases.clear()
            skuDetails.clear()
        }
    }

    internal fun purchasesSnapshot(): List<PurchaseInfo> = synchronized(this) { purchases.toList() }

    internal fun skuDetailsSnapshot(): List<SkuDetails> = synchronized(this) { skuDetails.toList() }
}
