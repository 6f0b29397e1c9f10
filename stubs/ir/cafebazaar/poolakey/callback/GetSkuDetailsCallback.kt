// Stand-in for Cafe Bazaar Poolakey's sku details callback: the DSL that getInAppSkuDetails { } fills in.
package ir.cafebazaar.poolakey.callback

import ir.cafebazaar.poolakey.entity.SkuDetails

class GetSkuDetailsCallback {
    internal var onSucceed: (List<SkuDetails>) -> Unit = {}
    internal var onFailed: (Throwable) -> Unit = {}

    fun getSkuDetailsSucceed(block: (List<SkuDetails>) -> Unit) {
        onSucceed = block
    }

    fun getSkuDetailsFailed(block: (Throwable) -> Unit) {
        onFailed = block
    }
}
