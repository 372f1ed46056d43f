/*
 * Builds paths under the app's cache directory for audio, image, profile-image and video files,
 * creates or lists those folders, deletes them, and writes bitmaps out as JPEG files. Folder names
 * come from AppConst.FilePaths, so every path is cacheDir + "/" + that name, plus "/" + file name
 * for the path builders. getImageCacheDIR, getProfileImageDIR and getVideoCacheDIR create their
 * folder on demand, while the path builders and getImageCount do not. A built path may therefore
 * point into a folder that does not exist until the matching directory getter has run. The delete
 * methods all go through deleteDir and ignore its result and any exception.
 */
package com.lanraro.quiz.commons.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanraro.constant.AppConst;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AppFileUtils {

    /**
     * To get the file name from the url
     */
    public static String getFileNameFromUrl(String URLs) {
        return URLs.substring(URLs.lastIndexOf('/') + 1, URLs.length());
    }

    /**
     * To get the path of a file in the audio cache directory
     */
    public static String getCacheAudioFilePath(Context context, String filename) {
        // Only joins strings; nothing here creates the audio folder, so whoever writes to this
        // path must make sure it exists.
        return context.getCacheDir().toString() + "/" + AppConst.FilePaths.AUDIO_FILE_CACHE_PATH + "/" + filename;
    }

     /**
      * Same joining pattern for the image folder, which getImageCacheDIR creates and
      * deleteImageFiles removes.
      */
     public static String getImageCacheDIRFilePath(Context context, String filename) {
        return context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH + "/" + filename;
    }

    /**
     * Uses the video folder constant, the same one getVideoCacheDIR creates and deleteVideoFiles
     * removes.
     */
    public static String getVideoCacheDIRFilePath(Context context, String filename) {
        return context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_VIDEO_PATH + "/" + filename;
    }


    public static File getImageCacheDIR(Context context) {
        // Stays null only if building the path throws, for example when the context is null.
        File mFile = null;
        try {
            mFile = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
            if (!mFile.exists()) {
                // mkdirs also creates missing parent folders; the File is returned whether or not
                // it succeeded, so callers that need the folder can test exists().
                mFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFile;
    }

    public static File getProfileImageDIR(Context context) {
        File mFile = null;
        try {
            // Same create-on-demand steps as getImageCacheDIR, applied to the profile-image
            // folder.
            mFile = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PROFILE_IMAGE_PATH);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFile;
    }

    public static File getVideoCacheDIR(Context context) {
        File mFile = null;
        try {
            mFile = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_VIDEO_PATH);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFile;
    }

    /**
     * @return Count of available Image File
     * @throws FileNotFoundException
     */
    public static int getImageCount(Context context) throws FileNotFoundException {
        File mFile = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
        // Unlike getAvailableImage, a missing folder raises an exception here instead of yielding
        // null; the count covers every entry listFiles returns, subfolders included.
        if (!mFile.exists())
            throw new FileNotFoundException();
        return mFile.listFiles().length;
    }

    /**
     * @return Available image files, or null if the directory doesn't exist
     * @throws FileNotFoundException
     */
    public static File[] getAvailableImage(Context context) throws FileNotFoundException {
        File[] mFile = null;
        try {
            File parDIR = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
            // A missing folder leaves mFile null, so callers must check for null before iterating.
            if (parDIR.exists()) {
                mFile = parDIR.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFile;
    }

    /**
     * To delete all cache image file
     */
    public static void deleteImageFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PATH);
            // The boolean from deleteDir is dropped, so callers cannot tell whether the image
            // folder was fully removed.
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    public static void deleteProfileImageFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_PROFILE_IMAGE_PATH);
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * To delete all cache video file
     */
    public static void deleteVideoFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.IMAGE_FILE_DIR_CACHE_VIDEO_PATH);
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * To delete all cache audio file
     */
    public static void deleteAudioFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir().toString() + "/" + AppConst.FilePaths.AUDIO_FILE_CACHE_PATH);
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Delete a directory irrespective of
     * whether it is empty or not
     */
    public static boolean deleteDir(File dir) {
        // Depth-first: children are deleted before their parent, because File.delete only removes
        // empty directories.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first child that cannot be deleted stops the walk and returns false, leaving
                // the remaining siblings and the parent in place.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // Null or a path that does not exist yields false, so deleting an already absent
            // folder reports false.
            return false;
        }
    }


    /**
     * Method to convert the image in bitmap to a file
     */
    public static File bitMapToFile(Bitmap bitmap, File outputFile) {
        // A failed decode (null bitmap) leaves the file as it is instead of truncating it.
        if (bitmap == null) return outputFile;
        OutputStream outStream = null;
        try {
            // FileOutputStream truncates an existing file before the JPEG bytes are written.
            outStream = new FileOutputStream(outputFile);
            // Quality 100 is the highest JPEG setting; any alpha channel is lost, since JPEG
            // stores none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // outputFile is returned even when writing failed, so the return value does not signal
        // success.
        return outputFile;
    }

}
