/*
 * Reads an audio file's duration, in milliseconds as a string, through MediaMetadataRetriever.
 */
package com.lanraro.quiz.commons.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class AudioInfo {
    public static String getDuration(File file){
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // A bad path is only logged; extraction is still attempted, and the finally block
            // releases the retriever either way.
            mediaMetadataRetriever.setDataSource(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return durationStr;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
