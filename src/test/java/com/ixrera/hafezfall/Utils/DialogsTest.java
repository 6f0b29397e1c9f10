/*
 * Exercises the app's dialogs inside an activity built by Robolectric with native graphics, so
 * each dialog can be drawn to a PNG as well as checked. The tests fill the dialogs from JSON that
 * Gson parses into the app's models, show them, and idle the main looper so posted work runs. They
 * then read texts by view id and click the buttons. Links are checked through the next Intent the
 * shadow activity recorded, so each assertOpened consumes one started activity. The last test
 * calls SplashActivity's private decryptAd by reflection and round-trips its result through
 * SharedManager.
 */
package com.ixrera.hafezfall.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixrera.hafezfall.Activities.SplashActivity;
import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** The Utils dialogs shown from an activity, their buttons, and a picture of each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id names a TextView inside the dialog: a missing id gives a
        // NullPointerException, and another view type gives a ClassCastException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String storePage() {
        // The link the store buttons are expected to open: the store_base_url string followed
        // directly by the package name.
        return activity.getString(R.string.store_base_url) + activity.getPackageName();
    }

    private void assertOpened(String link) {
        // getNextStartedActivity removes the intent it returns, so two calls check two separate
        // starts; when nothing was started it returns null, and the getAction call then throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }

    /** Draws the dialog's window over a grey screen to BUILD_DIR/screens/NAME.png. */
    private void savePng(Dialog dialog, String name) throws Exception {
        View decor = dialog.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            // Unlike Screens.save, the width here is AT_MOST, so a dialog keeps its wrapped width
            // instead of being stretched to 1080 px.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The grey fill shows through the transparent window backgrounds the tests set, so the
        // dialog's edges stay visible in the picture.
        canvas.drawColor(Color.rgb(96, 96, 96));
        decor.draw(canvas);
        // robolectric.properties lies in BUILD_DIR/test-classes
        File testClasses = new File(ClassLoader.getSystemResource("robolectric.properties").toURI()).getParentFile();
        // Writes to BUILD_DIR/screens beside test-classes whatever the working directory is,
        // unlike Screens, which uses a relative path.
        File file = new File(testClasses.getParentFile(), "screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void autoUpdateDialogShowsTheAdTextsAndOpensTheStore() throws Exception {
        // Only the autoUpdate object is given; the dialog must take its title, description and
        // both button labels from it rather than from the layout.
        Ad ad = new Gson().fromJson("{\"autoUpdate\":{\"type\":\"2\",\"last_playstore_version\":\"99\",\"force\":true,"
                + "\"dialog_title\":\"Version 20 is out\",\"dialog_description\":\"Faster readings and new ghazals.\","
                + "\"button_ok_text\":\"Get it\",\"button_cancel_text\":\"Later\"}}", Ad.class);
        AutoUpdateDialog dialog = new AutoUpdateDialog(activity, ad);
        // A transparent window background, so the picture shows the layout itself over savePng's
        // grey.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        idle();
        savePng(dialog, "auto_update_dialog");

        assertEquals("Version 20 is out", text(dialog, R.id.title_auto_update));
        assertEquals("Faster readings and new ghazals.", text(dialog, R.id.desc_auto_update));
        assertEquals("Get it", text(dialog, R.id.title_btn_ok_auto_update));
        assertEquals("Later", text(dialog, R.id.title_btn_cancel_auto_update));

        // The force-update button must start a VIEW intent for the store page and dismiss the
        // dialog.
        dialog.findViewById(R.id.lUpdate_force).performClick();
        assertOpened(storePage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoUpdateDialogWithoutAdKeepsLayoutTextsAndCancels() {
        // With a null ad the layout's own strings stay in place, checked here through the title.
        AutoUpdateDialog dialog = new AutoUpdateDialog(activity, null);
        dialog.show();
        idle();
        assertEquals(activity.getString(R.string.update_title), text(dialog, R.id.title_auto_update));

        dialog.findViewById(R.id.lCancel_force_update).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must start nothing: the shadow activity has no recorded intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void customDialogOpensItsLinkOrTellsTheCallerOnCancel() throws Exception {
        com.ixrera.hafezfall.Models.Dialog adDialog = new Gson().fromJson("{\"type\":\"1\",\"skip_count\":0,"
                + "\"dialog_title\":\"فال تازه\",\"dialog_description\":\"غزل‌های تازه به دیوان افزوده شد.\","
                + "\"button_ok_text\":\"ببینید\",\"button_cancel_text\":\"بستن\",\"link\":\"https://news.example/divan\"}",
                com.ixrera.hafezfall.Models.Dialog.class);
        // A one-element array lets the lambda count cancels, because a lambda can only capture
        // effectively final locals.
        int[] cancels = {0};
        CustomDialog dialog = new CustomDialog(activity, adDialog, () -> cancels[0]++);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        idle();
        savePng(dialog, "custom_dialog");

        assertEquals("فال تازه", text(dialog, R.id.title_custom_dialog));
        assertEquals("غزل‌های تازه به دیوان افزوده شد.", text(dialog, R.id.desc_custom_dialog));
        assertEquals("ببینید", text(dialog, R.id.title_btn_ok_custom_dialog));
        assertEquals("بستن", text(dialog, R.id.title_btn_cancel_custom_dialog));

        // OK opens the model's link and closes the dialog without calling the cancel callback, so
        // the count stays 0.
        dialog.findViewById(R.id.lOk_custom_dialog).performClick();
        assertOpened("https://news.example/divan");
        assertFalse(dialog.isShowing());
        assertEquals(0, cancels[0]);

        // The same dialog is shown again to test cancel, which must close it and call the callback
        // exactly once.
        dialog.show();
        idle();
        dialog.findViewById(R.id.lCancel_custom_dialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels[0]);
    }

    @Test
    public void languageDialogHandsOnTheChoice() throws Exception {
        String[] chosen = {null};
        // The callback stores the chosen language code; chosen stays null until the save button is
        // pressed.
        LanguageDialog dialog = new LanguageDialog(activity, s -> chosen[0] = s, true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        idle();
        savePng(dialog, "language_dialog");

        // a first start is Persian and cannot be dismissed without a choice
        assertTrue(((RadioButton) dialog.findViewById(R.id.rdBtn_persian)).isChecked());
        // Back must leave the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Tapping the English row moves the check from Persian to English, but hands nothing on
        // yet.
        dialog.findViewById(R.id.layout_english).performClick();
        assertTrue(((RadioButton) dialog.findViewById(R.id.rdBtn_english)).isChecked());
        assertFalse(((RadioButton) dialog.findViewById(R.id.rdBtn_persian)).isChecked());
        assertNull(chosen[0]);

        dialog.findViewById(R.id.card_save_language_dialog).performClick();
        // Save passes "en" to the callback and dismisses the dialog.
        assertEquals("en", chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogTurnsThePromptOffAndOpensTheStoreForFiveStars() throws Exception {
        SharedManager shared = SharedManager.getInstance(activity);
        // A fresh test app starts with rate state 1; a five-star submit below must change it to
        // -1.
        assertEquals(1, shared.getRateState());

        mUtil.showRateDialog(activity);
        idle();
        // The test holds no reference to the dialog mUtil created, so it takes the most recent one
        // from ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        savePng(dialog, "rate_dialog");

        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(5);
        // Submitting five stars must set the rate state to -1, open the store page and close the
        // dialog.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(-1, shared.getRateState());
        assertOpened(storePage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsAndHides() throws Exception {
        mUtil.showProgressDialog(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back or a touch outside does not dismiss it; the test closes it with
        // hideProgressDialog.
        assertFalse(shadowOf(dialog).isCancelable());
        savePng(dialog, "loading_ad_dialog");

        mUtil.hideProgressDialog(activity);
        assertFalse(dialog.isShowing());
    }

    private static String b64(String s) {
        // Base64.DEFAULT ends the encoded text with a line break, which decryptAd must tolerate
        // for the assertions to pass; UTF-8 keeps the non-ASCII URL intact.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    @Test
    public void splashDecryptAdDecodesTheIdsThroughDecodeBase64() throws Exception {
        // The id, ad unit and privacy fields are Base64-encoded, while google_admob and timeout
        // are plain values that must pass through unchanged.
        String json = "{\"id\":\"" + b64("7") + "\",\"inter_id\":\"" + b64("ca-app-pub-1/inter") + "\","
                + "\"banner_id\":\"" + b64("ca-app-pub-1/banner") + "\",\"open_app_id\":\"" + b64("ca-app-pub-1/open") + "\","
                + "\"privacy_cafe\":\"" + b64("https://privacy.example/فال") + "\",\"google_admob\":true,\"timeout\":3000}";
        Ad ad = new Gson().fromJson(json, Ad.class);

        // decryptAd is private, so it is looked up by reflection and made accessible, then called
        // on a SplashActivity created with new and never started.
        Method decryptAd = SplashActivity.class.getDeclaredMethod("decryptAd", Ad.class);
        decryptAd.setAccessible(true);
        Ad decoded = (Ad) decryptAd.invoke(new SplashActivity(), ad);

        assertEquals("7", decoded.getId());
        assertEquals("ca-app-pub-1/inter", decoded.getInter_id());
        assertEquals("ca-app-pub-1/banner", decoded.getBanner_id());
        assertEquals("ca-app-pub-1/open", decoded.getOpen_app_id());
        assertEquals("https://privacy.example/فال", decoded.getPrivacy_cafe());
        // fields the server left out stay out
        assertNull(decoded.getReward_id());

        // stored as the splash stores it, and read back by the screens
        SharedManager.getInstance(activity).setAdObj(decoded);
        // Reading the object back after setAdObj checks that the decoded fields, the boolean and
        // the timeout 3000 survive SharedManager's storage.
        Ad stored = SharedManager.getInstance(activity).getAdObj();
        assertEquals("ca-app-pub-1/inter", stored.getInter_id());
        assertTrue(stored.isGoogle_admob());
        assertEquals(3000, stored.getTimeout());
    }
}
