package com.lanraro.quiz.commons.database;

import android.content.Context;

import com.lanraro.quiz.commons.model.ImageData;

/**
 * Static helpers over the image table. Each runs on a worker thread and waits for it, so callers
 * on the main thread get the finished result.
 */
public class ImageCrudOperations {

    public static void addImage(ImageData imageData, Context context) throws InterruptedException {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> database.imageDao().insertImage(imageData));
        thread.start();
        thread.join();
    }

    public static int getImagesCount(Context context) throws InterruptedException {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        final int[] count = new int[1];
        Thread thread = new Thread(() -> count[0] = database.imageDao().countImages());
        thread.start();
        thread.join();
        return count[0];
    }

    public static void deleteAllImages(Context context) {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> database.imageDao().deleteAllRow());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
