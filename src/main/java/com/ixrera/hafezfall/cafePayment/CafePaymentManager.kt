/*
 * Wraps the Poolakey payment library. The constructor opens a connection that checks purchase
 * signatures against the given RSA public key. The methods then query purchases, fetch SKU details
 * for a fixed product list, start a purchase and disconnect, all through the one shared Payment
 * instance. Results reach callers only through listener interfaces, with null or false on failure.
 * connecting replaces the stored connection, so connectionSuccess and disconnect always act on the
 * most recent one.
 */
package com.ixrera.hafezfall.cafePayment

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.ConnectionState
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.request.PurchaseRequest

/**
 * key is the RSA public key that Poolakey uses to verify the signatures of purchase data.
 */
class CafePaymentManager(private var context: Context, key: String) {
    val TAG: String = this.javaClass.simpleName

    private lateinit var payment: Payment
    private lateinit var paymentConnection: Connection
    init {
        val securityCheck = SecurityCheck.Enable(rsaPublicKey = key)
        val paymentConfiguration = PaymentConfiguration(securityCheck)
        payment = Payment(context, paymentConfiguration)
        // This first connection only logs its outcome; callers who need to know the result call
        // connecting instead.
        paymentConnection = payment.connect {
            connectionSucceed {
                Log.e(TAG,"cafe connectionSucceed")
            }
            connectionFailed {
                Log.e(TAG, "cafe connectionFailed" +it.message)
            }
            disconnected {
                Log.e(TAG, "cafe disconnected")
            }
        }
    }

    fun connecting(listener: GetConnectionListener){
         // Each call opens a new connection and overwrites the field. A disconnect after a success
         // calls the listener again with false, so one call can deliver more than one result.
         paymentConnection = payment.connect {
            connectionSucceed {
                Log.e(TAG,"cafe connectionSucceed")
                listener.onResult(true)
            }
            connectionFailed {
                Log.e(TAG, "cafe connectionFailed" + it.message)
                listener.onResult(false)
            }
            disconnected {
                Log.e(TAG, "cafe disconnected")
                listener.onResult(false)
            }
        }
    }

    /**
     * Reads the live state of the stored connection instead of caching the result of a connect
     * call.
     */
    val connectionSuccess: Boolean get() = paymentConnection.state == ConnectionState.Connected

    fun getPurchasedProducts(listener: GetAllPurchasedListener){
        payment.getPurchasedProducts {
            querySucceed {
                Log.e(TAG, "getPurchasedProducts: success ")
                // On success the listener receives the list of purchase records that Poolakey
                // returns.
                listener.onResult(it)
            }
            queryFailed {
                // A null result is the only failure signal, so listeners must handle null.
                listener.onResult(null)
                Log.e(TAG, "getPurchasedProducts: failed "+it.message)
            }
        }
    }

    fun getSkuDetails(listener: GetSkuDetails){
        // Only the ID "Sub1" is queried, so details for any other product need its ID added to
        // this list.
        val products = listOf("Sub1")
        payment.getInAppSkuDetails(products) {
            getSkuDetailsSucceed {
                Log.e(TAG, "getAllProducts: success ")
                listener.onResult(it)
            }
            getSkuDetailsFailed {
                listener.onResult(null)
                Log.e(TAG, "getAllProducts: failed "+it.message)
            }
        }
    }

    fun purchaseProduct(productId: String,payload:String,activityResultRegistry: ActivityResultRegistry,purchaseCallback:PurchaseCallBack){
        // The callback fires only when the flow cannot start (false) or the purchase succeeds
        // (true). Cancel and failure are only logged, so in those cases the callback never hears a
        // result.
        payment.purchaseProduct(activityResultRegistry, request = PurchaseRequest(productId = productId, payload = payload, dynamicPriceToken = null)) {
            purchaseFlowBegan {
                Log.e(TAG, "purchase_flow_began_message")
            }
            failedToBeginFlow {
                purchaseCallback.onPurchased(false)
                Log.e(TAG, "failed_purchase_flow_message"+it.message)
            }
            purchaseSucceed {
                Log.e(TAG, "general_purchase_succeed_message")
                purchaseCallback.onPurchased(true)
            }
            purchaseCanceled {
                Log.e(TAG, "general_purchase_cancelled_message")
            }
            purchaseFailed {
                Log.e(TAG, "general_purchase_failed_message: "+it.message)
            }
        }
    }

    private fun toast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun disconnect(){
        // Closes only the connection currently held in paymentConnection.
        paymentConnection.disconnect()
    }
}
