/*
 * Singleton that handles three kinds of ads. It preloads one interstitial and shows it on the
 * current context. It drives an AppOpenManager for the app-open ad. It loads adaptive banners and
 * moves them into a layout. Unit ids come from the Ad object held by SharedManager, with string
 * resources as the fallback. The interstitial loads in the constructor and reloads after each
 * dismissal, and each load result is recorded through SharedManager.setLoadingInter.
 * fetchAppOpenAd must run before showAppOpenAd; setOnReadyListener works whether it is called
 * before or after that load ends.
 */
package com.ixrera.hafezfall.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixrera.hafezfall.AppOpenManager;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobManager {

    IInterstitialListener mInterstitialListener;

    /**
     * Single shared instance; after empty_instance, the next getInstance builds a new one.
     */
    private static AdMobManager mInstance = null;

    /**
     * True once the app-open ad has loaded; the splash clears it when it stops waiting for the ad.
     */
    public static boolean appOpenLoaded = false;

    public boolean isBannerLoaded = false;

    String mInterstitialId;
    private AppOpenManager appOpenManager;
    private IReadyListener readyListener;
    /**
     * True once the current app-open load has ended, either way; each fetchAppOpenAd resets it.
     */
    private boolean appOpenDone;
    private AdView bannerView;
    private ViewGroup bannerLayout;
    private static final String TAG = AdMobManager.class.getSimpleName();
    private InterstitialAd mInterstitialAd;

    /**
     * Prevents overlapping interstitial loads; both load callbacks clear it.
     */
    private boolean isLoading;
    private Context mContext;

    public interface IInterstitialListener{
        void onAdNotLoaded();
        void onAdClosed();

        default void onAdDisplayed() {
        }
    }

    public interface IAppOpenListener {
        void onAppOpenDismissed();
        void onAppOpenFailedToShow();
        void onShowAdState(boolean state);
    }

    public interface IReadyListener {
        void onReady();
    }

    public interface IBannerListener {
        void onBannerLoaded();
    }

    /**
     * The unit ids come from the stored ad config, or from the app's own ids before one arrived.
     * Each call makes the caller's screen the one the interstitial is shown on.
     */
    public static AdMobManager getInstance(Context context) {
        if (mInstance == null) {
            Ad ad = SharedManager.getInstance(context).getAdObj();
            // Only the first call builds the instance, so the interstitial id is fixed from that
            // moment.
            mInstance = new AdMobManager(context, ad != null ? ad.getInter_id() : context.getString(R.string.ain));
        }

        // Replaced on every call; showInterstitialAd casts this context to Activity.
        mInstance.mContext = context;
        return mInstance;
    }

    /**
     * When an instance already exists, this overload ignores both arguments and keeps that
     * instance's id and context.
     */
    public static AdMobManager getInstance(Context context, String interstitialUnit_id){

        if(mInstance == null)
            mInstance = new AdMobManager(context, interstitialUnit_id);

        return mInstance;
    }

    private AdMobManager(Context context, String interstitialUnit_id){

        mInterstitialId = interstitialUnit_id;
        mContext = context;

        // A null or empty id builds the manager without starting a load.
        if(interstitialUnit_id != null && !interstitialUnit_id.isEmpty())
            loadInterstitialAd();
    }



    public void loadInterstitialAd() {

        // A call during a running load is ignored; otherwise the old ad is dropped before the new
        // request.
        if (isLoading) { return; }
        mInterstitialAd = null;
        isLoading = true;

        InterstitialAd.load(mContext, mInterstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                isLoading = false;
                AdMobManager.this.mInterstitialAd = mInterstitialAd;
                // Success stores 0 as the interstitial loading state; failure stores
                // Constants.FAILED_INTER_STS.
                SharedManager.getInstance(mContext).setLoadingInter(0);
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, loadAdError.getMessage());
                isLoading = false;
                mInterstitialAd = null;
                SharedManager.getInstance(mContext).setLoadingInter(Constants.FAILED_INTER_STS);
            }
        });
    }

    public  void checkInterstitial(){

        // Reloads only when there is a connection, no load is running and no ad is held.
        if(mUtil.isConnection(mContext))
            if(!isLoading && mInterstitialAd == null)
                loadInterstitialAd();


    }


    public void showInterstitialAd(IInterstitialListener interstitialListener) {

        // Kept in a field, so the callbacks reach the listener passed most recently.
        mInterstitialListener = interstitialListener;

        if (mInterstitialAd != null) {

            mInterstitialAd.show((Activity) mContext);

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    if(mInterstitialListener != null)
                        mInterstitialListener.onAdClosed();

                    // Dismissal starts the next load right away, so an interstitial can be ready
                    // for a later call.
                    loadInterstitialAd();
                    Log.e(TAG, "onAdDismissedFullScreenContent...");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    // A failed show still reports onAdClosed, so callers go on as after a close;
                    // no reload starts here.
                    if(mInterstitialListener != null)
                        mInterstitialListener.onAdClosed();

                    Log.e(TAG, "onAdFailedToShowFullScreenContent...");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                    // The ad is single use, so the reference is dropped as soon as it appears.
                    mInterstitialAd = null;
                    if(mInterstitialListener != null)
                        mInterstitialListener.onAdDisplayed();
                    Log.e(TAG, "onAdShowedFullScreenContent...");
                }
            });


        }else{

            // With no ad ready, the caller hears onAdNotLoaded at once.
            if(mInterstitialListener != null)
                mInterstitialListener.onAdNotLoaded();

        }

    }



    /**
     * The app-open ad is loaded and shown by AppOpenManager; the ready listener hears when the
     * load has ended, loaded or not.
     */
    public void fetchAppOpenAd(Activity activity) {
        // Reset first, so a ready listener set from now on waits for this new load.
        appOpenDone = false;
        Ad ad = SharedManager.getInstance(activity).getAdObj();
        appOpenManager = new AppOpenManager(activity, ad != null ? ad.getOpen_app_id() : activity.getString(R.string.aoa));
        appOpenManager.setLoadListener(isLoaded -> {
            // The static appOpenLoaded keeps the last load outcome until a show attempt clears it.
            appOpenLoaded = isLoaded;
            appOpenDone = true;
            if (readyListener != null)
                readyListener.onReady();
        });
    }

    /**
     * Called at once when the app-open load has already ended.
     */
    public void setOnReadyListener(IReadyListener listener) {
        readyListener = listener;
        // Covers a load that ended before the listener was set, so onReady still fires.
        if (appOpenDone)
            listener.onReady();
    }

    public void showAppOpenAd(IAppOpenListener listener) {
        // Without a prior fetchAppOpenAd there is nothing to show, so failure is reported at once.
        if (appOpenManager == null) {
            listener.onAppOpenFailedToShow();
            return;
        }
        appOpenManager.showAdIfAvailable(new AppOpenManager.AppOpenListener() {
            @Override
            public void onShowAdState(boolean isOk) {
                // Every show outcome clears the static flag, whether the ad was dismissed or never
                // shown.
                appOpenLoaded = false;
                if (isOk)
                    listener.onAppOpenDismissed();
                else
                    listener.onAppOpenFailedToShow();
            }

            @Override
            public void onShowFullScreen() {
                // Passes the ad's appearance on screen as onShowAdState(true), separate from the
                // later dismissal.
                listener.onShowAdState(true);
            }
        });
    }

    /**
     * Loads a new adaptive banner; the listener hears only of a loaded one.
     */
    public void requestAdMobBanner(IBannerListener listener) {
        Ad ad = SharedManager.getInstance(mContext).getAdObj();
        // Each call builds a new AdView; bannerView is replaced only when that view loads, so a
        // failed load keeps the previous banner for setAdMobBanner.
        AdView adView = new AdView(mContext);
        adView.setAdUnitId(ad != null ? ad.getBanner_id() : mContext.getString(R.string.abnt));
        adView.setAdSize(mUtil.getAdSize(mContext));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerView = adView;
                isBannerLoaded = true;
                listener.onBannerLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, "banner: " + loadAdError.getMessage());
                isBannerLoaded = false;
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void set_banner_layout(ViewGroup layout) {
        bannerLayout = layout;
    }

    /**
     * Moves the loaded banner into the layout last set; false when there is none to show.
     */
    public boolean setAdMobBanner() {
        if (bannerView == null || bannerLayout == null)
            return false;

        // Detaches the view from any old parent first, because an Android view can have only one
        // parent and addView would throw otherwise.
        if (bannerView.getParent() != null)
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        // Empties the layout so the banner becomes its only child.
        bannerLayout.removeAllViews();
        bannerLayout.addView(bannerView);
        return true;
    }

    public void empty_instance(){
        try{
            // Clears only the static reference; this object's loaded ads and listeners stay with
            // whoever still holds it.
            mInstance = null;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
