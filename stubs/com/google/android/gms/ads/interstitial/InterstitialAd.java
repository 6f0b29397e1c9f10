// Stand-in for the Google Mobile Ads SDK's InterstitialAd: load asks no server and answers later on
// the main looper; show puts nothing on screen and reports shown, then dismissed, on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private FullScreenContentCallback callback;
    private boolean shown;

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

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Events go to the callback set at the time they arrive; an ad shows only once. */
    public void show(Activity activity) {
        if (shown) {
            AdsStandIn.post(() -> {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad has already been shown."));
            });
            return;
        }
        shown = true;
        AdsStandIn.post(() -> {
            if (callback != null)
                callback.onAdShowedFullScreenContent();
            AdsStandIn.post(() -> {
                if (callback != null)
                    callback.onAdDismissedFullScreenContent();
            });
        });
    }
}
