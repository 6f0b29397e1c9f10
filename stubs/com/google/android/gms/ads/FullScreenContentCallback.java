// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: what a stand-in interstitial
// or app-open ad reports on show; empty by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
