/*
 * Robolectric tests for HomeActivity. The controller is kept in a field so tests can pause,
 * resume, recreate or destroy the screen, and reach whichever instance it currently holds. Timed
 * behaviour is checked by advancing the main looper clock in milliseconds. Started activities are
 * read from the shadow's started-Intent queue, and images are matched by the resource id their
 * drawable came from. Static ad objects on MyActivity and the screen's own ad objects are emptied
 * after every test, so banners and the ad config do not carry over into the next one.
 */
package com.ixrera.hafezfall.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Screens;
import com.ixrera.hafezfall.Utils.AutoUpdateDialog;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.cafePayment.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** The older version's home screen, started directly as nothing in this version opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;

    private HomeActivity start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(0);
        return controller.get();
    }

    private static void idle(long millis) {
        // idleFor advances the clock and runs every delayed task due within that time; idle(0)
        // runs only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertImage(HomeActivity home, int view, int drawable) {
        ImageView image = home.findViewById(view);
        // Compares the resource id the drawable was created from, so it checks which image was
        // chosen, not how it looks.
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void assertOpened(HomeActivity home, String link) {
        // Consumes the next started Intent, so each expected VIEW launch must be checked once, in
        // order.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
    }

    private static String storePage(HomeActivity home) {
        // The same store page URL that mUtil.openAppRating builds: store_base_url followed by the
        // package name.
        return home.getString(R.string.store_base_url) + home.getPackageName();
    }

    private static int rateCounter(HomeActivity home) {
        // The exit counter: a back below three adds one, three shows the rate dialog and resets to
        // 0, and -1 means the prompt is off for good.
        return SharedManager.getInstance(home).getRateState();
    }

    @After
    public void emptyAdState() {
        controller.get().empty_objects();
        MyActivity.adObj = null;
    }

    @Test
    public void opensWithTheImagesOfItsLanguageRotatingTheRoundIcon() {
        HomeActivity home = start();
        Screens.save(home, "home");

        assertImage(home, R.id.logo_image, R.drawable.logo);
        assertImage(home, R.id.niyat_image, R.drawable.niyat);
        assertImage(home, R.id.mIcon_tafaol, R.drawable.tafaol);
        assertImage(home, R.id.mIcon_wait, R.drawable.wait);
        assertImage(home, R.id.language_image, R.drawable.btn_fa);
        // In the default language each image is the Persian variant, and the round icon starts
        // with a rotation.
        assertTrue(home.findViewById(R.id.mIcon_round).getAnimation() instanceof RotateAnimation);
        // no ad network: the ad button is hidden
        assertEquals(View.INVISIBLE, home.findViewById(R.id.mLayout_ad).getVisibility());
    }

    @Test
    public void startSwapsToWaitAndOpensTheResultAfterTheInterstitialOrDirectlyAfterOne() {
        Constants.IS_GOOGLE_ADMOB = true;
        // With AdMob on and an interstitial unit set, the start button goes through the
        // interstitial.
        MyActivity.interstitialId = "inter-unit";
        HomeActivity home = start();
        View tafaol = home.findViewById(R.id.mIcon_tafaol), wait = home.findViewById(R.id.mIcon_wait);

        home.findViewById(R.id.mLayout_result).performClick();
        // The click swaps the rotation for a scale animation and darkens the container to
        // colorShadow.
        assertTrue(home.findViewById(R.id.mIcon_round).getAnimation() instanceof ScaleAnimation);
        assertEquals(ContextCompat.getColor(home, R.color.colorShadow),
                ((ColorDrawable) home.findViewById(R.id.mLayout_container).getBackground()).getColor());
        idle(2000);
        Screens.save(home, "home_start_wait");
        assertEquals(View.GONE, tafaol.getVisibility());
        assertEquals(View.VISIBLE, wait.getVisibility());
        // At 2 s the wait icon replaces the start icon, but nothing has been opened yet.
        assertNull(shadowOf(home).getNextStartedActivity());

        idle(4000);
        assertEquals(View.VISIBLE, tafaol.getVisibility());
        idle(1000);
        // At 6 s the start icon is back; by 7 s ResultActivity has started, after the
        // interstitial's extra wait.
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // only the interstitial's close sets the flag
        assertTrue(Utils.loadPreferencesBool(home, "stateShowInterBefore"));
        // The returned Intent is used to build ResultActivity as it would open.
        Screens.save(Robolectric.buildActivity(ResultActivity.class, result).setup().get(), "home_result");

        // the flag is cleared and the result opens at 6 s, without the interstitial's 800 ms
        controller.pause().resume();
        home.findViewById(R.id.mLayout_result).performClick();
        idle(6000);
        assertEquals(ResultActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The flag stays false, which shows that no interstitial came before the 6 s open.
        assertFalse(Utils.loadPreferencesBool(home, "stateShowInterBefore"));
    }

    @Test
    public void languageDialogSavesAnotherLanguageAndRecreatesTheScreenInIt() {
        HomeActivity home = start();
        home.findViewById(R.id.mLayout_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.save(dialog.getWindow().getDecorView(), "home_language_dialog");
        // The dialog opens with the current language, Persian, checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.mRadio_fa)).isChecked());
        // the same language only closes
        dialog.findViewById(R.id.save_button).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Saving the same language does not recreate the screen; the controller still holds the
        // same instance.
        assertSame(home, controller.get());

        home.findViewById(R.id.mLayout_language).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mLayout_en).performClick();
        assertFalse(((RadioButton) dialog.findViewById(R.id.mRadio_fa)).isChecked());
        // The saved language is "en", so the screen is recreated and controller.get() returns a
        // new instance.
        dialog.findViewById(R.id.save_button).performClick();
        idle(0);

        assertEquals("en", SharedManager.getInstance(home).getCurrentLanguage());
        HomeActivity english = controller.get();
        assertNotSame(home, english);
        Screens.save(english, "home_en");
        assertImage(english, R.id.logo_image, R.drawable.logoen);
        assertImage(english, R.id.niyat_image, R.drawable.niyaten);
        assertImage(english, R.id.mIcon_tafaol, R.drawable.tafaolen);
        assertImage(english, R.id.mIcon_wait, R.drawable.waiten);
        assertImage(english, R.id.language_image, R.drawable.btn_en);
        // Strings are now resolved in English, which shows the new instance uses the new locale.
        assertEquals("Rate the app", english.getString(R.string.rate_title));
    }

    @Test
    public void rateOpensTheStoreAndTheThirdExitShowsTheRateDialogWhoseFiveStarsOpenTheStore() {
        HomeActivity home = start();
        home.findViewById(R.id.mLayout_rate).performClick();
        assertOpened(home, storePage(home));

        // At a count of three, back shows the rate dialog instead of finishing, and resets the
        // count to 0.
        SharedManager.getInstance(home).setRateState(3);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(0, rateCounter(home));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.save(dialog.getWindow().getDecorView(), "home_rate_dialog");
        assertEquals(home.getString(R.string.rate_title), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(5);
        assertFalse(dialog.isShowing());
        assertEquals(-1, rateCounter(home));
        assertOpened(home, storePage(home));
    }

    @Test
    public void privacyOpensTheAdsPageOrPpcAndTheAdButtonHidesAfterItsInterstitial() {
        Constants.IS_GOOGLE_ADMOB = true;
        MyActivity.interstitialId = "inter-unit";
        HomeActivity home = start();
        home.findViewById(R.id.mLayout_privacy).performClick();
        // With no ad config, the ppc string is opened; once adObj carries a privacy page, that
        // page is opened instead.
        assertOpened(home, home.getString(R.string.ppc));
        Ad ad = new Ad();
        ad.setPrivacy_cafe("https://privacy.example/cafe");
        MyActivity.adObj = ad;
        home.findViewById(R.id.mLayout_privacy).performClick();
        assertOpened(home, "https://privacy.example/cafe");

        View adButton = home.findViewById(R.id.mLayout_ad);
        assertEquals(View.VISIBLE, adButton.getVisibility());
        // After the ad button's interstitial, within one second its preference is set and the
        // button is hidden.
        adButton.performClick();
        idle(1000);
        assertTrue(Utils.loadPreferencesBool(home, "stateShowInterAdMob"));
        assertEquals(View.INVISIBLE, adButton.getVisibility());
    }

    @Test
    public void exitCountsUpToThreeWhileMinusOneAlwaysExits() {
        HomeActivity home = start();
        // After one start the counter reads 1; a back below three exits and adds one.
        assertEquals(1, rateCounter(home));
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(2, rateCounter(home));

        // With -1, back always exits and leaves the counter unchanged.
        SharedManager.getInstance(home).setRateState(-1);
        HomeActivity rated = start();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertEquals(-1, rateCounter(rated));
    }

    @Test
    public void fewerThanFiveStarsShowTheSnackbarAndStopThePrompt() {
        HomeActivity home = start();
        // Written through cafePayment Utils under "rate_dialog", the key the rate counter is read
        // from, as the dialog that appears on back proves.
        Utils.savePreferencesInt(home, "rate_dialog", 3);
        home.onBackPressed();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.mRating)).setRating(3);
        idle(500);

        // Three stars also turn the prompt off, but open no store page; instead a snackbar shows
        // rating_bar in txt_warning.
        assertEquals(-1, rateCounter(home));
        assertNull(shadowOf(home).getNextStartedActivity());
        TextView snack = home.findViewById(R.id.txt_warning);
        assertEquals(home.getString(R.string.rating_bar), snack.getText().toString());
        Screens.save(home, "home_rate_snackbar");
    }

    @Test
    public void storedUpdateOpensItsDialogAtTheStartAndACancelWithoutAnAdGoesOn() {
        // A stored ad config whose autoUpdate is type "2" with a store version of 25 makes start()
        // open AutoUpdateDialog using its dialog_title.
        SharedManager.getInstance(RuntimeEnvironment.getApplication()).setAdObj(new Gson().fromJson(
                "{\"autoUpdate\":{\"type\":\"2\",\"last_playstore_version\":\"25\",\"dialog_title\":\"Version 25\"}}", Ad.class));
        HomeActivity home = start();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof AutoUpdateDialog);
        assertEquals("Version 25", ((TextView) update.findViewById(R.id.title_auto_update)).getText().toString());
        Screens.save(update.getWindow().getDecorView(), "home_update_dialog");

        // the store page's version opens the dialog with no ad; cancelling it goes on
        ReflectionHelpers.callInstanceMethod(home, "show_auto_update_dialog", ClassParameter.from(Ad.class, null));
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        assertFalse(home.isFinishing());
    }

    @Test
    public void bannersBuiltOnTheScreenGoWithIt() {
        Constants.IS_GOOGLE_ADMOB = true;
        MyActivity.adMobBannerId = "banner-unit";
        MyActivity.adMobRateId = "rate-unit";
        // A counter of three makes the first back open the rate dialog, which builds the rate
        // banner.
        Utils.savePreferencesInt(RuntimeEnvironment.getApplication(), "rate_dialog", 3);
        HomeActivity home = start();
        home.onBackPressed();
        assertSame(home, MyActivity.mAdViewBanner.getContext());
        assertSame(home, MyActivity.rateBannerAdView.getContext());

        // Destroying the screen clears both static AdViews, so neither keeps a reference to the
        // destroyed activity.
        controller.pause().stop().destroy();
        assertNull(MyActivity.mAdViewBanner);
        assertNull(MyActivity.rateBannerAdView);
    }
}
