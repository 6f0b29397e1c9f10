// Test hook and shared parts of the Google Mobile Ads stand-ins (no such class in the real SDK): only tests set failLoads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdsStandIn {

    /** When true, every later AdView, interstitial and app-open load reports a no-fill failure. */
    public static volatile boolean failLoads = false;

    private AdsStandIn() {
    }

    public static void reset() {
        failLoads = false;
    }

    /** Used by the stand-ins: runs r later on the main looper. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Used by the stand-ins: the error a load gets, or null when it succeeds. */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty())
            return new LoadAdError(1, "Invalid request: the ad unit id is empty.");
        if (failLoads)
            return new LoadAdError(3, "No fill.");
        return null;
    }

    /** What the full-screen ad stand-ins share: events go to the callback set when they arrive. */
    public abstract static class FullScreenAd {

        private FullScreenContentCallback callback;
        private boolean shown;

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        /** Reports shown, then dismissed; an ad shows only once. */
        public void show(Activity activity) {
            if (shown) {
                post(() -> {
                    if (callback != null)
                        callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad has already been shown."));
                });
                return;
            }
            shown = true;
            post(() -> {
                if (callback != null)
                    callback.onAdShowedFullScreenContent();
                post(() -> {
                    if (callback != null)
                        callback.onAdDismissedFullScreenContent();
                });
            });
        }
    }
}
