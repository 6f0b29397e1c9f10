// Stand-in for Cafe Bazaar Poolakey's PurchaseInfo: a purchase, made only by PoolakeyStandIn for a
// test. A data class: the callers read its fifth component, the purchase state.
package ir.cafebazaar.poolakey.entity

data class PurchaseInfo(
    val orderId: String,
    val purchaseToken: String,
    val payload: String,
    val packageName: String,
    val purchaseState: PurchaseState,
    val purchaseTime: Long,
    val productId: String
)
