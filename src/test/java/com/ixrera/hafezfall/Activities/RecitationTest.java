/*
 * Checks the recitation player on the faal and ghazal screens under Robolectric, with
 * ShadowMediaPlayer in place of real audio. setUp resets state shared across tests, marks the user
 * as purchased and registers a create listener, so the player field always holds the newest
 * MediaPlayer. Each test taps play through play(), which waits out the loading indicator. It then
 * adds a local file with putFile and checks the icon, the player and the activity's isPlaying
 * value across pause, resume, lifecycle changes, errors and back.
 */
package com.ixrera.hafezfall.Activities;

import static com.ixrera.hafezfall.Activities.FaalActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Screens;
import com.ixrera.hafezfall.Utils.SharedManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Recitation on the faal and ghazal screens: no network here, so only a file already there plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecitationTest {

    /**
     * The application whose files directory putFile writes into.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the create listener in setUp, so after several plays it points at the player
     * made by the latest one.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Runs FaalActivityTest's reset first, so state left in the process by an earlier test
        // does not carry into this one.
        FaalActivityTest.resetProcessState();
        SharedManager.getInstance(app).setPurchased(true);
        // Each MediaPlayer the activity creates replaces the field, so assertions after a tap
        // always look at the current player.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    /**
     * Taps play, then polls up to 400 times with 25 ms sleeps, about 10 s in all, idling the main
     * looper while the loading view is visible. It returns on timeout without failing, so each
     * caller checks the outcome itself. If loading is not visible right after the click, no idle
     * runs at all.
     */
    private static void play(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.fab_play).performClick();
        View loading = activity.findViewById(R.id.loading_sound);
        for (int i = 0; i < 400 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /**
     * Creates an empty file in the files directory, for example ghazal-6.mp3 for id 6, and
     * registers MediaInfo for that path so ShadowMediaPlayer accepts it as a data source.
     */
    private void putFile(int id) throws Exception {
        File file = new File(app.getFilesDir(), "ghazal-" + id + ".mp3");
        new FileOutputStream(file).close();
        // MediaInfo(60000, 0) describes a 60 s track with no preparation delay, so playback starts
        // within the same idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Returns the drawable resource the play/pause image was created from, which is compared with
     * ico_play or ico_pause.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.ico_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void faalDownloadFailsThenAFileThereAlreadyPlaysAndPausesAndLeavingStopsIt() throws Exception {
        // Faal 1 pairs with putFile(1) below: once that file exists, the same screen plays it.
        ActivityController<FaalActivity> controller = FaalActivityTest.openFaal(app, 1);
        FaalActivity faal = controller.get();
        // leaving before the first tap: the tap still downloads, and fails here
        controller.pause().stop().restart().resume();
        play(faal);
        // After the failed first download the button shows play again, and txt_warning is not yet
        // in the layout.
        assertEquals(R.drawable.ico_play, icon(faal));
        assertNull(faal.findViewById(R.id.txt_warning));

        putFile(1);
        play(faal);
        assertEquals(R.drawable.ico_pause, icon(faal));
        assertTrue(player.isPlaying());
        Screens.save(faal, "faal_playing");
        // A second tap on a playing recitation pauses it, and the icon returns to play.
        play(faal);
        assertEquals(R.drawable.ico_play, icon(faal));
        assertFalse(player.isPlaying());
        // A third tap resumes, so the following stop acts on a playing player.
        play(faal);

        controller.pause().stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void ghazalShowsTheSnackbarFromTheSecondFailedDownloadAndBackEndsPlaying() throws Exception {
        // Ghazal 6 pairs with putFile(6) further down.
        QazalActivity qazal = DivanScreensTest.openQazal(6);
        play(qazal);
        assertNull(qazal.findViewById(R.id.txt_warning));
        // The second failed download is the first to show the snackbar with
        // error_check_connection.
        play(qazal);
        assertEquals(qazal.getString(R.string.error_check_connection), FaalActivityTest.text(qazal, R.id.txt_warning));
        assertEquals(R.drawable.ico_play, icon(qazal));
        Screens.save(qazal, "ghazal_download_failed");

        putFile(6);
        play(qazal);
        assertTrue(player.isPlaying());
        // Back finishes the activity and takes the player to END, not merely paused.
        qazal.onBackPressed();
        assertTrue(qazal.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playStateIsMinusOneUntilPlayingOneThenZeroWhenPausedAndMinusOneAfterAFailure() throws Exception {
        // Built directly with qazal_id 3 instead of DivanScreensTest.openQazal, so the test holds
        // the controller and can drive the lifecycle.
        ActivityController<QazalActivity> controller = Robolectric.buildActivity(QazalActivity.class,
                new Intent(app, QazalActivity.class).putExtra("qazal_id", 3)).setup();
        QazalActivity qazal = controller.get();
        // isPlaying is -1 before anything has played, and still -1 after the background trip and
        // the failed download.
        assertEquals(-1, qazal.isPlaying);
        controller.pause().stop().restart().resume();
        assertEquals(-1, qazal.isPlaying);
        play(qazal);
        assertEquals(-1, qazal.isPlaying);

        putFile(3);
        play(qazal);
        assertEquals(1, qazal.isPlaying);
        play(qazal);
        assertEquals(0, qazal.isPlaying);

        play(qazal);
        assertEquals(1, qazal.isPlaying);
        // Stopping while playing leaves isPlaying at 0, the paused value, not -1.
        controller.pause().stop();
        assertEquals(0, qazal.isPlaying);
        controller.restart().resume();
        play(qazal);
        assertEquals(1, qazal.isPlaying);

        // Fires the error listener of the current player; the activity drops back to -1 with the
        // play icon, and the next tap plays again because the file is still there.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(-1, qazal.isPlaying);
        assertEquals(R.drawable.ico_play, icon(qazal));
        play(qazal);
        assertEquals(1, qazal.isPlaying);
    }
}
