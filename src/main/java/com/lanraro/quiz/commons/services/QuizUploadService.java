/*
 * Sends a student's cached quiz work to the server from an IntentService worker: answer images,
 * recorded videos, the selected answers and a quiz status. Static start methods pack an action and
 * extras into an Intent, and onHandleIntent reloads the login details and dispatches on that
 * action. A full quiz upload first sends videos and images, then builds a JSON list of question
 * and answer ids from the local database and posts it. Each request reports through a listener,
 * which flags an image as uploaded, deletes a sent video, or wipes local quiz data after a 200
 * reply.
 */
package com.lanraro.quiz.commons.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.lanraro.quiz.commons.database.QuizAppDatabase;
import com.lanraro.quiz.commons.database.QuizCrudOperation;
import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.ImageData;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.server.ImageUploadConnector;
import com.lanraro.quiz.commons.server.MultipartRequestParam;
import com.lanraro.quiz.commons.session.QuizSessionManager;
import com.lanraro.quiz.commons.utils.AppFileUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An {@link IntentService} that uploads quiz images, videos, answers and
 * quiz status on a separate handler thread.
 */
public class QuizUploadService extends IntentService {
    /**
     * The action strings choose the branch in onHandleIntent, and the EXTRA keys below carry the
     * ids and the status string along with them.
     */
    private static final String ACTION_UPLOAD_IMAGE = "com.unicaa.quiz.commons.services.action.IMAGE";
    private static final String ACTION_UPLOAD_VIDEO = "com.unicaa.quiz.commons.services.action.VIDEO";
    public static final String ACTION_UPLOAD_QUIZ = "com.unicaa.quiz.commons.services.action.QUIZ";
    public static final String ACTION_UPLOAD_QUIZ_STATUS = "com.unicaa.quiz.commons.services.action.QUIZ_STATUS";
    private static final String EXTRA_PARAM1 = "com.unicaa.quiz.commons.services.extra.STUDENT_ID";
    private static final String EXTRA_PARAM2 = "com.unicaa.quiz.commons.services.extra.QUIZ_ID";
    private static final String EXTRA_PARAM3 = "com.unicaa.quiz.commons.services.extra.QUIZ_S";

    /**
     * Result code passed to the receiver once an answers reply has been handled, whatever that
     * reply contained.
     */
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_ERROR = 3;

    /**
     * Reset from the "receiver" extra of each handled intent and read later by the answers-upload
     * listener. It stays null unless the caller added that extra, and none of the start methods
     * here add it.
     */
    private ResultReceiver receiver = null;

    QuizSessionManager quizSessionManager;
    /**
     * Login details loaded for each intent. The keys quiz_student_id and quiz_id supply the ids
     * for the quiz, answers and status requests.
     */
    HashMap<String, String> user;

    public QuizUploadService() {
        super("QuizUploadService");
    }

