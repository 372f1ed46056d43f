/*
 * Plays audio files from the app's cache audio directory through one MediaPlayer held in static
 * fields. getInstance lazily creates the single manager and a first player. Each four-argument
 * play releases any current player and builds a fresh one, then attaches the given listeners
 * before preparing and starting synchronously. The shorter play overloads forward to that form,
 * passing null for the listeners they omit. stop releases and clears the shared player, and a
 * later play recreates it; both play and stop swallow exceptions instead of passing them on.
 */
package com.lanraro.quiz.commons.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lanraro.quiz.commons.utils.AppFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaPlayerManager {

    /**
     * Both fields are static, so every caller of getInstance shares one player; after the first
     * getInstance call, the player is only replaced inside play or cleared by stop.
     */
    private static MediaPlayerManager manager;
    private static MediaPlayer mediaPlayer;

    private MediaPlayerManager() {

    }

    /**
     * Creation runs with no locking; later calls return the same manager even if stop has since
     * set the player to null.
     */
    public static MediaPlayerManager getInstance() {
        if (manager == null) {
            manager = new MediaPlayerManager();
            mediaPlayer = new MediaPlayer();
        }
        return manager;
    }

    /**
     * Plays with no listeners by forwarding nulls to the four-argument play.
     */
    public void play(Context context, String audioFileName) throws IOException {
        play(context, audioFileName, null, null);
    }

    public void play(Context context, String audioFileName, MediaPlayer.OnCompletionListener onCompletionListener) throws IOException {
        play(context, audioFileName, onCompletionListener, null);
    }

    public void play(Context context, String audioFileName, MediaPlayer.OnErrorListener onErrorListener) throws IOException {
        play(context, audioFileName, null, onErrorListener);
    }

    /**
     * After release the player is set to null, so a second stop or a later play never calls
     * methods on a released player; the catch absorbs whatever else throws.
     */
    public void stop(Context context) {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            System.out.println("Unable to  TunePlay: stopRingtone():" + e.toString());
        }
    }

    public void play(Context context, String audioFileName, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnErrorListener onErrorListener) throws IOException {

        FileInputStream fileInputStream = null;
        try {
            // The name is resolved against the app's cache audio path; setReadable(true, false)
            // grants read access to all users, not only the owner, and its boolean result is
            // ignored.
            File file1 = new File(AppFileUtils.getCacheAudioFilePath(context, audioFileName));
            file1.setReadable(true, false);

            // When the file is missing, all playback work is skipped, so whatever is currently
            // playing keeps playing.
            if (file1.exists()) {
                fileInputStream = new FileInputStream(file1);

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
                // a released player cannot be reused, so start from a fresh one
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setOnErrorListener(onErrorListener);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The descriptor may be closed once setDataSource returns, which is why the
                // finally block can close the stream straight after start.
                mediaPlayer.setDataSource(fileInputStream.getFD()); //This is your local file
                // prepare blocks the calling thread until the file is ready; a failure here or in
                // start lands in the catch below and is only printed.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including failures after it was opened; an error
            // while closing is ignored.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }
}
