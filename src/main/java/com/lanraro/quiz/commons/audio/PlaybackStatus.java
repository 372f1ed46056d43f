/*
 * Names three playback states: playing, paused and stopped.
 */
package com.lanraro.quiz.commons.audio;

public enum PlaybackStatus {
    PLAYING,
    PAUSED,
    STOP
}
