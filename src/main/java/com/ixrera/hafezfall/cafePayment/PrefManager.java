/*
 * Stores payment-related values in the "LoseWeight" SharedPreferences file: device and android
 * ids, token, user id, an encryption key, and Gson JSON snapshots of store SKU details, a purchase
 * and a server product. The string getters return the literal text "null" when a value is unset,
 * and isDeviceIdFetched compares against that text. The object getters return null when nothing is
 * stored. Every setter saves with apply(), which writes asynchronously.
 */
package com.ixrera.hafezfall.cafePayment;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrera.hafezfall.DirectPayment.Product;
import com.ixrera.hafezfall.Utils.Constants;
import com.google.gson.Gson;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;
import ir.cafebazaar.poolakey.entity.SkuDetails;

public class PrefManager {

    private SharedPreferences pref;
    /**
     * One editor is created in the constructor and reused by every setter. Each put is applied on
     * its own.
     */
    private SharedPreferences.Editor editor;


    public PrefManager(Context context) {
        pref = context.getSharedPreferences("LoseWeight", 0);
        editor = pref.edit();
    }
    public String getDeviceId() {
        // The default is the four-letter string "null", not a null reference, so callers must
        // compare text.
        String deviceId = "null";
        deviceId = pref.getString("device_id", "null");
        return deviceId ;
    }
    public void setDeviceId(String device_id) {
        editor.putString("device_id", device_id).apply();
    }

    public String getAndroidId(){
        String deviceId = "null";
        deviceId = pref.getString(Constants.key_android_id, "null");
        return deviceId ;
    }
    public void setAndroidId(String device_id) {
        editor.putString(Constants.key_android_id, device_id).apply();
    }

    public boolean isDeviceIdFetched(){
        return !getDeviceId().equals("null");
    }

    public String getToken(){
        String token = "null" ;
        token = pref.getString("token", "null");
        return token ;
    }

    public void setToken(String token){
        editor.putString("token",token).apply();
    }


    public String getUserId(){
        String userId = "null" ;
        userId = pref.getString("user_id", "null");
        return userId ;
    }
    public void setUserId(String userId){
        editor.putString("user_id",userId).apply();
    }

    public String getPaymentEncryptKey() {
        // Returned unchanged when no key has been stored, and Utils.encryptPayment then uses it as
        // the key.
        return pref.getString("encrypt_key", "REPLACE_WITH_KEY");
    }

    public void setSkuDetailObj(SkuDetails obj) {
        editor.putString("payment", new Gson().toJson(obj));
        editor.apply();
    }
    public SkuDetails getSkuDetailObj() {
        // Gson returns null for a null JSON string, so setPrice sees null until setSkuDetailObj
        // has been called.
        SkuDetails skuDetails = new Gson().fromJson(pref.getString("payment", null),SkuDetails.class);
        return skuDetails;
    }
    public void setPurchaseObj(PurchaseInfo obj) {
        editor.putString("Purchase", new Gson().toJson(obj));
        editor.apply();
    }
    public PurchaseInfo getPurchaseObj() {
        PurchaseInfo obj = new Gson().fromJson(pref.getString("Purchase", null),PurchaseInfo.class);
        return obj;
    }

    public void setGoogleProductObj(Product obj) {
        editor.putString("server_product", new Gson().toJson(obj));
        editor.apply();
    }
    public Product getGoogleProductObj() {
        Product obj = new Gson().fromJson(pref.getString("server_product", null),Product.class);
        return obj;
    }
}
