// Stand-in for Cafe Bazaar Poolakey's PurchaseState: the state of a recorded purchase.
package ir.cafebazaar.poolakey.entity

enum class PurchaseState {
    /**
     * Only PURCHASED here; Poolakey also has REFUNDED.
     */
    PURCHASED
}
