package com.lanraro.constant;

/**
 * App-wide constants.
 */
public final class AppConst {

    /** Width and height, in pixels, that full-screen images are resized to. */
    public static final int PREFERRED_IMAGE_SIZE_FULL = 1024;

    private AppConst() {
    }

    /**
     * Sub-directory names under the app cache directory. Each is a separate directory, since the
     * quiz code deletes each one as a whole.
     */
    public static final class FilePaths {
        public static final String AUDIO_FILE_CACHE_PATH = "quiz_audio";
        public static final String IMAGE_FILE_DIR_CACHE_PATH = "quiz_images";
        public static final String IMAGE_FILE_DIR_CACHE_VIDEO_PATH = "quiz_videos";
        public static final String IMAGE_FILE_DIR_CACHE_PROFILE_IMAGE_PATH = "quiz_profile_image";

        private FilePaths() {
        }
    }
}
