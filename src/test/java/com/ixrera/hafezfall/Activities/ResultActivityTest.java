/*
 * Starts ResultActivity with an Estekhare passed as the "selected_estekhare" extra and checks what
 * it shows and does for a purchased user. setUp resets the static ad state, the AdMobManager
 * singleton and the Constants flags, because these live for the whole process. start builds the
 * activity through setup() and idles the main looper before returning it; verse makes an Estekhare
 * with only the sura, ayah and name set. The tests cover the English texts and font sizes, the
 * settings popup, recitation file naming and playback, and back waiting for an interstitial.
 */
package com.ixrera.hafezfall.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdsStandIn;
import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Estekhare;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Screens;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The istikhare answer, for a purchased user: texts, settings popup, recitation and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {

    /**
     * Assigned in setUp before any test touches SharedManager.
     */
    private Application app;

    @Before
    public void setUp() {
        // process-wide state an earlier test may have left
        AdsStandIn.reset();
        // Drops the AdMobManager an earlier test left in its static mInstance field.
        ReflectionHelpers.setStaticField(AdMobManager.class, "mInstance", null);
        // These Constants fields are static and shared by every test in the process, so each one
        // is set to a known value before every test.
        Constants.IS_GOOGLE_APPBRAIN = false;
        Constants.is_valid_ads = false;
        Constants.isShownPurchaseDlg = false;
        app = RuntimeEnvironment.getApplication();
        SharedManager.getInstance(app).setPurchased(true);
    }

    @After
    public void tearDown() {
        // Only the back test sets IS_GOOGLE_ADMOB to true, so it is put back here for the tests
        // that follow.
        Constants.IS_GOOGLE_ADMOB = false;
    }

    /**
     * Runs create, start and resume, then idles the main looper so work posted during setup has
     * finished before the caller asserts.
     */
    private ResultActivity start(Estekhare e) {
        Intent intent = new Intent(app, ResultActivity.class).putExtra("selected_estekhare", e);
        ResultActivity a = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Leaves every other field at its default; the recitation and back tests need only the sura
     * and ayah numbers.
     */
    private static Estekhare verse(int sure, int aye) {
        Estekhare e = new Estekhare();
        e.sure_num = sure;
        e.aye_num = aye;
        e.sure_name = "sure";
        return e;
    }

    /**
     * Converts sp to pixels with the app's display metrics, because getTextSize reports pixels.
     */
    private static float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test
    public void showsTheAnswerInTheLanguageAndTheSettingsResizeIt() {
        // Set before start, so the activity reads the English fields such as result_basic_en and
        // sure_name_en.
        SharedManager.getInstance(app).setCurrentLanguage("en");
        Estekhare e = new DatabaseRepository(app).getEstekhare();
        ResultActivity a = start(e);
        assertEquals(e.result_basic_en, a.resBasic.getText().toString());
        assertEquals(e.sure_name_en, a.sure_name.getText().toString());
        assertEquals("" + e.aye_num, a.aye_num.getText().toString());
        assertEquals(e.aye_text, a.aye_txt.getText().toString());
        assertEquals(e.result_description, a.total_desc.getText().toString());
        assertEquals(e.result_wedding_description, a.wedding_desc.getText().toString());
        assertEquals(e.result_trade_description, a.trade_desc.getText().toString());
        // the verse in the Quran font, 4 sp above the rest
        assertNotEquals(a.resBasic.getTypeface(), a.aye_txt.getTypeface());
        // The default body size is 19 sp, and the verse is 23 sp, 4 more.
        assertEquals(sp(19), a.total_desc.getTextSize(), 0.01f);
        assertEquals(sp(23), a.aye_txt.getTextSize(), 0.01f);
        Screens.save(a, "result");

        a.settingBtn.performClick();
        // The settings button shows a PopupWindow, and Robolectric keeps the latest one for the
        // test.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View menu = popup.getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.btn_bookmark).getVisibility());
        Screens.save(menu, "result_settings");
        // opt_large stores 22 as the font size and resizes every listed text to 22 sp, while the
        // verse keeps its offset: 22 + 4 = 26 sp.
        menu.findViewById(R.id.opt_large).performClick();
        assertEquals(22, SharedManager.getInstance(app).getFontSize());
        for (TextView t : new TextView[]{a.resBasic, a.sure_name, a.aye_num, a.total_desc, a.wedding_desc, a.trade_desc, a.findViewById(R.id.bismillah)})
            assertEquals(sp(22), t.getTextSize(), 0.01f);
        assertEquals(sp(26), a.aye_txt.getTextSize(), 0.01f);

        // The sound button turns the music state on, and its label changes to the mute text.
        menu.findViewById(R.id.btn_sound).performClick();
        assertTrue(SharedManager.getInstance(app).getMusicState());
        assertEquals(a.getString(R.string.mute_sound), ((TextView) menu.findViewById(R.id.mute_txt)).getText().toString());

        // Share closes the popup and starts an intent that carries the share intent in
        // EXTRA_INTENT, whose text is the store url followed by the package name.
        menu.findViewById(R.id.btn_share).performClick();
        assertFalse(popup.isShowing());
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.store_base_url) + a.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recitationFileIsNamedBySuraAndAyahThenFailsOfflineOrPlaysWhenPresent() throws Exception {
        // suras 1 and 9 count one ayah further; both numbers get three digits
        ResultActivity a = start(verse(1, 3));
        // Traced: sura 1 becomes "001"; ayah 3 plus 1 is 4, which becomes "004"; together they
        // give 001004.mp3.
        assertEquals("001004.mp3", a.ayeh_name);
        assertEquals(a.getString(R.string.urlAbdolBasit) + "001004.mp3", a.soundUrl);
        a.fab_play.performClick();
        // The loading view shows at once, before the download thread has finished.
        assertEquals(View.VISIBLE, a.loadingSound.getVisibility());
        // Polls up to 200 times with 50 ms sleeps, about 10 s, until loading hides.
        for (int i = 0; i < 200 && a.loadingSound.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // no network here: the download fails, the button is back to play, nothing is left
        assertEquals(View.VISIBLE, a.ico_play.getVisibility());
        assertEquals(R.drawable.ico_play, shadowOf(a.ico_play.getDrawable()).getCreatedFromResId());
        // A failed download leaves no partial file under the ayah's name.
        assertFalse(new File(a.getFilesDir(), "001004.mp3").exists());
        Screens.save(a, "result_recitation_failed");

        // b goes to the background and back before its first tap
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class,
                new Intent(app, ResultActivity.class).putExtra("selected_estekhare", verse(9, 40))).setup();
        controller.pause().stop().restart().resume();
        ResultActivity b = controller.get();
        // Sura 9 also counts one further: 40 + 1 gives 041.
        assertEquals("009041.mp3", b.ayeh_name);
        File file = new File(b.getFilesDir(), "009041.mp3");
        // One byte is enough: the shadow player plays from the registered MediaInfo and never
        // reads the content.
        Files.write(file.toPath(), new byte[]{1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> made = new ArrayList<>();
        // Keeps every created player; the last one in the list is the one made by the next tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));

        b.fab_play.performClick();
        MediaPlayer player = made.get(made.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ico_pause, shadowOf(b.ico_play.getDrawable()).getCreatedFromResId());
        // Advances the main looper clock by one second, after which the equalizer view is fully
        // opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, b.equlizer.getAlpha(), 0f);
        Screens.save(b, "result_playing");
        // Pause and resume act on the same player, not a new one.
        b.fab_play.performClick();
        assertFalse(player.isPlaying());
        b.fab_play.performClick();
        assertTrue(player.isPlaying());
        b.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(b.isFinishing());
    }

    @Test
    public void backWaitsForTheInterstitialUnlessOneWasShown() {
        // The interstitial path needs both the AdMob constant and ads mode to be on.
        Constants.IS_GOOGLE_ADMOB = true;
        SharedManager shared = SharedManager.getInstance(app);
        shared.setAdsMode(true);
        ResultActivity a = start(verse(94, 5));
        assertFalse(shared.getInterFlag());
        a.backBtn.performClick();
        // Back does not leave at once; the activity finishes only after the looper runs 2 s and
        // the inter flag is set.
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shared.getInterFlag());
        assertTrue(a.isFinishing());

        // the flag is set now: the next back leaves at once
        ResultActivity b = start(verse(94, 5));
        b.backBtn.performClick();
        assertTrue(b.isFinishing());
    }
}
