// Stand-in for Cafe Bazaar Poolakey's purchase query callback: the DSL that getPurchasedProducts { } fills in.
package ir.cafebazaar.poolakey.callback

import ir.cafebazaar.poolakey.entity.PurchaseInfo

class PurchaseQueryCallback {
    internal var onSucceed: (List<PurchaseInfo>) -> Unit = {}
    internal var onFailed: (Throwable) -> Unit = {}

    fun querySucceed(block: (List<PurchaseInfo>) -> Unit) {
        onSucceed = block
    }

    fun queryFailed(block: (Throwable) -> Unit) {
        onFailed = block
    }
}
