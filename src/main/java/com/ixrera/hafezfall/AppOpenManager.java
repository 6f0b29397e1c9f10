/*
 * Loads one app-open ad for a given unit id and shows it over the activity it was built with,
 * reporting through two optional listener interfaces. The constructor starts fetchAd when it gets
 * an id. The load callback stores the ad, records loadTime and tells the load listener whether
 * loading succeeded. showAdIfAvailable refuses when no ad is held or an ad is already on screen;
 * otherwise it attaches a full-screen callback and shows the ad. Dismissal drops the held ad, so a
 * later show needs a new fetchAd. The unit id and the showing flag are static, so every instance
 * shares them.
 */
package com.ixrera.hafezfall;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager{

    private static final String LOG_TAG = AppOpenManager.class.getSimpleName();

    /**
     * Static, so each constructor call with a non-empty id overwrites it for all instances, and
     * empty_instance clears it.
     */
    private static String AD_UNIT_ID;

private AppOpenAd appOpenAd = null;
/**
 * Static flag, set when an ad reaches full screen and cleared on dismissal; until then it blocks a
 * show from any instance.
 */
private static boolean isShowingAd = false;

private AppOpenAd.AppOpenAdLoadCallback loadCallback;

/**
 * May be null, so both load outcomes check it before calling.
 */
private AppOpenLoadListener loadListener;

private final Activity activity;

/**
 * Milliseconds since the epoch when the last ad loaded; it stays 0 until a load succeeds.
 */
public long loadTime = 0;


public AppOpenManager(Activity activity, String ad_unit_id) {
        this.activity = activity;

        // A null or empty id leaves AD_UNIT_ID as it was and starts no load.
        if(ad_unit_id != null && !ad_unit_id.isEmpty()){
                AD_UNIT_ID = ad_unit_id;
                fetchAd();
        }
}


public void fetchAd() {

        // A held ad is kept until it is shown and dismissed, so repeated calls do not replace it.
        if (isAdAvailable())
                return;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                        Log.e(LOG_TAG, "onAdLoaded...!");
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        if(loadListener != null)
                                loadListener.onLoadEnded(true);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(LOG_TAG, "onAdFailedToLoad...! "+ loadAdError.getMessage());
                        // Failure leaves appOpenAd untouched; the listener only hears false.
                        if(loadListener != null)
                                loadListener.onLoadEnded(false);
                }

        };

        AdRequest request = new AdRequest.Builder().build();

        // Requests a portrait ad; the result arrives later through loadCallback.
        AppOpenAd.load(activity, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
}




public boolean isAdAvailable() {

                return appOpenAd != null;
}

public void showAdIfAvailable(AppOpenListener appOpenListener) {

        Log.e(LOG_TAG, isShowingAd + ", isAdAvailable: " + isAdAvailable());

        // Either case answers onShowAdState(false) at once, without attaching a full-screen
        // callback.
        if (isShowingAd || !isAdAvailable()) {
                Log.e(LOG_TAG, "Can not show ad.");

                if(appOpenListener != null)
                        appOpenListener.onShowAdState(false);

                return;
        }


        Log.e(LOG_TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {

                                // Dismissal reports true, then drops the ad so isAdAvailable turns
                                // false and the next fetchAd loads again.
                                if(appOpenListener != null)
                                        appOpenListener.onShowAdState(true);


                                appOpenAd = null;
                                isShowingAd = false;

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                                // A failed show reports false but keeps appOpenAd, so
                                // isAdAvailable stays true.
                                if(appOpenListener != null)
                                        appOpenListener.onShowAdState(false);


                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                                // Set only once the ad is actually on screen, so the guard in
                                // showAdIfAvailable starts from that moment.
                                isShowingAd = true;

                                if(appOpenListener != null)
                                        appOpenListener.onShowFullScreen();

                        }


                };

        // The callback is attached before show, so this show's outcomes reach the listener passed
        // in.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);

}

/**
 * Clears the held ad and the static unit id that all instances share.
 */
public void empty_instance() {
        try{
                appOpenAd = null;
                AD_UNIT_ID = null;
        }
        catch (Exception ex){
                ex.printStackTrace();
        }
}

/**
 * Loads answer later on the main looper, so a listener set right after the constructor hears of
 * the load the constructor started.
 */
public void setLoadListener(AppOpenLoadListener loadListener) {
        this.loadListener = loadListener;
}

/**
 * Told once per load whether that load ended with an ad.
 */
public interface AppOpenLoadListener{
        void onLoadEnded(boolean isLoaded);
}

/**
 * onShowAdState gets true after dismissal and false when nothing could be shown or showing failed;
 * onShowFullScreen fires when the ad appears.
 */
public interface AppOpenListener{
        void onShowAdState(boolean isOk);
        void onShowFullScreen();
}


}
