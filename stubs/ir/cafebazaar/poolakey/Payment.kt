// Stand-in for Cafe Bazaar Poolakey's Payment: no Bazaar app and no network. Every answer comes
// later on the main looper: connect succeeds; the purchase query reports what PoolakeyStandIn has
// recorded (nothing unless a test recorded it); sku details report the recorded details of the asked
// ids (none by default); a purchase of a product not recorded fails to begin its flow (unpaid), and
// of a recorded one begins and succeeds.
package ir.cafebazaar.poolakey

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.GetSkuDetailsCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.request.PurchaseRequest

class Payment(context: Context, config: PaymentConfiguration) {

    fun connect(callback: ConnectionCallback.() -> Unit = {}): Connection {
        val c = ConnectionCallback().apply(callback)
        val connection = Connection()
        post {
            if (!connection.closed) {
                connection.state = ConnectionState.Connected
                c.onSucceed()
            }
        }
        return connection
    }

    fun getPurchasedProducts(callback: PurchaseQueryCallback.() -> Unit) {
        val c = PurchaseQueryCallback().apply(callback)
        val result = PoolakeyStandIn.purchasesSnapshot()
        post { c.onSucceed(result) }
    }

    fun getInAppSkuDetails(skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) {
        val c = GetSkuDetailsCallback().apply(callback)
        val result = PoolakeyStandIn.skuDetailsSnapshot().filter { it.sku in skuIds }
        post { c.onSucceed(result) }
    }

    fun purchaseProduct(
        registry: ActivityResultRegistry,
        request: PurchaseRequest,
        callback: PurchaseCallback.() -> Unit
    ) {
        val c = PurchaseCallback().apply(callback)
        val purchase = PoolakeyStandIn.purchasesSnapshot().firstOrNull { it.productId == request.productId }
        post {
            if (purchase == null) {
                c.onFailedToBeginFlow(IllegalStateException("Stand-in: no Bazaar here; the purchase flow cannot begin"))
            } else {
                c.onFlowBegan()
                c.onSucceed(purchase)
            }
        }
    }

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }
}
