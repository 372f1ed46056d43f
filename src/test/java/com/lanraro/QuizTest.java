package com.lanraro;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;


import com.lanraro.quiz.commons.database.ImageCrudOperations;
import com.lanraro.quiz.commons.database.QuizAppDatabase;
import com.lanraro.quiz.commons.model.ImageData;
import com.lanraro.quiz.commons.services.JobQuizUploadService;
import com.lanraro.quiz.commons.utils.AppFileUtils;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz, from the sign-in screen's quiz button to the uploaded answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.KeepingJobScheduler.class, Host.RenderThreadAnimator.class})
public class QuizTest {

    Application app;
    StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.KeepingJobScheduler.work.clear();
        server = StubServer.start();
        for (String t : Arrays.asList("quiz_profile_images", "quiz_status", "quiz_answers", "quiz_answer_images", "quiz_audio_downloads"))
            server.table(t).clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
        // The phone has a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void otpThenPhotoCroppedAndUploadedLeadsToInstructions() throws Exception {
        Host h = toOtpScreen();
        h.type("otpET", "4821");
        h.tap("submitBtn");
        assertEquals("Asha Rao", ((TextView) h.find("student_name")).getText().toString());
        assertFalse(h.find("verifyBtn").isEnabled());

        h.tap("picture");
        h.tap("button1");                       // "Camera"
        h.result(photo());                      // the camera app answers
        assertEquals("CropImageActivity", top(h));
        h.tap("button1");                       // "Crop"
        assertTrue(h.find("verifyBtn").isEnabled());
        h.tap("verifyBtn");

