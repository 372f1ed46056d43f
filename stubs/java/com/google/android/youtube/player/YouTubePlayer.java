// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player),
// which no package registry serves. No real playback: the player remembers the cued video and its
// fragment shows the video id.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Player chrome styles of the real API. */
    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    /** Something that can hand out a player (the player fragment). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void setPlayerStyle(PlayerStyle style);

    /** Loads the video's thumbnail/title without playing it. */
    void cueVideo(String videoId);

    void release();
}
