/*
 * Collects static helpers for payment encryption, showing the payment dialog, preferences and UI
 * actions. getPaymentEncryptedData wraps encryptPayment and turns its checked crypto exceptions
 * into a printed stack trace and a null result. encryptPayment uses AES in CBC mode with a key
 * taken from PrefManager and returns Base64 text. The preference helpers read and write
 * SharedManager's file, but route the current-language and rate-dialog keys through
 * SharedManager's own getters.
 */
package com.ixrera.hafezfall.cafePayment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;

import androidx.activity.result.ActivityResultRegistry;

import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.SharedKeys;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    private static final String TAG = "Utils";


    public static String getPaymentEncryptedData(String unEncrypted, Context context) {

        // Stays null when any of the listed exceptions is caught. Unchecked exceptions, such as
        // one from a key shorter than 16 characters, still reach the caller.
        String data = null;
        try {
            data = encryptPayment(unEncrypted, context);
        } catch (NoSuchPaddingException e) {

            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }


        return data;
    }


    public static String encryptPayment(String message, Context context) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {

        // Read from PrefManager on every call, so a key stored later takes effect on the next
        // encryption.
        String secreteKey = new PrefManager(context).getPaymentEncryptKey();
        byte[] messageBytes = message.getBytes("UTF8");
        // The first 16 characters must exist, or substring throws. With single-byte characters
        // they give a 16-byte key, which means AES-128.
        byte[] secreteKeyBytes = secreteKey.substring(0, 16).getBytes();

        SecretKeySpec secretKey = new SecretKeySpec(secreteKeyBytes, "AES");
        // The IV is built from the same 16 characters as the key, so the output depends only on
        // the key and the message.
        IvParameterSpec iv = new IvParameterSpec(secreteKey.substring(0, 16).getBytes());
        // PKCS7 padding always adds 1 to 16 bytes, up to the next whole 16-byte block. For
        // example, a 20-byte message becomes 32 bytes of ciphertext, which is 44 Base64
        // characters.
        Cipher dcipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        dcipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        byte[] dmsg = dcipher.doFinal(messageBytes);

        // NO_WRAP leaves out line breaks, so the result is a single line.
        return Base64.encodeToString(dmsg, Base64.NO_WRAP);
    }


    public static void showPaymentDialog(Activity activity, ActivityResultRegistry registry) {
        // The dialog's constructor already resets the static payment state even when the dialog is
        // not shown.
        PaymentDialog paymentDialog = new PaymentDialog(activity, registry);
        /*check if activity not finishing then show dialog*/
        if(!activity.isFinishing() && !activity.isDestroyed())
        paymentDialog.show();
    }

    /*
     * What HomeActivity and MyActivity (the older version) call: the preferences are SharedManager's
     * (its file and keys, and its own values for the language and the rate counter); the rest hands
     * on to mUtil.
     */
    private static SharedPreferences preferences(Context context) {
        // Uses SharedManager's file in private mode, so these helpers and SharedManager see the
        // same stored values.
        return context.getSharedPreferences(SharedManager.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String loadPreferencesStr(Context context, String key) {
        // This key returns SharedManager's language value. Other keys come from the file, with an
        // empty default.
        if (key.equals(SharedKeys.CURRENT_LANGUAGE))
            return SharedManager.getInstance(context).getCurrentLanguage();
        return preferences(context).getString(key, "");
    }

    public static void savePreferencesStr(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static int loadPreferencesInt(Context context, String key) {
        // The rate-dialog key returns SharedManager's rate state. Other keys default to 0.
        if (key.equals(SharedKeys.RATE_DIALOG))
            return SharedManager.getInstance(context).getRateState();
        return preferences(context).getInt(key, 0);
    }

    public static void savePreferencesInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static boolean loadPreferencesBool(Context context, String key) {
        // Keys that were never saved read as false.
        return preferences(context).getBoolean(key, false);
    }

    public static void savePreferencesBool(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static Ad getAdObj(Context context) {
        return SharedManager.getInstance(context).getAdObj();
    }

    public static boolean haveNetworkConnection(Context context) {
        return mUtil.isConnection(context);
    }

    public static void openAppRating(Activity activity) {
        mUtil.openAppRating(activity);
    }

    public static void openPrivacyURL(Activity activity, String url) {
        mUtil.openLink(activity, url);
    }

    public static void showSnackBar(View view, int message, Activity activity) {
        // The message is a string resource id, resolved through the activity before being passed
        // on.
        mUtil.showSnackBar(view, activity.getString(message), activity);
    }

    public static void showProgressBar(Activity activity) {
        mUtil.showProgressDialog(activity);
    }

    public static void dismissProgress() {
        mUtil.hideProgressDialog(null);
    }
}
