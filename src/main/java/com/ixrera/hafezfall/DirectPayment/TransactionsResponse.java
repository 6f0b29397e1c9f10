package com.ixrera.hafezfall.DirectPayment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the payments answer; an answer without "List" reads as no payments.
 */
public class TransactionsResponse {

    @SerializedName("List")
    private List<Transaction> list;

    public List<Transaction> getList() {
        // The list is made on the first call and kept, so later calls return the same list.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
