// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, which no package
// registry serves. It has no real playback: it shows a dark panel with the cued video's id, and
// hands its listener a player once its view exists (as the real fragment does after attaching).
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String developerKey;
    private YouTubePlayer.OnInitializedListener listener;
    private TextView screen;
    private final PlayerImpl player = new PlayerImpl();
    private boolean delivered;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.listener = listener;
        delivered = false;
        if (screen != null) {
            deliver();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setMinHeight((int) (180 * inflater.getContext().getResources().getDisplayMetrics().density));
        screen.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showState();
        return screen;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null && !delivered) {
            deliver();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen = null;
    }

    private void deliver() {
        delivered = true;
        if (developerKey == null || developerKey.trim().isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            listener.onInitializationSuccess(this, player, false);
        }
    }

    /** The id of the video last cued, or null. */
    public String getCuedVideoId() {
        return player.videoId;
    }

    private void showState() {
        if (screen == null) return;
        if (player.released) {
            screen.setText("YouTube player released");
        } else if (player.videoId == null || player.videoId.isEmpty()) {
            screen.setText("YouTube: no video");
        } else {
            screen.setText("\u25B6 YouTube video " + player.videoId);
        }
        screen.setContentDescription(screen.getText());
    }

    private class PlayerImpl implements YouTubePlayer {
        String videoId;
        PlayerStyle style = PlayerStyle.DEFAULT;
        boolean released;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            checkReleased();
            this.style = style;
        }

        @Override
        public void cueVideo(String videoId) {
            checkReleased();
            this.videoId = videoId;
            showState();
        }

        @Override
        public void release() {
            released = true;
            showState();
        }

        private void checkReleased() {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
