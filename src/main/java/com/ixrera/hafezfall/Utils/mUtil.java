package com.ixrera.hafezfall.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;

import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.ixrera.hafezfall.cafePayment.Utils;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Locale;

public class mUtil {

    private static final String TAG = "mUtil";

    private static Dialog progressDialog;

    /**
     * Lower-case ISO country of the SIM, else of the network; "" when neither is known.
     */
    public static String getCountryBasedOnSimCardOrNetwork(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return "";

        String country = tm.getSimCountryIso();
        // Only a two-letter code is taken; an empty or absent SIM value falls through. Locale.US
        // keeps the lowering independent of the default locale, which LanguageUtil changes.
        if (country != null && country.length() == 2)
            return country.toLowerCase(Locale.US);

        // The network country of a CDMA phone is not reliable.
        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            country = tm.getNetworkCountryIso();
            if (country != null && country.length() == 2)
                return country.toLowerCase(Locale.US);
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // If the app's own package is not found, the result is 0 here and "" for the version
            // name.
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName: " + e.getMessage());
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static boolean isConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Whether a file of that name is in the app's files dir (where the audio is downloaded).
     */
    public static boolean isFileExist(Context context, String fileName) {
        // Only existence is checked, so any file of that name counts, whatever its contents.
        return new File(context.getFilesDir(), fileName).exists();
    }

    /**
     * The UTF-8 text of a Base64 value; null stays null.
     */
    public static String decodeBase64(String encoded) {
        if (encoded == null)
            return null;
        // DEFAULT accepts line breaks in the input; malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * A whole number gets the grouping of the current language (49000 is 49,000); any other label,
     * such as a store price that is already formatted, is returned as it is.
     */
    public static String formatPrice(String price) {
        try {
            // Grouping follows the default locale that LanguageUtil set. In "en", "49000" becomes
            // "49,000"; "4.99" fails parseLong and comes back unchanged.
            return NumberFormat.getNumberInstance(Locale.getDefault()).format(Long.parseLong(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * A device is registered once the payment server has given it a token.
     */
    public static boolean isRegisteredDevice(Context context) {
        String token = new PrefManager(context).getToken();
        // Both an empty token and the literal text "null" count as unregistered.
        return !token.isEmpty() && !token.equals("null");
    }

    /**
     * Adaptive banner as wide as the screen.
     */
    public static AdSize getAdSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The banner width is in dp, e.g. 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public static void showProgressDialog(Activity activity) {
        // A finishing activity cannot show a window, so this returns and leaves any existing
        // dialog as it is.
        if (activity.isFinishing())
            return;

        // At most one progress dialog exists; an earlier one is dismissed before the new one is
        // built.
        hideProgressDialog(activity);
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.loading_ad_dialog);
        // It cannot be cancelled, so only hideProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The field is cleared even when the dialog is not showing, so it never keeps an old
        // activity's dialog.
        progressDialog = null;
    }

    /**
     * A snackbar drawn with the app's own layout instead of the default one.
     */
    public static void showSnackBar(View view, String message, Activity activity) {
        // The text stays empty because the custom layout added below carries the message.
        Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setPadding(0, 0, 0, 0);
        // the default text and action give way to the app's own layout
        layout.getChildAt(0).setVisibility(View.GONE);

        View custom = LayoutInflater.from(activity).inflate(R.layout.vpn_snackbar, layout, false);
        ((TextView) custom.findViewById(R.id.txt_warning)).setText(message);
        // Index 0 places the custom view ahead of the hidden default content.
        layout.addView(custom, 0);
        snackbar.show();
    }

    /**
     * Any submitted rating turns the prompt off for good; four or five stars open the store page.
     */
    public static void showRateDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        dialog.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            SharedManager.getInstance(activity).setRateState(-1);
            dialog.dismiss();
            // A rating of 4.0 or more opens the store; 3.5 or less closes the dialog and nothing
            // else happens.
            if (ratingBar.getRating() >= 4)
                openAppRating(activity);
        });
        dialog.show();
    }

    /**
     * The privacy page of the ad config, else the app's own.
     */
    public static void openPrivacyLink(Activity activity) {
        Ad ad = SharedManager.getInstance(activity).getAdObj();
        // With no stored ad, or with a null or empty privacy link, R.string.ppc is used.
        String link = ad != null && ad.getPrivacy_cafe() != null && !ad.getPrivacy_cafe().isEmpty()
                ? ad.getPrivacy_cafe() : activity.getString(R.string.ppc);
        openLink(activity, link);
    }

    /**
     * The app's page in the store.
     */
    public static void openAppRating(Context context) {
        // The package name is appended as it is, so store_base_url must end exactly where an app
        // id belongs.
        openLink(context, context.getString(R.string.store_base_url) + context.getPackageName());
    }

    public static void openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK lets a non-activity context, such as the application, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openLink: " + e.getMessage());
        }
    }

    public static void showPaymentDialog(Activity activity, ActivityResultRegistry registry) {
        Utils.showPaymentDialog(activity, registry);
    }
}
