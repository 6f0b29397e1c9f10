// Stand-in for Cafe Bazaar Poolakey's PurchaseRequest: what the caller asks to buy.
package ir.cafebazaar.poolakey.request

data class PurchaseRequest(
    val productId: String,
    val payload: String? = null,
    val dynamicPriceToken: String? = null
)
