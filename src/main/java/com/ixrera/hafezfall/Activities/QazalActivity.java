/*
 * Shows one ghazal, picked by the "qazal_id" int extra, with its verses in two vertical lists
 * built over the same Beyt list, and a title in which the number is drawn in a bold black font. A
 * drop-down popup from the settings button shares the first verse, toggles the bookmark, pauses or
 * resumes sound and picks one of three font sizes. The play button drives a small state machine
 * held in isPlaying. That field is shared by onClick, updateUI, onStop and the audio callbacks: a
 * tap either pauses, resumes, or finds or downloads the ghazal's audio file and then plays it. Ad
 * banners are attached to the adContainer view in onCreate, initViews and onResume.
 */
package com.ixrera.hafezfall.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrera.hafezfall.Adapters.QazalAdapter;
import com.ixrera.hafezfall.Adapters.TafsirAdapter;
import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.Data.Entity.Qazal;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.CustomTypefaceSpan;
import com.ixrera.hafezfall.Utils.DownloadAudioTask;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.PlayAudioManager;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;

import java.util.ArrayList;
import java.util.List;

public class QazalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Self-reference that the lambdas and anonymous callbacks below use as the Context and for
     * isFinishing checks.
     */
    QazalActivity activity;
    RecyclerView recyclerView, tafsirRecycler;
    QazalAdapter adapter;

    TafsirAdapter tafsirAdapter;
    TextView title;
    ImageView icoPlay;
    RelativeLayout fabPlay;
    CardView equlizer;
    ImageView btnBack, btnSetting, gif;
    ProgressBar loadingSound;
    SharedManager shared;

    private boolean isAddedBanner = false;

    Qazal thisQazal;

    /**
     * Set on the first audio failure. A snackbar about the connection is shown only on the second
     * and later failures, so the first failure is silent.
     */
    boolean voice_failed = false;
    /**
     * Playback states: isPlaying is 1 while playing, 0 when paused (play resumes), and -1 when
     * nothing has been started yet or the last try failed, so a tap on the play button downloads
     * or plays from scratch.
     */
    int LOADING_STATE = 1, LOADED_STATE = 2, FAILED_STATE = 0, isPlaying = -1;

    /**
     * Replaced wholesale in initViews by the repository's list. The same list object is handed to
     * both adapters and read by the share button, which uses element 0.
     */
    List<Beyt> abiaat = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the stored language before setContentView, so the inflated layout and getString
        // calls use that locale.
        LanguageUtil.changeLanguage(this, SharedManager.getInstance(this).getCurrentLanguage());
        setContentView(R.layout.activity_ghazal);
        initViews();
        // Set right after initViews, so a banner callback that fires later (it checks
        // !isAddedBanner) adds nothing more.
        isAddedBanner = true;
        setAppBrainBanner(findViewById(R.id.adContainer));
    }


    private void initViews() {
        activity = this;
        shared = SharedManager.getInstance(activity);
        recyclerView = findViewById(R.id.abiaat_recycler);

        title = findViewById(R.id.qazal_title);
        icoPlay = findViewById(R.id.ico_play_pause);
        fabPlay = findViewById(R.id.fab_play);
        equlizer = findViewById(R.id.equlizer_gif);
        tafsirRecycler = findViewById(R.id.tafsir_recycler);

        btnBack = findViewById(R.id.btn_back);
        btnSetting = findViewById(R.id.btn_setting_ghazal);
        gif = findViewById(R.id.image_gif);
        loadingSound = findViewById(R.id.loading_sound);

        Glide.with(activity)
                .load(R.drawable.tenor)
                .into(gif);

        btnBack.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        fabPlay.setOnClickListener(this);

        Intent intent = getIntent();
        // With no extra, or an id of 0, thisQazal stays null and setData never runs. adapter and
        // tafsirAdapter then stay null, and the menu, font-size and play paths that read them
        // cannot work.
        if (intent.getIntExtra("qazal_id", 0) != 0) {
            int qazalId = intent.getIntExtra("qazal_id", 0);
            DatabaseRepository databaseRepository = new DatabaseRepository(getApplication());
            thisQazal = databaseRepository.getQazal(qazalId);

            // Called on the UI thread, runOnUiThread runs the block at once. So the verses are
            // loaded and setData has run before initViews returns, and both queries run on the
            // main thread.
            runOnUiThread(() -> {
                DatabaseRepository repository = new DatabaseRepository(getApplication());
                abiaat = repository.getBeytList(qazalId);

                setData();
            });
        }

//        From BaseActivity Class
        if (mAdViewBanner == null || !isBannerLoaded) {
            // The callback adds the AdMob banner only once the banner is loaded and none has been
            // added yet.
            callback = () -> {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(findViewById(R.id.adContainer));
                }
            };
            if (Constants.IS_GOOGLE_APPBRAIN) {
                AppBrainManager.getInstance(activity).showAppBrainBanner(this, findViewById(R.id.adContainer));
            }
        }
    }

    private void openDropDownMenu(View anchorView) {
        // The anchor's tag marks an open menu. A tap with no tag sets it and shows the popup. A
        // tap while it is set only clears it and shows nothing. onDismiss also clears it, so the
        // next tap opens the menu again.
        if (anchorView.getTag() == null) {
            anchorView.setTag(anchorView.getId());
        } else {
            anchorView.setTag(null);
            return;
        }
        PopupWindow popup = dropDownMenu(anchorView);
        // Gravity TOP|RIGHT makes the 50 and 250 pixel offsets count from the window's top-right
        // corner, not from the anchor.
        popup.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 50, 250);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constants.IS_GOOGLE_ADMOB) {
            if (!Constants.is_valid_ads)
                checkSplashAd();

            if (adMobManager == null)
                adMobManager = AdMobManager.getInstance(this);

            // The banner layout is set on each resume before the banner is shown, so the shared
            // manager targets this screen's container. If no banner is loaded yet, it is requested
            // and shown from the request's callback.
            adMobManager.set_banner_layout(findViewById(R.id.adContainer));
            if (adMobManager.isBannerLoaded) {
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            } else {
                adMobManager.requestAdMobBanner(() -> {
                    adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
                });
            }
        }
    }

    private PopupWindow dropDownMenu(View finalAnchorView) {
        PopupWindow dropdownWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dropdownView = inflater.inflate(R.layout.dialog_setting, null);

        LinearLayout btnShare = dropdownView.findViewById(R.id.btn_share);
        LinearLayout btnBook = dropdownView.findViewById(R.id.btn_bookmark);
        ImageView icoBook = dropdownView.findViewById(R.id.ico_bookmark);

        LinearLayout btnMute = dropdownView.findViewById(R.id.btn_sound);
        ImageView icoMute = dropdownView.findViewById(R.id.ico_mute);
        TextView muteText = dropdownView.findViewById(R.id.mute_txt);
        TextView bookText = dropdownView.findViewById(R.id.book_txt);

        LinearLayout opt_small = dropdownView.findViewById(R.id.opt_small);
        LinearLayout opt_medium = dropdownView.findViewById(R.id.opt_medium);
        LinearLayout opt_large = dropdownView.findViewById(R.id.opt_large);

        dropdownWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The bookmark field is 0 or 1; any nonzero value shows the bookmarked icon and text.
        if (thisQazal.bookmark == 0) {
            icoBook.setImageResource(R.drawable.ic_bookmark_border);
            bookText.setText(getString(R.string.set_bookmark));
        } else {
            icoBook.setImageResource(R.drawable.ic_bookmark);
            bookText.setText(getString(R.string.has_bookmark));
        }

        // The sound row shows the player state read once, when the menu is built; taps below keep
        // it in step.
        if (PlayAudioManager.isPlaying()) {
            icoMute.setImageResource(R.drawable.music_on);
            muteText.setText(getString(R.string.mute_sound));
        } else {
            icoMute.setImageResource(R.drawable.music_off);
            muteText.setText(getString(R.string.play_sound));
        }

        // Only 16, 19 and 22 are known sizes, highlighted as small, medium and large; any other
        // stored value leaves all three unhighlighted.
        switch (shared.getFontSize()) {

            case 16:
                opt_small.setBackground(getDrawable(R.drawable.box_borders));
                break;
            case 19:
                opt_medium.setBackground(getDrawable(R.drawable.box_borders));

                break;
            case 22:
                opt_large.setBackground(getDrawable(R.drawable.box_borders));

                break;
        }

        btnShare.setOnClickListener(v -> {
            dropdownWindow.dismiss();
            // The first verse is split at its last "-": the text before it becomes the first line
            // and the text after it the second. For example, "a-b-c" gives "a-b" and "c". Fixed
            // lines and the store link plus this package name follow.
            String string = getString(R.string.qazal_number_) + " " + thisQazal.id + "\n\n" +
                    abiaat.get(0).poem.substring(0, abiaat.get(0).poem.lastIndexOf("-")) + "\n" +
                    abiaat.get(0).poem.substring(abiaat.get(0).poem.lastIndexOf("-") + 1) + "\n\n" +
                    "اپلیکیشن جامع فال حافظ به همراه دیوان صوتی و استخاره" + "\n" +
                    "دریافت از:" + "\n" +
                    getString(R.string.store_base_url) +
                    getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, string);

            startActivity(Intent.createChooser(sharingIntent, ""));

        });

        btnMute.setOnClickListener(v -> {
            // Uses the pauseSound/resumeSound pair, not pauseMedia/resumeMedia used by the play
            // button, and saves the choice with setMusicState.
            if (PlayAudioManager.isPlaying()) {
                PlayAudioManager.pauseSound(activity);
                icoMute.setImageResource(R.drawable.music_off);
                SharedManager.getInstance(activity).setMusicState(false);
                muteText.setText(getString(R.string.play_sound));
            } else {
                PlayAudioManager.resumeSound(activity);
                icoMute.setImageResource(R.drawable.music_on);
                SharedManager.getInstance(activity).setMusicState(true);
                muteText.setText(getString(R.string.mute_sound));
            }

        });

        btnBook.setOnClickListener(v -> {
            // Flips between 0 and 1 and writes the whole entity back at once on the UI thread, so
            // the popup and database stay in step on every tap.
            if (thisQazal.bookmark == 0) {
                thisQazal.bookmark = 1;
                icoBook.setImageResource(R.drawable.ic_bookmark);
                bookText.setText(getString(R.string.has_bookmark));
            } else {
                thisQazal.bookmark = 0;
                icoBook.setImageResource(R.drawable.ic_bookmark_border);
                bookText.setText(getString(R.string.set_bookmark));

            }
            DatabaseRepository repository = new DatabaseRepository(getApplication());
            repository.updateQazal(thisQazal);
        });

        // The three size rows keep exactly one highlighted border, then store and apply their
        // size.
        opt_small.setOnClickListener(v -> {
            opt_small.setBackground(getDrawable(R.drawable.box_borders));
            opt_medium.setBackground(null);
            opt_large.setBackground(null);
            applyChangeFontSize(16);

        });

        opt_medium.setOnClickListener(v -> {
            opt_small.setBackground(null);
            opt_medium.setBackground(getDrawable(R.drawable.box_borders));
            opt_large.setBackground(null);
            applyChangeFontSize(19);

        });

        opt_large.setOnClickListener(v -> {
            opt_small.setBackground(null);
            opt_medium.setBackground(null);
            opt_large.setBackground(getDrawable(R.drawable.box_borders));
            applyChangeFontSize(22);

        });

        dropdownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finalAnchorView.setTag(null);
            }
        });
        // Focusable plus outside-touchable lets a tap outside, or the back key, dismiss the popup,
        // which runs the tag-clearing listener above.
        dropdownWindow.setFocusable(true);
        dropdownWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownWindow.setContentView(dropdownView);
        dropdownWindow.setOutsideTouchable(true);
        dropdownWindow.setTouchable(true);
        return dropdownWindow;
    }

    /**
     * Stores the size first, then rebinds every row of both lists. Both adapters must exist, which
     * needs setData to have run.
     */
    public void applyChangeFontSize(int f) {
        shared.setFontSize(f);
        adapter.notifyDataSetChanged();
        tafsirAdapter.notifyDataSetChanged();
    }

    private void setData() {
        // qazalId is the same number as text, used to find it inside the title. For id 12 the
        // title ends in " 12", and the span covers those last two characters.
        String qazalStr = getString(R.string.qazal_number_) + " " + thisQazal.id;
        String qazalId = String.valueOf((thisQazal.id));

        Typeface face = ResourcesCompat.getFont(activity, R.font.iransharp_fanum_mobile_bold);
        Spannable booktext = new SpannableString(qazalStr);

        int start = -1;

        // Styles every occurrence of the number, so digits that also appear in the label string
        // would be styled too. The next search starts two characters after each match because of
        // start++ here and start + 1 in indexOf.
        while ((start = qazalStr.indexOf(qazalId, start + 1)) != -1) {
            int end = start + qazalId.length();
            int color = ContextCompat.getColor(activity, R.color.black);

            booktext.setSpan(new CustomTypefaceSpan("", face, color), start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            start++;
        }

        title.setText(booktext);

        // Both lists get their own vertical LinearLayoutManager; one manager cannot be shared by
        // two RecyclerViews.
        adapter = new QazalAdapter(this, abiaat);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        tafsirAdapter = new TafsirAdapter(this, abiaat);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        tafsirRecycler.setLayoutManager(mLayoutManager1);
        tafsirRecycler.setAdapter(tafsirAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_setting_ghazal:
                openDropDownMenu(v);
                break;

            case R.id.fab_play:
                // 1 means playing: pause, show the play icon and slide the equaliser out. 0 means
                // paused: resume, and updateUI sets it back to 1. -1 means nothing is loaded or
                // the last try failed, so it starts over.
                if (isPlaying == 1) {
                    isPlaying = 0;
                    icoPlay.setImageResource(R.drawable.ico_play);
                    equlizer.animate()
                            .translationX(equlizer.getWidth())
                            .alpha(0.0f)
                            .setDuration(500);
                    PlayAudioManager.pauseMedia();
                } else if (isPlaying == 0) {
                    isPlaying = 1;
                    updateUI(LOADED_STATE);
                    PlayAudioManager.resumeMedia();
                } else {
                    setupDownload();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.finish();
        // Releases the player after the screen finishes, so audio does not go on once the user
        // leaves.
        PlayAudioManager.killMediaPlayer();

    }

    private void setupDownload() {
        // The file name comes from the ghazal id, so id 7 gives "ghazal-7.mp3" in the app's files
        // directory. The same name is used for the download URL and the local path.
        String audio_name = "ghazal-" + thisQazal.id + ".mp3";

        try {
            if (!mUtil.isFileExist(this, audio_name)) {
                if (mUtil.isConnection(activity)) {
                    List<String> taskParams = new ArrayList<>();
                    String file_url = "https://files.example/" + audio_name;
                    taskParams.add(file_url);
                    taskParams.add(audio_name);
                    // The task gets two params in order, the URL then the file name, and writes
                    // under getFilesDir(). processStart shows the spinner, and processFinish plays
                    // the saved file.
                    new DownloadAudioTask(this.getFilesDir(), new DownloadAudioTask.AsyncDLResponse() {
                        @Override
                        public void processFinish() {
                            // If the screen is closing when the download ends, it releases the
                            // player instead of starting playback.
                            if (!activity.isFinishing()) {
                                try {
                                    // The lambda is the player's failure callback: it resets to -1
                                    // and shows the play icon so the next tap retries.
                                    // updateUI(LOADED_STATE) runs only if playAudio returns
                                    // without throwing.
                                    PlayAudioManager.playAudio(getFilesDir() + "/" + audio_name, icoPlay, path -> {
                                        isPlaying = -1;
                                        updateUI(FAILED_STATE);
                                    });
                                    updateUI(LOADED_STATE);
                                } catch (Exception ex) {
                                    if (!voice_failed)
                                        voice_failed = true;
                                    else
                                        mUtil.showSnackBar(findViewById(R.id.layout_ghazal), getString(R.string.error_check_connection), activity);
                                    Log.e("TAG", "" + ex.getMessage());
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
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskParams);
                } else {
                    // Offline with no local file, it fails right away, with the same silent first
                    // failure as a failed download.
                    updateUI(FAILED_STATE);
                    if (!voice_failed)
                        voice_failed = true;
                    else
                        mUtil.showSnackBar(findViewById(R.id.layout_ghazal), getString(R.string.error_check_connection), activity);

                }
            } else {
                // With the file already present, the UI is set to playing before playAudio. If
                // playAudio throws, the outer catch switches back to FAILED_STATE and -1.
                updateUI(LOADED_STATE);
                PlayAudioManager.playAudio(getFilesDir() + "/" + audio_name, icoPlay, path -> {
                    isPlaying = -1;
                    updateUI(FAILED_STATE);
                });
            }
        } catch (Exception ex) {
            updateUI(FAILED_STATE);
            Log.e("TAG", "" + ex.getMessage());

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A playing player is marked paused (0) here, so a tap after returning resumes it; -1 stays,
        // so a tap still starts the download.
        if (isPlaying == 1)
            isPlaying = 0;
        // Pauses the player whatever isPlaying holds, so audio stops whenever the screen is
        // hidden.
        PlayAudioManager.pauseMedia();
    }

    /**
     * LOADING_STATE shows only the spinner. Every other state shows the play icon. LOADED_STATE
     * and FAILED_STATE also set isPlaying to 1 or -1 and slide the equaliser in or out over 500 ms.
     */
    private void updateUI(int state) {
        if (state == LOADING_STATE) {
            loadingSound.setVisibility(View.VISIBLE);
            icoPlay.setVisibility(View.GONE);
        } else {
            icoPlay.setVisibility(View.VISIBLE);
            loadingSound.setVisibility(View.GONE);
            if (state == LOADED_STATE) {
                isPlaying = 1;

                icoPlay.setImageResource(R.drawable.ico_pause);

                equlizer.animate()
                        .translationX(60.0f)
                        .alpha(1.0f)
                        .setDuration(500);

            } else if (state == FAILED_STATE) {
                isPlaying = -1;
                equlizer.animate()
                        .translationX(equlizer.getWidth())
                        .alpha(0.0f)
                        .setDuration(500);

                icoPlay.setImageResource(R.drawable.ico_play);
            }
        }
    }
}
