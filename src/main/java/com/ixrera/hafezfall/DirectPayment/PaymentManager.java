/*
 * Sends the app's payment-server requests through Retrofit: registering a device, fetching the
 * product list, reporting a chosen product id and fetching past payments. Each request builds a
 * form map in which the ids, package name, token and product id go through
 * Utils.getPaymentEncryptedData, while the store letter, version code and network country mostly
 * travel as plain strings. Every call is enqueued asynchronously, so results reach the caller only
 * through the listener interfaces declared at the end. getProducts also caches the first product
 * in PrefManager, and storeDeviceId sets a flag in SharedManager instead of calling back.
 */
package com.ixrera.hafezfall.DirectPayment;

import android.content.Context;
import android.util.Log;

import com.ixrera.hafezfall.Models.DeviceIdResponse;
import com.ixrera.hafezfall.Network.APIClient;
import com.ixrera.hafezfall.Network.APIInterface;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.ixrera.hafezfall.cafePayment.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentManager {
    public static final String TAG = "PaymentManager";

    /**
     * Shared by every getInstance call. It is created on the first call and never replaced there,
     * so the Context passed on later calls is ignored.
     */
    static PaymentManager instance;
    /**
     * Static but reassigned by each constructor call, so creating another PaymentManager directly
     * rebuilds the service object used by all instances.
     */
    static APIInterface apiInterface;
    Context context;
    PrefManager prefManager;

    public static PaymentManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentManager(context);
        }
        return instance;
    }

    public PaymentManager(Context context) {
        this.context = context;
        prefManager = new PrefManager(context);
        // Built from the pay client; each endpoint is then passed to the call as key_payment_url
        // joined with an endpoint key.
        apiInterface = APIClient.getPayClient().create(APIInterface.class);
    }

    /**
     * Takes the raw ids from the caller rather than from PrefManager. An HTTP success with a body
     * gives the listener the returned username and token; a non-2xx reply, an empty body or a
     * network failure reaches onErrorListener instead. Retrofit on Android runs these callbacks on
     * the main thread.
     */
    public void registerDevice(String androidId, String deviceId, final RegisterDeviceListener registerDeviceListener) {
        Map<String, String> map = new HashMap<>();
        map.put(Constants.key_device_id, Utils.getPaymentEncryptedData(deviceId, context));
        map.put(Constants.key_android_id, Utils.getPaymentEncryptedData(androidId, context));
        map.put(Constants.key_package_name, Utils.getPaymentEncryptedData(context.getPackageName(), context));
        // The store letter goes unencrypted here, as in getProducts and requestGetPayments, while
        // version and network are plain text in every request.
        map.put(Constants.key_store, "c");
        map.put("version", String.valueOf(mUtil.getVersionCode(context)));
        map.put("network", mUtil.getCountryBasedOnSimCardOrNetwork(context));

        // The API key is itself encrypted before it is passed alongside the form map.
        Call<Register> call = apiInterface.requestRegisterDevice(Constants.key_payment_url + Constants.key_register_device, Utils.getPaymentEncryptedData(Constants.key_api_key, context), map);
        Log.e(TAG, "registerDevice");
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                Log.e(TAG, "registerDevice, isSuccessful: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    registerDeviceListener.onRegistered(response.body().getUsername(), response.body().getToken());
                } else {
                    Log.e(TAG, "registerDevice, not Successful: " + response.message());
                    registerDeviceListener.onErrorListener(response.message());
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                Log.e(TAG, "onFailure..." + t.getMessage());
                // Prefixed with "onFailure: ", unlike the HTTP-error branch, which passes
                // response.message() bare.
                registerDeviceListener.onErrorListener("onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * Unlike registerDevice, this sends the device id, android id and token read from PrefManager
     * instead of taking them as arguments.
     */
    public void getProducts(final GetProductsListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put(Constants.key_device_id, Utils.getPaymentEncryptedData(prefManager.getDeviceId(), context));
        map.put(Constants.key_android_id, Utils.getPaymentEncryptedData(prefManager.getAndroidId(), context));
        map.put(Constants.key_package_name, Utils.getPaymentEncryptedData(context.getPackageName(), context));
        map.put(Constants.key_token, Utils.getPaymentEncryptedData(prefManager.getToken(), context));
        map.put(Constants.key_store, "c");
        map.put("version", String.valueOf(mUtil.getVersionCode(context)));
        map.put("network", mUtil.getCountryBasedOnSimCardOrNetwork(context));

        Call<ArrayList<Product>> call = apiInterface.requestGetProducts(Constants.key_payment_url + Constants.key_get_products, Utils.getPaymentEncryptedData("YOUR_PAYMENT_API_KEY", context), map);

        call.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                Log.e(TAG, "getProducts, isSuccessful");
                if (response.body() != null && response.isSuccessful()) {
                    // A successful reply with an empty list is reported through onErrorListener
                    // with a fixed message. With products, the first one is stored via
                    // setGoogleProductObj before the listener runs, so it is already saved when
                    // onGetProducts is called.
                    if (response.body().size() > 0) {
                        prefManager.setGoogleProductObj(response.body().get(0));
                        listener.onGetProducts(response.body());
                    } else {
                        Log.e(TAG, "getProducts, response size <=0");
                        listener.onErrorListener("مشکلی در ارتباط یا درگاه پرداخت وجود دارد\nلطفا بعدا تلاش کنید");
                    }
                } else {
                    listener.onErrorListener(response.message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                Log.e("getProduct", "onFailure..." + t.getMessage());
                listener.onErrorListener("onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * Reports a product id without any listener: the only visible effect is setting the
     * report-payment flag in SharedManager on an HTTP success, and failures are only logged.
     */
    public void storeDeviceId(String productId) {
        Map<String, String> map = new HashMap<>();
        String deviceid = Utils.getPaymentEncryptedData(prefManager.getDeviceId(), context);
        String apikey = Utils.getPaymentEncryptedData("YOUR_PAYMENT_API_KEY", context);
        // Holds the encrypted package name, which is sent under key_package_name.
        String androidid = Utils.getPaymentEncryptedData(context.getPackageName(), context);
        String prod = Utils.getPaymentEncryptedData(productId, context);
        // Here the store letter is encrypted and sent under key_vendor, and the version goes under
        // key_version, where the other requests use key_store and a literal "version" key.
        String vendor = Utils.getPaymentEncryptedData("c", context);
        String versioncode = String.valueOf(mUtil.getVersionCode(context));

        map.put(Constants.key_android_id, Utils.getPaymentEncryptedData(prefManager.getAndroidId(), context));
        map.put(Constants.key_device_id, deviceid);
        map.put(Constants.key_package_name, androidid);
        map.put(Constants.key_product_id, prod);
        map.put(Constants.key_vendor, vendor);
        map.put(Constants.key_version, versioncode);
        map.put("network", mUtil.getCountryBasedOnSimCardOrNetwork(context));

        Call<DeviceIdResponse> call = apiInterface.requestPostDeviceID(Constants.key_payment_url + Constants.key_post_deviceID, apikey, map);

        call.enqueue(new Callback<DeviceIdResponse>() {
            @Override
            public void onResponse(Call<DeviceIdResponse> call, Response<DeviceIdResponse> response) {
                Log.e(TAG, "requestPayment , Successful: " + response.isSuccessful());
                if (response.isSuccessful()) {
                    SharedManager.getInstance(context).setReportPaymentFlag(true);
                }
            }

            @Override
            public void onFailure(Call<DeviceIdResponse> call, Throwable t) {
                Log.e(TAG, "requestPayment, onFailure..." + t.getMessage());
            }
        });
    }

    /**
     * On any 2xx status it passes response.body() to onSuccessGetPayments without a null check, so
     * the listener may receive null.
     */
    public void requestGetPayments(final GetPaymentsListener listener) {
        Map<String, String> map = new HashMap<>();
        Log.d("DEVICEEE", prefManager.getDeviceId());
        map.put(Constants.key_package_name, Utils.getPaymentEncryptedData(context.getPackageName(), context));
        map.put(Constants.key_device_id, Utils.getPaymentEncryptedData(prefManager.getDeviceId(), context));
        map.put(Constants.key_android_id, Utils.getPaymentEncryptedData(prefManager.getAndroidId(), context));
        map.put(Constants.key_token, Utils.getPaymentEncryptedData(prefManager.getToken(), context));
        map.put(Constants.key_store, "c");
        map.put("version", String.valueOf(mUtil.getVersionCode(context)));
        map.put("network", mUtil.getCountryBasedOnSimCardOrNetwork(context));

        Call<TransactionsResponse> call = apiInterface.requestGetPayments(Constants.key_payment_url + Constants.key_get_payments, Utils.getPaymentEncryptedData(Constants.key_api_key, context), map);

        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                Log.e(TAG, "requestGetPayments , Successful: " + response.isSuccessful());
                if (response.isSuccessful()) {
                    listener.onSuccessGetPayments(response.body());
                } else {
                    listener.onErrorListener(response.message());
                }
            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                Log.e(TAG, "requestGetPayments, onFailure..." + t.getMessage());
                listener.onErrorListener("onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Callbacks of registerDevice; each request ends in exactly one of these two calls.
     */
    public interface RegisterDeviceListener {
        void onRegistered(String user, String token);

        void onErrorListener(String message);
    }

    /**
     * Callbacks of getProducts; onGetProducts is only ever given a non-empty list.
     */
    public interface GetProductsListener {
        void onGetProducts(ArrayList<Product> products);

        void onErrorListener(String message);
    }

    /**
     * Callbacks of requestGetPayments; onErrorListener gets either the HTTP message or a text
     * starting with "onFailure ".
     */
    public interface GetPaymentsListener {
        void onSuccessGetPayments(TransactionsResponse transactions);

        void onErrorListener(String message);
    }
}
