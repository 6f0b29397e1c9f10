package com.ixrera.hafezfall.DirectPayment;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the payment server's register answer: the user name and the token that later
 * requests send back.
 */
public class Register {

    /**
     * Gson leaves a field null when its key is absent, and key names are case-sensitive.
     */
    @SerializedName("Username")
    private String Username;

    @SerializedName("Token")
    private String Token;

    public String getUsername() {
        return Username;
    }

    public String getToken() {
        return Token;
    }
}
