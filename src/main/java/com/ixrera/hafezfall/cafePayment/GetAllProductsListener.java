package com.ixrera.hafezfall.cafePayment;

import ir.cafebazaar.poolakey.entity.SkuDetails;

import java.util.List;

/**
 * OnResult provide All Products as a list of products.
 */
public interface GetAllProductsListener {
    /**
     * Callback for a product query; each list entry is one Poolakey SkuDetails.
     */
    void onResult(List<SkuDetails> products);
}
