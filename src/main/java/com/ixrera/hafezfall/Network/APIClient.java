package com.ixrera.hafezfall.Network;

import com.ixrera.hafezfall.Utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients with Gson. Every call of APIInterface takes its full URL (@Url), so the base
 * URLs only give Retrofit a valid root.
 */
public class APIClient {

    // The ad server's address comes decrypted from R.string.my_url at run time.
    private static final String AD_BASE_URL = "https://ads.example/";
    /**
     * Built on the first getClient call and reused after that; it never changes once set.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AD_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Built on each call from Constants.key_payment_url, so a PaymentManager made after the
     * setting changes talks to the new server.
     */
    public static Retrofit getPayClient() {
        // A new instance is built on every call. Retrofit rejects a base URL that does not end in
        // "/", so the stored payment URL must end with one.
        return new Retrofit.Builder()
                .baseUrl(Constants.key_payment_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
