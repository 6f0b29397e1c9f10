package com.ixrera.hafezfall.Utils;

public class Constants {

    // Runtime flags: the splash sets the ad networks and image ads from the ad config; the payment
    // flows set the purchase state.
    public static boolean IS_GOOGLE_ADMOB;
    /**
     * These static flags are false in each new process until set again.
     */
    public static boolean IS_GOOGLE_APPBRAIN;
    public static boolean is_valid_ads;
    public static boolean isPaid;
    public static boolean isShownPurchaseDlg;
    public static boolean isShownPurchasePage;

    // SharedManager's loading state of the interstitial; BaseActivity reloads when it failed.
    public static final int FAILED_INTER_STS = -1;

    // Intent extra carrying the Qazal of a reading into FaalActivity.
    public static final String KEY_FAAL_ITEM = "faal_item";

    // Payment server: the address (tests point it at the stand-in), the paths and the form fields.
    public static String key_payment_url = "https://pay.example/";
    /**
     * Paths on the payment server, followed by the names of the form fields sent to it.
     */
    public static final String key_register_device = "api/register_device";
    public static final String key_get_products = "api/get_products";
    public static final String key_post_deviceID = "api/post_device_id";
    public static final String key_get_payments = "api/get_payments";
    public static final String key_api_key = "YOUR_PAYMENT_API_KEY";
    public static final String key_device_id = "device_id";
    public static final String key_android_id = "android_id";
    public static final String key_package_name = "package_name";
    public static final String key_store = "store";
    public static final String key_token = "token";
    public static final String key_product_id = "product_id";
    public static final String key_vendor = "vendor";
    public static final String key_version = "version";
}
