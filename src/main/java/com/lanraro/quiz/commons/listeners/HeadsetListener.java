/*
 * Callback that reports whether a headset is currently active.
 */
package com.lanraro.quiz.commons.listeners;

public interface HeadsetListener {
    void isHeadsetActive(boolean isHeadset);
}
