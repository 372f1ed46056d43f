/*
 * Groups picture-capture, audio and video settings as public static, non-final fields, so any code
 * can change them at runtime for every later reader.
 */
package com.lanraro.quiz.commons.utils;

public class MediaConfig {
    public static class TakePictureConfig {
        public static long IMAGE_CAPTURE_COUNT = 2;
        public static int IMAGE_CAPTURE_MIN_RANGE = 15000;
        public static int IMAGE_CAPTURE_MAX_RANGE = 20000;
    }

    public static class AudioConfig {
        public static long ADD_EXTRA_TIME = 10000;
    }

    public static class VideoConfig {
        public static int VIDEO_RECODING_TIME = 7;
    }
}
