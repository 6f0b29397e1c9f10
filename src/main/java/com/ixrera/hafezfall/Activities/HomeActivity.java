/*
 * Runs the app's home screen: it applies the saved language before inflating the layout, shows
 * images for that language and keeps a round icon spinning until the user taps the result area.
 * That tap plays a scale animation and then opens ResultActivity, normally after an interstitial
 * ad. The class also places banner ads, counts back presses toward a rating dialog, offers a
 * language switch that recreates the activity, and checks for updates. The update check uses
 * server ad data when present, Play in-app updates when allowed, or the store page's version text
 * otherwise. A skip counter in preferences limits how often a configurable custom dialog appears.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixrera.hafezfall.Utils.AutoUpdateDialog;
import com.ixrera.hafezfall.Utils.CustomDialog;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.Models.AutoUpdate;
import com.ixrera.hafezfall.Models.Dialog;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.SharedKeys;
import com.ixrera.hafezfall.Statistics;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.cafePayment.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Most ad state used here (mUtils, adObj, mAdViewBanner, isBannerLoaded, callback,
 * rateBannerAdView, adMobRateId) is inherited rather than declared in this class.
 */
public class HomeActivity extends MyActivity implements View.OnClickListener {
    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Both request codes are 100, so the check in onActivityResult matches results from the
     * immediate flow and the flexible flow alike.
     */
    private static final int RC_APP_UPDATE = 100;
    private static final int REQ_CODE_VERSION_UPDATE = 100;
    private RotateAnimation rotateAnim;
    public static final int ANIM_DURATION = 6000;
    private Animation scaleAnim;
    private RelativeLayout mLayout_result,mLayout_home_act;
    private ImageView mIcon_round,mIcon_tafaol,mIcon_wait;
    private LinearLayout mLayout_container,mLayout_privacy,mLayout_ad,mLayout_rate,mLayout_language;
    RelativeLayout layout;
    private HomeActivity homeActivity;
    /**
     * True once the banner has been added to the layout during the current visit;
     * openResultActivity clears it so that onResume adds the banner again when the user returns.
     */
    private boolean isAddedBanner;
    private ImageView mAd_image,mLogo_image,mNiyat_image,mLanguage_image;
    private AppUpdateManager appUpdateManager;
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale must be applied before super.onCreate and setContentView, so that the layout
        // and strings inflate in the saved language.
        LanguageUtil.changeLanguage(this,new Utils().loadPreferencesStr(this,SharedKeys.CURRENT_LANGUAGE));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeActivity = this;
        initView() ;
        setupValues();
        // اذا كان عدد مرات فتح البرنامج يساوي 3 اعرض اعلان تقييم
        if (mUtils.loadPreferencesInt(this, SharedKeys.RATE_DIALOG) == Statistics.RATE_COUNT)
            initialRateDlgAd();
    }

    private void initView() {
        mLayout_result=findViewById(R.id.mLayout_result);
        mLayout_home_act=findViewById(R.id.mLayout_home_act);
        mIcon_round=findViewById(R.id.mIcon_round);
        mIcon_tafaol=findViewById(R.id.mIcon_tafaol);
        mIcon_wait=findViewById(R.id.mIcon_wait);
        mLayout_container=findViewById(R.id.mLayout_container);
        mLayout_privacy=findViewById(R.id.mLayout_privacy);
        mLayout_ad=findViewById(R.id.mLayout_ad);
        mLayout_rate=findViewById(R.id.mLayout_rate);
        mLayout_language = findViewById(R.id.mLayout_language);
        mAd_image=findViewById(R.id.ad_image);
        mLogo_image=findViewById(R.id.logo_image);
        mNiyat_image=findViewById(R.id.niyat_image);
        mLanguage_image = findViewById(R.id.language_image);
        layout = findViewById(R.id.adView);

    }
    private void setupClickListener() {
        // onClick detaches the result area's listener after one tap; onResume calls this again, so
        // the area becomes tappable again once the user returns.
        mLayout_result.setOnClickListener(homeActivity);
        mLayout_rate.setOnClickListener(homeActivity);
        mLayout_ad.setOnClickListener(homeActivity);
        mLayout_privacy.setOnClickListener(homeActivity);
        mLayout_language.setOnClickListener(homeActivity);
    }

    private void setupValues() {
        // نمایش تبلیغ بنری
        setupBannerAd();
        // Any language other than "fa" gets the English image set.
        if (getCurrentLanguage().equals("fa")){
            mLogo_image.setImageResource(R.drawable.logo);
            mNiyat_image.setImageResource(R.drawable.niyat);
            mIcon_tafaol.setImageResource(R.drawable.tafaol);
            mIcon_wait.setImageResource(R.drawable.wait);
            mLanguage_image.setImageResource(R.drawable.btn_fa);
        }else {
            mLogo_image.setImageResource(R.drawable.logoen);
            mNiyat_image.setImageResource(R.drawable.niyaten);
            mIcon_tafaol.setImageResource(R.drawable.tafaolen);
            mIcon_wait.setImageResource(R.drawable.waiten);
            mLanguage_image.setImageResource(R.drawable.btn_en);
        }
        // Update checks run only with a connection. An exception from either call is logged and
        // does not stop the screen from loading.
        if (mUtil.isConnection(homeActivity))
            try {
                check_update();
                checkNewAppVersionState();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void openResultActivity() {
        // A true flag skips the interstitial once and clears itself, so the next visit goes
        // through showInterstitialAd again.
        if (mUtils.loadPreferencesBool(homeActivity,SharedKeys.KEY_STATE_SHOW_INTER_BEFORE)) {
            mUtils.savePreferencesBool(homeActivity, SharedKeys.KEY_STATE_SHOW_INTER_BEFORE, false);
            startActivity(new Intent(homeActivity, ResultActivity.class));
            isAddedBanner = false;
        } else {
            showInterstitialAd(state -> {
                Log.d(TAG, "State? " + state);
                startActivity(new Intent(homeActivity, ResultActivity.class));
                isAddedBanner = false;
            });

        }
    }

    private String getPrivacyUrl() {
        // Falls back to the bundled string resource when the inherited ad data is missing or its
        // privacy link is null or empty.
        if (adObj!=null && adObj.getPrivacy_cafe() != null && !adObj.getPrivacy_cafe().isEmpty())
            return adObj.getPrivacy_cafe();
        else
            return getString(R.string.ppc);
    }

    private void rotateAnim() {
        // Spins about the view's centre (0.5, 0.5 relative to itself) from 0 to 358 degrees. One
        // turn takes 9 seconds, at a constant speed, and it repeats until scaleAnim cancels it.
        rotateAnim = new RotateAnimation(0, 358,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(9000);
        rotateAnim.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        mIcon_round.startAnimation(rotateAnim);
    }

    private void scaleAnim(){
        // rotateAnim must already have run, which onResume ensures, or this call would hit a null
        // field.
        rotateAnim.cancel();
        // ست کردن تصویر بی تصویر برای پس زمینه اکتیویتی
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
        mIcon_round.startAnimation(scaleAnim);
        // At 2000 ms the first icon gives way to the wait icon. At ANIM_DURATION (6000 ms) the
        // second runnable restores the icons and the background, then opens the result screen.
        new Handler().postDelayed(() -> {
            mIcon_tafaol.setVisibility(View.GONE);
            mIcon_wait.setVisibility(View.VISIBLE);
        },2000);
        new Handler().postDelayed(() -> {
            // Only the second runnable checks isFinishing, so a user who leaves during the
            // animation is not taken to the result screen.
            if (isFinishing())
                return;
            scaleAnim.cancel();
            mIcon_round.clearAnimation();
            mIcon_wait.setVisibility(View.GONE);
            mIcon_tafaol.setVisibility(View.VISIBLE);
            mLayout_container.setBackgroundColor(ContextCompat.getColor(homeActivity,R.color.colorBg));
            // نمایش تبلیغ اینترستیشال و باز کردن صفحه نتیجه
            openResultActivity();
        },ANIM_DURATION);

    }

    private void setupBannerAd() {
        // This runs only when no loaded banner exists yet. The callback repeats the same guarded
        // add as onLoadedBanner, so the banner is added at most once per visit.
        if (mAdViewBanner==null || !isBannerLoaded) {
            callback =  () -> {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(layout);
                }
            };
            if (Constants.IS_GOOGLE_APPBRAIN)
                setAppBrainBanner(layout, true);
        }
    }

    private void setupBack() {
        // The RATE_DIALOG counter is -1 after the user has rated, and then back presses just
        // finish the activity. Otherwise, if RATE_COUNT were 3, a stored 2 becomes 3 and the
        // activity finishes. The next back press finds 3, resets the counter to 0 and shows the
        // rating dialog instead of exiting.
        int counter = mUtils.loadPreferencesInt(this, SharedKeys.RATE_DIALOG);
        if (counter != -1) {
            if (counter == Statistics.RATE_COUNT) {
                mUtils.savePreferencesInt(this, SharedKeys.RATE_DIALOG, 0);
                showRateDialog();
            } else {
                counter++;
                mUtils.savePreferencesInt(this, SharedKeys.RATE_DIALOG, counter);
                finish();
            }
        } else {
            finish();
        }
    }
    private void setupRateBannerAd(RelativeLayout adview_container, ProgressBar mProgress) {
        if (Constants.IS_GOOGLE_ADMOB)
            setAdMobRate(adview_container,mProgress);
    }
    private void setAdMobRate(final RelativeLayout adview_container, final ProgressBar mProgress) {
        AdView adView = new AdView(this);
        // A cached rate banner is reused, but first it is removed from its old parent, because an
        // Android view can have only one parent.
        if (rateBannerAdView == null) {
            adView.setAdUnitId(adMobRateId);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mProgress.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adRequestError) {
                    super.onAdFailedToLoad(adRequestError);
                    mProgress.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            adView = rateBannerAdView;
            mProgress.setVisibility(View.GONE);
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adview_container.removeAllViews();
        adview_container.addView(adView);
    }
    private void showRateDialog() {
        View dialogView=getLayoutInflater().inflate(R.layout.dialog_exit,null);
        RatingBar mRating=dialogView.findViewById(R.id.mRating);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.rate_title))
                .setOnKeyListener((dialog1, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog1.dismiss();
                    }
                    return true;
                })
                .setView(dialogView)
                .show();
        mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Any rating change stores -1, which stops setupBack from counting again. Only
                // five stars opens the store rating; any other value shows a snackbar.
                mUtils.savePreferencesInt(HomeActivity.this, SharedKeys.RATE_DIALOG, -1);
                dialog.dismiss();
                if (mRating.getRating() == 5)
                    mUtils.openAppRating(HomeActivity.this);
                else
                    mUtils.showSnackBar(mLayout_home_act, R.string.rating_bar, HomeActivity.this);
            }
        });
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/IRAN-Bold.ttf");
        setupRateBannerAd(dialogView.findViewById(R.id.adView_rate),dialogView.findViewById(R.id.mProgress));
        // The AppCompat title view exists only after show(), which is why the font and colour are
        // applied here, with null checks.
        TextView textView = dialog.findViewById(R.id.alertTitle);
        if (textView != null)
            textView.setTypeface(tf);
        if (textView != null)
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void showLanguageDialog() {
        View select_language_dialog = getLayoutInflater().inflate(R.layout.select_language_dialog,null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(select_language_dialog).show();
        String current_set_language = getCurrentLanguage();
        LinearLayout mLayout_en = select_language_dialog.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = select_language_dialog.findViewById(R.id.mLayout_fa);
        Button mSave_button = select_language_dialog.findViewById(R.id.save_button);
        RadioButton mRadio_fa = select_language_dialog.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_en = select_language_dialog.findViewById(R.id.mRadio_en);
        checkRadioButtonState(current_set_language,mRadio_fa,mRadio_en);
        changeButtonFont(mSave_button);
        // The two rows select their radio button, and the change listeners below uncheck the other
        // button, keeping the pair mutually exclusive.
        mLayout_en.setOnClickListener(v -> {
            if (!mRadio_en.isChecked()) {
                mRadio_en.setChecked(true);
            }
        });
        mLayout_fa.setOnClickListener(v -> {
            if (!mRadio_fa.isChecked()) {
                mRadio_fa.setChecked(true);
            }
        });
        mRadio_en.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                mRadio_fa.setChecked(false);
            }
        });
        mRadio_fa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                mRadio_en.setChecked(false);
            }
        });

        mSave_button.setOnClickListener(v -> {
            // The language changes only when the selection differs from the current one, so saving
            // an unchanged choice just closes the dialog.
            if (mRadio_fa.isChecked() && !current_set_language.equals("fa")){
                languageSelected("fa");
            }else if (mRadio_en.isChecked() && !current_set_language.equals("en")){
                languageSelected("en");
            }
            dialog.dismiss();
        });
    }

    /**
     * The choice is saved first, because recreate() runs onCreate again, and onCreate reads the
     * stored language to set the locale.
     */
    private void languageSelected(String language) {
        mUtils.savePreferencesStr(HomeActivity.this,SharedKeys.CURRENT_LANGUAGE,language);
        LanguageUtil.changeLanguage(HomeActivity.this,language);
        recreate();
    }

    private void checkRadioButtonState(String current_lan,RadioButton radioButton_fa,RadioButton radioButton_en){
        if (current_lan.equals("fa")){
            radioButton_fa.setChecked(true);
            radioButton_en.setChecked(false);
        }else {
            radioButton_fa.setChecked(false);
            radioButton_en.setChecked(true);
        }
    }
    private void changeButtonFont(Button button){
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/IRAN.ttf");
        button.setTypeface(tf);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mLayout_result :
                // The result area's listener is removed so that repeated taps cannot start several
                // animations and open several result screens.
                mLayout_result.setOnClickListener(null);
                mLayout_container.setBackgroundColor(ContextCompat.getColor(homeActivity,R.color.colorShadow));
                scaleAnim();
                break;
            case R.id.mLayout_rate:
                mUtils.openAppRating(homeActivity);
                break;
            case R.id.mLayout_ad:
                showInterstitialBtnAd(state -> {
                    // After the ad callback, the ad button is hidden only if an AdMob interstitial
                    // has already been shown and AppBrain is off.
                    if (mUtils.loadPreferencesBool(this,SharedKeys.STATE_SHOW_INTER_AD_MOB)) {
                        if (!Constants.IS_GOOGLE_APPBRAIN) {
                            if (mLayout_ad.getVisibility() != View.INVISIBLE) {
                                mLayout_ad.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    Log.e("state",state+"");
                });
                break;
            case R.id.mLayout_privacy:
                mUtils.openPrivacyURL(homeActivity,getPrivacyUrl().trim());
                break;
            case R.id.mLayout_language:
                showLanguageDialog();
                break;
        }

    }

    @Override
    public void onLoadedBanner() {
        super.onLoadedBanner();
        if (isBannerLoaded && !isAddedBanner) {
            isAddedBanner = true;
            setAdMobBanner(layout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupClickListener();
        rotateAnim();
        checkNewAppVersionState();
        // Hide the ad button when no ad network is active or its ad was already shown
        if (((!Constants.IS_GOOGLE_ADMOB && !Constants.IS_GOOGLE_APPBRAIN) || mUtils.loadPreferencesBool(this,SharedKeys.STATE_SHOW_INTER_AD_MOB))
                && !Constants.IS_GOOGLE_APPBRAIN) {
            if (mLayout_ad.getVisibility() != View.INVISIBLE) {
                mLayout_ad.setVisibility(View.INVISIBLE);
            }
        }
        // If the inherited banner view does not exist, a new one is requested. If one is loaded
        // but not yet placed in this visit, it is added now.
        if (mAdViewBanner == null) {
            isAddedBanner = false;
            // تبلیغ بنری و مجدد تاثبت نشده بدرستی در اکتیویتی های دیگر
            initialMainActivityBanner();
        } else if (isBannerLoaded && !isAddedBanner) {
            isAddedBanner = true;
            setAdMobBanner(layout);
        }
        checkInterstitial();
    }

    @Override
    public void onBackPressed() {
        setupBack();
    }

    @Override
    public void setupAnimation() {
        super.setupAnimation();
        // Restarts the spin from zero; the old animation is cancelled first so that two do not
        // overlap.
        if (rotateAnim != null)
            rotateAnim.cancel();
        rotateAnim();
    }
    @Override
    protected void onDestroy() {
        // موقع خروج، لیسنر وضعیت نصب آپدیت را حذف کن
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }

    /**
     * If the server's store version is higher than the installed code, type "1" on Lollipop or
     * later starts a Play in-app update and the custom-dialog check. Type "1" on older devices, or
     * type "2", shows AutoUpdateDialog, and any other type does nothing. An empty version becomes
     * 0, which is never higher, so it goes to the custom-dialog check. Without server update data,
     * the store page is scraped in the background instead.
     */
    private void check_update() {
        if (mUtils.haveNetworkConnection(this)) {
            Ad adObj = mUtils.getAdObj(this);
            if (adObj != null && adObj.getAutoUpdate()!=null) {
                AutoUpdate autoUpdate = adObj.getAutoUpdate();
                String type = autoUpdate.getType();
                try {
                    int lastVersion = 0;
                    if (!autoUpdate.getLast_playstore_version().equalsIgnoreCase(""))
                        lastVersion = Integer.valueOf(autoUpdate.getLast_playstore_version());
                    if (lastVersion > getVersionCode()) {
                        if (type.equalsIgnoreCase("1") && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            checkInAppUpdateAvailability();
                            checkCustomDialogPermitted(adObj);
                        } else if (type.equalsIgnoreCase("1") && Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP || type.equalsIgnoreCase("2")) {
                            show_auto_update_dialog(adObj);
                        }
                    } else {
                        checkCustomDialogPermitted(adObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    new FetchAppVersionFromGooglePlayStore().execute();
                }catch (Exception e){
                    e.printStackTrace();
                    checkCustomDialogPermitted(adObj);
                }
            }
        }
    }

    /**
     * An empty server version or one that differs from the installed code always leads to
     * prepare_custom_dialog. An equal version does so only when the dialog data has isDllast set.
     */
    public void checkCustomDialogPermitted(Ad adDataObj) {
        // A null ad, as the update dialog opened from the store page's version passes on cancel,
        // shows nothing.
        if (adDataObj == null)
            return;
        AutoUpdate autoUpdate = adDataObj.getAutoUpdate();
        try {
            if ("".equalsIgnoreCase(autoUpdate.getLast_playstore_version())) {
                prepare_custom_dialog();
            } else if (Integer.parseInt(autoUpdate.getLast_playstore_version()) == getVersionCode()) {
                if (adDataObj.getDialog() != null && adDataObj.getDialog().isDllast()) {
                    prepare_custom_dialog();
                }
            }else {
                prepare_custom_dialog();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private int getVersionCode() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
    }

    private void show_auto_update_dialog(Ad ad) {
        try {
            AutoUpdateDialog autoUpdateDialog = new AutoUpdateDialog(HomeActivity.this,ad);
            Objects.requireNonNull(autoUpdateDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Cancelling the update dialog falls back to the custom-dialog check. With a null ad,
            // as passed from onPostExecute, that check does nothing.
            autoUpdateDialog.setOnCancelListener(dialog -> {
                checkCustomDialogPermitted(ad);
            });
            autoUpdateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode != RESULT_OK) {
            Log.e(TAG, "onActivityResult: app download failed");
        }
    }
    // Create a listener to track request state updates.
    InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, show a notification and
            // request user confirmation to restart the app.
            popupSnackbarForCompleteUpdateAndUnregister();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            unregisterInstallStateUpdListener();
        } else {
            Log.e(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
        }
    };
    private void unregisterInstallStateUpdListener() {
        // appUpdateManager stays null until checkInAppUpdateAvailability runs, so this call and
        // checkNewAppVersionState do nothing before then.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }
    private void checkInAppUpdateAvailability() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // The flexible flow is preferred. Its listener is registered before the flow
                // starts, so the DOWNLOADED state is not missed. If only immediate is allowed, the
                // user goes through the blocking flow instead.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });
        appUpdateInfoTask.addOnFailureListener(e -> Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage()));
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    RC_APP_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
    private void startAppUpdateFlexible(@NonNull AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo, // the latest available app update information
                    AppUpdateType.FLEXIBLE, // Or the type of in-app update you want to request
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // If the flow cannot start, no install state will arrive, so the listener is released
            // straight away.
            unregisterInstallStateUpdListener();
        }
    }
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.mLayout_home_act), getString(R.string.update_done), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
        unregisterInstallStateUpdListener();
    }
    private void checkNewAppVersionState() {
        // Runs from setupValues and onResume. It brings back the install prompt for an update
        // downloaded while the app was away, and resumes an immediate update that is already in
        // progress.
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            appUpdateInfo -> {
                                //FLEXIBLE:
                                // If the update is downloaded but not installed,
                                // notify the user to complete the update.
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    popupSnackbarForCompleteUpdateAndUnregister();
                                }
                                //IMMEDIATE:
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    // If an in-app update is already running, resume the update.
                                    startAppUpdateImmediate(appUpdateInfo);
                                }
                            });
        }

    }

    private void prepare_custom_dialog() {
        try {
            Ad ad = mUtils.getAdObj(this);
            if (ad!=null && ad.getDialog()!=null){
                Dialog dialog = ad.getDialog();
                String type = dialog.getType();
                if (!type.equalsIgnoreCase("") && !type.equalsIgnoreCase("0")) {
                    // A skip count of 0 shows the dialog on every call. With a skip count of 3,
                    // the stored counter goes 0 to 1, then to 2, and on the third call it reaches
                    // 3, resets to 0 and shows the dialog, so it appears on every third call.
                    if (dialog.getSkip_count()==0){
                        show_custom_dialog(dialog);
                    }else {
                        int currentCounter = mUtils.loadPreferencesInt(this,SharedKeys.key_counter_login_user)+1;
                        if (currentCounter >= dialog.getSkip_count()) {
                            mUtils.savePreferencesInt(this, SharedKeys.key_counter_login_user, 0);
                            show_custom_dialog(dialog);
                        }else {
                            mUtils.savePreferencesInt(this, SharedKeys.key_counter_login_user, currentCounter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show_custom_dialog(Dialog dialog) {
        try {
            // finish is passed to CustomDialog as a callback, so the dialog can close this
            // activity.
            CustomDialog customDialog = new CustomDialog(this,dialog, this::finish);
            Objects.requireNonNull(customDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String newVersion = null;
            try {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                // The page is fetched with a 5-second timeout. Failure to fetch is logged and
                // leaves the result null.
                Document document = Jsoup
                        .connect(url)
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // When there are several matches, the loops keep the text of the last sibling
                    // of the last element whose own text contains "Current Version". With no
                    // match, null is returned.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            try {
                // An empty result goes to prepare_custom_dialog. A text that is not a plain
                // integer makes parseInt throw; the catch logs it, and neither dialog appears.
                if (!TextUtils.isEmpty(onlineVersion) && getVersionCode() < Integer.parseInt(onlineVersion)) {
                    Log.e(TAG, "new Version: " + onlineVersion);
                    // No ad object is passed, so cancelling this update dialog leads to a
                    // custom-dialog check that returns at once.
                    show_auto_update_dialog(null);
                } else {
                    Log.e(TAG, "incorrect result for new version");
                    prepare_custom_dialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
