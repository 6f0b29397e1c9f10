package com.ixrera.hafezfall.cafePayment;

/**
 * Used by PaymentDialog: true lets the purchase continue, false shows an error toast.
 */
public interface GetConnectionListener {
    /**
     * OnResult provide connection state.
     */
    void onResult(boolean state);
}
