/*
 * Shows three cards in a ViewPager with previous, next and result buttons, and places banner ads
 * when the screen is created and each time it resumes. onCreate applies the saved language, binds
 * views in initViews, then builds the pager and attaches the dot indicator, so the views must be
 * bound before setupPager runs. Page drags and button taps both go through setupButtons, which
 * dims the arrow at either end of the three pages. The result button opens ResultActivity after a
 * two-second loading animation when the purchase flag is set, and shows the payment dialog
 * otherwise.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixrera.hafezfall.Adapters.ImageAdapter;
import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IstikhareActivity extends BaseActivity implements View.OnClickListener {
    ImageView backBtn;
    IstikhareActivity activity;
    ViewPager slider;
    LinearLayout preBtn, nextBtn;
    RelativeLayout resultBtn;
    ProgressBar loading;
    TextView btnText;
    ImageAdapter adapter;

    DotsIndicator indicators;

    /**
     * Stops the AdMob banner callback set in initViews from adding a banner once the container has
     * been filled.
     */
    private boolean isAddedBanner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates its strings in the chosen language.
        LanguageUtil.changeLanguage(this, SharedManager.getInstance(this).getCurrentLanguage());
        setContentView(R.layout.activity_istikhare);
        initViews();
        // Set before the AppBrain banner is placed, so a later AdMob callback leaves the same
        // container alone.
        isAddedBanner = true;
        setAppBrainBanner(findViewById(R.id.adContainer));
        setupPager();
        // Runs after setupPager, so the pager already has its adapter and starting page when the
        // dots are attached.
        indicators.setViewPager(slider);
    }

    private void setupPager() {
        // Images and texts are paired by index, and each list holds three entries. These match the
        // page indices 0 to 2 that setupButtons and onClick handle.
        List<Integer> imageList = Arrays.asList(R.drawable.ico_card_3, R.drawable.ico_card_2, R.drawable.ico_card_1);
        ArrayList<Integer> imageArrayList = new ArrayList<>(imageList);
        List<Integer> textList = Arrays.asList(R.string.txt_card3, R.string.txt_card2, R.string.txt_card1);
        ArrayList<Integer> arrayList = new ArrayList<>(textList);
        adapter = new ImageAdapter(activity, imageArrayList, arrayList);
        slider.setAdapter(adapter);
        // Cards are stored in reverse order, so the pager starts on the last page
        slider.setCurrentItem(2);
        // The page listener is registered only after this call, so the arrows are set here for the
        // starting page.
        setupButtons(2);
        slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the leftmost visible page, so the arrow alphas follow
                // the drag as it moves.
                setupButtons(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Constants.IS_GOOGLE_ADMOB) {
            if (!Constants.is_valid_ads) {
                checkSplashAd();
            }

            if (adMobManager == null)
                adMobManager = AdMobManager.getInstance(this);
            adMobManager.set_banner_layout(findViewById(R.id.adContainer));

            // A banner that is already loaded is shown at once. Otherwise one is requested and
            // shown from its load callback, and the flag records whether showing it worked.
            if (adMobManager.isBannerLoaded) {
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            } else {
                adMobManager.requestAdMobBanner(() -> adMobManager.isBannerLoaded = adMobManager.setAdMobBanner());
            }
        }


        new PrefManager(activity);
        // The purchase-dialog flag is turned into a stored purchase and the static paid flag, then
        // cleared so this runs only once per dialog.
        if (Constants.isShownPurchaseDlg) {
            shared.setPurchased(true);
            Constants.isPaid = true;
            Constants.isShownPurchaseDlg = false;
        } else {
            shared.isPurchased();
        }

    }


    private void initViews() {
        // Must be set first, because setupPager passes it to the adapter and the ad calls below
        // use it.
        activity = this;

        slider = findViewById(R.id.istikhare_pager);
        backBtn = findViewById(R.id.btn_back);
        preBtn = findViewById(R.id.btn_pre);
        nextBtn = findViewById(R.id.btn_next);
        resultBtn = findViewById(R.id.cta_istikhare);
        loading = findViewById(R.id.loading_est);
        btnText = findViewById(R.id.btn_txt);

        indicators = findViewById(R.id.indicator_pager);

        backBtn.setOnClickListener(this);
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        resultBtn.setOnClickListener(this);


        // The callback adds the AdMob banner only if one has loaded and the container is still
        // empty.
        if (mAdViewBanner == null || !isBannerLoaded) {
            callback = () -> {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(findViewById(R.id.adContainer));
                }
            };

            if (Constants.IS_GOOGLE_APPBRAIN){
                AppBrainManager.getInstance(activity).showAppBrainBanner(IstikhareActivity.this,findViewById(R.id.adContainer));
            }

        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_pre:
                // Because the cards are reversed, previous moves to a higher index. From page 1 it
                // goes to 2, and setupButtons(2) dims this button.
                slider.setCurrentItem(slider.getCurrentItem() + 1);
                Log.e("pagerrr", "onClick: " + slider.getCurrentItem());
                if (slider.getCurrentItem() == 2) {
                    setupButtons(2);
                } else if (slider.getCurrentItem() == 1) {
                    setupButtons(1);
                }
                break;
            case R.id.btn_next:
                // Next moves to a lower index. From page 1 it goes to 0, and setupButtons(0) dims
                // the next button.
                slider.setCurrentItem(slider.getCurrentItem() - 1);
                Log.e("pagerrr", "onClick: " + slider.getCurrentItem());
                if (slider.getCurrentItem() == 0) {
                    setupButtons(0);
                } else if (slider.getCurrentItem() == 1) {
                    setupButtons(1);
                }
                break;
            case R.id.cta_istikhare:
                // Only a purchased state opens the result. Otherwise the payment dialog is given
                // the activity result registry to report back through.
                if (shared.isPurchased())
                    openResultActivity();
                else
                    mUtil.showPaymentDialog(activity, getActivityResultRegistry());

                break;
        }
    }

    private void openResultActivity() {
        // A second tap while the first one's delay runs opens nothing more.
        if (loading.getVisibility() == View.VISIBLE)
            return;
        // The record is read from the repository and attached under "selected_estekhare" before
        // the delay starts.
        Intent intent = new Intent(activity, ResultActivity.class);
        DatabaseRepository databaseRepository = new DatabaseRepository(getApplication());
        intent.putExtra("selected_estekhare", databaseRepository.getEstekhare());
        // The spinner replaces the button text, and its visibility also serves as the repeat-tap
        // guard checked above.
        loading.setVisibility(View.VISIBLE);
        btnText.setVisibility(View.INVISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        resultBtn.startAnimation(fadeInAnimation);
        // After 2000 ms the button is restored and the result screen is started.
        new Handler().postDelayed(() -> {
            // Skips the start if the user has left the screen during the delay.
            if (isFinishing())
                return;
            loading.setVisibility(View.INVISIBLE);
            btnText.setVisibility(View.VISIBLE);
            fadeInAnimation.cancel();
            // When ads mode is on, the result screen opens from the interstitial callback instead
            // of directly.
            if (shared.getAdsMode())
                showInterstitialAd(activity, findViewById(R.id.layout_istikhare), shown -> startActivity(intent));
            else
                startActivity(intent);
        }, 2000);
    }

    /**
     * Half alpha dims the arrow at an end: page 0 dims next and page 2 dims previous. Any other
     * value leaves both alphas unchanged.
     */
    private void setupButtons(int current) {
        switch (current) {
            case 0:
                nextBtn.setAlpha(0.5f);
                preBtn.setAlpha(1.0f);
                break;
            case 1:
                nextBtn.setAlpha(1.0f);
                preBtn.setAlpha(1.0f);
                break;
            case 2:
                nextBtn.setAlpha(1.0f);
                preBtn.setAlpha(0.5f);
                break;
        }
    }


}
