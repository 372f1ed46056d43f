/*
 * Runs quiz uploads as background work: static starters enqueue an action intent, and onHandleWork
 * reloads the session login map and dispatches on that action. The quiz action builds a JSON array
 * pairing each stored question id with its chosen answer id, starts the video and image uploads,
 * then posts the answers; an accepted answer reply clears local quiz data, and an optional
 * ResultReceiver is told when any reply arrives. Pending images are re-oriented from EXIF and
 * rescaled before a multipart post, then flagged uploaded on success; cached videos are posted and
 * deleted on success. Network calls happen only when AppUtils reports a connection, and exceptions
 * are caught and logged rather than thrown.
 */
package com.lanraro.quiz.commons.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.JobIntentService;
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
import com.lanraro.quiz.screens.quizcomplete.QuizCompleteActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work for every action passes through one JobIntentService, which runs its queued items one at a
 * time on a background thread.
 */
public class JobQuizUploadService extends JobIntentService {

    /**
     * Both are rebuilt for each work item; the "quiz_student_id" and "quiz_id" entries of user
     * feed the answer, status and quiz-triggered media requests.
     */
    QuizSessionManager quizSessionManager;
    HashMap<String, String> user;

    /**
     * onHandleWork dispatches on these action strings; an intent with any other action, or none,
     * does nothing.
     */
    private static final String ACTION_UPLOAD_IMAGE = "com.unicaa.quiz.commons.services.action.IMAGE";
    private static final String ACTION_UPLOAD_VIDEO = "com.unicaa.quiz.commons.services.action.VIDEO";
    public static final String ACTION_UPLOAD_QUIZ = "com.unicaa.quiz.commons.services.action.QUIZ";
    public static final String ACTION_UPLOAD_QUIZ_STATUS = "com.unicaa.quiz.commons.services.action.QUIZ_STATUS";

    /**
     * Extra keys: PARAM1 and PARAM2 carry the ids for image and video work, and PARAM3 carries the
     * status text.
     */
    private static final String EXTRA_PARAM1 = "com.unicaa.quiz.commons.services.extra.STUDENT_ID";
    private static final String EXTRA_PARAM2 = "com.unicaa.quiz.commons.services.extra.QUIZ_ID";
    private static final String EXTRA_PARAM3 = "com.unicaa.quiz.commons.services.extra.QUIZ_S";

    /**
     * Result code sent to the receiver after any reply to the answer upload, whether or not the
     * server accepted it.
     */
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_ERROR = 3;
    /**
     * Overwritten on each work item, so it is null when the current intent carried no receiver.
     */
    private ResultReceiver receiver = null;
    /**
     * Set inside the answer callback once a Code "200" reply with a Payload arrives.
     */
    boolean isUploaded = false;

    public JobQuizUploadService() {
        L.e("JobQuizUploadService");
    }

