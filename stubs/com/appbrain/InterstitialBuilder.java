// Stand-in for the AppBrain SDK's InterstitialBuilder: asks no server and puts nothing on screen.
// preload answers later on the main looper; show returns true and reports presented, then dismissed
// (not clicked), on the main looper. With AppBrainStandIn.failLoads set, preload fails and show
// returns false.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {

    private InterstitialListener listener;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        final boolean success = !AppBrainStandIn.failLoads;
        post(() -> {
            if (listener == null)
                return;
            if (success)
                listener.onAdLoaded();
            else
                listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        });
        return this;
    }

    public boolean show(Context context) {
        if (AppBrainStandIn.failLoads)
            return false;
        post(() -> {
            if (listener != null)
                listener.onPresented();
            post(() -> {
                if (listener != null)
                    listener.onDismissed(false);
            });
        });
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
