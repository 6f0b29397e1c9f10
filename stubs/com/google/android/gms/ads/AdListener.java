// Stand-in for the Google Mobile Ads SDK's AdListener: the banner callbacks AdView reports; empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
