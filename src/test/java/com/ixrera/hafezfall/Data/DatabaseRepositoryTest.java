/*
 * Checks DatabaseRepository's queries on the shipped data: random picks, paging of the divan list,
 * and bookmarks. The plain Application in @Config keeps the app's own Application class out of
 * these tests. Each test gets a new repository in setUp, and the bookmark test opens a second one
 * to read back what the first one wrote.
 */
package com.ixrera.hafezfall.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.Data.Entity.Estekhare;
import com.ixrera.hafezfall.Data.Entity.Qazal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** DatabaseRepository against the data shipped in assets/hafez_data.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseRepositoryTest {

    private Application app;
    private DatabaseRepository repository;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repository = new DatabaseRepository(app);
    }

    @Test
    public void randomFaalHasItsBeyts() {
        // A random faal must have a non-empty tafsir1 and at least 4 beyts. Every beyt must carry
        // the faal's id, a '-' after its first character and a non-empty meaning.
        Qazal faal = repository.getFaal();
        assertFalse(faal.tafsir1.isEmpty());
        List<Beyt> beyts = repository.getBeytList(faal.id);
        assertTrue(beyts.size() >= 4);
        for (Beyt beyt : beyts) {
            assertEquals(faal.id, beyt.qazal_id);
            assertTrue(beyt.poem.lastIndexOf("-") > 0);
            assertFalse(beyt.meaning.isEmpty());
        }
    }

    @Test
    public void picksAreRandom() {
        Set<Integer> faals = new HashSet<>();
        Set<String> estekhares = new HashSet<>();
        Set<String> english = new HashSet<>();
        // 40 draws with more than one distinct result show the picks are not fixed to one row.
        for (int i = 0; i < 40; i++) {
            faals.add(repository.getFaal().id);
            Estekhare e = repository.getEstekhare();
            assertFalse(e.aye_text.isEmpty());
            // Keyed as "sura:ayah", so two picks of the same verse count once.
            estekhares.add(e.sure_num + ":" + e.aye_num);
            english.add(repository.getEnglishFaal().poem);
        }
        assertTrue(faals.size() > 1);
        assertTrue(estekhares.size() > 1);
        assertTrue(english.size() > 1);
    }

    @Test
    public void divanPagesGoOnWhereTheLastEnded() {
        // A page of 30 at offset 0 holds the whole list, since the page after it is empty.
        List<Beyt> all = repository.getDivanList(30, 0);
        assertTrue(all.size() >= 6);
        // the activity stops loading after a page shorter than 30; the next page is empty
        assertTrue(repository.getDivanList(30, 30).isEmpty());

        // pages as small as the data allows join up to the whole, with no gap and no repeat
        List<Beyt> paged = new ArrayList<>();
        // Offsets go 0, 4, 8 and so on; the loop ends on the first short page. With 10 rows the
        // pages are 4, 4 and 2; with 8 rows it ends on an empty third page.
        for (int offset = 0; ; offset += 4) {
            List<Beyt> page = repository.getDivanList(4, offset);
            paged.addAll(page);
            if (page.size() < 4) break;
        }
        // Same size and the same qazal_id at each index prove the pages join in order.
        assertEquals(all.size(), paged.size());
        Set<String> lettersLeft = new HashSet<>();
        for (int i = 0; i < all.size(); i++) {
            Beyt beyt = all.get(i);
            assertEquals(beyt.qazal_id, paged.get(i).qazal_id);
            // one row per ghazal, its first beyt
            assertEquals(repository.getBeytList(beyt.qazal_id).get(0).poem, beyt.poem);
            // ordered by letter: a letter once left does not come back
            if (i > 0 && !beyt.letter.equals(all.get(i - 1).letter)) {
                // add returns false for a letter already left, so a letter that comes back fails
                // here.
                assertTrue(lettersLeft.add(all.get(i - 1).letter));
                assertFalse(lettersLeft.contains(beyt.letter));
            }
        }
        // At least one change of letter, so the data spans two letters or more.
        assertTrue(lettersLeft.size() >= 1);
    }

    @Test
    public void bookmarkComesBackFromSavedQazals() {
        // No ghazal is bookmarked at the start of the test.
        assertTrue(repository.getSavedQazals().isEmpty());
        Qazal qazal = repository.getQazal(3);
        qazal.bookmark = 1;
        repository.updateQazal(qazal);

        // Read through a new repository, so the bookmark must have been stored and not only kept
        // in the first instance.
        List<Qazal> saved = new DatabaseRepository(app).getSavedQazals();
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).id);
        assertEquals(qazal.tafsir1, saved.get(0).tafsir1);

        qazal.bookmark = 0;
        repository.updateQazal(qazal);
        assertTrue(repository.getSavedQazals().isEmpty());
        // Clearing the bookmark removes the ghazal from the saved list but not from the data.
        assertNotNull(repository.getQazal(3));
    }
}
