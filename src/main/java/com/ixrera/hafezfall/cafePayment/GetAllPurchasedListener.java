package com.ixrera.hafezfall.cafePayment;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;

import java.util.List;

/**
 * Callback interface; each PurchaseInfo entry describes one purchase returned by Poolakey.
 */
public interface GetAllPurchasedListener {
    /**
     * OnResult provide All Purchased Products.
     */
    void onResult(List<PurchaseInfo> purchases);
}
