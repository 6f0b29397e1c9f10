/*
 * Holds one payment record that Gson reads from and writes to JSON. Each @SerializedName binds a
 * field to the capitalized JSON key of the same spelling, so renaming a Java field does not change
 * the JSON it maps to. The getters and setters only read and assign the fields, with no checks. A
 * key that is missing from the JSON leaves its field null.
 */
package com.ixrera.hafezfall.cafePayment;

import com.google.gson.annotations.SerializedName;

public class Payment {

    @SerializedName("PaymentId")
    private String PaymentId;
    @SerializedName("Status")
    private String Status;
    @SerializedName("PaymentDescription")
    private String PaymentDescription;
    @SerializedName("PaymentUrl")
    private String PaymentUrl;

    /**
     * Mapped like the fields above. This field is kept apart from the first four and has its
     * setter placed before its getter.
     */
    @SerializedName("TransactionId")
    private String TransactionId;

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        PaymentDescription = paymentDescription;
    }

    public String getPaymentUrl() {
        return PaymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        PaymentUrl = paymentUrl;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public String getTransactionId() {
        return TransactionId;
    }
}
