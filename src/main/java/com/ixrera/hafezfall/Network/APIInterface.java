/*
 * Declares the Retrofit calls the app makes: one GET that fetches the ad config and four
 * form-encoded POSTs to the payment server. Every method takes its full address through @Url,
 * which replaces the Retrofit instance's base URL for that call. Each POST sends its form fields
 * from the given map and its key in a header.
 */
package com.ixrera.hafezfall.Network;

import com.ixrera.hafezfall.DirectPayment.Product;
import com.ixrera.hafezfall.DirectPayment.Register;
import com.ixrera.hafezfall.DirectPayment.TransactionsResponse;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.Models.DeviceIdResponse;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The ad server's config request, and the payment server's form posts; each payment call carries
 * the encrypted api key in the "apikey" header.
 */
public interface APIInterface {

    /**
     * The three query values go out as pn, t and cc, next to whatever headers the caller put in
     * the map.
     */
    @GET
    Call<Ad> getAdInfo(@Url String url, @HeaderMap Map<String, String> headers,
                       @Query("pn") String packageName, @Query("t") String type, @Query("cc") String countryCode);

    @FormUrlEncoded
    @POST
    Call<Register> requestRegisterDevice(@Url String url, @Header("apikey") String apiKey, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<ArrayList<Product>> requestGetProducts(@Url String url, @Header("apikey") String apiKey, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<DeviceIdResponse> requestPostDeviceID(@Url String url, @Header("apikey") String apiKey, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<TransactionsResponse> requestGetPayments(@Url String url, @Header("apikey") String apiKey, @FieldMap Map<String, String> fields);
}
