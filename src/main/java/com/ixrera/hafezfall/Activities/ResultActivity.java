/*
 * Shows the Estekhare result passed in the intent and can play its verse audio, fetching the file
 * first if needed. initViews binds the views, fills them through setData and builds the audio file
 * name and URL; it must run before any handler, since they all use the bound fields. Taps on the
 * play button step the shared isPlaying state through setupDownload, DownloadAudioTask and
 * PlayAudioManager, while updateUI keeps the icon, spinner and equalizer in step. The settings
 * popup saves a new font size and calls setData again. Banners load on create and resume, and an
 * interstitial may show on back.
 */
package com.ixrera.hafezfall.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.ixrera.hafezfall.Data.Entity.Estekhare;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.DownloadAudioTask;
import com.ixrera.hafezfall.Utils.LanguageUtil;
import com.ixrera.hafezfall.Utils.PlayAudioManager;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks; the one onClick switches on view id for back, settings and play.
 */
public class ResultActivity extends BaseActivity implements View.OnClickListener {

    ImageView backBtn, settingBtn, ico_play, gif;
    TextView resBasic, sure_name, aye_num, aye_txt, total_desc, wedding_desc, trade_desc;
    Estekhare selected;
    /**
     * Refers to this activity, for use inside the lambdas and anonymous classes below.
     */
    ResultActivity activity;
    SharedManager shared;
    CardView equlizer;
    RelativeLayout fab_play, setting_dlg;
    ProgressBar loadingSound;

    String ayeh_name, soundUrl, mediaPath;
    boolean isEnglish;
    /**
     * Guards against adding a banner twice; the AdMob callback set in initViews adds one only
     * while this is false.
     */
    private boolean isAddedBanner = false;
    /**
     * Becomes true at the first audio failure, so the connection snackbar appears only from the
     * second failure on.
     */
    boolean voice_failed = false;


    /**
     * Values passed to updateUI to pick which look the play button takes.
     */
    int LOADING_STATE = 1;
    int LOADED_STATE = 2;
    int FAILED_STATE = 0;