    /**
     * Starts this service to upload the cached answer images. If the service
     * is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startImageUpload(Context context, String student_id,String quiz_id) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_IMAGE);
        intent.putExtra(EXTRA_PARAM1, student_id);
        intent.putExtra(EXTRA_PARAM2, quiz_id);
        context.startService(intent);
    }

    /**
     * Starts this service to upload the cached videos. If the service is
     * already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startVideoUpload(Context context, String student_id,String quiz_id) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_VIDEO);
        intent.putExtra(EXTRA_PARAM1, student_id);
        intent.putExtra(EXTRA_PARAM2, quiz_id);
        context.startService(intent);
    }

    /**
     * Starts this service to upload the whole quiz. If the service is already
     * performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startQuizUpload(Context context) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ);
        context.startService(intent);
    }

    /**
     * Queues a status update. The status string is sent unchanged, and the user and quiz ids are
     * taken from the session when the intent is handled.
     */
    public static void startServiceToUpdateQuizStatus(Context context,String quizStatus) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ_STATUS);
        intent.putExtra(EXTRA_PARAM3, quizStatus);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // The session and login details are read again for every intent, so each request uses
        // whichever login is stored when it runs, not the one stored when it was queued.
        quizSessionManager = new QuizSessionManager(getApplicationContext());
        if (intent != null) {
            receiver = intent.getParcelableExtra("receiver");
        }
        user = quizSessionManager.getQuizLoginDetails();
        if (intent != null) {
            final String action = intent.getAction();
            // A missing or unknown action falls through all branches and does nothing.
            if (ACTION_UPLOAD_IMAGE.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                uploadImage(param1, param2);
            } else if (ACTION_UPLOAD_VIDEO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                uploadVideo(param1, param2);
            } else if (ACTION_UPLOAD_QUIZ.equals(action)) {
                uploadQuiz();
            } else if (ACTION_UPLOAD_QUIZ_STATUS.equals(action)) {
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                updateQuizStatus(param3);
            }
        }
    }


    /**
     * Uploads every cached image that is not marked as uploaded yet and marks
     * it as uploaded once the server accepts it.
     */
    private void uploadImage(String student_id, String quiz_id) {
        QuizAppDatabase quizAppDatabase = QuizAppDatabase.getAppDatabase(getApplicationContext());
        List<ImageData> listImageData = quizAppDatabase.imageDao().getAllImages();
        if (listImageData != null && listImageData.size() > 0) {
            for (ImageData imageData : listImageData) {
                L.e(imageData.toString());
                // Rows already flagged are skipped, so calling this again only touches images
                // the server has not accepted yet.
                if(!imageData.getIsUploaded()) {
                    // The image is found by its file name inside the image cache directory, not by
                    // the stored path itself. A row whose file is missing stays unflagged and is
                    // skipped.
                    File imageFile = new File(AppFileUtils.getImageCacheDIRFilePath(getApplicationContext(), AppFileUtils.getFileNameFromUrl(imageData.getPath())));
                    if (imageFile.exists()) {
                        try {
                            // The file is decoded through getBitmap, which applies EXIF rotation
                            // and downscaling, and passed to bitMapToFile with the original file.
                            // The File it returns is what gets uploaded. An exception skips only
                            // this image.
                            File filePath = AppFileUtils.bitMapToFile(getBitmap(imageFile.getPath()), imageFile);
                            L.e(" Exist : " + AppFileUtils.getFileNameFromUrl(imageData.getPath()));
                            upload(student_id, quiz_id, filePath.getPath(), imageData);
                        } catch (Exception clientProtocolException) {
                            clientProtocolException.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends every file in the video cache directory, one request per file. An exception raised
     * here stops the loop for the remaining files.
     */
    private void uploadVideo(String student_id, String quiz_id) {
        try {
            File file = AppFileUtils.getVideoCacheDIR(getApplicationContext());
            if (file.exists()) {
                L.e(" Exist : " + "Video Dir Exist");
                if (file != null && file.length() > 0) {
                    File[] listImageFiles = file.listFiles();
                    for (File videoCache : listImageFiles) {
                        // Each video is sent as its own request. Each response listener deletes
                        // only the file it sent, once the server accepts it.
                        uploadVideoToServer(student_id, quiz_id, videoCache.getAbsolutePath());
                    }
                }
            }
        } catch (Exception clientProtocolException) {
            clientProtocolException.printStackTrace();
        }
    }

    /**
     * Videos and images are sent first, inside a try of their own, so a failure there does not
     * block the answers. After that, each question is paired with its answers by question number
     * and becomes one JSON entry.
     */
    private void uploadQuiz() {
        try {
            uploadVideo(user.get("quiz_student_id"), user.get("quiz_id"));
            uploadImage(user.get("quiz_student_id"), user.get("quiz_id"));
        } catch (Exception clientProtocolException) {
            clientProtocolException.printStackTrace();
        }

        try {
            ArrayList<QuestionData> listQuestions = new ArrayList<>();
            QuizAppDatabase quizAppDatabase = QuizAppDatabase.getAppDatabase(getApplicationContext());
            List<QuestionData> questionData = quizAppDatabase.questionDao().getAllQuestion();
            if (questionData != null && questionData.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (QuestionData data : questionData) {
                    ArrayList<AnswerData> listAnswers = new ArrayList<>();
                    listAnswers.addAll(quizAppDatabase.answerDao().getAnswerByQuestionNumber(data.getqNo()));
                    data.setAnswerList(listAnswers);
                    listQuestions.add(data);
                }

                for (QuestionData data : listQuestions) {
                    // -1 marks an unanswered question. If more than one answer is selected, the
                    // last one in the list wins. For example, answers [a1 unselected, a2 selected]
                    // produce {"question_id": q, "answer_id": id of a2}.
                    int aId = -1;
                    JSONObject subObject = new JSONObject();
                    subObject.put("question_id", data.getqId());
                    for (AnswerData ansData : data.getAnswerList()) {
                        if (ansData.isSelected()) {
                            aId = (ansData.getaId());
                        }
                    }
                    subObject.put("answer_id", aId);
                    jsonArray.put(subObject);
                }
                L.e("Result Array : " + jsonArray.toString());
                // The whole array is sent as one string, for example
                // [{"question_id":5,"answer_id":-1}].
                uploadQuizToServer(jsonArray.toString());
            } else {
                L.e("No quiz Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the answers as a URL-encoded form body with three fields. With no connection nothing
     * is sent and the receiver is never called.
     */
    public void uploadQuizToServer(String jsonAnswersResult) {
        try {
            String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user.get("quiz_student_id"), "UTF-8") + "&" +
                    URLEncoder.encode("quiz_student_id", "UTF-8") + "=" + URLEncoder.encode(user.get("quiz_id"), "UTF-8") + "&" +
                    URLEncoder.encode("answers", "UTF-8") + "=" + URLEncoder.encode(jsonAnswersResult, "UTF-8");

            //Check Internet Connectivity
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {

                final Bundle bundle = new Bundle();
                ServerConnector serverConnector = new ServerConnector(data);
                serverConnector.setDataDowmloadListner(result -> {
                    L.e("Exam Upload Response : " + result);
                    // The raw reply goes into the bundle before it is parsed, so the receiver gets
                    // it even when it is not JSON.
                    bundle.putString("response", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("Code")) {
                            // Local quiz data is wiped only when Code is the string "200" and a
                            // Payload key is present. Any other reply leaves the data in place.
                            if ("200".equals(jsonObject.getString("Code"))) {
                                if (jsonObject.has("Payload")) {
                                    //Delete User Cache Data
                                    QuizCrudOperation.deleteAllQuizData(getApplicationContext());
                                }
                            }
                        }
                        L.e("Result Receiver Response : " + jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // DOWNLOAD_SUCCESS is sent after every reply, including error codes and text
                    // that cannot be parsed.
                    if (receiver != null)
                        receiver.send(DOWNLOAD_SUCCESS, bundle);
                });
                serverConnector.execute("https://api.quizhost.example/apknew/restquiz-student-answers.php");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends one image as a multipart request made of two text fields plus the file. The third
     * argument is true only for the path entry.
     */
    public void upload(String student_id, String quiz_id, String filePath, ImageData imageData) {
        try {
            //Check Internet Connectivity
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> list = new ArrayList<>();
                list.add(new MultipartRequestParam("user_id", student_id, false));
                list.add(new MultipartRequestParam("quiz_student_id", quiz_id, false));
                list.add(new MultipartRequestParam("documents[]", filePath, true));
                ImageUploadConnector imageUploadConnector = new ImageUploadConnector(list);
                imageUploadConnector.setDataDownloadListener(result -> {
                    L.e("ResponseResponse : " + result);
                    // Only an accepted image is flagged, so a failed one is sent again next time.
                    if (isSuccessResponse(result)) {
                        QuizAppDatabase.getAppDatabase(getApplicationContext()).imageDao().updateIsUploaded(true, imageData.getId());
                    }
                });
                imageUploadConnector.execute("https://api.quizhost.example/apknew/restquiz-answer-images.php");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Uses the same multipart shape as upload, but the file goes under profile_video, and success
     * deletes the local file instead of flagging a row.
     */
    public void uploadVideoToServer(String student_id, String quiz_id, String filePath) {
        try {
            //Check Internet Connectivity
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> list = new ArrayList<>();
                list.add(new MultipartRequestParam("user_id", student_id, false));
                list.add(new MultipartRequestParam("quiz_student_id", quiz_id, false));
                list.add(new MultipartRequestParam("profile_video", filePath, true));
                ImageUploadConnector imageUploadConnector = new ImageUploadConnector(list);
                imageUploadConnector.setDataDownloadListener(result -> {
                    L.e("ResponseResponse : " + result);
                    if (isSuccessResponse(result)) {
                        // Deleting the file keeps it out of the next directory scan in
                        // uploadVideo. A file whose upload failed stays and is sent again on the
                        // next scan.
                        new File(filePath).delete();
                    }
                });
                imageUploadConnector.execute("https://api.quizhost.example/apknew/restquiz-profile-video.php");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends and forgets. The reply is only logged, and with no connection the status is dropped.
     */
    public void updateQuizStatus(String status) {
        try {
            //Check Internet Connectivity
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user.get("quiz_student_id"), "UTF-8") + "&" +
                        URLEncoder.encode("quiz_student_id", "UTF-8") + "=" + URLEncoder.encode(user.get("quiz_id"), "UTF-8") + "&" +
                        URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode(status, "UTF-8");

                ServerConnector serverConnector = new ServerConnector(data);
                serverConnector.setDataDowmloadListner(result -> L.e("Exam Upload Response : " + result));
                serverConnector.execute("https://api.quizhost.example/apknew/restquiz-status-update.php");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /** True when an upload reply is JSON with Code "200"; JobQuizUploadService uses it too. */
    static boolean isSuccessResponse(String result) {
        try {
            // A missing Code gives a default that never equals "200". A numeric 200 is turned into
            // the text "200", so it also passes. Non-JSON text throws and returns false.
            return "200".equals(new JSONObject(result).optString("Code"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the EXIF orientation and size, maps the orientation to 0, 90, 180 or 270 degrees and
     * hands these to loadBitmap. Returns null if decoding runs out of memory or anything throws.
     */
    private Bitmap getBitmap(String filePath) {
        Log.e("inside of", "getBitmap = " + filePath);
        Bitmap recycle = null;
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            Matrix matrix = new Matrix();
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            // Width and height fall back to 500 when the EXIF data lacks them, and they become
            // loadBitmap's target size.
            int imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 500);
            int imageHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 500);
            L.e("Image Width : " + imageWidth);
            L.e("Image Width : " + imageHeight);
            int rotationAngle = 0;
            // Any other orientation, including the -1 default used when the tag is absent, keeps 0
            // degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
            matrix.postRotate(rotationAngle);

            try {
                recycle = loadBitmap(filePath, rotationAngle, imageWidth, imageHeight);
            } catch (OutOfMemoryError e_oom) {
                e_oom.printStackTrace();
                recycle = null;
            }
            System.gc();
        } catch (Exception e) {
            L.e("my tag" + e.getMessage() + e);
        }
        return recycle;
    }

    /**
     * Decodes the file near the target box, rotates it, then scales it to fit the box while
     * keeping its aspect ratio. Example: a 4000x3000 photo at 90 degrees with target 500x500 is
     * oriented as 3000x4000, giving ratios 6 and 8. inSampleSize 8 decodes a 500x375 image,
     * rotation turns it into 375x500, and the final ratio of 1.0 keeps it at 375x500.
     */
    public static Bitmap loadBitmap(String path, int orientation, final int targetWidth, final int targetHeight) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // This first pass reads only outWidth and outHeight, without allocating pixels.
            BitmapFactory.decodeFile(path, options);

            int orientedWidth;
            int orientedHeight;
            // Width and height are swapped for quarter turns, so the size check compares the image
            // as it will look after rotation.
            boolean shouldSwapWidthHeight = orientation == 90 || orientation == 270;
            if (shouldSwapWidthHeight) {
                orientedWidth = options.outHeight;
                orientedHeight = options.outWidth;
            } else {
                orientedWidth = options.outWidth;
                orientedHeight = options.outHeight;
            }

            if (orientedWidth > targetWidth || orientedHeight > targetHeight) {
                float widthRatio = (float) orientedWidth / (float) targetWidth;
                float heightRatio = (float) orientedHeight / (float) targetHeight;
                float desiredRatio = Math.max(widthRatio, heightRatio);

                options.inJustDecodeBounds = false;
                // The ratio is cut to an int, so 2.7 becomes 2. BitmapFactory treats the sample
                // size as a power of two, so the decoded image can still exceed the target, and
                // the last step shrinks it.
                options.inSampleSize = (int) desiredRatio;
                bitmap = BitmapFactory.decodeFile(path, options);
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }

            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Fitting uses the larger ratio, so this step can also enlarge. For example, a 250x200
            // image with target 500x500 gives ratio 0.5 and becomes 500x400.
            if (width != targetWidth || height != targetHeight) {
                float widthRatio = (float) width / (float) targetWidth;
                float heightRatio = (float) height / (float) targetHeight;
                float desiredRatio = Math.max(widthRatio, heightRatio);
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) (width / desiredRatio),
                        (int) (height / desiredRatio),
                        true);
            }
        } catch (final Exception e) {
        }

        // Returns null when the file could not be decoded, because the exception that follows a
        // failed decode is caught above.
        return bitmap;
    }
}
