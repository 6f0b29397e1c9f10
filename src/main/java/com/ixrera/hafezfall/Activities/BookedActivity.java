/*
 * Shows the user's saved qazals, each represented by its first beyt, and opens a qazal when it is
 * tapped. The list is rebuilt in onResume, so the screen reflects saves made elsewhere when the
 * user returns. Users who have not purchased may see an interstitial before the qazal opens,
 * unless one was just shown. The AppBrain banner is set up in onCreate, and the AdMob banner
 * through AdMobManager on each resume.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrera.hafezfall.Adapters.DivanAdapter;
import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.Data.Entity.Qazal;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.ImageAdsManager;
import com.ixrera.hafezfall.Utils.ShowInterListener;

import java.util.ArrayList;
import java.util.List;

public class BookedActivity extends BaseActivity {

    /**
     * Hides BaseActivity's field of the same name. This one is assigned in initViews.
     */
    BookedActivity activity;
    RecyclerView recyclerView;
    ImageView btnBack;
    List<Qazal> qazals = new ArrayList<>();
    List<Beyt> abiaat = new ArrayList<>();
    DivanAdapter adapter;
    private boolean isAddedBanner = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booked);
        initViews();
        // Set before initViews has installed the banner callback. As a result, that callback's
        // check finds a banner already marked added and does not attach the static AdMob banner.
        isAddedBanner = true;
        setAppBrainBanner(findViewById(R.id.adContainer));
    }

    /**
     * Runs on each resume and queries the database on the calling thread. A saved qazal with no
     * beyts is left out of the list, so adapter positions do not have to line up with the qazals
     * list.
     */
    private void setupList() {
        qazals.clear();
        abiaat.clear();
        qazals = new DatabaseRepository(getApplication()).getSavedQazals();
        for (Qazal q : qazals) {
            List<Beyt> beyts = new DatabaseRepository(getApplication()).getBeytList(q.id);
            if (!beyts.isEmpty()) {
                abiaat.add(beyts.get(0));
            }
        }
        adapter = new DivanAdapter(activity, abiaat, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The adapter's first argument is passed on as the qazal id.
        adapter.setAdapterItemClicked((pos, bookmarksPos) -> {
            if (shared.isPurchased())
                openQazalActivity(pos);
            else {
                // The interstitial's result is ignored: the qazal opens whether or not an ad was
                // shown. A true inter flag skips the ad entirely.
                if (!shared.getInterFlag() && !shared.isPurchased())
                    showInterstitialAd(activity, findViewById(R.id.layout_booked), new ShowInterListener() {
                        @Override
                        public void onShowInterResult(boolean state) {
                            openQazalActivity(pos);
                        }
                    });
                else {
                    openQazalActivity(pos);
                }
            }
        });

    }

    private void openQazalActivity(int pos) {
        Intent i = new Intent(activity, QazalActivity.class);
        i.putExtra("qazal_id", pos);
        startActivity(i);
    }

    private void initViews() {
        activity = this;
        btnBack = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.booked_recycler);
        btnBack.setOnClickListener(view -> {
            onBackPressed();
        });

        // The callback and the AppBrain banner are installed only while no AdMob banner is loaded.
        if (mAdViewBanner == null || !isBannerLoaded) {
            BaseActivity.callback = () -> {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(findViewById(R.id.adContainer));
                }
            };
            if (Constants.IS_GOOGLE_APPBRAIN)
                AppBrainManager.getInstance(activity).showAppBrainBanner(this, findViewById(R.id.adContainer));
        }

    }

    /**
     * Back navigation is swallowed while ImageAdsManager.AD_STATE is set.
     */
    @Override
    public void onBackPressed() {
        if (!ImageAdsManager.AD_STATE)
            super.onBackPressed();
    }

    /**
     * The list is refreshed before the banner work, so the AdMob steps cannot delay it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupList();
        if (Constants.IS_GOOGLE_ADMOB) {
            if (!Constants.is_valid_ads) checkSplashAd();
            if (adMobManager == null)
                adMobManager = AdMobManager.getInstance(this);
            adMobManager.set_banner_layout(findViewById(R.id.adContainer));
            // A banner that is already loaded is placed at once. Otherwise it is requested, and
            // placed when the request completes.
            if (adMobManager.isBannerLoaded)
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            else adMobManager.requestAdMobBanner(() -> {
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            });
        }
    }
}
