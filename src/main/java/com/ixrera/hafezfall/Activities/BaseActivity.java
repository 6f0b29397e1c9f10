/*
 * Gives each screen shared ad and payment plumbing on top of AppCompatActivity. onCreate sets up
 * the preference manager and a payment manager, and later calls depend on them. A single static
 * AdMob banner is shared by every screen: initialMainActivityBanner builds and loads it,
 * setAdMobBanner moves it into a layout, and onDestroy releases it only on the screen that created
 * it. showInterstitialAd tries ad sources in turn: a house image ad first, then an AdMob
 * interstitial, then an AppBrain one. It reports a true or false result through the listener and
 * stores that outcome as the shared "inter flag".
 */
package com.ixrera.hafezfall.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.ixrera.hafezfall.DirectPayment.PaymentManager;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.ImageAdsManager;
import com.ixrera.hafezfall.Utils.PlayAudioManager;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.ShowInterListener;
import com.ixrera.hafezfall.Utils.mUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BaseActivity extends AppCompatActivity {
    /**
     * Self reference, assigned in onCreate, which the anonymous ad listeners and delayed lambdas
     * use as their context.
     */
    BaseActivity activity;
    AdMobManager adMobManager;
    SharedManager shared;
    PaymentManager paymentManager;
    /**
     * Static, so one banner instance is passed between screens. It is null until
     * initialMainActivityBanner runs, and null again after a failed load or after its owning
     * screen is destroyed.
     */
    public static AdView mAdViewBanner;

    /**
     * Set true only by onAdLoaded and reset by onAdFailedToLoad. It is per instance, while the
     * banner is static.
     */
    public boolean isBannerLoaded = false;
    /**
     * Ensures the load callbacks fire only on the first successful load for this instance, not on
     * each banner refresh.
     */
    public boolean isFirstLoadBanner = false;
    /**
     * Static hook that a subclass assigns. A banner loaded from any screen calls whichever
     * callback was set last.
     */
    public static BannerCallback callback = null;

    /**
     * Empty here. Subclasses override it to react to the first banner load.
     */
    public void onLoadedBanner() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields set here must exist before the ad methods run, because they read shared and
        // activity. Subclasses therefore have to call super.onCreate first.
        activity = this;
        shared = SharedManager.getInstance(this);
        paymentManager = new PaymentManager(activity);
    }

    @Override
    protected void onDestroy() {
        // A banner built on this screen holds it as its context, so it goes with it; the next
        // screen that needs one builds its own.
        if (mAdViewBanner != null && mAdViewBanner.getContext() == this) {
            mAdViewBanner.destroy();
            mAdViewBanner = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing unless AdMob is enabled. The unit id comes from the stored ad object when one
     * exists, otherwise from a string resource. Each call replaces the static banner with a new
     * AdView sized by mUtil.getAdSize.
     */
    public void initialMainActivityBanner() {
        if (Constants.IS_GOOGLE_ADMOB) {
            String ad_banner_id;
            if (shared.getAdObj() != null) {
                ad_banner_id = shared.getAdObj().getBanner_id();
            } else {
                ad_banner_id = getResources().getString(R.string.abnt);
            }
            mAdViewBanner = new AdView(this);
            mAdViewBanner.setAdUnitId(ad_banner_id);
            mAdViewBanner.setAdSize(mUtil.getAdSize(BaseActivity.this));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewBanner.loadAd(adRequest);
            mAdViewBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    isBannerLoaded = false;
                    // Dropping the static reference makes later null checks, such as the one in
                    // BookedActivity.initViews, treat the banner as absent.
                    mAdViewBanner = null;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isBannerLoaded = true;
                    // On a first load, the static callback runs first and then the instance hook.
                    if (!isFirstLoadBanner) {
                        isFirstLoadBanner = true;
                        if (callback != null)
                            callback.onLoadedBanner();
                        onLoadedBanner();
                    }
                }
            });
        }
    }

    /**
     * Expects mAdViewBanner to have been built. An Android View can have only one parent, so the
     * banner is detached from whatever layout holds it before being added here.
     */
    public void setAdMobBanner(RelativeLayout layout) {
        layout.removeAllViews();
        if (mAdViewBanner.getParent() != null) {
            ((ViewGroup) mAdViewBanner.getParent()).removeView(mAdViewBanner);
        }

        layout.addView(mAdViewBanner);

    }

    /**
     * Results: false at once when there is no connection. Otherwise the listener eventually gets
     * true if any ad was shown and closed, and false if every enabled source failed.
     */
    public void showInterstitialAd(Activity hostActivity, ViewGroup popLayout, ShowInterListener callBack) {
        if (!mUtil.isConnection(this)) {
            callBack.onShowInterResult(false);
            return;
        }

        // The house image ad is tried first, and only while ads are marked valid and the host
        // screen is alive. Otherwise the code goes straight to the ad networks in the else branch.
        if (Constants.is_valid_ads && !hostActivity.isDestroyed()) {
            ImageAdsManager.getInstance(getApplicationContext()).displayImageAd(hostActivity, popLayout, new ShowInterListener() {
                @Override
                public void onShowInterResult(boolean state) {
                    // When the image ad was shown, the inter flag is left unchanged. Only network
                    // interstitials update it.
                    if (state) {
                        callBack.onShowInterResult(true);
                    } else {
                        if (Constants.IS_GOOGLE_ADMOB) {
                            // A progress dialog covers a fixed 1200 ms pause before the AdMob
                            // interstitial is requested, and is hidden just before the request.
                            mUtil.showProgressDialog(activity);
                            new Handler().postDelayed(() -> {
                                mUtil.hideProgressDialog(activity);
                                AdMobManager.getInstance(activity).showInterstitialAd(new AdMobManager.IInterstitialListener() {
                                    @Override
                                    public void onAdClosed() {
                                        // Marks that an interstitial was just seen. Callers read
                                        // this flag to skip the next one. Music resumes only when
                                        // the user's music setting is on.
                                        shared.setInterFlag(true);
                                        callBack.onShowInterResult(true);
                                        if (shared.getMusicState())
                                            PlayAudioManager.resumeSound(activity);
                                    }

                                    @Override
                                    public void onAdDisplayed() {
                                        // Sound is paused while the full-screen ad covers the app.
                                        PlayAudioManager.pauseSound(activity);
                                    }

                                    @Override
                                    public void onAdNotLoaded() {
                                        // AdMob had nothing loaded, so AppBrain is tried next when
                                        // it is enabled. If it is not, the result is failure.
                                        if (Constants.IS_GOOGLE_APPBRAIN) {
                                            AppBrainManager.getInstance(activity).showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                                @Override
                                                public void onAdClosed() {
                                                    shared.setInterFlag(true);
                                                    callBack.onShowInterResult(true);
                                                    if (shared.getMusicState())
                                                        PlayAudioManager.resumeSound(activity);
                                                }

                                                @Override
                                                public void onAdDisplayed() {
                                                    PlayAudioManager.pauseSound(activity);
                                                }

                                                @Override
                                                public void onAdNotLoaded() {
                                                    // Every path that ends with no ad clears the flag
                                                    // and reports false, so the caller can continue.
                                                    shared.setInterFlag(false);
                                                    callBack.onShowInterResult(false);
                                                }
                                            }, activity);
                                        } else {
                                            shared.setInterFlag(false);
                                            callBack.onShowInterResult(false);
                                        }
                                    }
                                });
                            }, 1200);
                        } else if (Constants.IS_GOOGLE_APPBRAIN) {
                            mUtil.showProgressDialog(activity);
                            new Handler().postDelayed(() -> {
                                mUtil.hideProgressDialog(activity);
                                AppBrainManager.getInstance(activity).showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                    @Override
                                    public void onAdClosed() {
                                        shared.setInterFlag(true);
                                        callBack.onShowInterResult(true);
                                        if (shared.getMusicState())
                                            PlayAudioManager.resumeSound(activity);
                                    }

                                    @Override
                                    public void onAdDisplayed() {
                                        PlayAudioManager.pauseSound(activity);
                                    }

                                    @Override
                                    public void onAdNotLoaded() {
                                        shared.setInterFlag(false);
                                        callBack.onShowInterResult(false);
                                    }
                                }, activity);
                            }, 1200);
                        } else {
                            shared.setInterFlag(false);
                            callBack.onShowInterResult(false);
                        }
                    }
                }
            });
        } else {
            // Same AdMob-then-AppBrain chain as above, without the image ad step.
            if (Constants.IS_GOOGLE_ADMOB) {
                mUtil.showProgressDialog(this);
                new Handler().postDelayed(() -> {
                    mUtil.hideProgressDialog(this);
                    AdMobManager.getInstance(activity).showInterstitialAd(new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            shared.setInterFlag(true);
                            callBack.onShowInterResult(true);
                            if (shared.getMusicState())
                                PlayAudioManager.resumeSound(activity);
                        }

                        @Override
                        public void onAdDisplayed() {
                            PlayAudioManager.pauseSound(activity);
                        }

                        @Override
                        public void onAdNotLoaded() {
                            if (Constants.IS_GOOGLE_APPBRAIN) {
                                AppBrainManager.getInstance(activity).showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                    @Override
                                    public void onAdClosed() {
                                        shared.setInterFlag(true);
                                        callBack.onShowInterResult(true);
                                        if (shared.getMusicState())
                                            PlayAudioManager.resumeSound(activity);
                                    }

                                    @Override
                                    public void onAdDisplayed() {
                                        PlayAudioManager.pauseSound(activity);
                                    }

                                    @Override
                                    public void onAdNotLoaded() {
                                        shared.setInterFlag(false);
                                        callBack.onShowInterResult(false);
                                    }
                                }, activity);
                            } else {
                                shared.setInterFlag(false);
                                callBack.onShowInterResult(false);
                            }
                        }
                    });
                }, 1200);
            } else if (Constants.IS_GOOGLE_APPBRAIN) {
                mUtil.showProgressDialog(this);
                new Handler().postDelayed(() -> {
                    mUtil.hideProgressDialog(this);
                    AppBrainManager.getInstance(activity).showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            shared.setInterFlag(true);
                            callBack.onShowInterResult(true);
                            if (shared.getMusicState())
                                PlayAudioManager.resumeSound(activity);
                        }

                        @Override
                        public void onAdNotLoaded() {
                            shared.setInterFlag(false);
                            callBack.onShowInterResult(false);
                        }

                        @Override
                        public void onAdDisplayed() {
                            PlayAudioManager.pauseSound(activity);
                        }
                    }, activity);
                }, 1200);
            } else {
                shared.setInterFlag(false);
                callBack.onShowInterResult(false);
            }
        }
    }

    /**
     * Replaces the layout's contents with a new AppBrain banner. When the banner's request fails,
     * the layout is emptied again so no blank banner stays on screen.
     */
    public void setAppBrainBanner(ViewGroup layout) {
        layout.removeAllViews();
        AppBrainBanner banner = new AppBrainBanner(activity);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                if (!success) {
                    layout.removeAllViews();
                }
            }

            @Override
            public void onClick() {
            }
        });
        layout.addView(banner);

        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                if (!success) {
                    layout.removeAllViews();
                }
            }

            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Implemented as a lambda by screens that want to attach the banner once it first loads.
     */
    public interface BannerCallback {
        void onLoadedBanner();
    }

    /**
     * Requests a new AdMob interstitial only when the stored loading status equals
     * FAILED_INTER_STS. The AdMob manager is fetched lazily on first use.
     */
    public void checkSplashAd() {
        if (shared.getLoadingInter() == Constants.FAILED_INTER_STS) {
            if (adMobManager == null)
                adMobManager = AdMobManager.getInstance(this);

            adMobManager.loadInterstitialAd();
        }
    }

}
