package com.ixrera.hafezfall.DirectPayment;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one paid transaction; the splash compares its product id with the cached product.
 */
public class Transaction {

    /**
     * Null when the entry lacks "ProductId".
     */
    @SerializedName("ProductId")
    private String ProductId;

    public String getProductId() {
        return ProductId;
    }
}
