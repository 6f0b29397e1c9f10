package com.ixrera.hafezfall.cafePayment;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import androidx.activity.result.ActivityResultRegistry;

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

        String secreteKey = new PrefManager(context).getPaymentEncryptKey();
        byte[] messageBytes = message.getBytes("UTF8");
        byte[] secreteKeyBytes = secreteKey.substring(0, 16).getBytes();

        SecretKeySpec secretKey = new SecretKeySpec(secreteKeyBytes, "AES");
        IvParameterSpec iv = new IvParameterSpec(secreteKey.substring(0, 16).getBytes());
        Cipher dcipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        dcipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        byte[] dmsg = dcipher.doFinal(messageBytes);

        return Base64.encodeToString(dmsg, Base64.NO_WRAP);
    }


    public static void showPaymentDialog(Activity activity, ActivityResultRegistry registry) {
        PaymentDialog paymentDialog = new PaymentDialog(activity, registry);
        /*check if activity not finishing then show dialog*/
        if(!activity.isFinishing() && !activity.isDestroyed())
        paymentDialog.show();
    }
}
