package com.ixrera.hafezfall.cafePayment;

import ir.cafebazaar.poolakey.entity.SkuDetails;

import java.util.List;

/**
 * Callback interface for a SkuDetails query; the list may hold several products.
 */
public interface GetSkuDetails {
    /**
     * OnResult provide sku detail objects
     * Example : SKU ID , NAME , TYPE , price , pricePerCurrency and etc.
     */
    void onResult(List<SkuDetails> skuDetails);
}
