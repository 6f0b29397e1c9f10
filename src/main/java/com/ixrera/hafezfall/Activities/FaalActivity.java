/*
 * Shows one ghazal passed in through the intent: its couplets in a list, three interpretation
 * texts, and an audio recitation that plays through PlayAudioManager. SharedManager flags choose
 * what the user sees: with neither the allowed nor the purchased flag, only an English poem from
 * the database is shown; without a purchase, the texts are blurred and the premium buttons open
 * the payment dialog. onCreate runs initViews, which reads the intent, loads the couplets and
 * fills the texts; onResume sets up the banner and picks up a purchase that was just completed.
 * The play button drives the isPlaying state through updateUI, and the audio is downloaded into
 * the app's files directory on first use.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrera.hafezfall.Adapters.QazalAdapter;
import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.Data.Entity.EnglishFaal;
import com.ixrera.hafezfall.Data.Entity.Qazal;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.DownloadAudioTask;
import com.ixrera.hafezfall.Utils.ImageAdsManager;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.PlayAudioManager;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.cafePayment.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so every button, including the premium ones, is routed
 * through the single onClick switch.
 */
public class FaalActivity extends BaseActivity implements View.OnClickListener {

    //region members
    FaalActivity activity;
    ImageView backBtn, settingBtn, gif, icoPlay;
    RelativeLayout fab, desc1, desc2, desc3;
    LinearLayout premium1, premium2, premium3, expandButton;
    CardView equlizer;
    RecyclerView qazalRecycler;
    ProgressBar loadingSound;
    QazalAdapter adapter;
    SharedManager shared;
    Qazal selectedFaal;
    TextView tafsir1, tafsir1Title, tafsir2, tafsir2Title, tafaol, tafaolTitle;
    /**
     * The callback assigned in initViews adds the AdMob banner only while this is false, and
     * onCreate sets it to true as soon as initViews returns.
     */
    private boolean isAddedBanner = false;
    List<Beyt> beytList = new ArrayList<>();
    /**
     * voice_failed makes the first audio failure silent, and only later failures show a snackbar;
     * IS_COLLAPSED limits the list to the first two couplets until the expand button is tapped.
     */
    boolean voice_failed = false, IS_COLLAPSED = true;
    /**
     * The first three are the states passed to updateUI; isPlaying is -1 when no audio is loaded
     * (the next play tap goes to setupDownload), 0 when paused and 1 when playing.
     */
    int LOADING_STATE = 1, LOADED_STATE = 2, FAILED_STATE = 0, isPlaying = -1;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before setContentView, so the layout is inflated after
        // the change.
        LanguageUtil.changeLanguage(this, SharedManager.getInstance(this).getCurrentLanguage());
        setContentView(R.layout.activity_faal);

        initViews();
        isAddedBanner = true;

