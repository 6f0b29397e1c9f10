// Stand-in for the Google Mobile Ads SDK's InterstitialAd: load asks no server and answers later on
// the main looper; show puts nothing on screen and reports shown, then dismissed, on the main looper.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends AdsStandIn.FullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        final LoadAdError error = AdsStandIn.loadError(adUnitId);
        AdsStandIn.post(() -> {
            if (error == null)
                loadCallback.onAdLoaded(new InterstitialAd());
            else
                loadCallback.onAdFailedToLoad(error);
        });
    }
}
