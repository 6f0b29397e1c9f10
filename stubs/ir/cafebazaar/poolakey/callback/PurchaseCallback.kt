// Stand-in for Cafe Bazaar Poolakey's purchase callback: the DSL that purchaseProduct { } fills in.
package ir.cafebazaar.poolakey.callback

import ir.cafebazaar.poolakey.entity.PurchaseInfo

class PurchaseCallback {
    internal var onFlowBegan: () -> Unit = {}
    internal var onFailedToBeginFlow: (Throwable) -> Unit = {}
    internal var onSucceed: (PurchaseInfo) -> Unit = {}
    internal var onCanceled: () -> Unit = {}
    internal var onFailed: (Throwable) -> Unit = {}

    fun purchaseFlowBegan(block: () -> Unit) {
        onFlowBegan = block
    }

    fun failedToBeginFlow(block: (Throwable) -> Unit) {
        onFailedToBeginFlow = block
    }

    fun purchaseSucceed(block: (PurchaseInfo) -> Unit) {
        onSucceed = block
    }

    fun purchaseCanceled(block: () -> Unit) {
        onCanceled = block
    }

    fun purchaseFailed(block: (Throwable) -> Unit) {
        onFailed = block
    }
}
