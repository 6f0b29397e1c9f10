/*
 * Robolectric tests for FaalActivity, opened with a Qazal read from DatabaseRepository under
 * Constants.KEY_FAAL_ITEM, covering the paid and unpaid views, the English fallback, the settings
 * popup and the back-press interstitial. The class also holds the static helpers that
 * DivanScreensTest imports: resetProcessState, idle, text and popup. Ad manager singletons,
 * BaseActivity statics and Constants flags live in static fields that outlive a single activity,
 * so they are cleared around every test. Screens are built with setup() and the main looper is
 * then drained, so posted UI work has run before any check.
 */
package com.ixrera.hafezfall.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Qazal;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Screens;
import com.google.android.gms.ads.AdsStandIn;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.ImageAdsManager;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.cafePayment.PaymentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The faal screen as MainActivity opens it: the reading's Qazal as an extra. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedManager shared = SharedManager.getInstance(app);

    /**
     * The same method runs before and after each test, so state this class leaves behind cannot
     * reach other test classes that share the process.
     */
    @Before
    @After
    public void reset() {
        resetProcessState();
    }

    /** The process-wide state an earlier test may have left. */
    static void resetProcessState() {
        AdsStandIn.reset();
        // Clearing each manager's "mInstance" through reflection makes the next call build a fresh
        // singleton bound to the current test's state.
        for (Class<?> c : new Class<?>[]{AdMobManager.class, AppBrainManager.class, ImageAdsManager.class})
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        ImageAdsManager.AD_STATE = false;
        BaseActivity.mAdViewBanner = null;
        BaseActivity.callback = null;
        // With all four flags false, no ad network is selected and no purchase dialog counts as
        // shown, which is the starting point every test assumes.
        Constants.IS_GOOGLE_ADMOB = Constants.IS_GOOGLE_APPBRAIN = Constants.is_valid_ads = Constants.isShownPurchaseDlg = false;
    }

    /**
     * The controller is returned, rather than the activity, so tests can pause and resume the
     * screen.
     */
    static ActivityController<FaalActivity> openFaal(Application app, int id) {
        Intent in = new Intent(app, FaalActivity.class)
                .putExtra(Constants.KEY_FAAL_ITEM, new DatabaseRepository(app).getQazal(id));
        ActivityController<FaalActivity> controller = Robolectric.buildActivity(FaalActivity.class, in).setup();
        idle();
        return controller;
    }

    static void idle() {
        // idle() runs only tasks that are already due; delayed work needs idleFor, as the
        // back-press test does with two seconds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes a View root, so it works on popup contents and list rows as well as on screens.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static float sp(int size) {
        // Converts sp to pixels with the app's display metrics, because getTextSize() reports
        // pixels; callers compare with a 0.01 tolerance.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    static View popup(Activity activity, int settingsId) {
        activity.findViewById(settingsId).performClick();
        // Only a PopupWindow shown by this click is returned; if the click shows none, an older
        // popup or null comes back.
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share starts a chooser whose EXTRA_INTENT wraps the send Intent. Its EXTRA_TEXT is
        // the shared body, and reading it consumes the started Intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static boolean blurred(Activity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        // A plain String is never blurred; a Spanned counts as blurred once it carries at least
        // one MaskFilterSpan.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), MaskFilterSpan.class).length > 0;
    }

    @Test
    public void purchasedUserSeesTwoBeytsThenAllAndTheFullTexts() {
        shared.setPurchased(true);
        FaalActivity faal = openFaal(app, 2).get();
        RecyclerView list = faal.findViewById(R.id.qazal_recycler);
        // Ghazal 2 first shows two beyts; the expand button then shows all five and hides itself.
        assertEquals(2, list.getAdapter().getItemCount());

        faal.findViewById(R.id.expand_button).performClick();
        idle();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, faal.findViewById(R.id.expand_button).getVisibility());
        assertEquals(faal.selectedFaal.tafsir1, text(faal, R.id.tafsir1_txt));
        // With no font size chosen, the tafsir is drawn at 19 sp.
        assertEquals(sp(19), ((TextView) faal.findViewById(R.id.tafsir2_txt)).getTextSize(), 0.01f);
        assertEquals(View.GONE, faal.findViewById(R.id.btn_premium1).getVisibility());
        Screens.save(faal, "faal_purchased");
    }

    @Test
    public void unpaidUserSeesBlurredTextsWhosePremiumButtonsOpenPayment() {
        FaalActivity faal = openFaal(app, 1).get();
        Screens.save(faal, "faal_unpaid");
        for (int id : new int[]{R.id.btn_premium1, R.id.btn_premium2, R.id.btn_premium3}) {
            assertEquals(View.VISIBLE, faal.findViewById(id).getVisibility());
            faal.findViewById(id).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
            // Dismissing the dialog and resetting ShadowDialog means the next loop's
            // getLatestDialog can only be the dialog that its own click opened.
            ShadowDialog.getLatestDialog().dismiss();
            ShadowDialog.reset();
        }
    }

    @Test
    public void notAllowedUnpaidUserSeesAnEnglishFaal() {
        // An unpaid user who is not allowed gets the English faal in place of the ghazal list.
        shared.setAllowed(false);
        FaalActivity faal = openFaal(app, 1).get();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("hafez.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The shown text must equal exactly one poem row of english_faal.
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM english_faal WHERE poem = ?",
                new String[]{text(faal, R.id.tafaol_txt)}));
        db.close();
        assertEquals(View.GONE, faal.findViewById(R.id.qazal_recycler).getVisibility());
        assertEquals(View.VISIBLE, faal.findViewById(R.id.result_title).getVisibility());
        assertEquals(View.INVISIBLE, faal.findViewById(R.id.btn_setting_fal).getVisibility());
        Screens.save(faal, "faal_english");
    }

    @Test
    public void settingsPopupsShareSaveSoundAndSetFontSize() {
        shared.setPurchased(true);
        // Music starts off, so the popup shows play_sound first; one click turns the saved state
        // on and the label becomes mute_sound.
        shared.setMusicState(false);
        FaalActivity faal = openFaal(app, 3).get();
        View menu = popup(faal, R.id.btn_setting_fal);
        assertTrue(menu.findViewById(R.id.opt_medium).getBackground() != null);
        Screens.save(menu, "setting_faal");

        // the music cannot start here (JDK 17 keeps the asset's FileDescriptor from Robolectric)
        assertEquals(faal.getString(R.string.play_sound), text(menu, R.id.mute_txt));
        menu.findViewById(R.id.btn_sound).performClick();
        assertTrue(shared.getMusicState());
        assertEquals(faal.getString(R.string.mute_sound), text(menu, R.id.mute_txt));

        // Choosing small stores 16 and moves the selection marker off medium. After the looper
        // runs, both the tafsir and the first ghazal row are drawn at 16 sp.
        menu.findViewById(R.id.opt_small).performClick();
        idle();
        assertEquals(16, shared.getFontSize());
        assertNull(menu.findViewById(R.id.opt_medium).getBackground());
        assertEquals(sp(16), ((TextView) faal.findViewById(R.id.tafsir2_txt)).getTextSize(), 0.01f);
        RecyclerView list = faal.findViewById(R.id.qazal_recycler);
        assertEquals(sp(16), ((TextView) list.getChildAt(0).findViewById(R.id.mesra_1)).getTextSize(), 0.01f);

        menu.findViewById(R.id.btn_share).performClick();
        String body = shared(faal), tafsir = faal.selectedFaal.tafsir1, store = faal.getString(R.string.store_base_url) + faal.getPackageName();
        // The body carries at most the first 120 characters of tafsir1 followed by "..."; a
        // 90-character tafsir is included whole, then "...".
        assertTrue(body.contains(tafsir.substring(0, Math.min(120, tafsir.length())) + "..."));
        assertTrue(body.endsWith(store));

        // a ghazal without a tafsir shares the link alone
        Qazal bare = new DatabaseRepository(app).getQazal(4);
        bare.tafsir1 = null;
        // Built by hand instead of through openFaal, because openFaal reloads the Qazal from the
        // repository and would lose the null tafsir.
        FaalActivity plain = Robolectric.buildActivity(FaalActivity.class,
                new Intent(app, FaalActivity.class).putExtra(Constants.KEY_FAAL_ITEM, bare)).setup().get();
        idle();
        Screens.save(plain, "faal_without_tafsir");
        popup(plain, R.id.btn_setting_fal).findViewById(R.id.btn_share).performClick();
        assertTrue(shared(plain).endsWith(store));

        // the ghazal's popup shares its number and first beyt
        QazalActivity qazal = DivanScreensTest.openQazal(5);
        menu = popup(qazal, R.id.btn_setting_ghazal);
        Screens.save(menu, "setting_ghazal");
        menu.findViewById(R.id.btn_share).performClick();
        // The first beyt is split on "-"; "a-b" is shared as "a\nb" under the numbered title, with
        // a blank line on each side.
        String[] halves = new DatabaseRepository(app).getBeytList(5).get(0).poem.split("-");
        body = shared(qazal);
        assertTrue(body.startsWith(qazal.getString(R.string.qazal_number_) + " 5\n\n" + halves[0] + "\n" + halves[1] + "\n\n"));
        assertTrue(body.endsWith(store));
    }

    @Test
    public void backShowsAnInterstitialFirstForAnUnpaidPersianUserOnly() {
        // An unpaid user on the default language with AdMob on: back waits for the interstitial
        // instead of finishing at once.
        Constants.IS_GOOGLE_ADMOB = true;
        FaalActivity faal = openFaal(app, 1).get();
        faal.onBackPressed();
        assertFalse(faal.isFinishing());
        // After two seconds of looper time, the interstitial flag is set and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shared.getInterFlag());
        assertTrue(faal.isFinishing());

        // Clearing the flag first makes the English check below meaningful: back finishes at once
        // and the flag stays false.
        shared.setInterFlag(false);
        shared.setCurrentLanguage("en");
        FaalActivity english = openFaal(app, 1).get();
        english.onBackPressed();
        assertTrue(english.isFinishing());
        assertFalse(shared.getInterFlag());
    }

    @Test
    public void textsAreBlurredUntilAPurchaseComesBack() {
        ActivityController<FaalActivity> controller = openFaal(app, 4);
        FaalActivity faal = controller.get();
        // All three texts are blurred for an unpaid user.
        for (int id : new int[]{R.id.tafsir1_txt, R.id.tafsir2_txt, R.id.tafaol_txt})
            assertTrue(blurred(faal, id));

        controller.pause();
        // Resuming with isShownPurchaseDlg set ends with the purchase recorded, as the next
        // assertion shows, and with the texts redrawn in full.
        Constants.isShownPurchaseDlg = true;
        controller.resume();
        assertTrue(shared.isPurchased());
        for (int id : new int[]{R.id.tafsir1_txt, R.id.tafsir2_txt, R.id.tafaol_txt})
            assertFalse(blurred(faal, id));
        assertEquals(faal.selectedFaal.tafsir2, text(faal, R.id.tafsir2_txt));
        assertEquals(View.GONE, faal.findViewById(R.id.btn_premium3).getVisibility());
    }
}
