/*
 * Robolectric tests of IstikhareActivity, run with native graphics. The first test drives the
 * three-card pager with the next and previous buttons, checking after each move the page index,
 * the button alphas, the card text on screen and the wide indicator dot. The second presses the
 * result button twice: once unpaid, where only a PaymentDialog opens, and once purchased in ads
 * mode, where a loading state comes first, then the interstitial, and only after it closes a
 * ResultActivity carrying an Estekhare. setUp and tearDown reset the static ad flags and the
 * AdMobManager singleton, since these outlive a single test.
 */
package com.ixrera.hafezfall.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdsStandIn;
import com.ixrera.hafezfall.Data.Entity.Estekhare;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Screens;
import com.ixrera.hafezfall.Utils.AdMobManager;
import com.ixrera.hafezfall.Utils.Constants;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.cafePayment.PaymentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The istikhare guide: its three cards and the button that asks for the answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IstikhareActivityTest {

    @Before
    public void setUp() {
        // process-wide state an earlier test may have left
        AdsStandIn.reset();
        // Clearing the singleton makes the next activity build a new AdMobManager instead of
        // reusing one made for an earlier test's activity.
        ReflectionHelpers.setStaticField(AdMobManager.class, "mInstance", null);
        // With AppBrain off, AdMob is the only ad network that can act, and only once a test turns
        // it on.
        Constants.IS_GOOGLE_APPBRAIN = false;
        Constants.is_valid_ads = false;
        Constants.isShownPurchaseDlg = false;
    }

    @After
    public void tearDown() {
        // Only the second test sets this to true, so resetting it here keeps the default for the
        // tests that follow.
        Constants.IS_GOOGLE_ADMOB = false;
    }

    // the cards are stored in reverse: the first step is the last page
    private static final int[] CARDS = {R.string.txt_card3, R.string.txt_card2, R.string.txt_card1};

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the pager's smooth scroll ends in a frame drawn after its time
    private static void settle(IstikhareActivity a) {
        // Moving the clock on by a second lets the scroll's timed frames run, and computeScroll
        // then applies the final offset, so scrollX and the current item agree with the target
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.slider.computeScroll();
    }

    /**
     * The next and pre arguments are the expected alphas: 1.0 for a button that can still move,
     * 0.5 for one at its end.
     */
    private static void assertPage(IstikhareActivity a, int page, float next, float pre) {
        assertEquals(page, a.slider.getCurrentItem());
        assertEquals(next, a.nextBtn.getAlpha(), 0f);
        assertEquals(pre, a.preBtn.getAlpha(), 0f);
        // CARDS maps the page to its text in reverse, so page 2 must show txt_card1.
        assertEquals(a.getString(CARDS[page]), shownCard(a));
        // the dots follow: the page's dot is the one drawn wide
        ViewGroup row = (ViewGroup) a.indicators.getChildAt(0);
        assertEquals(3, row.getChildCount());
        // On equal widths the earliest index wins, so a row with no wider dot reads as page 0.
        int widest = 0;
        for (int i = 1; i < 3; i++)
            if (dotWidth(row, i) > dotWidth(row, widest))
                widest = i;
        assertEquals(page, widest);
    }

    private static String shownCard(IstikhareActivity a) {
        // The pager keeps off-screen pages as children too; only the one whose left edge equals
        // the scroll offset is visible, and null results while none lines up, such as mid-scroll.
        for (int i = 0; i < a.slider.getChildCount(); i++) {
            View page = a.slider.getChildAt(i);
            if (page.getLeft() == a.slider.getScrollX())
                return ((TextView) page.findViewById(R.id.card_msg)).getText().toString();
        }
        return null;
    }

    private static int dotWidth(ViewGroup row, int i) {
        return ((ViewGroup) row.getChildAt(i)).getChildAt(0).getLayoutParams().width;
    }

    @Test
    public void cardsStartOnTheLastPageAndButtonsDimAtTheEnds() {
        // setupActivity takes the activity through create, start and resume, and idle then runs
        // the tasks it posted, such as choosing the first page.
        IstikhareActivity a = Robolectric.setupActivity(IstikhareActivity.class);
        idle();
        assertEquals(3, a.slider.getAdapter().getCount());
        // Next lowers the index and pre raises it, so page 2 is the start: pre is dimmed there and
        // next is fully opaque.
        assertPage(a, 2, 1.0f, 0.5f);
        Screens.save(a, "istikhare");

        a.nextBtn.performClick();
        settle(a);
        assertPage(a, 1, 1.0f, 1.0f);
        a.nextBtn.performClick();
        settle(a);
        // After two next presses, 2 then 1 then 0, next dims at the other end while pre stays at
        // full alpha.
        assertPage(a, 0, 0.5f, 1.0f);
        a.preBtn.performClick();
        settle(a);
        assertPage(a, 1, 1.0f, 1.0f);
    }

    @Test
    public void callToActionAsksUnpaidToPayAndOpensTheResultForPurchased() {
        Application app = RuntimeEnvironment.getApplication();
        // AdMob and ads mode are both on so the purchased path below has to go through the
        // interstitial.
        Constants.IS_GOOGLE_ADMOB = true;
        SharedManager.getInstance(app).setAdsMode(true);
        IstikhareActivity a = Robolectric.setupActivity(IstikhareActivity.class);
        idle();

        // Nothing has marked the user as purchased yet, so the button opens the payment dialog.
        a.resultBtn.performClick();
        idle();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PaymentDialog && pay.isShowing());
        Screens.save(pay.getWindow().getDecorView(), "istikhare_unpaid");
        pay.dismiss();
        // Dismissing the dialog starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        SharedManager.getInstance(app).setPurchased(true);
        a.resultBtn.performClick();
        // Both changes happen within the click itself, before the looper runs.
        assertEquals(View.VISIBLE, a.loading.getVisibility());
        assertEquals(View.INVISIBLE, a.btnText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Screens.save(a, "istikhare_loading");
        // At 2.3 s after the click no activity has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(a).getNextStartedActivity());
        // ads mode: the interstitial comes first and the result opens when it closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // About 4.3 s after the click the flag is set, which marks the interstitial as closed, and
        // only now has the result screen been started.
        assertTrue(SharedManager.getInstance(app).getInterFlag());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getSerializableExtra("selected_estekhare") instanceof Estekhare);
        // The spinner is hidden again once the result screen has been started.
        assertEquals(View.INVISIBLE, a.loading.getVisibility());
    }
}