    /**
     * Playback state: -1 nothing started or last try failed, 0 paused, 1 playing; onClick branches
     * on it.
     */
    int isPlaying = -1;
    /**
     * Created with the activity and released and set to null in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language change.
        LanguageUtil.changeLanguage(this, SharedManager.getInstance(this).getCurrentLanguage());
        setContentView(R.layout.activity_result);
        initViews();

        // Set after initViews has registered the AdMob callback, so if that callback fires later
        // it finds the flag set and adds no second banner.
        isAddedBanner = true;
        setAppBrainBanner(findViewById(R.id.adContainer));
    }


    @SuppressLint("NewApi")
    private void initViews() {
        activity = this;
        shared = SharedManager.getInstance(this);


        backBtn = findViewById(R.id.btn_back);
        settingBtn = findViewById(R.id.btn_setting_res);

        resBasic = findViewById(R.id.txt_res_basic);
        sure_name = findViewById(R.id.sure_name);
        aye_num = findViewById(R.id.aye_num);
        aye_txt = findViewById(R.id.aye_ar);
        total_desc = findViewById(R.id.total_desc);
        wedding_desc = findViewById(R.id.wedding_desc);
        trade_desc = findViewById(R.id.trade_desc);
        ico_play = findViewById(R.id.ico_play_pause);
        fab_play = findViewById(R.id.fab_play);
        equlizer = findViewById(R.id.equlizer_gif);
        gif = findViewById(R.id.image_gif);
        setting_dlg = findViewById(R.id.setting_dlg);
        loadingSound = findViewById(R.id.loading_sound);
        Glide.with(activity).load(R.drawable.tenor).into(gif);
        // Any language other than "en", in any case, selects the non-English fields in setData.
        isEnglish = shared.getCurrentLanguage().equalsIgnoreCase("en");
        backBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        fab_play.setOnClickListener(this);

        Intent mIntent = getIntent();
        // Without this extra, selected stays null, nothing is filled in and ayeh_name and soundUrl
        // stay null.
        if (mIntent.getSerializableExtra("selected_estekhare") != null) {
            selected = (Estekhare) mIntent.getSerializableExtra("selected_estekhare");
            setData();
            setupPlayer();
        // For sure numbers 1 and 9 the verse number used in the file name is one above aye_num;
        // for example sure 1, verse 1 gives "001" + "002.mp3" = "001002.mp3".
        int sure = selected.sure_num;
        int ayeh = selected.aye_num;
        if (sure == 1 || sure == 9) {
            ayeh++;
        }

        // Sure 2, verse 255 gives "002" + "255.mp3" = "002255.mp3"; setupDownload looks up and
        // fetches the file by this name.
        ayeh_name = createFirstPartName(sure) + createSecondPartName(String.valueOf(ayeh));
        soundUrl = getString(R.string.urlAbdolBasit) + ayeh_name;
        mediaPath = getFilesDir().getPath() + "/Quran/" + sure + "_" + selected.sure_name + "/";

        File file = new File(mediaPath, ".nomedia");
        if (!file.exists()) {
            file.mkdirs();
        }
        }

        // mAdViewBanner, isBannerLoaded and callback belong to the base activity; the callback
        // adds the AdMob banner once it has loaded and if none was added yet.
        if (mAdViewBanner == null || !isBannerLoaded) {
            callback = () -> {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(findViewById(R.id.adContainer));
                }
            };
            // The AppBrain banner is requested here only when its build constant is on.
            if (Constants.IS_GOOGLE_APPBRAIN) {
                AppBrainManager.getInstance(activity).showAppBrainBanner(this, findViewById(R.id.adContainer));
            }
        }
    }

    /**
     * Builds the same file name, URL and folder path as initViews from selected; selected must be
     * set first.
     */
    private void setupPlayer() {
        int sure = selected.sure_num;
        int ayeh = selected.aye_num;
        if (sure == 1 || sure == 9) {
            ayeh++;
        }
        ayeh_name = createFirstPartName(sure) + createSecondPartName(String.valueOf(ayeh));
        soundUrl = getString(R.string.urlAbdolBasit) + ayeh_name;
        mediaPath = getFilesDir().getPath() + "/Quran/" + sure + "_" + selected.sure_name + "/";

        File file = new File(mediaPath, ".nomedia");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void setData() {
        // English fields are used for the basic result and the sure name only; the other texts are
        // shown as stored.
        resBasic.setText(!isEnglish ? selected.result_basic : selected.result_basic_en);
        sure_name.setText(!isEnglish ? selected.sure_name : selected.sure_name_en);
        // Concatenated with "" so setText gets a string; setText with a bare int would look it up
        // as a resource id.
        aye_num.setText("" + selected.aye_num);
        aye_txt.setText(selected.aye_text);
        total_desc.setText(selected.result_description);
        wedding_desc.setText(selected.result_wedding_description);
        trade_desc.setText(selected.result_trade_description);

        // Every size comes from the saved font size, so calling setData again after a change
        // resizes all texts.
        resBasic.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
        sure_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
        aye_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
        // The verse text is 4 sp larger than the rest; at the medium size 19 it is 23 sp.
        aye_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize() + 4);
        total_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
        wedding_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
        trade_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());
        ((TextView) findViewById(R.id.bismillah)).setTextSize(TypedValue.COMPLEX_UNIT_SP, shared.getFontSize());

