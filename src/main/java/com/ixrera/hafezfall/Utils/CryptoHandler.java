package com.ixrera.hafezfall.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ad server's protocol: the package name and signing certificate travel AES-encrypted in the
 * request headers. The server address (R.string.my_url) is a hidden string that this build does
 * not decode.
 */
public class CryptoHandler {

    private static final String TAG = "CryptoHandler";

    // Placeholder of this build: the AES key (16 bytes) shared with the ad server, also the IV.
    private static final String SECRET_KEY = "YOUR_AES_KEY_16B";

    private static CryptoHandler instance;

    public static CryptoHandler getInstance() {
        if (instance == null)
            instance = new CryptoHandler();
        return instance;
    }

    /**
     * AES/CBC of the UTF-8 text, as Base64 (with line breaks, which the caller removes).
     */
    public String encrypt(String message, Context context) throws NoSuchAlgorithmException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException {
        // The key must have at least 16 characters or substring throws; only ASCII characters keep
        // it at 16 bytes, an AES-128 key.
        byte[] key = SECRET_KEY.substring(0, 16).getBytes("UTF8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the same bytes, so a given text always encrypts to the same output, and
        // the receiver needs those bytes as the IV too.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // PKCS5 always pads, up to the next multiple of 16: a 20-byte message gives 32 bytes,
        // which encode as 44 Base64 characters plus a line break.
        return Base64.encodeToString(cipher.doFinal(message.getBytes("UTF8")), Base64.DEFAULT);
    }

    /**
     * No decoder in this build: the answer is always empty, so the splash stops at its
     * "Decrypt url Or SHA1 is null" branch and shows the login error.
     */
    public String decrypt(String encrypted, Context context) {
        return "";
    }

    /**
     * SHA-1 of the app's signing certificate as upper-case hex pairs joined by ':', or null when
     * it cannot be read.
     */
    public String getCertificateSHA1Fingerprint(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0)
                return null;

            // Only the first certificate is hashed; with several signers the rest are ignored.
            Signature signature = info.signatures[0];
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509")
                    .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());

            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A colon goes before every pair but the first: bytes 0x0A, 0xFF give "0A:FF", and
                // the 20-byte digest gives 59 characters.
                if (hex.length() > 0)
                    hex.append(':');
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e(TAG, "getCertificateSHA1Fingerprint: " + e.getMessage());
            return null;
        }
    }
}
