/*
 * Lists the divan's verses in pages of 30 from the database. An empty Beyt row is inserted each
 * time the verse letter changes, so the adapter can draw a letter header. Scrolling to the bottom
 * of the NestedScrollView loads the next page, and the "loading" flag allows only one load at a
 * time. A tap opens the qazal for purchasers, in ads mode with an interstitial on alternate taps,
 * and shows the payment dialog to everyone else. On resume, a pending purchase is recorded.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrera.hafezfall.Adapters.DivanAdapter;
import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.ShowInterListener;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.cafePayment.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class DivanListActivity extends BaseActivity implements View.OnClickListener {
    DivanListActivity activity;
    RecyclerView divanRecycler;
    ImageView backBtn;
    ProgressBar listLoading;
    NestedScrollView nested;
    List<Beyt> divanList = new ArrayList<>();
    List<Beyt> finalList = new ArrayList<>();
    DivanAdapter adapter;
    private boolean isAddedBanner = false;
    private boolean loading = true;
    /**
     * Last letter seen. It persists across pages so that a page starting with the same letter as
     * the previous page's end gets no second header.
     */
    String letter = "";
    /**
     * Page size. offset counts rows already requested: 0, then 30, then 60, and so on.
     */
    private int limit = 30;
    private int offset = 0;
    /**
     * Position of the last tapped item, used to scroll the list when it is built.
     */
    private int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.changeLanguage(this, SharedManager.getInstance(this).getCurrentLanguage());
        setContentView(R.layout.activity_divan_list);
        initViews();
        setupList();
        // In ads mode the inter flag is cleared, so the first tap on this screen shows an
        // interstitial.
        if (shared.getAdsMode()) shared.setInterFlag(false);

        // The endless-scroll listener is registered only on API 23 and later. On older versions
        // only the first page is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nested.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least the child's height minus the
                    // visible height, for example 2000 - 800 = 1200. Upward scrolls are ignored.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling
                        if (loading) {
                            loading = false;
                            loadMoreVerse();
                            Log.e("TAG", "Last Item Wow !" + offset + " " + finalList.size());
                        }

                    }

                }
            });
        }

    }

    private void setupList() {
        // Called from onCreate on the UI thread, so the block runs immediately and the query runs
        // on the main thread.
        runOnUiThread(() -> {
            divanList = new DatabaseRepository(getApplication()).getDivanList(limit, offset);
            finalList = new ArrayList<>();
            for (int i = 0; i < divanList.size(); i++) {
                Beyt b = divanList.get(i);
                // Rows with a null letter never start a header. For letters A, A, B, the list
                // becomes [header, A, A, header, B].
                if (b.letter != null && !b.letter.equals(letter)) {
                    letter = b.letter;
                    finalList.add(new Beyt());
                    finalList.add(b);
                } else {
                    finalList.add(b);
                }
            }

            adapter = new DivanAdapter(activity, finalList, true);
            divanRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            divanRecycler.setAdapter(adapter);
            divanRecycler.getLayoutManager().scrollToPosition(selected);
            // selectedPos is remembered, and the adapter's first argument is used as the qazal id.
            adapter.setAdapterItemClicked((pos, selectedPos) -> {
                selected = selectedPos;
                if (shared.isPurchased()) {
                    // In ads mode, interstitials alternate. With the flag false, one is shown and
                    // a closed ad sets the flag true. The next tap finds it true, clears it and
                    // opens the qazal directly.
                    if (shared.getAdsMode()) {
                        if (!shared.getInterFlag())
                            showInterstitialAd(activity, findViewById(R.id.layout_divan), new ShowInterListener() {
                                @Override
                                public void onShowInterResult(boolean state) {
                                    openQazalActivity(pos);
                                }
                            });
                        else {
                            shared.setInterFlag(false);
                            openQazalActivity(pos);
                        }
                    } else {
                        openQazalActivity(pos);
                    }
                } else {
                    mUtil.showPaymentDialog(activity, activity.getActivityResultRegistry());
                }
            });
        });
    }

    /**
     * Appends the next page to finalList. start records the size before appending, so only the new
     * rows are reported as inserted. Example: 34 rows plus 31 new rows gives inserted range
     * 34..64.
     */
    private void loadMoreVerse() {
        listLoading.setVisibility(View.VISIBLE);
        divanList.clear();
        offset += limit;
        divanList = new DatabaseRepository(getApplication()).getDivanList(limit, offset);
        int start = finalList.size();

        for (int i = 0; i < divanList.size(); i++) {
            Beyt b = divanList.get(i);
            if (b.letter != null && !b.letter.equals(letter)) {
                letter = b.letter;
                finalList.add(new Beyt());
                finalList.add(b);
            } else {
                finalList.add(b);
            }
        }
        // A short page means the end of the data: 12 rows is fewer than 30, so loading stays false
        // and no further pages are requested.
        loading = (divanList.size() >= limit);

        // The spinner stays visible for 1000 ms, and the adapter is told about the new rows only
        // then.
        new Handler().postDelayed(() -> {
            listLoading.setVisibility(View.GONE);
            adapter.notifyItemRangeInserted(start, finalList.size() - start);
        }, 1000);
    }

    private void openQazalActivity(int qazal_id) {
        Intent i = new Intent(activity, QazalActivity.class);
        i.putExtra("qazal_id", qazal_id);
        startActivity(i);
    }

    private void initViews() {
        activity = this;
        backBtn = findViewById(R.id.btn_back);
        divanRecycler = findViewById(R.id.divan_recycler);
        listLoading = findViewById(R.id.list_loading);
        nested = findViewById(R.id.nested_scroll);
        backBtn.setOnClickListener(this);

        // Marks the banner slot as used by AppBrain.
        isAddedBanner = true;
        setAppBrainBanner(findViewById(R.id.adContainer));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created in onCreate's setupList, so it already exists here. Refreshing it
        // redraws rows whose state may have changed on the qazal screen.
        adapter.notifyDataSetChanged();
        if (Constants.IS_GOOGLE_ADMOB) {
            if (!Constants.is_valid_ads) checkSplashAd();
            if (adMobManager == null)
                adMobManager = AdMobManager.getInstance(this);
            adMobManager.set_banner_layout(findViewById(R.id.adContainer));
            if (adMobManager.isBannerLoaded)
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            else adMobManager.requestAdMobBanner(() -> {
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            });
        }

        new PrefManager(activity);
        // A purchase flow that finished elsewhere leaves this flag set. It is applied once: the
        // purchase is saved, isPaid is set, and the flag is cleared.
        if (Constants.isShownPurchaseDlg) {
            shared.setPurchased(true);
            Constants.isPaid = true;
            Constants.isShownPurchaseDlg = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener. Any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
