/*
 * Receives a single pass or fail result for a store purchase.
 */
package com.ixrera.hafezfall.cafePayment;

public interface PurchaseCallBack {
    void onPurchased(boolean state);
}
