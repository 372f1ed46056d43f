/*
 * Wraps a single package-visible SimpleExoPlayer field, with no behaviour of its own.
 */
package com.lanraro.quiz.commons.audio;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class ExoPlayer {

    SimpleExoPlayer simpleExoPlayer;
}
