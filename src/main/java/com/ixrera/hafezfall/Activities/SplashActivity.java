/*
 * Runs the launch screen: it prepares device identity and payment state, fetches a remote ad
 * configuration, and then opens the main screen. onCreate first registers the device, or reuses
 * stored ids, and starts the payment checks, which run by themselves on the payment server and the
 * in-app billing connection and only update the shared flags. Separately, request_ad_object asks
 * the server for an ad object, initial_ads reads it, and then either the consent flow,
 * setupAdmobAds or openMainActivity is chosen. openMainActivity shows at most one full-screen ad,
 * or waits, and then start_next_activity replaces this screen. The purchased flag in SharedManager
 * and the static flags in Constants are shared by both paths and read when MainActivity is
 * reached.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrera.hafezfall.DirectPayment.PaymentManager;
import com.ixrera.hafezfall.DirectPayment.Product;
import com.ixrera.hafezfall.DirectPayment.Transaction;
import com.ixrera.hafezfall.DirectPayment.TransactionsResponse;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.Models.AdList;
import com.ixrera.hafezfall.Network.APIClient;
import com.ixrera.hafezfall.Network.APIInterface;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.CryptoHandler;
import com.ixrera.hafezfall.Utils.ImageAdsManager;
import com.ixrera.hafezfall.Utils.LanguageDialog;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.cafePayment.CafePaymentManager;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;
import ir.cafebazaar.poolakey.entity.SkuDetails;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity.tag";
    ProgressBar loadingPrg;

    /**
     * Holds this activity once initViews has run, so that managers and anonymous callbacks can use
     * it as their Context.
     */
    SplashActivity activity;
    PaymentManager directPayment;
    CafePaymentManager cafePaymentManager;
    PrefManager pref;
    SharedManager shared;

    AppBrainManager appBrainManager;
    String lang = "";
    ImageView logo, waitImg;

    AdMobManager adMobManager;
    /**
     * Static consent state kept for the whole process. It is 0 until an answer arrives, 1 once a
     * consent callback has run, and -1 when the timeout gave up first. Being static, it is not
     * reset when a new splash instance is created.
     */
    static int gdprResponse;
    /**
     * Set by any app-open callback, which stops the fallback timer in openMainActivity from
     * starting MainActivity a second time.
     */
    boolean isAppOpenShown = false;
    ConstraintLayout splashLayout;

    /**
     * Guards setupAdmobAds so that a consent callback arriving after the timeout fallback cannot
     * start the ad SDK or MainActivity twice.
     */
    boolean isAdmobSet = false;
    /**
     * Installed version code, read in checkFirstInstall and saved to SharedManager after a
     * successful device registration.
     */
    static int versionCode;
    /**
     * Stored identifiers. The empty string means not yet known, and deviceID can become null when
     * the advertising id cannot be read.
     */
    String androidID = "", deviceID = "";
    private ConsentInformation consentInformation;



    /**
     * The order is required: initViews creates shared, pref and the payment managers that
     * checkFirstInstall and setupLanguage use right away.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.e(TAG, "onCreate: splash");
        initViews();
        checkFirstInstall();
        setupLanguage();
    }



    /**
     * Uses the language already stored and goes straight to the ad request. The country check in
     * requestValidation is not part of this path.
     */
    private void setupLanguage() {
        lang = shared.getCurrentLanguage();
        setSplashContent();
        request_ad_object();
    }

    /**
     * Left empty so that Back does nothing while the splash flow runs, and the user cannot leave
     * before MainActivity is started.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Chooses the language by SIM or network country. For "ir" it stores allowed=true and "fa" and
     * continues. Any other country, including null or empty, is stored as "en", and a first-use
     * device is asked to pick a language before the ad request.
     */
    private void requestValidation() {
        String country = mUtil.getCountryBasedOnSimCardOrNetwork(this);
        if (country != null && !country.isEmpty() && country.equalsIgnoreCase("ir")) {
            shared.setAllowed(true);
            shared.setCurrentLanguage("fa");

            LanguageUtil.changeLanguage(this, lang);
            setSplashContent();
            request_ad_object();

        } else {
            shared.setCurrentLanguage("en");
            setSplashContent();
            if (shared.isFirstUse()) {
                showLanguageDialog();

            }
            else {
                request_ad_object();
            }
        }

    }

    /**
     * The chosen code decides the flags: "en" clears purchased and allowed, while any other code
     * sets allowed, purchased and ads mode. After that the language is stored and applied, the
     * image is refreshed and the ad request goes on.
     */
    private void showLanguageDialog() {
        LanguageDialog languageDialog = new LanguageDialog(this, (s) -> {
            shared.setFirstUse(false);
            if (s.equals("en")) {
                shared.setPurchased(false);
                shared.setAllowed(false);
            } else {
                shared.setAllowed(true);
                shared.setPurchased(true);
                shared.setAdsMode(true);
            }

            shared.setCurrentLanguage(s);
            LanguageUtil.changeLanguage(this, s);
            setSplashContent();
            request_ad_object();
        }, true);

        // A transparent window background lets the dialog layout draw its own shape.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(languageDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.show();
    }

    /**
     * Builds an authenticated request for the ad configuration, and the result always leads on to
     * initial_ads unless the inputs are missing or the server answers 400. In those two cases a
     * snackbar is shown and the app stays on the splash screen.
     */
    private void request_ad_object() {
        String encrypted_url = getResources().getString(R.string.my_url);
        String mUrl = CryptoHandler.getInstance().decrypt(encrypted_url, this);
        // The endpoint stored in resources is rewritten at run time: any "/v3/" path segment
        // becomes "/v4/" and the scheme is forced to HTTPS.
        mUrl = mUrl.replace("/v3/", "/v4/");
        mUrl = mUrl.replace("http://", "https://");
        String sha1 = CryptoHandler.getInstance().getCertificateSHA1Fingerprint(activity);

        // Without a URL or a signing-certificate fingerprint the request cannot be built, so the
        // flow stops here and initial_ads is never reached.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(sha1)) {
            Log.e(TAG, "Decrypt url  Or SHA1 is null...!");
            mUtil.showSnackBar(splashLayout, getString(R.string.login_error), this);
            return;
        }

        // The package name is sent both as a query parameter on the URL and as an argument of
        // getAdInfo.
        String myUrl = mUrl + "?package=" + getPackageName();

        String encryptedVal = "";
        // Encrypts "<package>_<sha1>" as a token. Any of the seven crypto failures is rethrown
        // unchecked, which ends the splash flow with a crash instead of sending an unauthenticated
        // request.
        try {
            encryptedVal = CryptoHandler.getInstance().encrypt(getPackageName() + "_" + sha1, this);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        } catch (BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("pc1", sha1);
        // Newlines are removed because an HTTP header value cannot carry line breaks.
        headers.put("tn", encryptedVal.replace("\n", ""));
        headers.put("avc", String.valueOf(mUtil.getVersionCode(this)));
        headers.put("avn", mUtil.getVersionName(this));
        headers.put("s", "c");
        // May be null or empty when neither SIM nor network reports a country. It is passed on as
        // it is.
        String countryCode = mUtil.getCountryBasedOnSimCardOrNetwork(this);

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<Ad> myData = apiService.getAdInfo(myUrl, headers, getPackageName(), "1", countryCode);
        myData.enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, Response<Ad> response) {
                // A 400 answer means the app must not continue, so ads and MainActivity are both
                // skipped.
                if (HttpURLConnection.HTTP_BAD_REQUEST == response.code()) {
                    Log.e(TAG, "onResponse: must stay at splash");
                    mUtil.showSnackBar(splashLayout, getString(R.string.login_error), SplashActivity.this);
                    return;
                }
                // Only a 200 body replaces the cached ad object, after its Base64 fields are
                // decoded. An exception during decoding is rethrown unchecked.
                if ((response.code() == HttpURLConnection.HTTP_OK)) {
                    try {
                        Ad adObj = response.body();
                        shared.setAdObj(decryptAd(adObj));

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                // Codes other than 200 and 400 fall through to initial_ads, which then uses
                // whatever ad object was cached before, possibly null.
                initial_ads();
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                Log.e(TAG, "onFailure!" + t.getMessage());
                // A network failure still lets the app go on with the cached configuration.
                initial_ads();
            }
        });
    }

    /**
     * Turns the cached ad object into global ad flags and picks the next step, which is the
     * consent flow when AdMob is enabled or when no object exists, and openMainActivity otherwise.
     */
    private void initial_ads() {
        Log.e(TAG, "setupAd: ");
        Ad adObj = shared.getAdObj();

        if (adObj != null && adObj.isGoogle_apbrain()) {
            Constants.IS_GOOGLE_APPBRAIN = true;
            appBrainManager = AppBrainManager.getInstance(this);

        }
        if (adObj != null) {
            // Image ads count as valid only when the server enabled them and sent items. If the
            // request failed, the cached object keeps the empty list set in initViews, so
            // is_valid_ads becomes false.
            if (adObj.isCir() && !adObj.getAds().getItems().isEmpty()) {
                Constants.is_valid_ads = true;
                ImageAdsManager imageAdsManager = ImageAdsManager.getInstance(activity);
                imageAdsManager.getAdImages();
            } else Constants.is_valid_ads = false;


            // With AdMob off, no consent is asked and the app-open branch is skipped, because
            // IS_GOOGLE_ADMOB is not set here.
            if (adObj.isGoogle_admob()) {
                Constants.IS_GOOGLE_ADMOB = true;
                requestAdMobUMP();
            } else {
                openMainActivity();
            }

        }
        else {
            // With no configuration at all, AdMob is treated as enabled by default and image ads
            // as disabled.
            Constants.is_valid_ads = false;
            Constants.IS_GOOGLE_ADMOB = true;
            requestAdMobUMP();

        }
    }



    /**
     * Runs the User Messaging Platform consent check before any ad SDK setup. Three paths can
     * reach setupAdmobAds: an immediate canRequestAds, the consent callbacks, and a timeout.
     * isAdmobSet makes sure only the first one has any effect.
     */
    private void requestAdMobUMP() {
        Log.e(TAG, "requestAdMobUMP ");
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Consent from an earlier session is enough, so no form and no timer are needed.
        if (consentInformation.canRequestAds()){

            Log.e(TAG, "requestAdMobUMP: canRequestAds");
            setupAdmobAds();

        }
        else {
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        Log.e(TAG, "requestAdMobUMP: loadAndShow gdprResponse -> " + gdprResponse);
                        // Only the first answer, while the state is still 0, may show the consent
                        // form. Setting the state to 1 before the form loads also disarms the
                        // timeout, so the form is not cut short.
                        if (gdprResponse == 0){
                            gdprResponse = 1;
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                                        if (loadAndShowError != null) {
                                            Log.e(
                                                    "requestAdMobUMP",
                                                    " failed "
                                                            + String.format(
                                                            "%s: %s",
                                                            loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                                        }

                                        gdprResponse = 1;
                                        setupAdmobAds();
                                        Log.e(TAG, "requestAdMobUMP: gathered admob");

                                    });
                        }
                        else {
                            setupAdmobAds();
                        }


                    },
                    requestConsentError -> {
                        // A failed consent update is treated like an answer and ad setup still
                        // goes ahead.
                        if (gdprResponse == 0){
                            gdprResponse = 1;
                            Log.e(
                                    TAG,
                                    " failed "
                                            + String.format(
                                            "%so: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                            setupAdmobAds();
                        }
                        else {
                            setupAdmobAds();
                        }

                    });

            // Integer.parseInt throws NumberFormatException if the timeout string resource is not
            // a plain integer.
            int ump_timeout = Integer.parseInt(getString(R.string.timeout));
            // Uses the server timeout when it is non-zero, and the resource value otherwise.
            // Handler.postDelayed reads it as milliseconds, so 5000 waits five seconds.
            int timeout = SharedManager.getInstance(activity).getAdObj() != null
                    && SharedManager.getInstance(activity).getAdObj().getTimeout() != 0 ?
                    SharedManager.getInstance(activity).getAdObj().getTimeout() : ump_timeout;

            // Continue without consent if no answer arrives in time
            new Handler().postDelayed(() -> {
                Log.e(TAG, "drop AdMobUMP gdprResponse -> " + gdprResponse);
                // The timeout takes over only if no consent callback has run yet, and it marks the
                // state -1 so that a later callback does not count as the first answer.
                if (gdprResponse == 0) {
                    gdprResponse = -1;
                    Log.e(TAG, "drop gdpr ");
                    setupAdmobAds();
                }

            }, timeout);
        }
    }

    /**
     * Starts the Mobile Ads SDK and preloads the app-open, interstitial and banner ads once per
     * activity instance, then moves on to openMainActivity.
     */
    private void setupAdmobAds() {
        if (!isAdmobSet) {
            initAdmob();
            adMobManager = AdMobManager.getInstance(activity);
            adMobManager.fetchAppOpenAd(activity);
            adMobManager.loadInterstitialAd();
            adMobManager.requestAdMobBanner(() -> {
            });
            isAdmobSet = true;
            // openMainActivity is called right after the load requests are started, without
            // waiting for them, and its own listener and timer cover the loading time.
            openMainActivity();
        }
    }

    /**
     * Decides what is shown before MainActivity. A user who has not purchased gets either an image
     * ad or an AdMob app-open ad with a time limit, while a purchased user waits a fixed 5000 ms.
     */
    private void openMainActivity() {
        Log.e(TAG, "showAppOpen ");
        Long to;
        Ad adObj = shared.getAdObj();
        // Uses the same timeout rule as the consent step: the server value when non-zero, else the
        // parsed resource, in milliseconds.
        if (adObj != null && adObj.getTimeout() != 0) {
            to = Long.valueOf(adObj.getTimeout());
        } else {
            to = Long.valueOf(getString(R.string.timeout));
        }
        if (!shared.isPurchased()) {
            // Image ads take priority over AdMob. isDestroyed avoids adding a view to a torn-down
            // activity, and the callback moves on whatever its boolean holds.
            if (Constants.is_valid_ads && !isDestroyed()) {
                ImageAdsManager imageAdsManager = ImageAdsManager.getInstance(activity);
                ViewGroup mAdView = findViewById(R.id.layout_splash);
                imageAdsManager.displayImageAd(activity, mAdView, aBoolean -> {
                    start_next_activity();
                });
            }
            else {
                if (Constants.IS_GOOGLE_ADMOB) {
                    adMobManager = AdMobManager.getInstance(activity);
                    // The ready listener shows the app-open ad only if it loaded and the fallback
                    // below has not already cleared adMobManager.
                    adMobManager.setOnReadyListener(() -> {
                        if (adMobManager != null && AdMobManager.appOpenLoaded) {
                            adMobManager.showAppOpenAd(new AdMobManager.IAppOpenListener() {
                                                           @Override
                                                           public void onAppOpenDismissed() {
                                                               isAppOpenShown = true;
                                                               Log.e(TAG, "onShowFullScreen appOpen: ");
                                                               shared.setInterFlag(true);
                                                               start_next_activity();
                                                           }

                                                           @Override
                                                           public void onAppOpenFailedToShow() {
                                                               isAppOpenShown = true;
                                                               Log.e(TAG, "onFail appOpen: ");
                                                               shared.setInterFlag(false);
                                                               start_next_activity();
                                                           }

                                                           @Override
                                                           public void onShowAdState(final boolean state) {
                                                               // Any show-state change counts as shown, so the
                                                               // fallback timer will not start MainActivity while
                                                               // the ad is on screen.
                                                               isAppOpenShown = true;
                                                           }
                                                       }
                            );
                        }
                    });

                    // Fallback for when the app-open ad never shows within the timeout: it clears
                    // the loaded flag and the manager so that a late ready callback does nothing,
                    // then continues without an interstitial flag.
                    new Handler().postDelayed(() -> {
                        if (!isAppOpenShown) {
                            AdMobManager.appOpenLoaded = false;
                            adMobManager = null;
                            Log.e(TAG, "showAppOpen: drop appOpen");
                            shared.setInterFlag(false);
                            start_next_activity();
                        }
                    }, to);
                }
                else {
                    Log.e(TAG, "showAppOpen: gam false");
                    shared.setInterFlag(false);
                    start_next_activity();
                }


            }

        } else {
            // Purchased users see no ad, and the splash still stays for a fixed 5000 ms.
            new Handler().postDelayed(() ->{
                start_next_activity();
            }, 5000);
        }

    }

    /**
     * finish removes the splash from the back stack, so Back in MainActivity does not return here.
     */
    private void start_next_activity () {
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Application context is used so the SDK start is not tied to this short-lived activity. The
     * completion callback only logs.
     */
    private void initAdmob() {

        MobileAds.initialize(getApplication(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("TAAAG","initial admob completed");
            }
        });
    }


    /**
     * Replaces each id and privacy field with its Base64-decoded value in place and returns the
     * same object. The caller needs a non-null response body.
     */
    private Ad decryptAd(Ad adObj) {

        adObj.setId(mUtil.decodeBase64(adObj.getId()));
        adObj.setPackagename(mUtil.decodeBase64(adObj.getPackagename()));
        adObj.setApp_id(mUtil.decodeBase64(adObj.getApp_id()));
        adObj.setBanner_id(mUtil.decodeBase64(adObj.getBanner_id()));
        adObj.setOpen_app_id(mUtil.decodeBase64(adObj.getOpen_app_id()));
        adObj.setInter_id(mUtil.decodeBase64(adObj.getInter_id()));
        adObj.setRate_id(mUtil.decodeBase64(adObj.getRate_id()));
        adObj.setNative_id(mUtil.decodeBase64(adObj.getNative_id()));
        adObj.setReward_id(mUtil.decodeBase64(adObj.getReward_id()));
        adObj.setPrivacy_google(mUtil.decodeBase64(adObj.getPrivacy_google()));
        adObj.setPrivacy_cafe(mUtil.decodeBase64(adObj.getPrivacy_cafe()));
        adObj.setPrivacy_myket(mUtil.decodeBase64(adObj.getPrivacy_myket()));

        return adObj;
    }
    /**
     * Loads the version code, then picks up cached device ids or creates them. Registration and
     * the payment-server check run only on the first-install or registered paths, while
     * checkPaymentAndConnection runs on every call.
     */
    private void checkFirstInstall() {
        try {
            versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both "" and the literal text "null" are treated as no stored Android id.
        if (pref.getAndroidId().equals("") || pref.getAndroidId().equals("null")) {
            androidID = setAndroidID();
        } else {
            androidID = pref.getAndroidId();
        }

        // With no stored advertising id, registration happens asynchronously inside setDeviceId. A
        // known id leads to a product check only for an already registered device.
        if (pref.getDeviceId().isEmpty() || pref.getDeviceId().equals("null")) {
            setDeviceId();
        } else {
            deviceID = pref.getDeviceId();
            if (mUtil.isRegisteredDevice(this)) {
                getPaymentProducts();
            }
        }
        // Runs at once, without waiting for the asynchronous registration or payment lookups
        // above.
        checkPaymentAndConnection();
    }


    /**
     * Builds the identifier as "<ANDROID_ID>_<Build.MODEL>", stores it in PrefManager and returns
     * it for the androidID field.
     */
    private String setAndroidID() {

        String acn = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + Build.MODEL;
        PrefManager pm = new PrefManager(getApplicationContext());

        pm.setAndroidId(acn);

        return acn;

    }


    /**
     * Retrieves the Advertising ID of the Android device.
     *
     */
    public void setDeviceId() {
        // Stores the same "<ANDROID_ID>_<model>" value again before fetching the advertising id.
        // The androidID field is not updated here.
        String acn = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + Build.MODEL;
        PrefManager pm = new PrefManager(getApplicationContext());

        pm.setAndroidId(acn);
        // The advertising id lookup blocks, so it runs in doInBackground, while onPostExecute
        // continues on the main thread with the result.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String deviceId = null;
                try {

                    // Any failure, such as missing Play services or tracking being limited, is
                    // caught below and leaves deviceId null, so null is what gets passed on.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                    deviceId = info.getId();
                    PrefManager pm = new PrefManager(activity);
                    pm.setDeviceId(deviceId);
                    Log.e(TAG, "getDeviceId: " + deviceId);


                } catch (Exception ignored) {

                }
                // The value returned here is handed to onPostExecute as token, and it is the
                // advertising id, not an access token.
                return deviceId;
            }



            // Registers the device when no token is stored yet. Otherwise an unpaid user gets a
            // payment-server check, and a paid user has the payment reported once.
            @Override
            protected void onPostExecute(String token) {
                Log.i(TAG, "Access token retrieved:" + token);
                deviceID = token;

                if (pref.getToken().equals("") || pref.getToken().equals("null")) {
                    DoRegister(androidID, deviceID);
                } else {

                    if (!shared.isPurchased()) {
                        Log.e(TAG, "purchased = false from shared ");
                        getPaymentProducts();
                    } else {
                        Log.e(TAG, "purchased = true from shared ");

                        // The report flag keeps storeDeviceId from running while it is already
                        // set.
                        if (!shared.getReportPaymentFlag()) {
                            directPayment.storeDeviceId("Sub1");
                        }
                    }
                }

            }
        }.execute();
    }




    /**
     * Registers the device with the payment server, and only a successful registration continues
     * to the product check. Errors are logged and the flow does not retry.
     */
    private void DoRegister(String androidID, final String deviceId) {

        directPayment.registerDevice(androidID, deviceId, new PaymentManager.RegisterDeviceListener() {
            @Override
            public void onRegistered(String userName, String token) {
                Log.d("PAYMENT", "device registered. ");
                // The token is saved to PrefManager, which makes later launches skip registration
                // in setDeviceId.
                shared.setVersionCode(versionCode);
                pref.setToken(token);
                shared.setUserID(userName);
                getPaymentProducts();
            }

            @Override
            public void onErrorListener(String message) {
                Log.d("PAYMENT", "register error -> " + message);
            }
        });


    }

    /**
     * Saves the first server product, then marks the user as purchased if any transaction has that
     * product id. Cases with no match, no transactions or an error fall back to
     * checkPaymentAndConnection.
     */
    private void getPaymentProducts() {
        directPayment.getProducts(new PaymentManager.GetProductsListener() {
            @Override
            public void onGetProducts(ArrayList<Product> products) {

                // Only index 0 is used as the product to compare against. An empty product list
                // ends the check without touching the purchased flag.
                if (products.size() > 0) {
                    pref.setGoogleProductObj(products.get(0));
                    directPayment.requestGetPayments(new PaymentManager.GetPaymentsListener() {
                        @Override
                        public void onSuccessGetPayments(TransactionsResponse result) {
                            Log.d("PAYMENT", "payments= success");

                            if (result.getList().size() > 0) {

                                // Each transaction before a match sets purchased to false and
                                // calls checkPaymentAndConnection. For transactions [A, B] where
                                // only B matches, A clears the flag and starts a billing check,
                                // then B sets it true and the loop breaks.
                                for (int i = 0; i < result.getList().size(); i++) {

                                    if (pref.getGoogleProductObj() != null) {

                                        if (((Transaction) result.getList().get(i)).getProductId().equals(pref.getGoogleProductObj().getProductId())) {
                                            shared.setPurchased(true);
                                            Log.e(TAG, "purchased = true from server ");

                                            if (!shared.getReportPaymentFlag()) {
                                                directPayment.storeDeviceId("Sub1");
                                            }
                                            Log.d("PAYMENT", "user paid the app");
                                            break;
                                        } else {
                                            shared.setPurchased(false);
                                            Log.d("PAYMENT", "user not paid the app");
                                            checkPaymentAndConnection();
                                        }
                                    }
                                    else {
                                        shared.setPurchased(false);
                                        checkPaymentAndConnection();
                                        Log.d("PAYMENT", "product obj is null");
                                        Log.e(TAG, "onSuccessGetPayments: product not purchased");
                                    }

                                }
                            }
                            else {
                                // No transactions at all means the billing connection decides the
                                // purchase state.
                                checkPaymentAndConnection();
                                Log.e(TAG, "onSuccessGetPayments: payment list empty");
                            }
                        }

                        @Override
                        public void onErrorListener(String error) {
                            Log.d("PAYMENT", "get payments failed  " + error);
                            // A failed payment lookup also falls back to the billing connection.
                            checkPaymentAndConnection();

                        }
                    });
                }
                else {
                    Log.e(TAG, "onGetProducts: product list empty");
                }

                Log.d("PAYMENT", "get product successful.");
            }

            @Override
            public void onErrorListener(String message) {
                Log.d("PAYMENT", "get product failed -> " + message);
            }

        });

    }


    /**
     * Chooses the Persian wait image for "fa" and the English one for any other code. The local
     * lang hides the field of the same name.
     */
    public void setSplashContent() {


        String lang = shared.getCurrentLanguage();
        waitImg.setImageResource(lang.equals("fa") ? R.drawable.txt_wait : R.drawable.txt_wait_en);

    }

    /**
     * Must run before any other method: it assigns activity, shared, pref and both payment
     * managers that the rest of the flow relies on.
     */
    private void initViews() {
        activity = this;
        loadingPrg = findViewById(R.id.loading_splash);
        shared = SharedManager.getInstance(activity);
        logo = findViewById(R.id.splash_logo);
        waitImg = findViewById(R.id.wait_img);

        cafePaymentManager = new CafePaymentManager(getApplicationContext(), "YOUR_BAZAAR_RSA_PUBLIC_KEY");
        pref = new PrefManager(this);
        directPayment = new PaymentManager(this);
        splashLayout = findViewById(R.id.layout_splash);

        // The logo fades in over 1200 ms, and the wait view starts fading in after 1000 ms and
        // takes 800 ms.
        logo.animate().alpha(1f).setDuration(1200).setInterpolator(new AccelerateInterpolator()).start();
        new Handler().postDelayed(() -> findViewById(R.id.wait_splash).animate().alpha(1f).setDuration(800).setInterpolator(new AccelerateInterpolator()).start(), 1000);

        // Clears the cached image-ad list so that a failed request this launch cannot show image
        // ads from an earlier one.
        Ad adObj = shared.getAdObj();
        if (adObj != null) {
            adObj.setAds(new AdList(new ArrayList<>()));
            shared.setAdObj(adObj);
        }
        // Resets the interstitial counter kept in SharedManager at each launch.
        shared.setInterIndex(0);

    }


    /**
     * A stored purchase is trusted directly. Otherwise the billing connection is opened, and
     * depending on the result the purchases are checked, a cached purchase is accepted, or the
     * user is marked unpaid and products are loaded.
     */
    private void checkPaymentAndConnection() {
        if (shared.isPurchased()) {

            Constants.isPaid = true;

            if (!shared.getReportPaymentFlag()) {
                directPayment.storeDeviceId("Sub1");
            }
        } else {
            cafePaymentManager.connecting(result -> {
                if (result) checkPayment();

                else if (pref.getPurchaseObj() != null && shared.isPurchased()) {
                        // shared.isPurchased is read again inside the callback because the
                        // payment-server path may have set it in the meantime, and a saved
                        // purchase object together with that flag keeps the user as paid.
                        Constants.isPaid = true;
                        shared.setPurchased(true);
                        if (!shared.getReportPaymentFlag()) {
                            directPayment.storeDeviceId("Sub1");
                        }
                        Log.e("PurchaseInfo", "result is null and User payed.");

                } else {
                    // Neither the connection nor cached data proves a purchase, so the user is
                    // marked unpaid and products are loaded for a later purchase.
                    Constants.isPaid = false;
                    shared.setPurchased(false);
                    Log.e("PurchaseInfo", "result is null and User doesn't pay.");
                    checkConnectionAndgetProducts();
                }

            });
        }
    }

    /**
     * Queries the billing purchases, and the result is handled three ways: an empty list means
     * unpaid, a non-empty list means paid, and null falls back to the cached purchase and flag.
     */
    private void checkPayment() {
        if (cafePaymentManager.getConnectionSuccess()) {
            cafePaymentManager.getPurchasedProducts(purchasedResult -> {
                if (purchasedResult != null) {
                    if (purchasedResult.size() == 0) {
                        Constants.isPaid = false;
                        shared.setPurchased(false);
                        getProducts();
                        Log.e("PAYMENT", "User doesn't pay.");
                    } else {
                        // Every returned purchase is saved through setPurchaseObj, one after
                        // another.
                        for (PurchaseInfo purchase : purchasedResult) {
                            Log.e("PAYMENT", purchase.component5().name());
                            pref.setPurchaseObj(purchase);
                        }

                        Constants.isPaid = true;
                        shared.setPurchased(true);
                        if (!shared.getReportPaymentFlag()) {
                            directPayment.storeDeviceId("Sub1");
                        }
                    }
                } else if (pref.getPurchaseObj() != null && shared.isPurchased()) {
                    // A null result is not taken as unpaid when a purchase object and the
                    // purchased flag were saved earlier.
                    Constants.isPaid = true;
                    shared.setPurchased(true);
                    if (!shared.getReportPaymentFlag()) {
                        directPayment.storeDeviceId("Sub1");
                    }
                    Log.e("PAYMENT", "result is null and User paid.");
                } else {
                    Constants.isPaid = false;

                    shared.setPurchased(false);
                    getProducts();
                    Log.e("PAYMENT", "result is null and User doesn't pay.");
                }
            });
        } else {
            // If the connection is not up, another connection attempt is made before the product
            // details are loaded.
            checkConnectionAndgetProducts();
        }
    }

    /**
     * Connects only when needed. If the connection attempt fails, nothing is loaded and the
     * failure is not reported.
     */
    private void checkConnectionAndgetProducts() {
        Log.e("PAYMENT", "enter getProducts");
        if (!cafePaymentManager.getConnectionSuccess()) {
            cafePaymentManager.connecting(result -> {
                if (result) getProducts();
            });
        } else getProducts();
    }


    /**
     * Stores each returned SKU detail through setSkuDetailObj. A null list leaves the stored value
     * as it was.
     */
    private void getProducts() {
        cafePaymentManager.getSkuDetails(skuList -> {
            if (skuList != null) {
                for (SkuDetails skuDetail : skuList) {
                    Log.e("PAYMENT", "skuDetail: " + skuDetail.getSku());
                    pref.setSkuDetailObj(skuDetail);
                }
            }
        });
    }

}
