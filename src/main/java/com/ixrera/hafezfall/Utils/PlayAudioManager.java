package com.ixrera.hafezfall.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

import com.ixrera.hafezfall.R;

import java.io.IOException;

/**
 * Holds the app's two players: the looping background music, played from assets/music.ogg, and
 * the recitation player that plays a downloaded file. Both are static, so they outlive the screen
 * that started them until they are killed.
 */
public class PlayAudioManager {

    /**
     * The asset is opened with openFd, which needs it stored uncompressed. Otherwise openFd
     * throws, the error is logged and no music plays.
     */
    private static final String MUSIC_ASSET = "music.ogg";

    private static MediaPlayer bgPlayer;
    private static MediaPlayer mediaPlayer;

    /**
     * Told when the recitation player reports an error while playing the file at path.
     */
    public interface IPlayAudioError {
        void onError(String path);
    }

    /**
     * Prepares the background music once and starts it when play is true. A call while the music
     * already exists only starts it, if asked and not yet playing.
     */
    public static void playBackgroundSound(Context context, boolean play) {
        // Only the first call, or the first after killBgPlayer, prepares a player; later calls
        // reuse the looping one.
        if (bgPlayer == null) {
            MediaPlayer player = new MediaPlayer();
            try (AssetFileDescriptor afd = context.getAssets().openFd(MUSIC_ASSET)) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.setLooping(true);
                player.prepare();
            } catch (Exception e) {
                Log.e("PlayAudioManager", "background sound: " + e.getMessage());
                // A failed prepare leaves bgPlayer null, so the next call tries again from the
                // start.
                player.release();
                return;
            }
            bgPlayer = player;
        }
        // With play false the music is only prepared, and it stays silent until resumeSound.
        if (play && !bgPlayer.isPlaying()) {
            bgPlayer.start();
        }
    }

    /**
     * True while the background music plays.
     */
    public static boolean isPlaying() {
        return bgPlayer != null && bgPlayer.isPlaying();
    }

    public static void pauseSound(Context context) {
        if (isPlaying()) {
            bgPlayer.pause();
        }
    }

    /**
     * Starts the background music again, preparing it first if it was never made or was killed.
     */
    public static void resumeSound(Context context) {
        playBackgroundSound(context, true);
    }

    public static void killBgPlayer() {
        if (bgPlayer != null) {
            bgPlayer.release();
            bgPlayer = null;
        }
    }

    /**
     * Plays the file at path on the recitation player, in place of whatever it played before. The
     * icon shows pause while it plays and play again when the file ends; an error while playing
     * releases the player and is reported to the listener. A file that cannot be opened throws.
     */
    public static void playAudio(String path, ImageView icon, IPlayAudioError listener) throws IOException {
        // The previous recitation is released first, so only one plays at a time and its listeners
        // no longer fire.
        killMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // The half-made player is released before rethrowing. mediaPlayer was already cleared
            // above, so it stays null.
            player.release();
            throw e;
        }
        player.setOnCompletionListener(mp -> icon.setImageResource(R.drawable.ico_play));
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e("PlayAudioManager", "play error " + what + " " + extra + ": " + path);
            killMediaPlayer();
            listener.onError(path);
            // Returning true marks the error as handled, so the completion listener is not also
            // called for it.
            return true;
        });
        // The field is set only after prepare succeeded, so it never holds an unprepared player.
        mediaPlayer = player;
        mediaPlayer.start();
        icon.setImageResource(R.drawable.ico_pause);
    }

    public static void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static void resumeMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public static void killMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
