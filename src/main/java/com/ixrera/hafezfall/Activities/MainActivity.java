/*
 * Runs the app's home screen: it applies the saved language, inflates the layout, wires the
 * clicks, starts background music and banner ads, and spins the start button. Tapping start picks
 * one Qazal from DatabaseRepository and plays a scale animation. When the animation ends, the code
 * may show an interstitial, then opens FaalActivity with that Qazal. When ImageAdsManager.AD_STATE
 * is false, onCreate also checks for updates using the stored Ad object, through a Play in-app
 * update, an update dialog, or the version scraped from the Play Store page, and then may show a
 * custom dialog that has a skip counter.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Qazal;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.Models.AutoUpdate;
import com.ixrera.hafezfall.Models.Dialog;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Statistics;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.AutoUpdateDialog;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.CustomDialog;
import com.ixrera.hafezfall.Utils.ImageAdsManager;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.PlayAudioManager;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.cafePayment.CafePaymentManager;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The start layout, both feature cards, the menu, premium and sound buttons all use this class as
 * their listener, so one onClick chooses the action by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    ImageView txtStartFaal, poemMain, logoMain,btnMenu, btnSound,imgStartFaal,waitFaal;
    RelativeLayout layoutStartFaal, feature1, feature2;
    LinearLayout dropDown, privacy, rate, booked,btnPremium;
    ConstraintLayout features;
    /**
     * Set to this in initViews so that lambdas and anonymous listeners can pass the activity
     * without writing MainActivity.this.
     */
    MainActivity activity;
    private RotateAnimation rotateAnim;
    private Animation scaleAnim;
    View fadeScreen;
    /**
     * Makes sure the AdMob banner is attached only once. onCreate sets it right after placing the
     * AppBrain banner, so load callbacks add nothing until onResume clears it, which happens when
     * mAdViewBanner is null.
     */
    private boolean isAddedBanner = false;
    /**
     * The first back press sets this and posts a Handler that clears it after 2500 or 2000 ms. A
     * second press while it is still true leaves to the home screen.
     */
    private boolean doubleBackToExitPressedOnce = false;

    CafePaymentManager paymentManager;
    private AppUpdateManager appUpdateManager;
    /**
     * Request code used for both the flexible and the immediate Play update flows.
     */
    private static final int RC_APP_UPDATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before setContentView, so the layout is inflated only
        // after the locale change.
        LanguageUtil.changeLanguage(this, SharedManager.getInstance(this).getCurrentLanguage());//set default language
        setContentView(R.layout.activity_main);
        initViews();
        // Set before the AppBrain banner is placed so that onLoadedBanner and the callback stored
        // in initViews do not also put an AdMob banner into the same adContainer.
        isAddedBanner = true;
        setAppBrainBanner(findViewById(R.id.adContainer));

        // The update and custom dialog checks run only while AD_STATE is false. onBackPressed uses
        // the same flag to decide whether it handles back presses at all.
        if (!ImageAdsManager.AD_STATE) {
            check_update();
        }

        // Called after initViews because updateActivity changes btnPremium and btnSound, which
        // must already be bound.
        checkPaymentState();
    }

    private void initViews() {

        activity = this;
        txtStartFaal = findViewById(R.id.btn_start_txt);
        layoutStartFaal = findViewById(R.id.layout_start_txt);
        poemMain = findViewById(R.id.poem_main);
        logoMain = findViewById(R.id.img_logo_main);
        btnSound = findViewById(R.id.btn_sound);
        feature1 = findViewById(R.id.feature_1);
        feature2 = findViewById(R.id.feature_2);
        features = findViewById(R.id.card_features);
        imgStartFaal = findViewById(R.id.btn_start);
        dropDown = findViewById(R.id.dropdown_menu);
        btnMenu = findViewById(R.id.btn_menu_home);
        privacy = findViewById(R.id.privacy_ly);
        rate = findViewById(R.id.rate_us_ly);
        booked = findViewById(R.id.booked_ly);
        waitFaal = findViewById(R.id.btn_wait_faal);
        fadeScreen = findViewById(R.id.fade_screen);
        btnPremium = findViewById(R.id.layout_premium);


        paymentManager = new CafePaymentManager(getApplicationContext(), "YOUR_BILLING_RSA_PUBLIC_KEY");

        // Hides the premium entry once the purchase is recorded. The not-purchased, not-allowed
        // branch below can also hide it.
        if (shared.isPurchased()) {
            btnPremium.setVisibility(View.GONE);
        } else {
            btnPremium.setVisibility(View.VISIBLE);
        }

        // ------------------------------ on click listener ------------------------------//
        layoutStartFaal.setOnClickListener(this);
        feature1.setOnClickListener(this);
        feature2.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        btnPremium.setOnClickListener(this);
        btnSound.setOnClickListener(this);
        // A tap anywhere on the main layout closes the dropdown menu.
        findViewById(R.id.layout_main).setOnClickListener(view -> dropDown.setVisibility(View.GONE));

        // --------------------------------- for sound bg ---------------------------------//
        if (shared.isAllowed()) {
            PlayAudioManager.playBackgroundSound(activity,shared.getMusicState());

            if (!shared.getMusicState()) {
                btnSound.setImageResource(R.drawable.music_off);
            } else {
                btnSound.setImageResource(R.drawable.music_on);
            }
        }

        // --------------------------------------------------------------//
        if (shared.isPurchased() && !shared.isAllowed()) {
            logoMain.setImageResource(R.drawable.logo);
            txtStartFaal.setImageResource(R.drawable.tafaol);

            Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            features.startAnimation(slideUpAnimation);

        } else if (!shared.isPurchased() && !shared.isAllowed()) {
            booked.setVisibility(View.GONE);
            btnSound.setVisibility(View.GONE);
            features.setVisibility(View.GONE);
            btnPremium.setVisibility(View.GONE);
            logoMain.setImageResource(R.drawable.logo);
            txtStartFaal.setImageResource(R.drawable.tafaol);
        }

        // Stores a callback that attaches the AdMob banner once it loads. It acts only while
        // isAddedBanner is false, and onCreate sets that flag right after this method returns.
        if (mAdViewBanner == null || !isBannerLoaded) {
            callback = () -> {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(findViewById(R.id.adContainer));
                }
            };

            // When IS_GOOGLE_APPBRAIN is set, an AppBrain banner is also requested for the same
            // adContainer.
            if (Constants.IS_GOOGLE_APPBRAIN) {
                AppBrainManager.getInstance(activity).showAppBrainBanner(this, findViewById(R.id.adContainer));
            }
        }
    }

    /**
     * Makes one turn, 0 to 358 degrees about the view centre, every 10000 ms with linear timing,
     * repeating forever. That is a steady 35.8 degrees per second until the animation is cancelled
     * or cleared.
     */
    private void rotateAnim() {
        rotateAnim = new RotateAnimation(0, 358, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(10000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        imgStartFaal.startAnimation(rotateAnim);
    }

    /**
     * rotateAnim must already exist, because it is cancelled here. onResume always creates it, so
     * it exists before the start button can be tapped.
     */
    private void scaleAnim() {

        DatabaseRepository repository = new DatabaseRepository(getApplication());
        // The Qazal is read once, before the animation, and captured by the listener. Every
        // branch, whether it opens directly or after an ad, opens this same item.
        Qazal qazal = repository.getFaal();

        rotateAnim.cancel();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_faal);
        Animation scaleAnim2 = AnimationUtils.loadAnimation(this, R.anim.scale_text);

        // The wait image's animation plays once and keeps its last frame, so the image stays at
        // its final scale until onAnimationEnd clears it.
        scaleAnim2.setRepeatCount(0);
        scaleAnim2.setFillAfter(true);
        imgStartFaal.startAnimation(scaleAnim);

        fadeScreen.setVisibility(View.VISIBLE);
        // One second after the tap, the start text is hidden and the wait image appears. Language
        // "fa" selects txt_wait, and any other language selects txt_wait_en.
        new Handler().postDelayed(() -> {

            txtStartFaal.setVisibility(View.INVISIBLE);
            waitFaal.setImageResource(shared.getCurrentLanguage().equals("fa") ? R.drawable.txt_wait : R.drawable.txt_wait_en);
            waitFaal.setVisibility(View.VISIBLE);
            waitFaal.startAnimation(scaleAnim2);

        }, 1000);

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the button animation also stops the wait image's held animation
                // before the branch below runs.
                waitFaal.clearAnimation();

                // If not allowed, the interFlag decides. If allowed and purchased, the interFlag
                // decides only while ads mode is on, and with ads mode off the Qazal opens
                // directly. If allowed but not purchased, an interstitial is always shown first.
                if (!shared.isAllowed()) {
                    // The flag is consumed on use. If it is true, this tap clears it and opens at
                    // once, and the next tap goes through showInterstitialAd.
                    if (shared.getInterFlag()) {
                        shared.setInterFlag(false);
                        waitFaal.setVisibility(View.GONE);
                        txtStartFaal.setVisibility(View.VISIBLE);
                        openFaalActivity(qazal);
                    } else {
                        // The start text is restored and FaalActivity opened only when the ad flow
                        // calls back done.
                        showInterstitialAd(activity, findViewById(R.id.layout_main), done -> {
                            waitFaal.setVisibility(View.GONE);
                            txtStartFaal.setVisibility(View.VISIBLE);
                            openFaalActivity(qazal);
                        });
                    }

                } else if (shared.isPurchased()) {//check ads mode or no
                    if (shared.getAdsMode()) {
                        if (shared.getInterFlag()) {
                            shared.setInterFlag(false);
                            waitFaal.setVisibility(View.GONE);
                            txtStartFaal.setVisibility(View.VISIBLE);
                            openFaalActivity(qazal);
                        } else {
                            showInterstitialAd(activity, findViewById(R.id.layout_main), done -> {
                                waitFaal.setVisibility(View.GONE);
                                txtStartFaal.setVisibility(View.VISIBLE);
                                openFaalActivity(qazal);
                            });
                        }
                    } else {
                        // With ads mode off the flag is still cleared, so it cannot skip an ad
                        // later if ads mode is turned on.
                        shared.setInterFlag(false);
                        waitFaal.setVisibility(View.GONE);
                        txtStartFaal.setVisibility(View.VISIBLE);
                        openFaalActivity(qazal);
                    }

                } else {
                    // Allowed but not purchased ignores interFlag and always goes through the
                    // interstitial.
                    showInterstitialAd(activity, findViewById(R.id.layout_main), done -> {
                        waitFaal.setVisibility(View.GONE);
                        txtStartFaal.setVisibility(View.VISIBLE);
                        openFaalActivity(qazal);
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // ------------------------------ click listener ---------------------------------//
    @Override
    public void onClick(View view) {

        // Every click except the menu button first closes an open dropdown. The menu button is
        // left out so that openDropDownMenu can toggle it rather than close and then reopen it.
        if (view.getId() != R.id.btn_menu_home && dropDown.getVisibility() == View.VISIBLE) {
            dropDown.setVisibility(View.GONE);
        }

        switch (view.getId()) {
            case R.id.layout_start_txt:

                scaleAnim();
                break;
            case R.id.feature_1:

                // The interstitial is shown only when the flag is unset and nothing is purchased.
                // Otherwise the flag is cleared and the screen opens at once. For example, a
                // purchased user with the flag false takes the else branch.
                if (!shared.getInterFlag() && !shared.isPurchased()) {
                    showInterstitialAd(activity, findViewById(R.id.layout_main), done -> openIstikhare());
                } else {
                    shared.setInterFlag(false);
                    openIstikhare();
                }
                break;

            case R.id.feature_2:

                if (!shared.getInterFlag() && !shared.isPurchased()) {
                    showInterstitialAd(activity, findViewById(R.id.layout_main), done -> openDivan());

                } else {
                    shared.setInterFlag(false);
                    openDivan();
                }
                break;

            case R.id.btn_menu_home:
                openDropDownMenu();
                break;

            case R.id.layout_premium:

                // The activity result registry is passed so the payment dialog can register its
                // own result handling.
                mUtil.showPaymentDialog(activity, getActivityResultRegistry());

                break;

            case R.id.btn_sound:

                // The toggle follows the player's real state, not the saved flag. It then stores
                // the new state so that onResume and initViews show the matching icon.
                if (PlayAudioManager.isPlaying()) {
                    PlayAudioManager.pauseSound(activity);
                    btnSound.setImageResource(R.drawable.music_off);
                    SharedManager.getInstance(activity).setMusicState(false);
                } else {
                    PlayAudioManager.resumeSound(activity);
                    btnSound.setImageResource(R.drawable.music_on);
                    SharedManager.getInstance(activity).setMusicState(true);
                }
                break;
        }
    }

    /**
     * Toggles the menu. The three item listeners are attached again each time the menu opens.
     */
    private void openDropDownMenu() {

        if (dropDown.getVisibility() == View.VISIBLE) {

            dropDown.setVisibility(View.GONE);

        } else {

            dropDown.setVisibility(View.VISIBLE);

            privacy.setOnClickListener(view -> {
                mUtil.openPrivacyLink(activity);
            });

            rate.setOnClickListener(view -> {
                mUtil.openAppRating(getApplicationContext());
            });

            booked.setOnClickListener(view -> {
                startActivity(new Intent(activity, BookedActivity.class));
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dropDown.getVisibility() == View.VISIBLE) {
            dropDown.setVisibility(View.GONE);
        }

        // The AdMob manager is created lazily and pointed at this screen's adContainer. A banner
        // already loaded is attached now. Otherwise one is requested and attached in its callback,
        // with isBannerLoaded storing the result.
        if (Constants.IS_GOOGLE_ADMOB) {
            if (!Constants.is_valid_ads) {
                checkSplashAd();
            }

            if (adMobManager == null) {
                adMobManager = AdMobManager.getInstance(this);
            }
            adMobManager.set_banner_layout(findViewById(R.id.adContainer));
            if (adMobManager.isBannerLoaded) {
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            } else {
                adMobManager.requestAdMobBanner(() -> {
                    adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
                });
            }
        }

        // The bookmarks entry is shown only when saved Qazals exist, and null counts as empty.
        // Because this runs after initViews, it can show the entry again after the not-purchased,
        // not-allowed branch hid it.
        DatabaseRepository repository = new DatabaseRepository(getApplication());
        List<Qazal> list = repository.getSavedQazals();
        if (list == null || list.size() == 0) {
            booked.setVisibility(View.GONE);
        } else {
            booked.setVisibility(View.VISIBLE);
        }
        // The icon is refreshed from the saved state because the music may have been toggled on
        // another screen.
        if (shared.getMusicState()) {
            btnSound.setImageResource(R.drawable.music_on);
        } else {
            btnSound.setImageResource(R.drawable.music_off);
        }

        // When ads are not valid, a missing banner view clears isAddedBanner and builds a new
        // banner. A banner that has loaded but is not yet shown is attached here.
        if (!Constants.is_valid_ads) {
            checkSplashAd();
            if (mAdViewBanner == null) {
                isAddedBanner = false;
                initialMainActivityBanner();
            } else if (isBannerLoaded && !isAddedBanner) {
                isAddedBanner = true;
                setAdMobBanner(findViewById(R.id.adContainer));
            }
        }

        // Undoes what scaleAnim left behind, namely the cancelled rotation, the visible wait image
        // and the fade overlay. It then builds a new rotation, so coming back from FaalActivity
        // shows the idle, spinning button.
        imgStartFaal.clearAnimation();
        waitFaal.clearAnimation();
        waitFaal.setVisibility(View.GONE);
        txtStartFaal.setVisibility(View.VISIBLE);
        fadeScreen.setVisibility(View.GONE);
        rotateAnim();

    }

    /**
     * Acts only when isAllowed. If isShownPurchaseDlg is set, the purchase is recorded in shared
     * and in Constants, the screen is updated, and the flag is cleared so this runs once.
     * Otherwise an unpurchased user gets the payment dialog.
     */
    public void checkPaymentState() {
        if (shared.isAllowed()) {
            new PrefManager(activity);
            if (Constants.isShownPurchaseDlg) {
                shared.setPurchased(true);
                Constants.isPaid = true;
                updateActivity();
                Constants.isShownPurchaseDlg = false;
            } else if (!shared.isPurchased()) {
                mUtil.showPaymentDialog(this, getActivityResultRegistry());
            }
        }
    }

    /**
     * Premium is removed from the layout, while the sound button becomes INVISIBLE and keeps its
     * space.
     */
    private void updateActivity() {
        btnPremium.setVisibility(View.GONE);
        btnSound.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadedBanner() {
        super.onLoadedBanner();
        if (isBannerLoaded && !isAddedBanner) {
            isAddedBanner = true;
            setAdMobBanner(findViewById(R.id.adContainer));
        }
    }

    /**
     * When AD_STATE is true, a back press only closes the dropdown, because neither branch runs
     * and super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        if (dropDown.getVisibility() == View.VISIBLE) {
            dropDown.setVisibility(View.GONE);
        }
        int rateState;
        if (!ImageAdsManager.AD_STATE) {
            rateState = shared.getRateState();
            // A stored rateState of -1 turns off counting and uses the 2000 ms exit window.
            // Otherwise, each double-press exit adds one to rateState. For example, exiting at
            // RATE_COUNT - 1 stores RATE_COUNT, so the first back press on a later visit shows the
            // rate dialog and resets the count to 1 instead of exiting.
            if (rateState != -1) {
                if (rateState == Statistics.RATE_COUNT) {
                    shared.setRateState(1);
                    mUtil.showRateDialog(activity);
                } else {
                    if (doubleBackToExitPressedOnce) {
                        shared.setRateState(rateState + 1);
                        // Leaving sends the user to the home screen, stops the background player,
                        // and finishes every activity in this task with finishAffinity.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PlayAudioManager.killBgPlayer();
                        startActivity(intent);
                        finishAffinity();
                        return;
                    }

                    this.doubleBackToExitPressedOnce = true;
                    mUtil.showSnackBar(findViewById(R.id.layout_main), getString(R.string.exit_app), this);
                    // The second press must come within 2500 ms, otherwise the flag is cleared and
                    // the next press starts over.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2500);
                }
            } else {
                if (doubleBackToExitPressedOnce) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PlayAudioManager.killBgPlayer();
                    startActivity(intent);
                    finishAffinity();

                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                mUtil.showSnackBar(findViewById(R.id.layout_main), getString(R.string.exit_app), this);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    private void openDivan() {
        startActivity(new Intent(activity, DivanListActivity.class));
    }

    private void openIstikhare() {
        startActivity(new Intent(activity, IstikhareActivity.class));
    }

    private void openFaalActivity(Qazal item) {
        Intent in = new Intent(activity, FaalActivity.class);
        // Putting the Qazal into the Intent requires it to be Parcelable or Serializable, which
        // putExtra's overloads need for an object.
        in.putExtra(Constants.KEY_FAAL_ITEM, item);
        startActivity(in);
    }

    // --------------------------------------------------------------------------------------------------------------------------//
    private void check_update() {

        Log.e("language", "check_update...");
        Ad ad = shared.getAdObj();
        if (ad != null) {
            try {
                if (mUtil.isConnection(MainActivity.this)) {
                    if (ad != null && ad.getAutoUpdate() != null) {
                        AutoUpdate autoUpdate = ad.getAutoUpdate();
                        String auto_update_type = autoUpdate.getType();

                        try {
                            // An empty version string skips the update. For example, with "42"
                            // against versionCode 40, type "1" starts an in-app update, type "2"
                            // shows the update dialog, and any other type does nothing. A
                            // non-numeric version throws NumberFormatException, which the outer
                            // catch handles, and that also skips the custom dialog check.
                            if (!autoUpdate.getLast_playstore_version().equalsIgnoreCase("")
                                    && Integer.parseInt(autoUpdate.getLast_playstore_version()) > getVersionCode()) {
                                if (auto_update_type.equalsIgnoreCase("1")) {//inApp update
                                    checkInAppUpdateAvailability();
                                } else if (auto_update_type.equalsIgnoreCase("2")) {//direct link update
                                    show_auto_update_dialog(ad);
                                }
                            }
                            // Runs whether or not an update was offered.
                            // checkCustomDialogPermitted then decides whether the custom dialog
                            // may also appear.
                            checkCustomDialogPermitted(ad);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // On this path the custom dialog check happens in onPostExecute. It
                            // runs here only if starting the task throws.
                            new FetchAppVersionFromGooglePlayStore().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkCustomDialogPermitted(ad);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "check_update: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // --------------------------------------------------------------------------------------------------------------------------//
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return pInfo.versionCode;
    }

    // --------------------------------------------------------------------------------------------------------------------------//
    private void show_auto_update_dialog(Ad ad) {

        AutoUpdateDialog dialog = null;
        try {
            dialog = new AutoUpdateDialog(MainActivity.this, ad);

            // A ColorDrawable of color 0 is fully transparent, so only the dialog's own layout is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            dialog.setOnCancelListener(dialogInterface -> {

            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------------------------------------------------------------------------//
    public void checkCustomDialogPermitted(final Ad ad) {
        if (ad != null) {
            AutoUpdate autoUpdate = ad.getAutoUpdate();

            try {
                if (autoUpdate != null && !"".equalsIgnoreCase(autoUpdate.getLast_playstore_version())
                        && getVersionCode() >= Integer.parseInt(autoUpdate.getLast_playstore_version())) {
                    if (ad.getDialog() != null && ad.getDialog().isDllast()) {
                        prepare_custom_dialog();
                    }
                } else {
                    prepare_custom_dialog();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException is rethrown unchecked. A non-numeric version's
                // NumberFormatException is not caught here either.
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * The listener is registered only for a flexible update. It is removed once the download is
     * ready (after the restart prompt), once the install is done, or when this screen is destroyed.
     */
    InstallStateUpdatedListener installStateUpdatedListener = state -> {
        // When the download finishes the install snackbar is shown, and that method also
        // unregisters the listener. Other statuses are only logged.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackBarForCompleteUpdateAndUnregister();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            unregisterInstallStateUpdListener();
        } else {
            Log.e("TAG", "InstallStateUpdatedListener: state: " + state.installStatus());
        }
    };

    /**
     * appUpdateManager exists only after checkInAppUpdateAvailability has run, so onDestroy can
     * reach this with it still null.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    @Override
    protected void onDestroy() {
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }

    /**
     * Loads the app's Play Store page with a 5 s timeout and looks for elements whose own text
     * contains "Current Version". It returns the text of a sibling element, or null on an
     * IOException or when nothing matches.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String newVersion = null;
            try {
                Document document = Jsoup
                        .connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("https://www.google.com")
                        .get();
                if (document != null) {

                    Elements element = document.getElementsContainingOwnText("Current Version");

                    for (Element ele : element) {

                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                // Each loop overwrites newVersion, so the result is the last
                                // sibling of the last matching element.
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("TAG", e.getMessage());
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            try {
                // Null or empty text goes to the custom dialog check. Text that is not numeric
                // throws in parseInt, and the catch below then skips that check. A newer version
                // shows the update dialog with a null Ad.
                if (!TextUtils.isEmpty(newVersion) && getVersionCode() < Integer.parseInt(newVersion)) {
                    Log.e("TAG", "new Version: " + newVersion);
                    show_auto_update_dialog(null);
                } else {
                    Log.e("TAG", "incorrect result for new version");
                    Ad ad = shared.getAdObj();
                    checkCustomDialogPermitted(ad);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flexible is preferred over immediate. The install listener is registered before the flexible
     * flow starts so that the DOWNLOADED status reaches it.
     */
    private void checkInAppUpdateAvailability() {
        appUpdateManager = AppUpdateManagerFactory.create(activity);
        Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();
        appUpdateInfo.addOnSuccessListener(i -> {
            if (i.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (i.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(i);
                } else if (i.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(i);
                }
            }
        });
        appUpdateInfo.addOnFailureListener(e -> Log.e("TAG", "checkInAppUpdateAvailability: " + e.getMessage()));
    }

    private void startAppUpdateImmediate(AppUpdateInfo i) {
        try {
            appUpdateManager.startUpdateFlowForResult(i, AppUpdateType.IMMEDIATE, activity, RC_APP_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the flexible flow cannot start, no download will follow, so the listener registered just
     * before is removed.
     */
    private void startAppUpdateFlexible(AppUpdateInfo i) {
        try {
            appUpdateManager.startUpdateFlowForResult(i, AppUpdateType.FLEXIBLE, activity, RC_APP_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * The snackbar stays until the user acts, and its action calls completeUpdate to install the
     * downloaded update. The listener is removed right after showing it.
     */
    private void popupSnackBarForCompleteUpdateAndUnregister() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_main),
                getString(R.string.update_done),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.brown));
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        snackbar.show();

        unregisterInstallStateUpdListener();
    }

    /**
     * Asks Play for the update state again. A finished download brings back the install snackbar,
     * and a developer-triggered update still in progress is resumed as an immediate update. It
     * does nothing if no update manager has been created.
     */
    private void checkNewAppVersionState() {
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(i -> {
                if (i.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackBarForCompleteUpdateAndUnregister();
                }
                if (i.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startAppUpdateImmediate(i);
                }
            });
        }
    }

    /**
     * A type of "" or "0" shows nothing, and skip_count 0 shows the dialog on every call.
     * Otherwise a stored counter rises each call. With skip_count 3, calls one and two store 1 and
     * 2, and call three reaches 3, resets the counter to 0 and shows the dialog.
     */
    private void prepare_custom_dialog() {
        try {
            Ad ad = shared.getAdObj();

            if (ad != null) {
                if (ad.getDialog() != null) {
                    Dialog dialog = ad.getDialog();
                    String dialog_type = dialog.getType();

                    if (!dialog_type.equalsIgnoreCase("") && !dialog_type.equalsIgnoreCase("0")) {
                        if (dialog.getSkip_count() == 0) {
                            show_custom_dialog(dialog);
                        } else {
                            int current_count = shared.getDialogSkipCount();
                            current_count++;

                            if (current_count >= dialog.getSkip_count()) {
                                shared.setDialogSkipCount(0);
                                show_custom_dialog(dialog);
                            } else {
                                shared.setDialogSkipCount(current_count);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The CustomDialog is given a callback that finishes this activity. Its window background is
     * made transparent before it is shown.
     */
    private void show_custom_dialog(Dialog ad_dialog) {
        CustomDialog dialog = null;
        try {
            dialog = new CustomDialog(MainActivity.this, ad_dialog,
                    () -> finish()
            );

            if (dialog != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setOnDismissListener(dialog1 -> {

                    //Nothing
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
