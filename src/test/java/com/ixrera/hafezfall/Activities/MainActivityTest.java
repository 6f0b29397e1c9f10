/*
 * Robolectric tests of MainActivity with the state the splash screen leaves behind: the spinning
 * start button and its ad rule, the feature cards, the menu, background music, the premium
 * purchase, the back button and its rate counter, the update and custom dialogs, banners,
 * interstitial fallback, the full-screen image ad and reloading a failed interstitial. setUp
 * clears the process-wide singletons and static flags, stores a default Ad, and starts a
 * PaymentServerStub whose URL replaces Constants.key_payment_url; tearDown stops it and puts the
 * URL back. Tests start activities through start(), which idles one second, and wait for answers
 * from other threads with await(), which advances the main looper while real time passes.
 */
package com.ixrera.hafezfall.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrainStandIn;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsStandIn;
import com.google.gson.Gson;
import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Qazal;
import com.ixrera.hafezfall.DirectPayment.Product;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Screens;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.AppBrainManager;
import com.ixrera.hafezfall.Utils.AutoUpdateDialog;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.CustomDialog;
import com.ixrera.hafezfall.Utils.ImageAdsManager;
import com.ixrera.hafezfall.Utils.PlayAudioManager;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.Utils.mUtil;
import com.ixrera.hafezfall.cafePayment.PaymentDialog;
import com.ixrera.hafezfall.cafePayment.PrefManager;
import com.ixrera.hafezfall.stub.PaymentServerStub;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.cafebazaar.poolakey.PoolakeyStandIn;

