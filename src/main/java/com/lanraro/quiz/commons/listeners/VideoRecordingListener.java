/*
 * Callbacks for the start and stop of recording, and its progress as a long.
 */
package com.lanraro.quiz.commons.listeners;

public interface VideoRecordingListener {
    void onVideoRecordingStart();

    void onVideoRecordingStop();

    void recordingProgress(long progress);
}