    /**
     * Every starter enqueues to this class under the same job id, 1111, since JobIntentService
     * expects one id per service; the ids travel as extras and reach uploadImage unchanged.
     */
    public static void startImageUpload(Context context, String studentID, String quizID) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_IMAGE);
        intent.putExtra(EXTRA_PARAM1, studentID);
        intent.putExtra(EXTRA_PARAM2, quizID);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);

    }

    /**
     * The ids reach uploadVideo, which posts every file in the video cache directory with them.
     */
    public static void startVideoUpload(Context context, String studentID, String quizID) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_VIDEO);
        intent.putExtra(EXTRA_PARAM1, studentID);
        intent.putExtra(EXTRA_PARAM2, quizID);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);

    }

    /**
     * The receiver is parcelled under the "receiver" key and read back in onHandleWork; it hears
     * nothing when the device is offline or no questions are stored.
     */
    public static void startQuizUploadWithResultReceiver(Context context, QuizCompleteActivity.QuizResultReceiver receiver) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ);
        intent.putExtra("receiver", receiver);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);
    }

    /**
     * Same quiz upload without a receiver, so no caller learns when it finishes.
     */
    public static void startQuizUpload(Context context) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);
    }

    /**
     * The status text reaches updateQuizStatus through EXTRA_PARAM3.
     */
    public static void startServiceToUpdateQuizStatus(Context context, String quizStatus) {
        Intent intent = new Intent(context, QuizUploadService.class);
        intent.setAction(ACTION_UPLOAD_QUIZ_STATUS);
        intent.putExtra(EXTRA_PARAM3, quizStatus);
        enqueueWork(context, JobQuizUploadService.class, 1111, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {

            quizSessionManager = new QuizSessionManager(getApplicationContext());
            if (intent != null) {
                // getParcelableExtra returns null when the key is absent, which clears any
                // receiver left over from an earlier work item.
                receiver = intent.getParcelableExtra("receiver");
            }

            // Loaded before dispatch because uploadQuiz, uploadQuizToServer and updateQuizStatus
            // read ids from this map.
            user = quizSessionManager.getQuizLoginDetails();

            if (intent != null) {
                final String action = intent.getAction();
                // Comparing from the constant side means a null action falls through every branch.
                if (ACTION_UPLOAD_IMAGE.equals(action)) {
                    final String studentID = intent.getStringExtra(EXTRA_PARAM1);
                    final String quizID = intent.getStringExtra(EXTRA_PARAM2);
                    uploadImage(studentID, quizID);
                } else if (ACTION_UPLOAD_VIDEO.equals(action)) {
                    final String studentID = intent.getStringExtra(EXTRA_PARAM1);
                    final String quizID = intent.getStringExtra(EXTRA_PARAM2);
                    uploadVideo(studentID, quizID);
                } else if (ACTION_UPLOAD_QUIZ.equals(action)) {
                    uploadQuiz();
                } else if (ACTION_UPLOAD_QUIZ_STATUS.equals(action)) {
                    String quizStatus = intent.getStringExtra(EXTRA_PARAM3);
                    updateQuizStatus(quizStatus);
                }
            }
        } catch (Exception ex) {
            // A failure here, such as a session read throwing, ends only this work item; later
            // queued items still run.
            ex.printStackTrace();
        }
    }

    /**
     * Handle action Upload Quiz Images in the provided background thread with the provided
     * parameters.
     */
    private void uploadImage(String parm1, String parm2) {
        // Walks every stored image row and handles only those not yet flagged as uploaded.
        try {
            QuizAppDatabase appDatabase = QuizAppDatabase.getAppDatabase(getApplicationContext());
            List<ImageData> imageList = appDatabase.imageDao().getAllImages();
            if (imageList != null && imageList.size() > 0) {
                for (ImageData item : imageList) {
                    L.e(item.toString());
                    if (!item.getIsUploaded()) {

                        // The file is found by taking the name from the stored path and looking in
                        // the image cache directory; a row whose file is missing is skipped
                        // without being flagged, so it stays pending.
                        File file = new File(AppFileUtils.getImageCacheDIRFilePath(getApplicationContext(), AppFileUtils.getFileNameFromUrl(item.getPath())));
                        if (file.exists()) {
                            try {
                                // getBitmap re-orients and rescales the image, bitMapToFile writes
                                // it back, and the path of the file it returns is what gets
                                // posted.
                                Bitmap imageBitmap = getBitmap(file.getPath());
                                File bitMapFile = AppFileUtils.bitMapToFile(imageBitmap, file);
                                L.e(" Exist : " + AppFileUtils.getFileNameFromUrl(item.getPath()));
                                upload(parm1, parm2, bitMapFile.getPath(), item);
                            } catch (Exception ex) {
                                // Catching per item keeps one unreadable image from stopping the
                                // others.
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle action upload Video in the provided background thread with the provided
     * parameters.
     */
    private void uploadVideo(String parm1, String parm2) {
        // No record of sent videos is kept; a file leaves the directory only when its upload
        // succeeds, so a failed one is sent again on the next run.
        try {
            File videoDir = AppFileUtils.getVideoCacheDIR(getApplicationContext());
            if (videoDir.exists()) {
                L.e(" Exist : Video Dir Exist");
                if (videoDir != null && videoDir.length() > 0) {
                    File[] fileList = videoDir.listFiles();
                    for (File item : fileList) {
                        uploadVideoToServer(parm1, parm2, item.getAbsolutePath());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Handle action upload Student Choice Answer in the provided background thread with the provided
     * parameters.
     */
    private void uploadQuiz() {
        try {
            ArrayList<QuestionData> questionArrayList = new ArrayList<QuestionData>();
            QuizAppDatabase appDatabase = QuizAppDatabase.getAppDatabase(getApplicationContext());
            // Each question is paired with its stored answers before any JSON is built.
            List<QuestionData> questionList = appDatabase.questionDao().getAllQuestion();
            if (questionList != null && questionList.size() > 0) {

                JSONArray jsonArray = new JSONArray();

                for (QuestionData item : questionList) {
                    ArrayList<AnswerData> answerList = new ArrayList<AnswerData>();

                    // Answers are looked up by question number (getqNo), while the JSON reports
                    // the question id (getqId).
                    answerList.addAll(appDatabase.answerDao().getAnswerByQuestionNumber(item.getqNo()));

                    item.setAnswerList(answerList);

                    questionArrayList.add(item);
                }

                for (QuestionData question : questionArrayList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("question_id", question.getqId());
                    // -1 marks an unanswered question; otherwise the last selected answer wins,
                    // e.g. answers 11, 12, 13 with only 12 selected give answer_id 12.
                    int answer = -1;
                    for (AnswerData item : question.getAnswerList()) {
                        if (item.isSelected()) {
                            answer = item.getaId();
                        }
                    }
                    jsonObject.put("answer_id", answer);
                    jsonArray.put(jsonObject);
                }
                L.e("Result Array : " + jsonArray.toString());
                try {
                    // The videos and images are queued before the answers, using the ids from the
                    // session map loaded in onHandleWork; the answers' reply wipes the local data.
                    uploadVideo(user.get("quiz_student_id"), user.get("quiz_id"));
                    uploadImage(user.get("quiz_student_id"), user.get("quiz_id"));
                    // Runs only when at least one question is stored, so with an empty table
                    // neither media nor answers are sent.
                    uploadQuizToServer(jsonArray.toString());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                L.e("No quiz Found");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void uploadQuizToServer(String answer) {
        try {
            // The session's "quiz_student_id" is sent as user_id and its "quiz_id" as
            // quiz_student_id, each form-encoded in UTF-8; a missing entry makes encode throw and
            // the catch below drops the request.
            String params = "user_id=" + URLEncoder.encode(user.get("quiz_student_id"), "UTF-8")
                    + "&quiz_student_id=" + URLEncoder.encode(user.get("quiz_id"), "UTF-8")
                    + "&answers=" + URLEncoder.encode(answer, "UTF-8");

            // Offline, nothing is sent, local data is kept and the receiver is never notified.
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                final Bundle bundle = new Bundle();
                // Copied to a final local so the callback notifies the receiver of this work item
                // even if the field is reassigned by a later one.
                final ResultReceiver resultReceiver = receiver;
                ServerConnector connector = new ServerConnector(params);
                connector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
                    @Override
                    public void responseRecieved(String response) {

                        L.e("Exam Upload Response : " + response);
                        // The raw reply goes into the bundle before parsing, so the caller gets it
                        // even when it is not valid JSON.
                        bundle.putString("response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("Code")) {
                                if ("200".equals(jsonObject.getString("Code"))) {
                                    if (jsonObject.has("Payload")) {
                                        // Only a Code "200" reply with a Payload wipes local
                                        // files and all quiz tables.
                                        isUploaded = true;
                                        QuizCrudOperation.deleteAllQuizData(getApplicationContext());
                                    }
                                }
                            }

                            L.e("Result Receiver Response : " + jsonObject.toString());

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Sent after the parse attempt in every case, so DOWNLOAD_SUCCESS also
                        // arrives for error replies; callers must read "response" to tell them
                        // apart.
                        if (resultReceiver != null) {
                            resultReceiver.send(DOWNLOAD_SUCCESS, bundle);
                        }
                    }
                });
                connector.execute("https://api.quizapp.example/apknew/restquiz-student-answers.php");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void upload(String userid, String quizid, String filepath, ImageData imageData) {
        try {
            // Offline, the image is skipped and stays unflagged for a later run.
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> list = new ArrayList<MultipartRequestParam>();
                list.add(new MultipartRequestParam("user_id", userid, false));
                list.add(new MultipartRequestParam("quiz_student_id", quizid, false));
                // Only this part carries true, and its value is the local file path rather than a
                // text field.
                list.add(new MultipartRequestParam("documents[]", filepath, true));
                ImageUploadConnector ImageConnector = new ImageUploadConnector(list);
                ImageConnector.setDataDownloadListener(new ImageUploadConnector.onAsyncTaskComplete() {
                    @Override
                    public void OnResponse(String resp) {
                        L.e("ResponseResponse : " + resp);
                        // Only an accepted image is flagged, so a failed one is sent again next time.
                        if (QuizUploadService.isSuccessResponse(resp)) {
                            QuizAppDatabase.getAppDatabase(getApplicationContext()).imageDao().updateIsUploaded(true, imageData.getId());
                        }
                    }
                });
                ImageConnector.execute("https://api.quizapp.example/apknew/restquiz-answer-images.php");
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void uploadVideoToServer(String userid, String quizid, String filepath) {
        try {
            // Same multipart shape as upload, but the file goes under "profile_video" and success
            // deletes the file instead of flagging a row.
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ArrayList<MultipartRequestParam> list = new ArrayList<MultipartRequestParam>();
                list.add(new MultipartRequestParam("user_id", userid, false));
                list.add(new MultipartRequestParam("quiz_student_id", quizid, false));
                list.add(new MultipartRequestParam("profile_video", filepath, true));
                ImageUploadConnector ImageConnector = new ImageUploadConnector(list);
                ImageConnector.setDataDownloadListener(new ImageUploadConnector.onAsyncTaskComplete() {
                    @Override
                    public void OnResponse(String resp) {
                        L.e("ResponseResponse : " + resp);
                        // Only an accepted upload deletes the video file just sent.
                        if (QuizUploadService.isSuccessResponse(resp)) {
                            new File(filepath).delete();
                        }
                    }
                });
                ImageConnector.execute("https://api.quizapp.example/apknew/restquiz-profile-video.php");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Handle action update quiz status in the provided background thread with the provided
     * parameters.
     */
    public void updateQuizStatus(String status) {
        // The reply is ignored and nothing is retried, so a status sent while offline or rejected
        // is lost.
        try {
            String params = "user_id=" + URLEncoder.encode(user.get("quiz_student_id"), "UTF-8")
                    + "&quiz_student_id=" + URLEncoder.encode(user.get("quiz_id"), "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");

            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                ServerConnector connector = new ServerConnector(params);
                connector.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
                    @Override
                    public void responseRecieved(String response) {

                    }
                });
                connector.execute("https://api.quizapp.example/apknew/restquiz-status-update.php");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private Bitmap getBitmap(String path) {

        Log.e("inside of", "getBitmap = " + path);

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // These options, and the matrix below, are set up but loadBitmap builds its own.
            options.inJustDecodeBounds = true;
            Matrix matrix = new Matrix();
            int rotation = 0;
            ExifInterface exif = new ExifInterface(path);
            // -1 is the default when the tag is absent; only the 90, 180 and 270 cases rotate, and
            // any other value, including mirrored orientations, leaves rotation at 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            // Missing size tags default to 500, and these EXIF sizes become the target bounds
            // passed to loadBitmap.
            int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 500);
            int length = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 500);
            L.e("Image Width : " + width);
            L.e("Image Width : " + length);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
            }
            matrix.postRotate(rotation);
            Bitmap bmp = null;
            try {
                // An OutOfMemoryError is caught here, leaving bmp null, which the caller then
                // receives.
                bmp = loadBitmap(path, rotation, width, length);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // Runs on both paths to prompt release of the decoded intermediates.
            System.gc();
            return bmp;
        } catch (Exception e) {
            L.e("my tag" + e.getMessage() + e);
        }
        return null;
    }


    /**
     * Load an image specified by the given path as a bitmap. Will attempt to sample the
     * image down if it's larger than the specified bounds.
     *
     * @param path
     * @return The loaded and sampled bitmap or null if it couldn't be loaded.
     */
    public static Bitmap loadBitmap(String path, int orientation, final int IMAGE_MAX_SIZE_WIDTH, final int IMAGE_MAX_SIZE_HEIGHT) {
        Bitmap bitmap = null;
        try {
            // The method returns whatever bitmap it holds when an exception occurs, null if
            // decoding failed.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // loading pixels.
            BitmapFactory.decodeFile(path, options);
            // Swap the decoded bounds when the image will be rotated sideways
            int outWidth;
            int outHeight;
            // Swapping makes the bounds check compare the size the image will have after rotating
            // by 90 or 270 degrees.
            if (orientation == 90 || orientation == 270) {
                outWidth = options.outHeight;
                outHeight = options.outWidth;
            } else {
                outWidth = options.outWidth;
                outHeight = options.outHeight;
            }

            if (outWidth <= IMAGE_MAX_SIZE_WIDTH && outHeight <= IMAGE_MAX_SIZE_HEIGHT) {
                // The image already fits, so it is decoded at full size.
                bitmap = android.graphics.BitmapFactory.decodeFile(path);
            } else {//Greater than the maximum acceptable size
                // The larger ratio picks the sample factor, e.g. 4000x3000 against 1000x750 gives
                // max(4, 4) = 4.
                float sampleSize = Math.max((float) outWidth
                        / IMAGE_MAX_SIZE_WIDTH, (float) outHeight
                        / IMAGE_MAX_SIZE_HEIGHT);
                options.inJustDecodeBounds = false;
                // The cast truncates, and BitmapFactory rounds inSampleSize down to a power of
                // two, so 3000x2000 against 1000x1000 gives 3, decoded with 2 as 1500x1000.
                options.inSampleSize = (int) sampleSize;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // Rotation is applied after sampling so the matrix transforms the smaller bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Scales by the larger ratio to fit inside the bounds keeping aspect ratio: 1500x1000
            // into 1000x1000 divides by 1.5 to give 1000x666, and 400x300 into 800x800 divides by
            // 0.5 to give 800x600, so small images are enlarged.
            if (bitmapWidth != IMAGE_MAX_SIZE_WIDTH || bitmapHeight != IMAGE_MAX_SIZE_HEIGHT) { //Scale to fit the target bounds
                float sampleSize = Math.max((float) bitmapWidth
                        / IMAGE_MAX_SIZE_WIDTH, (float) bitmapHeight
                        / IMAGE_MAX_SIZE_HEIGHT);
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) (bitmapWidth / sampleSize),
                        (int) (bitmapHeight / sampleSize), true);
            }
        } catch (Exception ex) {
            // A null bitmap from a failed decode throws at getWidth above and ends up here, so
            // null is returned.
            ex.printStackTrace();
        }
        return bitmap;
    }


}
