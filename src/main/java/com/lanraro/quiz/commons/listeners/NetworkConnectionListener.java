/*
 * Callback that reports a connected or disconnected network state.
 */
package com.lanraro.quiz.commons.listeners;

public interface NetworkConnectionListener {
    void isNetworkConnected(boolean connected);
}
