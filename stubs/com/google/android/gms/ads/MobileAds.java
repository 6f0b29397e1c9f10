// Stand-in for the Google Mobile Ads SDK's MobileAds: initialize contacts nothing and reports
// completion later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdsStandIn.post(() -> {
            if (listener != null)
                listener.onInitializationComplete(new InitializationStatus());
        });
    }
}
