/*
 * Robolectric tests that drive the divan list, a single ghazal and the bookmarks list against the
 * app's database, through DatabaseRepository and SharedManager as the screens themselves use them.
 * Each test first calls FaalActivityTest.resetProcessState, because ad managers and Constants
 * flags are static and would otherwise carry over from earlier tests. Screens are built by open(),
 * which runs the full setup and then drains the main looper so posted work is done before any
 * assertion. tap() clicks a row and returns the Intent it started, so one screen's Intent can open
 * the next, as in the bookmark round trip.
 */
package com.ixrera.hafezfall.Activities;

import static com.ixrera.hafezfall.Activities.FaalActivityTest.idle;
import static com.ixrera.hafezfall.Activities.FaalActivityTest.popup;
import static com.ixrera.hafezfall.Activities.FaalActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrera.hafezfall.Data.DatabaseRepository;
import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.Data.Entity.Qazal;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Screens;
import com.ixrera.hafezfall.Utils.CustomTypefaceSpan;
import com.ixrera.hafezfall.Utils.SharedManager;
import com.ixrera.hafezfall.cafePayment.PaymentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The divan list, a ghazal and the bookmarks, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DivanScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedManager shared = SharedManager.getInstance(app);
    /**
     * Edits made here, such as setting bookmarks, are read by the activities opened afterwards;
     * the bookmarks test seeds its data this way.
     */
    private final DatabaseRepository repository = new DatabaseRepository(app);

    @Before
    public void setUp() {
        // Without this reset, a test that ran after the Faal back-press test would still have
        // IS_GOOGLE_ADMOB set to true.
        FaalActivityTest.resetProcessState();
    }

    /** Opens a ghazal as the divan and the bookmarks do. */
    static QazalActivity openQazal(int id) {
        // Package-visible so FaalActivityTest can reuse it; the "qazal_id" extra is the same one
        // the divan and bookmark taps are asserted to send.
        return open(QazalActivity.class, new Intent(RuntimeEnvironment.getApplication(), QazalActivity.class).putExtra("qazal_id", id));
    }

    private static <T extends Activity> T open(Class<T> type, Intent in) {
        // setup() takes the activity through create, start and resume; the list screens pass a
        // null Intent and get the default launch Intent.
        T activity = Robolectric.buildActivity(type, in).setup().get();
        idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be on screen. getNextStartedActivity consumes the Intent and returns null when
     * the click started nothing, for example when it only opened the payment dialog.
     */
    private static Intent tap(Activity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(Activity activity, int listId, int position) {
        // getChildAt indexes laid-out children rather than adapter positions, so it matches the
        // adapter position only while the list starts at row 0.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    private static int count(Activity activity, int listId) {
        // The count includes letter header rows as well as ghazals.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void divanRowOpensPaymentForUnpaidAndTheGhazalForPurchased() {
        DivanListActivity divan = open(DivanListActivity.class, null);
        // Six ghazals plus one header for each of their three first letters.
        assertEquals(6 + 3, count(divan, R.id.divan_recycler));
        Screens.save(divan, "divan");

        // rows: header ا, 1, 2, header ب, 3, ...
        tap(divan, R.id.divan_recycler, 4);
        // For an unpaid user the row opens PaymentDialog, and the Intent that tap returns is
        // ignored.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentDialog);

        shared.setPurchased(true);
        shared.setAdsMode(true);
        shared.setInterFlag(true);
        // Position 4 is ghazal 3 in the row layout above. After the purchase the tap starts
        // QazalActivity, and it also consumes the interstitial flag set just before.
        Intent opened = tap(divan, R.id.divan_recycler, 4);
        assertEquals(QazalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("qazal_id", 0));
        assertFalse(shared.getInterFlag());
    }

    @Test
    public void ghazalShowsItsNumberedTitleAllBeytsAndTheirMeanings() {
        shared.setPurchased(true);
        QazalActivity qazal = openQazal(2);
        Spanned title = (Spanned) ((TextView) qazal.findViewById(R.id.qazal_title)).getText();
        assertEquals(qazal.getString(R.string.qazal_number_) + " 2", title.toString());
        CustomTypefaceSpan[] spans = title.getSpans(0, title.length(), CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        // For a one-digit id the number is the last character, so a single span starting at length
        // - 1 covers only the number "2".
        assertEquals(title.length() - 1, title.getSpanStart(spans[0]));

        List<Beyt> beyts = repository.getBeytList(2);
        // Both lists, the beyts and their meanings, have one row per Beyt that the repository
        // returns for ghazal 2.
        assertEquals(beyts.size(), count(qazal, R.id.abiaat_recycler));
        assertEquals(beyts.size(), count(qazal, R.id.tafsir_recycler));
        assertEquals(beyts.get(0).meaning, text(row(qazal, R.id.tafsir_recycler, 0), R.id.poem_mean));
        Screens.save(qazal, "ghazal");
    }

    @Test
    public void bookmarksListTheFirstBeytOfEachAndATapOpensIt() {
        // Bookmarks are written before BookedActivity is built, so the list sees them when it is
        // created.
        for (int id : new int[]{2, 5}) {
            Qazal q = repository.getQazal(id);
            q.bookmark = 1;
            repository.updateQazal(q);
        }
        BookedActivity booked = open(BookedActivity.class, null);
        assertEquals(2, count(booked, R.id.booked_recycler));
        String first = repository.getBeytList(5).get(0).poem;
        // A row shows the first beyt cut at its last "-" and trimmed, so "a - b" shows as "a". Row
        // 1 is ghazal 5, after ghazal 2.
        assertEquals(first.substring(0, first.lastIndexOf("-")).trim(),
                text(row(booked, R.id.booked_recycler, 1), R.id.ghazal_title));
        Screens.save(booked, "booked");

        assertEquals(5, tap(booked, R.id.booked_recycler, 1).getIntExtra("qazal_id", 0));
    }

    @Test
    public void bookmarkRoundTripThroughGhazalAndBookmarks() {
        shared.setPurchased(true);
        View menu = popup(openQazal(4), R.id.btn_setting_ghazal);
        menu.findViewById(R.id.btn_bookmark).performClick();
        assertEquals(app.getString(R.string.has_bookmark), text(menu, R.id.book_txt));
        assertEquals(4, repository.getSavedQazals().get(0).id);

        // The controller is kept so the list can be paused and resumed after its bookmark is
        // removed elsewhere.
        ActivityController<BookedActivity> booked = Robolectric.buildActivity(BookedActivity.class).setup();
        idle();
        // The Intent from the bookmark row opens the ghazal directly, so the popup starts from the
        // saved state and the next click removes the bookmark.
        menu = popup(open(QazalActivity.class, tap(booked.get(), R.id.booked_recycler, 0)), R.id.btn_setting_ghazal);
        assertEquals(app.getString(R.string.has_bookmark), text(menu, R.id.book_txt));
        menu.findViewById(R.id.btn_bookmark).performClick();
        assertEquals(app.getString(R.string.set_bookmark), text(menu, R.id.book_txt));
        assertTrue(repository.getSavedQazals().isEmpty());

        // The bookmark was cleared while this screen was in the background; the empty count after
        // resume shows that the list reloads on resume.
        booked.pause().resume();
        assertEquals(0, count(booked.get(), R.id.booked_recycler));
    }

    @Test
    public void divanHeadsEachLetterOnceAndPagesByThirty() {
        // ghazals 7-40 join the shipped six, so that the divan has a second page
        repository.getQazal(1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("hafez.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (int id = 7; id <= 40; id++) {
            // Ids 7-20 get one letter, 21-35 a second and 36-40 a third. Each beyt contains "-",
            // so the divan's split works on it.
            db.execSQL("INSERT INTO qazal (id, letter) VALUES (?, ?)", new Object[]{id, id <= 20 ? "د" : id <= 35 ? "ر" : "ز"});
            db.execSQL("INSERT INTO beyt (qazal_id, poem) VALUES (?, ?)", new Object[]{id, "مصراع " + id + "-دوم"});
        }
        db.close();

        DivanListActivity divan = open(DivanListActivity.class, null);
        // The first page holds 30 ghazals: the 6 shipped ones plus ids 7-30. These span four
        // letters, so 30 + 4 = 34 rows.
        assertEquals(30 + 4, count(divan, R.id.divan_recycler));
        assertEquals(List.of("ا", "ب", "د", "ر"), headers(divan));

        // the list is told of every row that the page adds, headers included
        List<String> told = new ArrayList<>();
        // The observer is registered after the first page loads, so only the insertion made by the
        // second page is recorded.
        divan.divanRecycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add(start + "+" + count);
            }
        });
        NestedScrollView scroll = divan.findViewById(R.id.nested_scroll);
        // Scrolling to the bottom of the content asks for the next page. The loading view shows at
        // once and is gone within one second of looper time.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertEquals(View.VISIBLE, divan.findViewById(R.id.list_loading).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, divan.findViewById(R.id.list_loading).getVisibility());
        assertEquals(40 + 5, count(divan, R.id.divan_recycler));
        // Ids 31-40 add ten rows; 31-35 share an existing letter and 36-40 bring one new header.
        // That makes 11 rows, inserted at 34 in a single notification.
        assertEquals(List.of("34+11"), told);
        assertEquals(List.of("ا", "ب", "د", "ر", "ز"), headers(divan));
    }

    /** The letters the headers show; each stands before the first ghazal of a new letter. */
    private static List<String> headers(DivanListActivity divan) {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < divan.finalList.size(); i++)
            if (divan.finalList.get(i).poem == null) {
                // Unless the header is first, the ghazals on either side of it must differ in
                // letter.
                assertTrue(i == 0 || !divan.finalList.get(i - 1).letter.equals(divan.finalList.get(i + 1).letter));
                // The header's view holder must exist, so every header has to be laid out for this
                // lookup to work.
                letters.add(text(divan.divanRecycler.findViewHolderForAdapterPosition(i).itemView, R.id.letter_name));
            }
        return letters;
    }
}
