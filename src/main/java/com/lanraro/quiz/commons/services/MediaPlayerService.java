package com.lanraro.quiz.commons.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lanraro.quiz.commons.audio.PlaybackStatus;
import com.lanraro.quiz.commons.audio.StorageUtil;

/**
 * Plays one cached question audio at a time. The file path to play is read from StorageUtil
 * (key audioIndex) when the service starts and whenever the PlayNewAudio broadcast arrives;
 * PauseNewAudio and StopNewAudio pause and stop it. Bound through LocalBinder by the quiz
 * presenter, which stops it with stopSelf.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String ACTION_PLAY_NEW_AUDIO = "com.unicaa.quiz.commons.services.PlayNewAudio";
    public static final String ACTION_PAUSE_AUDIO = "com.unicaa.quiz.commons.services.PauseNewAudio";
    public static final String ACTION_STOP_AUDIO = "com.unicaa.quiz.commons.services.StopNewAudio";

    private static final String TAG = "MediaPlayerService";

    private final IBinder iBinder = new LocalBinder();

    private MediaPlayer mediaPlayer;
    /**
     * Path of the file being played.
     */
    private String mediaFile;
    private PlaybackStatus playbackStatus = PlaybackStatus.STOP;
    private int resumePosition;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    private final BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The presenter has stored the new path before sending this.
            mediaFile = new StorageUtil(getApplicationContext()).loadAudioIndex();
            stopMedia();
            initMediaPlayer();
        }
    };

    private final BroadcastReceiver pauseAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseMedia();
        }
    };

    private final BroadcastReceiver stopAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopMedia();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(playNewAudio, new IntentFilter(ACTION_PLAY_NEW_AUDIO));
        registerReceiver(pauseAudio, new IntentFilter(ACTION_PAUSE_AUDIO));
        registerReceiver(stopAudio, new IntentFilter(ACTION_STOP_AUDIO));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mediaFile = new StorageUtil(getApplicationContext()).loadAudioIndex();
        if (mediaFile == null || mediaFile.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        stopMedia();
        initMediaPlayer();
        return START_NOT_STICKY;
    }

    /**
     * Builds a fresh player for mediaFile; playback starts once it is prepared.
     */
    private void initMediaPlayer() {
        releasePlayer();
        if (mediaFile == null || mediaFile.isEmpty()) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(mediaFile);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + mediaFile, e);
            releasePlayer();
        }
    }

    public void playMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playbackStatus = PlaybackStatus.PLAYING;
        }
    }

    public void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
            playbackStatus = PlaybackStatus.PAUSED;
        }
    }

    public void resumeMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
            playbackStatus = PlaybackStatus.PLAYING;
        }
    }

    public void stopMedia() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        playbackStatus = PlaybackStatus.STOP;
    }

    public PlaybackStatus getPlaybackStatus() {
        return playbackStatus;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playMedia();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playbackStatus = PlaybackStatus.STOP;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Media error " + what + "/" + extra + " for " + mediaFile);
        releasePlayer();
        playbackStatus = PlaybackStatus.STOP;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMedia();
        releasePlayer();
        unregisterReceiver(playNewAudio);
        unregisterReceiver(pauseAudio);
        unregisterReceiver(stopAudio);
        new StorageUtil(getApplicationContext()).clearCachedAudioPlaylist();
    }
}
