// Stand-in for the Google Mobile Ads SDK's AppOpenAd: load asks no server and answers later on the
// main looper; show puts nothing on screen and reports shown, then dismissed, on the main looper.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends AdsStandIn.FullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        final LoadAdError error = AdsStandIn.loadError(adUnitId);
        AdsStandIn.post(() -> {
            if (error == null)
                loadCallback.onAdLoaded(new AppOpenAd());
            else
                loadCallback.onAdFailedToLoad(error);
        });
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
