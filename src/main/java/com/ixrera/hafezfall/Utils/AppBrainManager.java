/*
 * Wraps the AppBrain SDK as one shared instance. The first getInstance initialises the SDK and
 * starts preloading an interstitial. The listener callbacks record in isLoaded whether a preloaded
 * ad is ready, and showAppBrainInterstitialAd checks that flag. Events reach only the listener of
 * the latest show call, because it is kept in a single field.
 */
package com.ixrera.hafezfall.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

/**
 * AppBrain's banner and interstitial; the interstitial is preloaded when the manager is made and
 * again after each one is closed.
 */
public class AppBrainManager {

    private static final String TAG = AppBrainManager.class.getSimpleName();
    private static AppBrainManager mInstance = null;

    private final Context mContext;
    private InterstitialBuilder interstitialBuilder;
    private IInterstitialListener mInterstitialListener;
    private boolean isLoaded;

    public interface IInterstitialListener {
        void onAdClosed();
        void onAdNotLoaded();

        default void onAdDisplayed() {
        }
    }

    public static AppBrainManager getInstance(Context context) {
        // The application context is kept rather than the caller's, so the shared instance holds
        // no screen.
        if (mInstance == null)
            mInstance = new AppBrainManager(context.getApplicationContext());
        return mInstance;
    }

    private AppBrainManager(Context context) {
        mContext = context;
        AppBrain.init(context);
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        // The flag is cleared before the new builder is made, so a show call during the preload
        // reports onAdNotLoaded.
        isLoaded = false;
        interstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded() {
                isLoaded = true;
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(InterstitialError error) {
                isLoaded = false;
                Log.e(TAG, "onAdFailedToLoad: " + error);
            }

            @Override
            public void onPresented() {
                if (mInterstitialListener != null)
                    mInterstitialListener.onAdDisplayed();
            }

            @Override
            public void onDismissed(boolean clicked) {
                if (mInterstitialListener != null)
                    mInterstitialListener.onAdClosed();
                // Preloading here keeps an ad ready for the next show; without it isLoaded would
                // stay false after the first one.
                loadInterstitialAd();
            }

            @Override
            public void onClick() {
            }
        }).preload(mContext);
    }

    public void showAppBrainInterstitialAd(IInterstitialListener listener, Activity activity) {
        mInterstitialListener = listener;
        // Show is tried only when a preload succeeded, and a false return from show is treated
        // like no ad.
        if (!isLoaded || !interstitialBuilder.show(activity)) {
            listener.onAdNotLoaded();
            return;
        }
        // A second call before the next preload finishes therefore reports not loaded.
        isLoaded = false;
    }

    /**
     * The banner replaces what the container holds and is taken out again when no ad came.
     */
    public void showAppBrainBanner(Activity activity, ViewGroup container) {
        container.removeAllViews();
        AppBrainBanner banner = new AppBrainBanner(activity);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                if (!success)
                    container.removeView(banner);
            }

            @Override
            public void onClick() {
            }
        });
        container.addView(banner);
    }

    /**
     * Only the static reference is cleared.
     */
    public void empty_instance() {
        mInstance = null;
    }
}
