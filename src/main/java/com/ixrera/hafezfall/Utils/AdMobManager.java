package com.ixrera.hafezfall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixrera.hafezfall.Network.ConnectionUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobManager {

    IInterstitialListener mInterstitialListener;

    private static AdMobManager mInstance = null;


    String mInterstitialId;
    Utils mUtils = new Utils();
    private static final String TAG = AdMobManager.class.getSimpleName();
    private InterstitialAd mInterstitialAd;

    private boolean isLoading;
    private Context mContext;

    public interface IInterstitialListener{
        void onAdNotLoaded();
        void onAdClosed();

    }

    public static AdMobManager getInstance(Context context, String interstitialUnit_id){

        // The first call fixes the context and unit id for the process; later arguments are
        // ignored until empty_instance clears the singleton.
        if(mInstance == null)
            mInstance = new AdMobManager(context, interstitialUnit_id);

        return mInstance;
    }

    private AdMobManager(Context context, String interstitialUnit_id){

        mInterstitialId = interstitialUnit_id;
        mContext = context;

        if(interstitialUnit_id != null && !interstitialUnit_id.isEmpty())
            loadInterstitialAd();
    }



    /**
     * Guarded by isLoading so overlapping calls start only one request; the old ad is dropped
     * before loading a new one.
     */
    private void loadInterstitialAd() {

        if (isLoading) { return; }
        mInterstitialAd = null;
        isLoading = true;

        InterstitialAd.load(mContext, mInterstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                isLoading = false;
                AdMobManager.this.mInterstitialAd = mInterstitialAd;
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, loadAdError.getMessage());
                isLoading = false;
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Loads only when online and nothing is loaded or loading.
     */
    public  void checkInterstitial(){

        if(ConnectionUtils.isInternetAvailable(mContext))
            if(!isLoading && mInterstitialAd == null)
                loadInterstitialAd();


    }


    public void showInterstitialAd(IInterstitialListener interstitialListener) {

        mInterstitialListener = interstitialListener;

        if (mInterstitialAd != null) {

            // The stored context must be an Activity here, or this cast throws; a context from
            // getInstance that is not an Activity fails on show.
            mInterstitialAd.show((Activity) mContext);

            // The callback is attached after show is called, so it relies on show not firing its
            // events synchronously.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    if(mInterstitialListener != null)
                        mInterstitialListener.onAdClosed();

                    loadInterstitialAd();
                    Log.e(TAG, "onAdDismissedFullScreenContent...");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    // A failed show is reported as closed, but no reload starts and the ad stays
                    // set, so the next call tries it again.
                    if(mInterstitialListener != null)
                        mInterstitialListener.onAdClosed();

                    Log.e(TAG, "onAdFailedToShowFullScreenContent...");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                    // Cleared once shown so a second call cannot show the same ad again; the
                    // reload happens only after dismissal.
                    mInterstitialAd = null;
                    Log.e(TAG, "onAdShowedFullScreenContent...");
                }
            });


        }else{

            // With no ad ready the caller gets onAdNotLoaded at once and no load is started here;
            // checkInterstitial does that.
            if(mInterstitialListener != null)
                mInterstitialListener.onAdNotLoaded();

        }

    }



    /**
     * Only the static reference is cleared; this object keeps its ad and context.
     */
    public void empty_instance(){
        try{
            mInstance = null;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