        // Non-English users get the AppBrain banner, and unpaid users whose SIM or network country
        // is "ir" are shown the payment dialog straight away.
        if (!shared.getCurrentLanguage().equalsIgnoreCase("en")) {
            ViewGroup adContainer = findViewById(R.id.adContainer);
            setAppBrainBanner(adContainer);

            if (!shared.isPurchased() && mUtil.getCountryBasedOnSimCardOrNetwork(FaalActivity.this).equals("ir")) {
                mUtil.showPaymentDialog(activity, getActivityResultRegistry());
            }

        }
    }

    /**
     * Must run before anything that uses shared or activity, since it assigns both; it binds the
     * views, picks the locked or the full layout, and registers the click listeners.
     */
    private void initViews() {
        activity = FaalActivity.this;
        shared = SharedManager.getInstance(this);

        backBtn = findViewById(R.id.btn_back);
        settingBtn = findViewById(R.id.btn_setting_fal);
        icoPlay = findViewById(R.id.ico_play_pause);
        fab = findViewById(R.id.fab_play);
        desc1 = findViewById(R.id.description1);
        desc2 = findViewById(R.id.description2);
        desc3 = findViewById(R.id.description3);
        expandButton = findViewById(R.id.expand_button);
        equlizer = findViewById(R.id.equlizer_gif);
        qazalRecycler = findViewById(R.id.qazal_recycler);
        loadingSound = findViewById(R.id.loading_sound);
        tafsir1 = findViewById(R.id.tafsir1_txt);
        tafsir2 = findViewById(R.id.tafsir2_txt);
        tafaol = findViewById(R.id.tafaol_txt);
        tafsir1Title = findViewById(R.id.tafsir1_title);
        tafsir2Title = findViewById(R.id.tafsir2_title);
        tafaolTitle = findViewById(R.id.tafaol_title);
        gif = findViewById(R.id.image_gif);


        premium1 = findViewById(R.id.btn_premium1);
        premium2 = findViewById(R.id.btn_premium2);
        premium3 = findViewById(R.id.btn_premium3);

        Log.e("TAG", "initViews: faal activity");


        // Neither allowed nor purchased: the ghazal, the play button and the settings button are
        // hidden, and only the stored English poem is put in the tafaol view.
        if (!shared.isAllowed() && !shared.isPurchased()) {
            fab.setVisibility(View.GONE);
            findViewById(R.id.result_title).setVisibility(View.VISIBLE);
            findViewById(R.id.result_fa).setVisibility(View.INVISIBLE);
            desc1.setVisibility(View.GONE);
            desc2.setVisibility(View.GONE);
            tafaolTitle.setVisibility(View.GONE);
            findViewById(R.id.sep3).setVisibility(View.GONE);
            qazalRecycler.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
            settingBtn.setVisibility(View.INVISIBLE);

            DatabaseRepository dbHandler = new DatabaseRepository(getApplication());
            EnglishFaal data = dbHandler.getEnglishFaal();
            tafaol.setText(data.poem);

        } else {
            // Shown first, so that the checks below can hide an empty section and its title.
            tafsir1.setVisibility(View.VISIBLE);
            tafsir1Title.setVisibility(View.VISIBLE);
            tafsir2Title.setVisibility(View.VISIBLE);
            tafaolTitle.setVisibility(View.VISIBLE);
            tafsir2.setVisibility(View.VISIBLE);

            Intent intent = getIntent();

            // The extra is read twice, once for the null test and once for the cast; when it is
            // missing, selectedFaal stays null and neither the list nor the texts are filled.
            if (intent.getSerializableExtra(Constants.KEY_FAAL_ITEM) != null
                    && (selectedFaal = (Qazal) intent.getSerializableExtra(Constants.KEY_FAAL_ITEM)) != null) {
                // initViews runs on the main thread, so runOnUiThread executes this block at once:
                // beytList is loaded and the adapter is set before the visibility checks below.
                runOnUiThread(() -> {
                    DatabaseRepository dbHandler = new DatabaseRepository(getApplication());
                    beytList = dbHandler.getBeytList(selectedFaal.id);
                    setupList();
                });

                // A section whose text is null or empty is hidden together with its title, so no
                // empty heading is left on screen.
                if (selectedFaal.tafsir1 == null || selectedFaal.tafsir1.isEmpty()) {
                    tafsir1.setVisibility(View.GONE);
                    tafsir1Title.setVisibility(View.GONE);
                }
                if (selectedFaal.tafsir2 == null || selectedFaal.tafsir2.isEmpty()) {
                    tafsir2.setVisibility(View.GONE);
                    tafsir2Title.setVisibility(View.GONE);
                }
                if (selectedFaal.tafaaol == null || selectedFaal.tafaaol.isEmpty()) {
                    tafaol.setVisibility(View.GONE);
                    tafaolTitle.setVisibility(View.GONE);
                }

                setTextViews();

            }

            // Glide plays the animated drawable in the header image.
            Glide.with(activity).load(R.drawable.tenor).into(gif);
            findViewById(R.id.result_title).setVisibility(View.INVISIBLE);
            findViewById(R.id.result_fa).setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            qazalRecycler.setVisibility(View.VISIBLE);
        }

        backBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        fab.setOnClickListener(this);
        expandButton.setOnClickListener(this);

        // Assigns the inherited callback, which adds the AdMob banner once isBannerLoaded is true
        // and no banner has been added yet.
        if (mAdViewBanner == null || !isBannerLoaded) {
            callback = () -> {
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
     * Purchased users get plain text at the stored font size in sp; everyone else gets blurred
     * text and the premium buttons, and no font size is applied in that branch. Called again by
     * applyChangeFontSize.
     */
    private void setTextViews() {

        if (shared.isPurchased()) {
            tafsir1.setText(selectedFaal.tafsir1);
            tafsir1.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
            tafsir2.setText(selectedFaal.tafsir2);
            tafsir2.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
            tafaol.setText(selectedFaal.tafaaol);
            tafaol.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
        } else {
            // One blur filter with radius 20 is shared by all three spans.
            BlurMaskFilter mask = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
            String txt1 = selectedFaal.tafsir1;
            SpannableString s1 = new SpannableString(txt1);
            // The span runs from 0 to length-1, so for "abcde" it covers indices 0 to 3 and the
            // last character is outside it; Math.max keeps the end at 0 for empty text.
            s1.setSpan(new MaskFilterSpan(mask), 0, Math.max(0, txt1.length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tafsir1.setText(s1);

            String txt2 = selectedFaal.tafsir2;
            SpannableString s2 = new SpannableString(txt2);
            s2.setSpan(new MaskFilterSpan(mask), 0, Math.max(0, txt2.length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tafsir2.setText(s2);

            String txt3 = selectedFaal.tafaaol;
            SpannableString s3 = new SpannableString(txt3);
            s3.setSpan(new MaskFilterSpan(mask), 0, Math.max(0, txt3.length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tafaol.setText(s3);

            // These buttons are routed to onClick, which opens the payment dialog for all three.
            premium1.setVisibility(View.VISIBLE);
            premium2.setVisibility(View.VISIBLE);
            premium3.setVisibility(View.VISIBLE);

            premium1.setOnClickListener(activity);
            premium2.setOnClickListener(activity);
            premium3.setOnClickListener(activity);
        }

    }

    /**
     * Handles the banner on each resume, then applies a purchase that was flagged through
     * Constants.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Constants.IS_GOOGLE_ADMOB) {

            // checkSplashAd runs only while the ads-valid flag is false.
            if (!Constants.is_valid_ads)
                checkSplashAd();

            // English users get no banner, so the container is hidden.
            if (shared.getCurrentLanguage().equalsIgnoreCase("en")) {
                findViewById(R.id.adContainer).setVisibility(View.GONE);
            } else {
                if (adMobManager == null)
                    adMobManager = AdMobManager.getInstance(this);

                adMobManager.set_banner_layout(findViewById(R.id.adContainer));
                // A banner that is already loaded is placed at once; otherwise one is requested
                // and placed from the callback, and the result of setAdMobBanner is stored as the
                // new loaded state.
                if (adMobManager.isBannerLoaded) {
                    adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
                } else
                    adMobManager.requestAdMobBanner(() -> {
                        adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
                    });
            }


        }


        new PrefManager(activity);

        // The flag is cleared after it is handled, so a later resume does not mark the purchase or
        // update the screen again.
        if (Constants.isShownPurchaseDlg) {
            shared.setPurchased(true);
            Constants.isPaid = true;
            updateActivity();
            Constants.isShownPurchaseDlg = false;
        }
    }

    /**
     * Hides the premium buttons and replaces the blurred spans with plain text; the font size is
     * not reapplied here.
     */
    private void updateActivity() {

        findViewById(R.id.btn_premium1).setVisibility(View.GONE);
        findViewById(R.id.btn_premium2).setVisibility(View.GONE);
        findViewById(R.id.btn_premium3).setVisibility(View.GONE);

        tafsir1.setText(selectedFaal.tafsir1);
        tafsir2.setText(selectedFaal.tafsir2);
        tafaol.setText(selectedFaal.tafaaol);
    }

    /**
     * When collapsed, the adapter gets subList(0, 2), a view over the first two couplets; each
     * call builds a new adapter and a new layout manager.
     */
    private void setupList() {
        if (IS_COLLAPSED)
            adapter = new QazalAdapter(activity, beytList.subList(0, 2));
        else
            adapter = new QazalAdapter(activity, beytList);

        qazalRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        qazalRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_setting_fal:
                openDropDownMenu(v);
                break;
            case R.id.expand_button:
                // Expanding is one-way: the list is rebuilt with every couplet and the button is
                // hidden, so it cannot collapse again.
                IS_COLLAPSED = false;
                setupList();
                expandButton.setVisibility(View.GONE);
                break;
            case R.id.fab_play:{ //play or pause the voice

                // Only purchased users can play; a tap pauses when isPlaying is 1, resumes when it
                // is 0, and at -1 starts setupDownload.
                if (shared.isPurchased()) {//premium

                    if (isPlaying == 1) {
                        this.isPlaying = 0;
                        icoPlay.setImageResource(R.drawable.ico_play);

                        // The equalizer slides out by its own width and fades out over 500 ms.
                        equlizer.animate().translationX(equlizer.getWidth()).alpha(0f).setDuration(500);

                        PlayAudioManager.pauseMedia();

                    } else if (isPlaying == 0) {
                        this.isPlaying = 1;
                        // updateUI with LOADED_STATE also sets isPlaying to 1 and shows the pause
                        // icon before playback resumes.
                        updateUI(LOADED_STATE);

                        PlayAudioManager.resumeMedia();

                    } else
                        setupDownload();

                } else//free version
                    mUtil.showPaymentDialog(activity, activity.getActivityResultRegistry());

            }
            break;

            case R.id.btn_premium1:
            case R.id.btn_premium2:
            case R.id.btn_premium3:
                mUtil.showPaymentDialog(activity, activity.getActivityResultRegistry());

                break;
            default:

                break;
        }
    }

    /**
     * The media player is released first; when ImageAdsManager.AD_STATE is true, the back press
     * goes no further and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        PlayAudioManager.killMediaPlayer();

        if (!ImageAdsManager.AD_STATE) {

            // In ads mode, an interstitial is shown unless the inter flag is set; otherwise
            // English users leave at once and the rest see an interstitial only if the flag is
            // unset and they have not purchased. With an ad, the activity closes only from the
            // ad's closed callback.
            if (shared.getAdsMode()) {
                if (!shared.getInterFlag())
                    showInterstitialAd(activity, findViewById(R.id.layout_faal), closed -> super.onBackPressed());
                else
                    super.onBackPressed();
            } else {
                if (shared.getCurrentLanguage().equalsIgnoreCase("en"))
                    super.onBackPressed();
                else if (!shared.getInterFlag() && !shared.isPurchased())
                    showInterstitialAd(activity, findViewById(R.id.layout_faal), closed -> super.onBackPressed());
                else
                    super.onBackPressed();
            }

        }
    }

    /**
     * The anchor's tag marks the menu as open: with no tag, the tag is set to the view id and the
     * popup is shown at the top-right with offsets 50 and 250; with a tag, it is only cleared. The
     * dismiss listener clears the tag, so the next tap opens the menu again.
     */
    private void openDropDownMenu(View anchorView) {
        if (anchorView.getTag() == null) {
            anchorView.setTag(anchorView.getId());
            dropDownMenu(anchorView).showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 50, 250);
        } else
            anchorView.setTag(null);
    }

    /**
     * A new popup is built on each call; its rows show the current sound, bookmark and font-size
     * state.
     */
    private PopupWindow dropDownMenu(View anchorView) {
        PopupWindow popup = new PopupWindow(this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_setting, null);

        LinearLayout shareBtn = layout.findViewById(R.id.btn_share);
        LinearLayout bookmarkBtn = layout.findViewById(R.id.btn_bookmark);
        LinearLayout soundBtn = layout.findViewById(R.id.btn_sound);
        ImageView ico_mute = layout.findViewById(R.id.ico_mute);
        TextView muteTxt = layout.findViewById(R.id.mute_txt);
        ImageView ico_bookmark = layout.findViewById(R.id.ico_bookmark);
        TextView book_txt = layout.findViewById(R.id.book_txt);
        LinearLayout small = layout.findViewById(R.id.opt_small);
        LinearLayout medium = layout.findViewById(R.id.opt_medium);
        LinearLayout large = layout.findViewById(R.id.opt_large);

        // The sound row appears only for "fa", with its icon and text matching whether audio is
        // playing now.
        if (shared.getCurrentLanguage().equalsIgnoreCase("fa")) {
            if (PlayAudioManager.isPlaying()) {
                ico_mute.setImageResource(R.drawable.music_on);
                muteTxt.setText(getString(R.string.mute_sound));
            } else {
                ico_mute.setImageResource(R.drawable.music_off);
                muteTxt.setText(getString(R.string.play_sound));
            }
        } else {
            soundBtn.setVisibility(View.GONE);
            layout.findViewById(R.id.seprator_3).setVisibility(View.GONE);
            layout.findViewById(R.id.seprator_2).setVisibility(View.GONE);
        }

        // The bookmark row and separator_3 are hidden for every language, so the bookmark listener
        // below cannot be reached through this menu.
        bookmarkBtn.setVisibility(View.GONE);
        layout.findViewById(R.id.seprator_3).setVisibility(View.GONE);

        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (selectedFaal != null)
            ico_bookmark.setImageResource(selectedFaal.bookmark == 0 ? R.drawable.ic_bookmark_border : R.drawable.ic_bookmark);

        book_txt.setText(getString(selectedFaal.bookmark == 0 ? R.string.set_bookmark : R.string.has_bookmark));

        int fontSize = shared.getFontSize();

        // Sizes 16, 19 and 22 highlight the small, medium and large options; any other stored size
        // leaves none highlighted.
        switch (fontSize) {
            case 16:
                small.setBackground(getDrawable(R.drawable.box_borders));
                break;
            case 19:
                medium.setBackground(getDrawable(R.drawable.box_borders));
                break;
            case 22:
                large.setBackground(getDrawable(R.drawable.box_borders));
                break;
        }

        shareBtn.setOnClickListener(v -> {
            popup.dismiss();

            String subject = "";
            // A null tafsir1 counts as empty; a 300-character text is cut to 120 characters and
            // followed by "...", and a shorter text is used whole.
            String tafsir = selectedFaal.tafsir1 == null ? "" : selectedFaal.tafsir1;
            String body = "نتیجه فال شما:\n\n"
                    + tafsir.substring(0, Math.min(120, tafsir.length())) + "...\n\n"
                    + "برای مشاهده نتیجه کامل، برنامه فال حافظ را از لینک زیر نصب کنید:\n"
                    + getString(R.string.store_base_url) + getPackageName();


            // The fixed Persian message and the store address plus package name are shared as
            // plain text through the system chooser.
            Intent mailer = new Intent(Intent.ACTION_SEND);
            mailer.setType("text/plain");
            mailer.putExtra(Intent.EXTRA_SUBJECT, subject);
            mailer.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(mailer, ""));
        });

        bookmarkBtn.setOnClickListener(v -> {

            // bookmark flips between 0 and 1, and the icon and text follow it; the change is saved
            // with updateQazal.
            if (selectedFaal.bookmark == 0) {
                selectedFaal.bookmark = 1;
                ico_bookmark.setImageResource(R.drawable.ic_bookmark);
                book_txt.setText(getString(R.string.has_bookmark));
            } else {
                selectedFaal.bookmark = 0;
                ico_bookmark.setImageResource(R.drawable.ic_bookmark_border);
                book_txt.setText(getString(R.string.set_bookmark));
            }

            DatabaseRepository dbHandler = new DatabaseRepository(getApplication());
            dbHandler.updateQazal(selectedFaal);
        });

        soundBtn.setOnClickListener(v -> {
            // The new sound state is saved with setMusicState along with the icon and text.
            if (PlayAudioManager.isPlaying()) {
                PlayAudioManager.pauseSound(activity);
                ico_mute.setImageResource(R.drawable.music_off);
                SharedManager.getInstance(activity).setMusicState(false);
                muteTxt.setText(getString(R.string.play_sound));
            } else {
                PlayAudioManager.resumeSound(activity);
                ico_mute.setImageResource(R.drawable.music_on);
                SharedManager.getInstance(activity).setMusicState(true);
                muteTxt.setText(getString(R.string.mute_sound));
            }
        });

        // Each size option moves the border to itself and calls applyChangeFontSize with 16, 19 or
        // 22.
        small.setOnClickListener((View v) -> {

            small.setBackground(getDrawable(R.drawable.box_borders));
            medium.setBackground(null);
            large.setBackground(null);
            applyChangeFontSize(16);
        });

        medium.setOnClickListener((View v) -> {
            small.setBackground(null);
            medium.setBackground(getDrawable(R.drawable.box_borders));
            large.setBackground(null);

            applyChangeFontSize(19);
        });

        large.setOnClickListener((View v) -> {
            small.setBackground(null);
            medium.setBackground(null);
            large.setBackground(getDrawable(R.drawable.box_borders));
            applyChangeFontSize(22);
        });

        // Set dismiss listener for popup window
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchorView.setTag(null);
            }
        });

        // Focusable and outside-touchable, so a tap outside dismisses the popup and runs the
        // dismiss listener.
        popup.setFocusable(true);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);

        popup.setOutsideTouchable(true);
        popup.setTouchable(true);

        return popup;

    }

    /**
     * Stores the size, refreshes the list and rebuilds the texts; adapter is set only by
     * setupList, which runs only when a ghazal arrived in the intent.
     */
    public void applyChangeFontSize(int newSize) {
        shared.setFontSize(newSize);

        adapter.notifyDataSetChanged();

        setTextViews();
    }

    private void setupDownload() {

        // The audio file is named from the ghazal id, for example id 42 gives "ghazal-42.mp3" in
        // the files directory.
        String fileName = "ghazal-" + selectedFaal.id + ".mp3";

        try {
            boolean isFileExist = mUtil.isFileExist(FaalActivity.this, fileName);

            if (!isFileExist) {

                if (mUtil.isConnection(activity)) {
                    List<String> urls_list = new ArrayList<>();
                    // The list carries the remote address first and the local file name second.
                    urls_list.add("https://media.example/" + fileName);
                    urls_list.add(fileName);

                    DownloadAudioTask bgDownload = new DownloadAudioTask(
                            activity.getFilesDir(), new DownloadAudioTask.AsyncDLResponse() {
                        @Override
                        public void processFinish() {

                            // If the activity is finishing when the download ends, the player is
                            // released instead of started.
                            if (!activity.isFinishing()) {
                                try {
                                    PlayAudioManager.playAudio(activity.getFilesDir() + "/" + fileName, icoPlay,
                                            s -> {
                                                isPlaying = -1;
                                                updateUI(FAILED_STATE);
                                            });
                                    updateUI(LOADED_STATE);

                                } catch (Exception e) {
                                    // The first failure sets voice_failed silently; each later
                                    // failure shows the connection snackbar.
                                    if (!voice_failed) {
                                        voice_failed = true;
                                    } else {
                                        mUtil.showSnackBar(findViewById(R.id.layout_faal), getString(R.string.error_check_connection), activity);
                                    }
                                    Log.e("TAG", "" + e.getMessage());
                                    updateUI(FAILED_STATE);
                                }
                            } else {
                                PlayAudioManager.killMediaPlayer();
                            }
                        }

                        @Override
                        public void processStart() {
                            updateUI(LOADING_STATE);

                        }
                    });

                    // The thread-pool executor lets this task run alongside other AsyncTasks
                    // instead of waiting in the default serial queue.
                    bgDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls_list);

                } else {
                    // Offline: the button goes back to play, and the snackbar rule is the same as
                    // for a failed download.
                    updateUI(FAILED_STATE);
                    if (!voice_failed) {
                        voice_failed = true;
                    } else {
                        mUtil.showSnackBar(findViewById(R.id.layout_faal), getString(R.string.error_check_connection), activity);
                    }
                }
            } else {
                // A file that is already stored is played without a download, and the UI switches
                // to the loaded state first.
                updateUI(LOADED_STATE);
                PlayAudioManager.playAudio(activity.getFilesDir() + "/" + fileName, icoPlay, s -> {
                    isPlaying = -1;
                    updateUI(FAILED_STATE);
                });
            }

        } catch (Exception e) {
            // Any exception from the file check or from playback resets the button to play.
            updateUI(FAILED_STATE);
            Log.e("TAG", "" + e.getMessage());
        }
    }

    /**
     * A playing state becomes paused, so the next tap resumes instead of downloading again;
     * pauseMedia is called in every case.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isPlaying == 1)
            isPlaying = 0;
        PlayAudioManager.pauseMedia();
    }

    /**
     * LOADING_STATE shows the spinner and returns early; every other state shows the play icon
     * again, and LOADED_STATE also sets isPlaying to 1, shows pause, and slides the equalizer in
     * to 60 px.
     */
    private void updateUI(int state) {

        if (state == LOADING_STATE) {
            loadingSound.setVisibility(View.VISIBLE);
            icoPlay.setVisibility(View.GONE);
            return;
        }

        icoPlay.setVisibility(View.VISIBLE);
        loadingSound.setVisibility(View.GONE);

        if (state == LOADED_STATE) {
            isPlaying = 1;
            icoPlay.setImageResource(R.drawable.ico_pause);

            equlizer.animate().translationX(60f).alpha(1f).setDuration(500);

        } else if (state == FAILED_STATE) {
            // A failure sets isPlaying to -1, slides the equalizer out by its width and restores
            // the play icon.
            isPlaying = -1;
            equlizer.animate().translationX(equlizer.getWidth()).alpha(0f).setDuration(500);
            icoPlay.setImageResource(R.drawable.ico_play);
        }
    }


}
