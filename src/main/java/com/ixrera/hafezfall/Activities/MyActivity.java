/*
 * Base activity that supplies ad handling to its subclass screens. It reads the ad unit ids from a
 * stored Ad object or from string resources, builds the AdMob, AppBrain and app-open managers on
 * first need, attaches banners, and shows interstitials with AdMob tried first and AppBrain as the
 * fallback. Calls must run in order: onCreate, then initialAdObj, then initialTokens, then the
 * setup and banner methods, because each step reads what the one before it stored. Boolean
 * preferences that persist across launches decide when a network is skipped so that networks
 * alternate. empty_objects puts all of this back to its starting state.
 */
package com.ixrera.hafezfall.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.AppOpenManager;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.SharedKeys;
import com.ixrera.hafezfall.Utils.ShowInterListener;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.cafePayment.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Base activity that holds ad state in static fields shared by every subclass instance, so a
 * banner or manager created by one screen is reused by the next until empty_objects() clears it;
 * a banner also goes when the screen that built it is destroyed.
 */
public class MyActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so every method that reads or writes preferences needs the activity to be
     * created first.
     */
    public Utils mUtils;
    /**
     * Built once by setupAppOpen from the appOpenId current at that moment, so initialTokens has
     * to run before it.
     */
    public static AppOpenManager appOpenManager;
    /**
     * Built lazily by setupAdMob and shared by every screen until empty_objects releases it.
     */
    private static AdMobManager adMobManager;
    private static AppBrainManager appBrainManager;
    /**
     * Filled by initialTokens; empty_objects sets these four ids to "" rather than null.
     */
    public static String interstitialId;
    public static String adMobBannerId;
    public static String adMobRateId;
    public static String appOpenId;
    /**
     * The single main banner that all screens share; setAdMobBanner moves it between layouts. It
     * is set back to null when loading fails, so the next initialMainActivityBanner call builds a
     * fresh one.
     */
    public static AdView mAdViewBanner;
    /**
     * Always this instance once onCreate has run.
     */
    private MyActivity myActivity;

    /**
     * Null means initialTokens falls back to the string resources.
     */
    public static Ad adObj;

    /**
     * Told only about the first successful load of a main banner.
     */
    public static BannerCallback callback;
    /**
     * Keeps the first-load notification to a single firing until onDestroy or empty_objects clears
     * it; later refreshes of the banner do not fire it.
     */
    public static boolean isFirstLoadBanner;
    public static boolean isBannerLoaded;

    /**
     * Medium-rectangle banner kept ready for the rate dialog.
     */
    public static AdView rateBannerAdView;

    /**
     * Preference keys. STATE_SHOW_APPBRAIN makes AppBrain be skipped on the call right after it
     * was shown, and STATE_SHOW_INTER_ADMOB makes the button path skip AdMob once AdMob has been
     * shown.
     */
    private static final String STATE_SHOW_INTER_BEFORE = "stateShowInterBefore";
    private static final String STATE_SHOW_APPBRAIN = "stateShowAppBrain";
    private static final String STATE_SHOW_INTER_ADMOB = "stateShowInterAdMob";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        mUtils = new Utils();
    }

    /**
     * Must run before initialTokens, which reads adObj.
     */
    public void initialAdObj() {
        adObj = Utils.getAdObj(myActivity);
    }

    /**
     * Each id comes either from the stored Ad object or from resources, never a mix of the two.
     */
    public void initialTokens() {
        if (adObj != null) {
            interstitialId = adObj.getInter_id();
            adMobBannerId = adObj.getBanner_id();
            adMobRateId = adObj.getRate_id();
            appOpenId = adObj.getOpen_app_id();
        } else {
            interstitialId = getString(R.string.ain);
            adMobBannerId = getString(R.string.abnt);
            adMobRateId = getString(R.string.arbnt);
            appOpenId = getString(R.string.aoa);
        }
    }

    public void setupAppOpen() {
        if (appOpenManager == null)
            appOpenManager = new AppOpenManager(this, appOpenId);
    }

    public void setupAdMob() {
        if (adMobManager == null)
            adMobManager = AdMobManager.getInstance(myActivity, interstitialId);
    }

    public void setupAppBrain() {
        if (appBrainManager == null)
            appBrainManager = AppBrainManager.getInstance(myActivity);
    }


    public String getCurrentLanguage() {
        return mUtils.loadPreferencesStr(myActivity, SharedKeys.CURRENT_LANGUAGE);
    }

    /**
     * Every path dismisses the progress bar and reports true only when an ad was closed. Trace
     * with AdMob on and the AdMob ad failing three times in a row: AppBrain is shown and its flag
     * is set; on the next call it is skipped and the flag is cleared; on the third call it is
     * shown again. When AdMob does close an ad, the flag is cleared as well.
     */
    public void showInterstitialAd(ShowInterListener listener) {
        Utils.showProgressBar(myActivity);
        // The network is chosen 800 ms later on the calling thread's looper, after the progress
        // bar has been shown.
        new Handler().postDelayed(() -> {
            if (Constants.IS_GOOGLE_ADMOB) {
                setupAdMob();
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        Utils.dismissProgress();
                        mUtils.savePreferencesBool(myActivity, STATE_SHOW_INTER_BEFORE, true);
                        mUtils.savePreferencesBool(myActivity, STATE_SHOW_APPBRAIN, false);
                        if (listener != null)
                            listener.onShowInterResult(true);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (Constants.IS_GOOGLE_APPBRAIN && !mUtils.loadPreferencesBool(myActivity, STATE_SHOW_APPBRAIN)) {
                            setupAppBrain();
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    Utils.dismissProgress();
                                    mUtils.savePreferencesBool(myActivity, STATE_SHOW_APPBRAIN, true);
                                    if (listener != null)
                                        listener.onShowInterResult(true);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    Utils.dismissProgress();
                                    if (listener != null)
                                        listener.onShowInterResult(false);
                                }
                            }, MyActivity.this);
                        } else {
                            Utils.dismissProgress();
                            mUtils.savePreferencesBool(myActivity, STATE_SHOW_APPBRAIN, false);
                            if (listener != null)
                                listener.onShowInterResult(false);
                        }
                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN && !mUtils.loadPreferencesBool(myActivity, STATE_SHOW_APPBRAIN)) {
                setupAppBrain();
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        Utils.dismissProgress();
                        mUtils.savePreferencesBool(myActivity, STATE_SHOW_APPBRAIN, true);
                        if (listener != null)
                            listener.onShowInterResult(true);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        Utils.dismissProgress();
                        if (listener != null)
                            listener.onShowInterResult(false);
                    }
                }, MyActivity.this);
            } else {
                Utils.dismissProgress();
                mUtils.savePreferencesBool(myActivity, STATE_SHOW_APPBRAIN, false);
                if (listener != null)
                    listener.onShowInterResult(false);
            }
        }, 800);
    }

    /**
     * Once an AdMob ad closes here, the flag stays set, so every later button press goes straight
     * to AppBrain (when it is enabled) until empty_objects clears the flag. This path neither
     * reads nor writes the AppBrain alternation flag.
     */
    public void showInterstitialBtnAd(ShowInterListener listener) {
        Utils.showProgressBar(myActivity);
        new Handler().postDelayed(() -> {
            if (Constants.IS_GOOGLE_ADMOB && !mUtils.loadPreferencesBool(MyActivity.this, STATE_SHOW_INTER_ADMOB)) {
                setupAdMob();
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        Utils.dismissProgress();
                        mUtils.savePreferencesBool(MyActivity.this, STATE_SHOW_INTER_ADMOB, true);
                        if (listener != null)
                            listener.onShowInterResult(true);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (Constants.IS_GOOGLE_APPBRAIN) {
                            setupAppBrain();
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    Utils.dismissProgress();
                                    if (listener != null)
                                        listener.onShowInterResult(true);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    Utils.dismissProgress();
                                    if (listener != null)
                                        listener.onShowInterResult(false);
                                }
                            }, MyActivity.this);
                        } else {
                            Utils.dismissProgress();
                            if (listener != null)
                                listener.onShowInterResult(false);
                        }
                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN) {
                setupAppBrain();
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        Utils.dismissProgress();
                        if (listener != null)
                            listener.onShowInterResult(true);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        Utils.dismissProgress();
                        if (listener != null)
                            listener.onShowInterResult(false);
                    }
                }, MyActivity.this);
            } else {
                Utils.dismissProgress();
                if (listener != null)
                    listener.onShowInterResult(false);
            }
        }, 800);
    }

    @Override
    protected void onDestroy() {
        // Banners built on this screen hold it as their context, so they go with it; the next
        // screen builds and loads its own.
        if (mAdViewBanner != null && mAdViewBanner.getContext() == this) {
            mAdViewBanner.destroy();
            mAdViewBanner = null;
            isBannerLoaded = false;
            // Cleared so that the banner built by the next screen notifies the callback again.
            isFirstLoadBanner = false;
        }
        if (rateBannerAdView != null && rateBannerAdView.getContext() == this) {
            rateBannerAdView.destroy();
            rateBannerAdView = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing if a rate banner already exists or no rate id is set. After a failed load the
     * field becomes null, so a later call retries.
     */
    public void initialRateDlgAd() {
        if (Constants.IS_GOOGLE_ADMOB && rateBannerAdView == null) {
            if (adMobRateId != null && !adMobRateId.isEmpty()) {
                rateBannerAdView = new AdView(MyActivity.this);
                rateBannerAdView.setAdUnitId(adMobRateId);
                rateBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                rateBannerAdView.loadAd(adRequest);
                rateBannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("RateBanner", "Ad Loaded...");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("RateBanner", "Ad Failed To Load...");
                        rateBannerAdView = null;
                    }
                });
            }
        }
    }

    /**
     * The creating activity becomes the banner's context, which is why onDestroy compares contexts
     * before destroying it.
     */
    public void initialMainActivityBanner() {
        if (Constants.IS_GOOGLE_ADMOB && mAdViewBanner == null) {
            if (adMobBannerId != null && !adMobBannerId.isEmpty()) {
                mAdViewBanner = new AdView(MyActivity.this);
                mAdViewBanner.setAdUnitId(adMobBannerId);
                mAdViewBanner.setAdSize(getAdSize());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdViewBanner.loadAd(adRequest);
                mAdViewBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mAdViewBanner = null;
                        isBannerLoaded = false;
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        isBannerLoaded = true;
                        // Only the first load notifies, first the shared callback and then this
                        // activity's own hook.
                        if (!isFirstLoadBanner) {
                            isFirstLoadBanner = true;
                            if (callback != null)
                                callback.onLoadedBanner();
                            onLoadedBanner();
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts the screen width to dp for an adaptive banner. For example, 1080 px at density 2.75
     * gives 392.7, which is truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels;
        adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs mAdViewBanner to be non-null. A view can have only one parent, so the banner is
     * detached from the previous screen's layout before it is added here; addView would throw
     * otherwise.
     */
    public void setAdMobBanner(RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();
        if (mAdViewBanner.getParent() != null) {
            ((ViewGroup) mAdViewBanner.getParent()).removeView(mAdViewBanner);
        }
        relativeLayout.addView(mAdViewBanner);
    }

    /**
     * Builds a new, unshared AppBrain banner on each call. A failed request empties the container
     * again, and a successful one on the home screen starts that screen's animation.
     */
    public void setAppBrainBanner(ViewGroup RLbanner, boolean isFromHomeActivity) {
        RLbanner.removeAllViews();
        AppBrainBanner appBrainBanner = new AppBrainBanner(myActivity);
        RLbanner.addView(appBrainBanner);
        appBrainBanner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                if (isFromHomeActivity) {
                    if (success) {
                        setupAnimation();
                    }
                }
                if (!success)
                    RLbanner.removeAllViews();
            }

            @Override
            public void onClick() {

            }
        });
    }

    /**
     * Hook called only after a successful AppBrain banner request made from the home screen.
     */
    public void setupAnimation() {// overridden by subclasses
    }

    /**
     * Hook called on the activity that built the main banner, once per banner cycle, right after
     * the shared callback.
     */
    public void onLoadedBanner() {
    }

    /**
     * Implemented by a screen that wants to hear about the first main-banner load; it is held
     * statically in callback.
     */
    public interface BannerCallback {
        void onLoadedBanner();
    }

    /**
     * Resets all shared ad state, including the static flags in Constants and the persisted
     * alternation flags, so that setup can start from scratch. The managers are released through
     * empty_instance() before they are dropped. Any exception is only printed, which can leave the
     * reset partly done.
     */
    public void empty_objects() {
        try {
            adObj = null;
            callback = null;
            if (mAdViewBanner != null)
                mAdViewBanner.destroy();
            mAdViewBanner = null;
            if (rateBannerAdView != null)
                rateBannerAdView.destroy();
            rateBannerAdView = null;
            isBannerLoaded = false;
            isFirstLoadBanner = false;
            // With empty ids, both banner builders skip loading until initialTokens runs again.
            adMobRateId = "";
            adMobBannerId = "";
            interstitialId = "";
            appOpenId = "";
            // With both flags false, interstitial requests report false at once and
            // checkInterstitial does nothing until these flags are set again.
            Constants.IS_GOOGLE_ADMOB = false;
            Constants.IS_GOOGLE_APPBRAIN = false;
            // Cleared so that the next cycle starts with AdMob allowed on the button path and
            // AppBrain allowed as a fallback.
            mUtils.savePreferencesBool(myActivity, STATE_SHOW_APPBRAIN, false);
            mUtils.savePreferencesBool(myActivity, STATE_SHOW_INTER_BEFORE, false);
            mUtils.savePreferencesBool(myActivity, STATE_SHOW_INTER_ADMOB, false);
            if (appOpenManager != null) {
                // Each manager is released before its reference is dropped, so the next setup call
                // builds a new one.
                appOpenManager.empty_instance();
                appOpenManager = null;
            }
            if (adMobManager != null) {
                adMobManager.empty_instance();
                adMobManager = null;
            }
            if (appBrainManager != null) {
                appBrainManager.empty_instance();
                appBrainManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no manager exists yet, the first call only creates it; the check itself happens on a
     * later call.
     */
    public void checkInterstitial() {
        if (Constants.IS_GOOGLE_ADMOB) {
            if (adMobManager != null)
                adMobManager.checkInterstitial();
            else
                setupAdMob();
        }
    }
}
