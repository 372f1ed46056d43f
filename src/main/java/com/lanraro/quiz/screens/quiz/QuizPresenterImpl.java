/*
 * Presenter for the quiz screen. It reads every question with its answers from the local database
 * and gives them to the view, saves the chosen answer, stores records of captured images, and
 * drives audio playback through MediaPlayerService. The first play call stores the audio path
 * through StorageUtil, then starts and binds the service. Later calls, once onServiceConnected has
 * set serviceBound, store the new path and send a broadcast. destroyPlayerService undoes the start
 * and bind only when play asked for a bind, and serviceBound is saved to and restored from the
 * activity bundle.
 */
package com.lanraro.quiz.screens.quiz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.lanraro.quiz.commons.audio.MediaPlayerManager;
import com.lanraro.quiz.commons.audio.StorageUtil;
import com.lanraro.quiz.commons.database.ImageCrudOperations;
import com.lanraro.quiz.commons.database.QuestionCrudOperation;
import com.lanraro.quiz.commons.database.QuizAppDatabase;
import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.ImageData;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.services.MediaPlayerService;
import com.lanraro.quiz.commons.services.QuizUploadService;
import com.lanraro.quiz.commons.utils.AppFileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuizPresenterImpl implements QuizPresenter {

    private QuizView quizView;
    /**
     * Set true only by onServiceConnected and false on disconnect, destroy or restore; play uses
     * it to choose between starting and binding the service or broadcasting to it.
     */
    boolean serviceBound = false;
    private MediaPlayerService player;
    /**
     * Set by play right after bindService, before any connection arrives, so destroyPlayerService
     * unbinds only a connection that was really passed to bindService; unbinding one that never
     * was throws IllegalArgumentException.
     */
    private boolean bindRequested = false;

    MediaPlayerManager mpm;

    public QuizPresenterImpl(QuizView quizView) {
        this.quizView = quizView;
        mpm = MediaPlayerManager.getInstance();
    }

    @Override
    public void loadQuiz(Context context) {
        ArrayList<QuestionData> questionDataList = new ArrayList<>();

        final QuizAppDatabase quizAppDatabase = QuizAppDatabase.getAppDatabase(context);
        // Runs on the calling thread; each question's answers are looked up by its qNo, copied
        // into a new ArrayList and attached, keeping the order the DAO returns.
        List<QuestionData> questionDataList1 = quizAppDatabase.questionDao().getAllQuestion();
        for(QuestionData questionData : questionDataList1){
            List<AnswerData> answersList = quizAppDatabase.answerDao().getAnswerByQuestionNumber(questionData.qNo);
            ArrayList<AnswerData> answerList = new ArrayList<>();
            answerList.addAll(answersList);
            questionData.setAnswerList(answerList);
            questionDataList.add(questionData);
            Log.e("Question", "Question Data : " + questionData.getQuestion());
        }
        // The view always gets a list, which is empty when the database holds no questions.
        quizView.updateQuizData(questionDataList);
    }
    @Override
    public void addImageToDatabase(Context context, String imageName ,String imagePath){
        try {
            ImageData imageData = new ImageData(imageName, imagePath,false);
            ImageCrudOperations.addImage(imageData, context);
            int imageCount = ImageCrudOperations.getImagesCount(context);
            Log.e("Images", "Image Count : " + imageCount);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void playAudioQuestion(Context context, String fileName) throws IOException {
        // The bare file name becomes a full path in the app's audio cache, and that path is what
        // play stores.
        String audioFile = AppFileUtils.getCacheAudioFilePath(context, fileName);
        play(audioFile,context);
    }

    @Override
    public void stopAudioQuestion(Context context) {
        stop(context);
    }

    @Override
    public void updateQuizStatus(Context context, String status) {
        // The status upload starts only below O; on O and later this method does nothing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            QuizUploadService.startServiceToUpdateQuizStatus(context, status);
        }
    }

    @Override
    public void updateQuestionAnswerRow(Context context, QuestionData questionData) {
        for(AnswerData answerData : questionData.getAnswerList()){
            // Only the first selected answer is saved; if none is selected, nothing is written.
            if(answerData.isSelected()){
                QuestionCrudOperation.saveSelectedAnswer(context, questionData.getqNo(), answerData.getaId());
                break;
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder to be MediaPlayerService.LocalBinder, which holds only
            // when the service runs in this process.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag makes the next play start and bind again; the old player reference
            // is kept.
            serviceBound = false;
        }
    };

    /**
     * Does nothing unless play has bound the service from this instance.
     */
    @Override
    public void destroyPlayerService(Context context){
        if(bindRequested){
            // Both flags are reset after unbind and stop, so a later play binds afresh.
            context.unbindService(serviceConnection);
            context.stopService(new Intent(context, MediaPlayerService.class));
            bindRequested = false;
            serviceBound = false;
        }
    }

    private void play(String audioLink, Context context){

        // This branch also runs for a second play that comes before onServiceConnected has fired,
        // so the service may be started and bound again.
        if (!serviceBound) {
            new StorageUtil(FacebookSdk.getApplicationContext()).storeAudioIndex(audioLink);
            Intent playerIntent = new Intent(context, MediaPlayerService.class);
            // Started as well as bound so the service keeps running after unbind until
            // destroyPlayerService stops it.
            context.startService(playerIntent);
            context.bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            bindRequested = true;

        } else {

            // The broadcast carries no extras, so the new path reaches the service only through
            // StorageUtil; it must be stored before the broadcast is sent.
            new StorageUtil(context).storeAudioIndex(audioLink);
            // Update the current index via a broadcast receiver...
            Intent broadcastIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                broadcastIntent = new Intent("com.unicaa.quiz.commons.services.PlayNewAudio");
            }
            context.sendBroadcast(broadcastIntent);
        }
    }

    private void pause(Context context){
        // Tell the player service to pause via a broadcast receiver
        Intent broadcastIntent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                broadcastIntent = new Intent("com.unicaa.quiz.commons.services.PauseNewAudio");
            }
            context.sendBroadcast(broadcastIntent);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void stop(Context context){
        // Tell the player service to stop via a broadcast receiver
        Intent broadcastIntent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                broadcastIntent = new Intent("com.unicaa.quiz.commons.services.StopNewAudio");
            }
            context.sendBroadcast(broadcastIntent);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistableState) {
        // Only serviceBound is saved, under the key serviceStatus, which onRestoreInstanceState
        // reads back.
        savedInstanceState.putBoolean("serviceStatus", serviceBound);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }
}