/**
 * The home screen's jobs, started behind the splash: MainActivity directly, with SharedManager,
 * Constants and the stored Ad as the splash leaves them (AdMob on, no image ads, AppBrain off).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** An Ad as the ad server sends it (ids decoded by the splash), with nothing to update. */
    private static final String AD = "{\"banner_id\":\"ca-banner\",\"inter_id\":\"ca-inter\",\"google_admob\":true,"
            + "\"privacy_cafe\":\"https://privacy.example/cafe\",\"autoUpdate\":{\"type\":\"0\",\"last_playstore_version\":\"\"}";

    /**
     * The field initializer runs before setUp replaces the URL, so this holds the value that
     * tearDown restores.
     */
    private final String defaultUrl = Constants.key_payment_url;
    private Application app;
    private SharedManager shared;
    private PaymentServerStub server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shared = SharedManager.getInstance(app);
        AdsStandIn.reset();
        AppBrainStandIn.reset();
        PoolakeyStandIn.reset();
        // a phone that can play the background music
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // the process-wide state an earlier test left
        for (Class<?> c : new Class<?>[]{AdMobManager.class, AppBrainManager.class, ImageAdsManager.class})
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        ImageAdsManager.AD_STATE = false;
        // A banner view or callback kept from an earlier test's activity would otherwise be reused
        // here.
        BaseActivity.mAdViewBanner = null;
        BaseActivity.callback = null;
        // Stops any music left playing, so the sound test sees only the player its own activity
        // starts.
        PlayAudioManager.killBgPlayer();
        Constants.isShownPurchaseDlg = false;
        Constants.IS_GOOGLE_ADMOB = true;
        Constants.IS_GOOGLE_APPBRAIN = false;
        Constants.is_valid_ads = false;
        // The AD constant lacks its closing brace so that the image-ad test can append fields;
        // here it is closed as is.
        storeAd(AD + "}");
        // The server is given the key the app's PrefManager holds, so it and the app use the same
        // key.
        server = new PaymentServerStub(new PrefManager(app).getPaymentEncryptKey());
        Constants.key_payment_url = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        Constants.key_payment_url = defaultUrl;
        PlayAudioManager.killBgPlayer();
    }

    @Test
    public void startFaalSpinsWaitsShowsTheAdAndOpensARandomGhazal() {
        // Not allowed, unpaid and English, the setup that hides the features and picks English
        // images.
        englishUser();
        MainActivity a = start();
        ImageView spin = a.findViewById(R.id.btn_start);
        assertTrue(spin.getAnimation() instanceof RotateAnimation);

        a.findViewById(R.id.layout_start_txt).performClick();
        // The click swaps the idle rotation for another animation.
        assertFalse(spin.getAnimation() instanceof RotateAnimation); // the scale
        assertEquals(View.VISIBLE, a.findViewById(R.id.fade_screen).getVisibility());
        // After 1.1 s the wait image appears in its English form, txt_wait_en, because the
        // language is en.
        idle(1100);
        ImageView wait = a.findViewById(R.id.btn_wait_faal);
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals(R.drawable.txt_wait_en, shadowOf(wait.getDrawable()).getCreatedFromResId());
        Screens.save(a, "main_faal_wait");

        // after the scale, the ad rule: an English user sees the interstitial, then the reading
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // await only peeks so the intent stays queued; getNextStartedActivity below takes it off
        // the queue.
        assertTrue(shared.getInterFlag()); // set when the interstitial closed
        Intent faal = shadowOf(a).getNextStartedActivity();
        assertEquals(FaalActivity.class.getName(), faal.getComponent().getClassName());
        Qazal q = (Qazal) faal.getSerializableExtra(Constants.KEY_FAAL_ITEM);
        // The reading gets a random Qazal, so the test checks only that its id exists in the
        // database.
        assertNotNull(new DatabaseRepository(app).getQazal(q.id));
    }

    @Test
    public void adRuleOfTheFaal() {
        // {allowed, purchased, adsMode, interFlag before} -> ad shown (the flag is set by a closed ad);
        // not allowed with the flag clear is the first test's path
        boolean[][] cases = {
                {false, false, false, true, false},
                {true, true, true, true, false}, {true, true, true, false, true},
                {true, true, false, true, false}, {true, false, false, true, true}};
        // Each row is {allowed, purchased, adsMode, interFlag before, interFlag expected after}.
        // For example {true,true,true,false,true}: a purchased user in ads mode with the flag
        // clear sees the ad, and closing it sets the flag; the same user with the flag set sees
        // none and the flag ends clear. 7 s covers the spin and any ad.
        for (boolean[] c : cases) {
            shared.setAllowed(c[0]);
            shared.setPurchased(c[1]);
            shared.setAdsMode(c[2]);
            shared.setInterFlag(c[3]);
            MainActivity a = start();
            a.findViewById(R.id.layout_start_txt).performClick();
            idle(7000);
            String state = java.util.Arrays.toString(c);
            // The row's text is the message, so a failure names the case.
            assertEquals(state, c[4], shared.getInterFlag());
            // Taking the intent here empties the queue, so the next row sees only its own started
            // activity.
            assertEquals(state, FaalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void featuresOpenAfterTheInterstitialRuleAndHideForUnpaidEnglishUsers() {
        MainActivity a = start(); // a Persian user who has not paid
        a.findViewById(R.id.feature_1).performClick();
        // A Persian user who has not paid gets the interstitial before the screen opens, so
        // nothing has started yet.
        assertNull(shadowOf(a).getNextStartedActivity()); // the ad comes first
        idle(2000);
        assertTrue(shared.getInterFlag());
        assertEquals(IstikhareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The flag is set because an ad has just closed; this click clears it and opens the list
        // at once, with no ad.
        a.findViewById(R.id.feature_2).performClick(); // right after an ad: none now
        assertFalse(shared.getInterFlag());
        assertEquals(DivanListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        englishUser();
        MainActivity en = start();
        // For an English user who has not paid, the feature cards and the premium row are both
        // gone.
        assertEquals(View.GONE, en.findViewById(R.id.card_features).getVisibility());
        assertEquals(View.GONE, en.findViewById(R.id.layout_premium).getVisibility());
        Screens.save(en, "main_english_unpaid");
    }

    @Test
    public void menuTogglesAndOpensPrivacyRateAndBookmarks() {
        // Purchased, so the payment dialog does not open by itself on start.
        shared.setPurchased(true);
        MainActivity a = start();
        View dropDown = a.findViewById(R.id.dropdown_menu);
        a.findViewById(R.id.btn_menu_home).performClick();
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.booked_ly).getVisibility()); // nothing bookmarked
        a.findViewById(R.id.privacy_ly).performClick();
        // The privacy link comes from the privacy_cafe field of the stored Ad.
        assertEquals("https://privacy.example/cafe", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.rate_us_ly).performClick();
        assertEquals(a.getString(R.string.store_base_url) + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btn_menu_home).performClick();
        assertEquals(View.GONE, dropDown.getVisibility());

        // Bookmarking a stored Qazal and starting a new activity makes the menu show the bookmarks
        // row, which the first activity hid.
        DatabaseRepository repository = new DatabaseRepository(app);
        Qazal q = repository.getFaal();
        q.bookmark = 1;
        repository.updateQazal(q);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        c.get().findViewById(R.id.btn_menu_home).performClick();
        idle(100);
        Screens.save(c.get(), "main_menu");
        c.get().findViewById(R.id.booked_ly).performClick();
        assertEquals(BookedActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundPausesResumesAndIsRemembered() throws Exception {
        shared.setPurchased(true);
        // setup starts the music, which the media info from setUp makes playable.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView sound = c.get().findViewById(R.id.btn_sound);
        assertTrue(PlayAudioManager.isPlaying());

        // One click pauses the player and saves the off state.
        sound.performClick();
        assertFalse(PlayAudioManager.isPlaying());
        assertFalse(shared.getMusicState());
        // The icon shown after pause and resume comes from the saved state, music_off.
        c.pause().resume();
        assertEquals(R.drawable.music_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        sound.performClick();
        assertTrue(PlayAudioManager.isPlaying());
        assertTrue(shared.getMusicState());
        assertEquals(R.drawable.music_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void premiumDialogShowsThePriceAndStaysUnpaidUntilAPurchaseIsRecorded() {
        // the server's product, as the splash stored it
        new PrefManager(app).setGoogleProductObj(new Gson().fromJson(
                "{\"ProductId\":\"Sub1\",\"ProductPrice\":\"50000\",\"ProductDiscount\":\"0\"}", Product.class));
        MainActivity a = start(); // allowed and unpaid: the dialog opens by itself
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaymentDialog);
        TextView oldPrice = dialog.findViewById(R.id.old_price);
        // The new price comes from the stored product and the struck-through old price from the
        // discount_premium string, both formatted by mUtil.formatPrice.
        assertEquals(mUtil.formatPrice("50000"), ((TextView) dialog.findViewById(R.id.new_price)).getText().toString());
        assertEquals(mUtil.formatPrice(a.getString(R.string.discount_premium)), oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        Screens.save(dialog.getWindow().getDecorView(), "main_payment_dialog");

        // No purchase is recorded yet, so the app registers with the payment server, whose reply
        // comes on another thread and changes the token from the string "null", and then shows
        // payment_failed.
        dialog.findViewById(R.id.btn_purchase).performClick();
        PrefManager pref = new PrefManager(app);
        await(() -> !pref.getToken().equals("null")); // registered with the payment server
        idle(500);
        assertEquals(a.getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(shared.isPurchased());
        dialog.findViewById(R.id.btn_close_dlg).performClick();
        assertFalse(dialog.isShowing());

        // Recording Sub1, the id of the stored product, makes the next purchase attempt succeed.
        PoolakeyStandIn.recordPurchase("Sub1");
        a.findViewById(R.id.layout_premium).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_purchase).performClick();
        idle(500);
        assertEquals(a.getString(R.string.pay_toast_message), ShadowToast.getTextOfLatestToast());
        // A successful purchase shows pay_toast_message and restarts MainActivity.
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // Building the restarted activity from its own intent shows the premium row hidden and the
        // purchase stored.
        MainActivity paid = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.layout_premium).getVisibility());
        assertTrue(shared.isPurchased());
        assertFalse(Constants.isShownPurchaseDlg);
    }

    @Test
    public void backShowsTheSnackbarThenExits() {
        shared.setPurchased(true);
        MainActivity a = start();
        // The first press only shows the exit snackbar; a second press within the window finishes
        // and starts the home screen.
        a.onBackPressed();
        idle(300);
        assertEquals(a.getString(R.string.exit_app), ((TextView) a.findViewById(R.id.txt_warning)).getText().toString());
        Screens.save(a, "main_back_snackbar");
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // This exit moved the rate counter to 2.
        assertEquals(2, shared.getRateState());
    }

    @Test
    public void rateCounterOfTheBackButton() {
        shared.setPurchased(true);
        // 3: the rate dialog instead of the exit, and the counter back to 1
        shared.setRateState(3);
        MainActivity a = start();
        // At 3 the press shows the rating dialog, sets the counter to 1 and does not finish the
        // activity.
        a.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingbar));
        assertEquals(1, shared.getRateState());
        assertFalse(a.isFinishing());
        Screens.save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "main_rate_dialog");

        // a second press after 2.5 s is a first press again
        a.onBackPressed();
        // Waiting 2.6 s, past the 2.5 s window, makes the next press count as a first press again.
        idle(2600);
        a.onBackPressed();
        assertFalse(a.isFinishing());

        // -1: no counting, the exit still works
        shared.setRateState(-1);
        // With -1 the counter is left alone, and two quick presses still exit.
        MainActivity off = start();
        off.onBackPressed();
        off.onBackPressed();
        assertTrue(off.isFinishing());
        assertEquals(-1, shared.getRateState());
    }

    @Test
    public void updateAndServerDialogsFollowTheStoredAd() {
        shared.setPurchased(true);
        String dialog = ",\"dialog\":{\"type\":\"1\",\"skip_count\":2,\"dialog_title\":\"News\"}";
        // type 2, newer version: the direct-link dialog with the Ad's texts; the custom dialog skips once
        storeAd("{\"autoUpdate\":{\"type\":\"2\",\"last_playstore_version\":\"25\",\"dialog_title\":\"Version 25\"}" + dialog + "}");
        // Type 2 with version 25 opens AutoUpdateDialog titled from the Ad, while the custom
        // dialog, with skip_count 2, is skipped and its count goes to 1.
        start();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof AutoUpdateDialog);
        assertEquals("Version 25", ((TextView) update.findViewById(R.id.title_auto_update)).getText().toString());
        assertEquals(1, shared.getDialogSkipCount());
        Screens.save(update.getWindow().getDecorView(), "main_update_dialog");

        // the second start reaches the skip count: the custom dialog shows and the count restarts
        start();
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom instanceof CustomDialog);
        assertEquals("News", ((TextView) custom.findViewById(R.id.title_custom_dialog)).getText().toString());
        assertEquals(0, shared.getDialogSkipCount());
        Screens.save(custom.getWindow().getDecorView(), "main_custom_dialog");

        // type 1 asks Play's in-app update; without a Play Store it fails and the app goes on
        storeAd("{\"autoUpdate\":{\"type\":\"1\",\"last_playstore_version\":\"25\"}}");
        // Clearing the recorded dialogs makes the null check below see only dialogs from this
        // start.
        ShadowDialog.reset();
        MainActivity inApp = start();
        // The log line with tag TAG shows the in-app update check ran; it then fails without a
        // Play Store, and no dialog appears.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("checkInAppUpdateAvailability")));
        assertFalse(inApp.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // no autoUpdate: the store page cannot be read here, and then the custom dialog check runs
        storeAd("{\"dialog\":{\"type\":\"1\",\"skip_count\":0,\"dialog_title\":\"News\"}}");
        // With skip_count 0 the custom dialog shows at once, but only after the store page read
        // fails on another thread, so the test waits.
        start();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void bannersGoIntoTheAdContainerOnce() {
        shared.setPurchased(true);
        // Purchased, AdMob on: the container holds exactly one AdView.
        ViewGroup container = start().findViewById(R.id.adContainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);

        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = true;
        // Clearing the kept banner forces a new one; with AppBrain on in place of AdMob, the one
        // child is an AppBrainBanner.
        BaseActivity.mAdViewBanner = null;
        container = start().findViewById(R.id.adContainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AppBrainBanner);
    }

    @Test
    public void interstitialFallsBackToAppBrainThenToNone() {
        // AdMob loads fail, so with AppBrain on its interstitial is shown instead, and closing it
        // sets the flag.
        AdsStandIn.failLoads = true;
        Constants.IS_GOOGLE_APPBRAIN = true;
        MainActivity a = start();
        a.findViewById(R.id.feature_1).performClick();
        idle(2000);
        assertTrue(shared.getInterFlag()); // AppBrain's was shown
        assertEquals(IstikhareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Constants.IS_GOOGLE_APPBRAIN = false;
        // The flag is cleared so the next click asks for an ad again; with AdMob failing and
        // AppBrain off none is shown, the flag stays clear and the screen opens anyway.
        shared.setInterFlag(false);
        a.findViewById(R.id.feature_1).performClick();
        idle(2000);
        assertFalse(shared.getInterFlag()); // no ad at all; the screen opens anyway
        assertEquals(IstikhareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageAdCoversTheScreenUntilClosed() throws Exception {
        // A 40×60 PNG in the cache folder serves as the ad picture, loaded through its file URI.
        File picture = new File(app.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(63, 81, 181));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // cir and an items list with the picture turn the image ad on, and the appended text
        // closes the AD JSON.
        storeAd(AD + ",\"cir\":true,\"ads\":{\"items\":[{\"image\":\"" + picture.toURI() + "\",\"link\":\"https://ad.example\"}]}}");
        Constants.is_valid_ads = true;
        ImageAdsManager ads = ImageAdsManager.getInstance(app);
        // Images load in the background; the test waits until the manager's private loadedImages
        // list, read by reflection, has one.
        ads.getAdImages(); // as the splash does
        await(() -> !((java.util.List<?>) ReflectionHelpers.getField(ads, "loadedImages")).isEmpty());
        MainActivity a = start();
        ViewGroup main = a.findViewById(R.id.layout_main);
        int children = main.getChildCount();
        a.findViewById(R.id.feature_1).performClick();
        // Clicking a feature adds one overlay view to layout_main and sets AD_STATE before any
        // screen opens.
        assertEquals(children + 1, main.getChildCount());
        assertTrue(ImageAdsManager.AD_STATE);
        idle(100);
        Screens.save(a, "main_image_ad");
        ViewGroup overlay = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
        // The overlay's second child is the close button; closing clears AD_STATE and then opens
        // the feature's screen.
        overlay.getChildAt(1).performClick(); // the close button
        assertFalse(ImageAdsManager.AD_STATE);
        assertEquals(IstikhareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSplashInterstitialIsLoadedAgain() {
        // A failed splash interstitial makes the start load it again, and the stored state goes
        // back to 0.
        shared.setLoadingInter(Constants.FAILED_INTER_STS);
        start();
        assertEquals(0, shared.getLoadingInter());
    }

    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second lets the tasks posted at start run, such as dialogs, banners and the spin
        // animation.
        idle(1000);
        return a;
    }

    /** The splash's state for a user outside Iran who chose English. */
    private void englishUser() {
        shared.setAllowed(false);
        shared.setPurchased(false);
        shared.setCurrentLanguage("en");
    }

    private void storeAd(String json) {
        shared.setAdObj(new Gson().fromJson(json, Ad.class));
    }

    private static void idle(long millis) {
        // Moves the main looper's clock on and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (answers from other threads), 15 s at most. */
    private static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass advances the looper 50 ms and also sleeps 50
        // ms so replies from other threads, such as the payment server, can arrive; past 15 s the
        // assertion fails with "timed out", and an interrupt becomes an AssertionError.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
