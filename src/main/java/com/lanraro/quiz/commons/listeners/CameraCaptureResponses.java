/*
 * Callbacks for camera open, camera close, illegal-state errors and captured image file names.
 */
package com.lanraro.quiz.commons.listeners;

public interface CameraCaptureResponses {
    void onCameraClose();

    void onCameraOpen();

    void onCameraIllegalStateException();

    void onImageCapture(String fileName);
}