        // setting quran font
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Nabi.ttf");
        // The font is loaded from assets on each call, including each font-size change.
        aye_txt.setTypeface(tf);
        ((TextView) findViewById(R.id.bismillah)).setTypeface(tf);
    }

    @Override
    public void onClick(View view) {
        // Any tap other than the settings button closes the inline settings panel first.
        if (view != settingBtn && setting_dlg.getVisibility() == View.VISIBLE)
            setting_dlg.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_setting_res:
                openDropDownMenu(view);
                break;
            case R.id.fab_play:
                // Tap sequence: at -1 the first tap starts setupDownload, whose success sets 1;
                // the next tap pauses and sets 0, the one after resumes and sets 1.
                if (isPlaying == 1) {
                    isPlaying = 0;
                    ico_play.setImageResource(R.drawable.ico_play);
                    // Slides the equalizer out by its own width while fading it, the same way
                    // updateUI does on failure.
                    equlizer.animate().translationX(equlizer.getWidth()).alpha(0.0f).setDuration(500);
                    PlayAudioManager.pauseMedia();
                } else if (isPlaying == 0) {
                    isPlaying = 1;
                    // updateUI sets isPlaying to 1 and shows the pause icon before playback
                    // resumes.
                    updateUI(LOADED_STATE);
                    PlayAudioManager.resumeMedia();
                } else {
                    setupDownload();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A panel left open when the activity went away is closed on return.
        if (setting_dlg.getVisibility() == View.VISIBLE)
            setting_dlg.setVisibility(View.GONE);
        if (Constants.IS_GOOGLE_ADMOB) {
            // When the ads flag is not valid, checkSplashAd from the base activity runs first.
            if (!Constants.is_valid_ads) {
                checkSplashAd();
            }
            // Gets the manager only on the first resume; later resumes reuse it.
            if (adMobManager == null)
                adMobManager = AdMobManager.getInstance(this);
            adMobManager.set_banner_layout(findViewById(R.id.adContainer));
            // A banner loaded earlier is shown at once; otherwise it is requested and shown from
            // the callback, and either way isBannerLoaded keeps setAdMobBanner's result.
            if (adMobManager.isBannerLoaded) {
                adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
            } else {
                adMobManager.requestAdMobBanner(() -> adMobManager.isBannerLoaded = adMobManager.setAdMobBanner());
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showSettingDialog() {
        if (setting_dlg.getVisibility() == View.VISIBLE) {
            setting_dlg.setVisibility(View.GONE);
        } else {
            setting_dlg.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_setting, null);
            LinearLayout shareBtn = findViewById(R.id.btn_share);
            LinearLayout opt_fav = findViewById(R.id.btn_bookmark);
            LinearLayout option_small = findViewById(R.id.opt_small);
            LinearLayout option_medium = findViewById(R.id.opt_medium);
            LinearLayout option_large = findViewById(R.id.opt_large);
            opt_fav.setVisibility(View.GONE);
            customView.findViewById(R.id.seprator_2).setVisibility(View.GONE);

            int fontSize = shared.getFontSize();
            switch (fontSize) {
                case 16:
                    option_small.setBackground(getDrawable(R.drawable.box_borders));
                    break;
                case 19:
                    option_medium.setBackground(getDrawable(R.drawable.box_borders));
                    break;
                case 22:
                    option_large.setBackground(getDrawable(R.drawable.box_borders));
                    break;
            }

            shareBtn.setOnClickListener(view -> {
                String shareBody = "\u062c\u0648\u0627\u0628 \u0627\u0633\u062a\u062e\u0627\u0631\u0647 \u0634\u0645\u0627:\n\n" + selected.result_basic + "\n\n\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062c\u0627\u0645\u0639 \u0641\u0627\u0644 \u062d\u0627\u0641\u0638 \u0628\u0647 \u0647\u0645\u0631\u0627\u0647 \u062f\u06cc\u0648\u0627\u0646 \u0635\u0648\u062a\u06cc \u0648 \u0627\u0633\u062a\u062e\u0627\u0631\u0647\n\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0632:\n" + getString(R.string.store_base_url) + getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, ""));
                setting_dlg.setVisibility(View.GONE);
            });
            option_small.setOnClickListener(view -> {
                option_small.setBackground(getDrawable(R.drawable.box_borders));
                option_medium.setBackground(null);
                option_large.setBackground(null);
                applyChangeFontSize(16);
            });
            option_medium.setOnClickListener(view -> {
                option_small.setBackground(null);
                option_medium.setBackground(getDrawable(R.drawable.box_borders));
                option_large.setBackground(null);
                applyChangeFontSize(19);
            });
            option_large.setOnClickListener(view -> {
                option_small.setBackground(null);
                option_medium.setBackground(null);
                option_large.setBackground(getDrawable(R.drawable.box_borders));
                applyChangeFontSize(22);
            });
        }
    }

    private String download_sound_file(String url, String path, String name) {
        Log.e("TAG", "Url: " + url + "\nPath: " + path + "\nSoundName: " + name);
        try {
            URL u = new URL(url);
            File file = new File(path, name);
            Log.e("TAG", "file===========path" + file);
            if (file.exists()) {
                file.delete();
            }
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            InputStream in = c.getInputStream();

            byte[] buffer = new byte[1024];//Read 1 KB
            int len1 = 0;
            FileOutputStream fos = new FileOutputStream(file);

            while ((len1 = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            in.close();
            fos.close();
            Log.e("TAG", "download_sound_ success: " + name);
            return "1";
        } catch (IOException e) {
            Log.e("TAG", e.getMessage() + " *** ");
            Log.e("TAG", "download_sound_ fail: " + name);
            File file2 = new File(path, name);

            if (file2.exists()) {
                file2.delete();
            }

        } catch (Exception e) {
            Log.e("TAG", e.getMessage() + " *** ");
            Log.e("TAG", "download_sound_ fail: " + name);
            if (path != null && !path.isEmpty() && name != null && !name.isEmpty()) {
                File file2 = new File(path, name);

                if (file2.exists()) {
                    file2.delete();
                }
            }
        }
        return "0";
    }

    private void playMedia() {
        if (mediaPlayer == null) return;
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            ico_play.setImageResource(R.drawable.ico_pause);
        }
    }

    private void stopMedia() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ico_play.setImageResource(R.drawable.ico_play);
        }
    }

    private void pauseMedia() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ico_play.setImageResource(R.drawable.ico_play);
        }
    }

    private String createFirstPartName(int SureNumber) {
        if (String.valueOf(SureNumber).length() == 3) {
            return String.valueOf(SureNumber);
        } else if (String.valueOf(SureNumber).length() == 2) {
            return "0" + String.valueOf(SureNumber);
        } else if (String.valueOf(SureNumber).length() == 1) {
            return "00" + String.valueOf(SureNumber);
        }
        return null;
    }

    private String createSecondPartName(String ayahNumber) {
        if (ayahNumber.length() == 1) {
            return "00" + ayahNumber + ".mp3";
        } else if (ayahNumber.length() == 2) {
            return "0" + ayahNumber + ".mp3";
        } else if (ayahNumber.length() == 3) {
            return ayahNumber + ".mp3";
        }
        return null;
    }

    private void openDropDownMenu(View view) {
        // The anchor's tag marks that a popup is open: the first tap sets it and shows the menu,
        // and dismissal clears it.
        if (view.getTag() == null) {
            view.setTag(view.getId());
            PopupWindow pw = dropDownMenu(view);
            int offsetX = 50, offsetY = 250;
            // Placed at the top right of the window with offsets of 50 and 250 pixels, not next to
            // the anchor.
            pw.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
        } else {
            // A tap that comes while the tag is still set only clears it, so the next tap opens a
            // new popup.
            view.setTag(null);
        }
    }

    @SuppressLint("NewApi")
    private PopupWindow dropDownMenu(View anchor) {
        // Each call inflates a fresh menu view, so no state is kept between openings beyond what
        // is read here.
        PopupWindow popup = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.dialog_setting, null);

        LinearLayout btn_share, opt_fav, btn_sound;
        ImageView ico_mute;
        TextView mute_txt;
        LinearLayout option_small, option_medium, option_large;

        btn_share = menuView.findViewById(R.id.btn_share);
        opt_fav = menuView.findViewById(R.id.btn_bookmark);
        btn_sound = menuView.findViewById(R.id.btn_sound);
        ico_mute = menuView.findViewById(R.id.ico_mute);
        mute_txt = menuView.findViewById(R.id.mute_txt);
        option_small = menuView.findViewById(R.id.opt_small);
        option_medium = menuView.findViewById(R.id.opt_medium);
        option_large = menuView.findViewById(R.id.opt_large);

        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The bookmark option and the separator above it are hidden on this screen.
        opt_fav.setVisibility(View.GONE);
        menuView.findViewById(R.id.seprator_2).setVisibility(View.GONE);

        // The sound button's icon and label start from PlayAudioManager.isPlaying().
        if (PlayAudioManager.isPlaying()) {
            ico_mute.setImageResource(R.drawable.music_on);
            mute_txt.setText(getString(R.string.mute_sound));
        } else {
            ico_mute.setImageResource(R.drawable.music_off);
            mute_txt.setText(getString(R.string.play_sound));
        }

        int fontSize = shared.getFontSize();
        // Only 16, 19 and 22 match an option; any other saved size leaves no option highlighted.
        switch (fontSize) {
            case 16:
                option_small.setBackground(getDrawable(R.drawable.box_borders));
                break;
            case 19:
                option_medium.setBackground(getDrawable(R.drawable.box_borders));
                break;
            case 22:
                option_large.setBackground(getDrawable(R.drawable.box_borders));
                break;
        }

        btn_share.setOnClickListener(view -> {
            popup.dismiss();
            // The shared text is the store base URL followed by this app's package name.
            String shareBody = getString(R.string.store_base_url) + getPackageName();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, ""));
        });
        // Flips the sound between paused and resumed, saves the new state in SharedManager and
        // swaps icon and label to match.
        btn_sound.setOnClickListener(view -> {
            if (PlayAudioManager.isPlaying()) {
                PlayAudioManager.pauseSound(activity);
                ico_mute.setImageResource(R.drawable.music_off);
                SharedManager.getInstance(activity).setMusicState(false);
                mute_txt.setText(getString(R.string.play_sound));
            } else {
                PlayAudioManager.resumeSound(activity);
                ico_mute.setImageResource(R.drawable.music_on);
                SharedManager.getInstance(activity).setMusicState(true);
                mute_txt.setText(getString(R.string.mute_sound));
            }
        });
        // Each size option highlights itself, clears the other two and applies its size.
        option_small.setOnClickListener(view -> {
            option_small.setBackground(getDrawable(R.drawable.box_borders));
            option_medium.setBackground(null);
            option_large.setBackground(null);
            applyChangeFontSize(16);
        });
        option_medium.setOnClickListener(view -> {
            option_small.setBackground(null);
            option_medium.setBackground(getDrawable(R.drawable.box_borders));
            option_large.setBackground(null);
            applyChangeFontSize(19);
        });
        option_large.setOnClickListener(view -> {
            option_small.setBackground(null);
            option_medium.setBackground(null);
            option_large.setBackground(getDrawable(R.drawable.box_borders));
            applyChangeFontSize(22);
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the tag however the popup is dismissed, so the next tap on the settings
                // button opens it again.
                anchor.setTag(null);
            }
        });

        // Focusable and outside-touchable together let a tap outside the popup dismiss it.
        popup.setFocusable(true);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setContentView(menuView);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);

        return popup;
    }

    /**
     * Saves the size first, then setData reads it back and resizes every text; selected must be
     * set.
     */
    public void applyChangeFontSize(int fontSize) {
        shared.setFontSize(fontSize);
        setData();
    }

    @Override
    public void onBackPressed() {
        if (setting_dlg.getVisibility() == View.VISIBLE)
            setting_dlg.setVisibility(View.GONE);
        // Audio is stopped before leaving, whether or not an ad is shown.
        PlayAudioManager.killMediaPlayer();
        // An interstitial is shown when ads mode is on and the interstitial flag is false; the
        // activity then closes only after the ad reports it has closed.
        if (shared.getAdsMode() && !shared.getInterFlag()) {
            showInterstitialAd(activity, findViewById(R.id.layout_result), closed -> super.onBackPressed());
        } else
            super.onBackPressed();
    }

    private void setupDownload() {
        try {
            // The file is looked up by name only and played from the files folder.
            if (!mUtil.isFileExist(this, ayeh_name)) {
                if (mUtil.isConnection(activity)) {
                    List<String> taskParams = new ArrayList<>();
                    taskParams.add(soundUrl);
                    taskParams.add(ayeh_name);
                    // The task gets the URL and the file name in that order, and saves into the
                    // files folder.
                    DownloadAudioTask download = new DownloadAudioTask(activity.getFilesDir(), new DownloadAudioTask.AsyncDLResponse() {
                        @Override
                        public void processFinish() {
                            // If the activity is finishing when the download ends, audio is
                            // stopped instead of started.
                            if (!activity.isFinishing()) {
                                try {
                                    updateUI(LOADED_STATE);
                                    // The error callback sets the failed look and isPlaying back
                                    // to -1, so the next tap tries again from the start.
                                    PlayAudioManager.playAudio(activity.getFilesDir() + "/" + ayeh_name, ico_play, s -> {
                                        updateUI(FAILED_STATE);
                                        isPlaying = -1;
                                    });
                                } catch (Exception ex) {

                                    // A play error here follows the same first-silent,
                                    // then-snackbar rule as the offline case below.
                                    if (!voice_failed) {
                                        voice_failed = true;
                                    } else {
                                        mUtil.showSnackBar(findViewById(R.id.layout_result), getString(R.string.error_check_connection), activity);
                                    }
                                    Log.e("TAG", "" + ex.getMessage());
                                    updateUI(FAILED_STATE);
                                }
                            } else {
                                PlayAudioManager.killMediaPlayer();
                            }
                        }

                        @Override
                        public void processStart() {
                            // Shows the spinner in place of the play icon while the download runs.
                            updateUI(LOADING_STATE);
                        }
                    });
                    // Runs on the thread pool, so it does not wait behind other AsyncTasks on the
                    // default serial executor.
                    download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskParams);
                } else {
                    // Offline: the button returns to the play icon with isPlaying at -1; the
                    // snackbar appears only from the second failure on.
                    updateUI(FAILED_STATE);
                    if (!voice_failed) {
                        voice_failed = true;
                    } else {
                        mUtil.showSnackBar(findViewById(R.id.layout_result), getString(R.string.error_check_connection), activity);
                    }
                }
            } else {
                // A file already saved is played at once without a download.
                updateUI(LOADED_STATE);
                PlayAudioManager.playAudio(activity.getFilesDir() + "/" + ayeh_name, ico_play, s -> {
                    updateUI(FAILED_STATE);
                    isPlaying = -1;
                });
            }
        } catch (Exception e) {
            // Any exception while setting up also resets to the failed look, so the next tap
            // retries.
            updateUI(FAILED_STATE);
            Log.e("TAG", "" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The field is null afterwards; the media methods above return early when it is null.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks playing audio as paused so the next tap on play resumes rather than downloading
        // again; -1 stays, so a tap still starts the download.
        if (isPlaying == 1)
            isPlaying = 0;
        // Playback through PlayAudioManager is paused each time the activity is stopped.
        PlayAudioManager.pauseMedia();
    }

    /**
     * LOADING shows the spinner in place of the play icon; LOADED sets the state to playing and
     * slides the equalizer in; FAILED sets it to -1, so the next tap starts over, and slides it out.
     */
    private void updateUI(int state) {
        if (state == LOADING_STATE) {
            // Spinner and play icon swap visibility; every non-loading state brings the icon back.
            loadingSound.setVisibility(View.VISIBLE);
            ico_play.setVisibility(View.GONE);
        } else {
            ico_play.setVisibility(View.VISIBLE);
            loadingSound.setVisibility(View.GONE);
            if (state == LOADED_STATE) {
                isPlaying = 1;
                ico_play.setImageResource(R.drawable.ico_pause);
                // Slides the equalizer to 60 pixels, the unit ViewPropertyAnimator uses, and fades
                // it in over 500 ms.
                equlizer.animate().translationX(60).alpha(1.0f).setDuration(500);
            } else if (state == FAILED_STATE) {
                isPlaying = -1;
                // Moves it out by its own width so it leaves view while fading out.
                equlizer.animate().translationX(equlizer.getWidth()).alpha(0.0f).setDuration(500);
                ico_play.setImageResource(R.drawable.ico_play);
            }
        }
    }
}