        assertEquals("InstructionActivity", top(h));
        List<Map<String, Object>> saved = server.table("quiz_profile_images");
        assertEquals(1, saved.size());
        assertEquals("501", saved.get(0).get("user_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start draws: the answer card's reveal animation must end
    public void readinessGatesLoadThenQuizIsDownloadedAnsweredAndUploaded() throws Exception {
        Host h = toSetupScreen();
        assertFalse(h.find("loadQuiz").isEnabled());   // battery and network are in, no headset yet
        h.headset(true);
        assertTrue(h.find("loadQuiz").isEnabled());

        h.tap("loadQuiz");
        until(h, () -> h.find("submit_start_quiz").isEnabled(), 15000);
        assertEquals("Progress : 2/2", ((TextView) h.find("quizProgressText")).getText().toString());
        assertEquals(2, server.table("quiz_audio_downloads").size());
        h.tap("submit_start_quiz");
        assertEquals("QuizActivity", top(h));

        // Question 1: the first option ("To the library", the right one); question 2: "At ten", a wrong one.
        h.pick("answerRecyclerView", 0);
        assertEquals(View.VISIBLE, h.find("selectedPos").getVisibility());
        h.tap("nextQuestion");
        until(h, () -> "Question 2 of 2".contentEquals(((TextView) h.find("quizProgressText")).getText()), 3000);
        assertEquals("Question No. - 2", text(h, "questionNo"));
        h.pick("answerRecyclerView", 1);
        h.tap("nextQuestion");
        assertEquals("QuizCompleteActivity", top(h));
        assertEquals("2", text(h, "attemptText"));
        assertEquals("0", text(h, "unattemptText"));

        h.settle();
        until(h, () -> h.find("doneQuiz").isEnabled(), 10000);
        assertEquals("50%", text(h, "percentageTV"));
        List<Map<String, Object>> answers = server.table("quiz_answers");
        assertEquals(2, answers.size());
        assertEquals(301, answers.get(0).get("question_id"));
        assertEquals(11, answers.get(0).get("answer_id"));
        assertEquals(22, answers.get(1).get("answer_id"));
        assertEquals("S", server.table("quiz_status").get(0).get("status"));
        // The accepted upload wipes the local quiz.
        assertTrue(QuizAppDatabase.getAppDatabase(app).questionDao().getAllQuestion().isEmpty());
        assertFalse(new File(app.getCacheDir(), com.lanraro.constant.AppConst.FilePaths.AUDIO_FILE_CACHE_PATH).exists());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void wrongOtpIsRefused() throws Exception {
        Host h = toOtpScreen();
        h.type("otpET", "0000");
        h.tap("submitBtn");
        assertTrue(Host.toasts().contains("Invalid OTP, please check and try again"));
        assertEquals("UserOTPVerifyActivity", top(h));
        assertFalse(h.screen().contains("student_name"));
    }

    @Test
    public void installedScreenRecorderBlocksLoadingTheQuiz() throws Exception {
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.kimcy929.screenrecorder";
        recorder.applicationInfo = new android.content.pm.ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        shadowOf(app.getPackageManager()).installPackage(recorder);
        Host h = toSetupScreen();
        h.headset(true);
        h.tap("loadQuiz");
        assertTrue(h.screen().contains("harmfulListView"));
        assertFalse(h.screen().contains("submit_start_quiz"));
        assertTrue(server.table("quiz_audio_downloads").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real decoding: an unreadable file does not decode
    public void unreadableAnswerImageIsSentAsCachedNotEmptied() throws Exception {
        Host h = Host.launch();
        app.getSharedPreferences("QuizPref", Context.MODE_PRIVATE).edit().putString("quiz_student_id", "501").putString("quiz_id", "71").commit();
        File dir = AppFileUtils.getImageCacheDIR(app);
        dir.mkdirs();
        File img = new File(dir, "answer1.jpg");
        Files.write(img.toPath(), "not a picture".getBytes());
        ImageCrudOperations.addImage(new ImageData("answer1.jpg", img.getPath(), false), app);

        JobQuizUploadService.startImageUpload(app, "501", "71");
        h.settle();
        until(h, () -> !server.table("quiz_answer_images").isEmpty(), 5000);
        assertEquals("not a picture", new String((byte[]) server.table("quiz_answer_images").get(0).get("bytes")));
    }

    @Test
    public void aPermissionDeniedInTheSameRequestKeepsTheQuizLocked() throws Exception {
        Host h = toSetupScreen(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        h.headset(true);
        assertFalse(h.find("loadQuiz").isEnabled());
        h.tap("revokePermission");
        // the person allows storage but not the microphone in the system's permission dialog
        android.app.Activity setup = h.top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(setup).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        setup.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        h.settle();
        assertFalse(h.find("loadQuiz").isEnabled());
    }

    // ------------------------------------------------------------------ the phone's part

    private Host toOtpScreen() throws Exception {
        Host h = Host.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));   // the splash's minimum time
        h.settle();
        h.tap("student_card");
        h.tap("quizTestBtn");
        assertEquals("UserOTPVerifyActivity", top(h));
        return h;
    }

    /** To the setup screen; the permissions named were denied before it opens. */
    private Host toSetupScreen(String... denied) throws Exception {
        Host h = toOtpScreen();
        shadowOf(app).denyPermissions(denied);
        h.type("otpET", "4821");
        h.tap("submitBtn");
        h.tap("picture");
        h.tap("button1");
        h.result(photo());
        h.tap("button1");
        h.tap("verifyBtn");
        h.tap("instructionContinueBtn");
        assertEquals("QuizSetupActivity", top(h));
        return h;
    }

    private static File photo() throws Exception {
        File f = File.createTempFile("photo", ".png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", f);
        return f;
    }

    private static void until(Host h, BooleanSupplier done, long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            try {
                if (done.getAsBoolean()) return;
            } catch (IllegalArgumentException notShownYet) {
                // keep waiting
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            h.settle();
        }
        assertTrue("timed out; screen:\n" + h.screen(), done.getAsBoolean());
    }

    private static String top(Host h) {
        return h.top().getClass().getSimpleName();
    }

    private static String text(Host h, String id) {
        return ((TextView) h.find(id)).getText().toString();
    }
}
