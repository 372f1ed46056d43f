package com.lanraro.quiz.screens.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lanraro.R;
import com.lanraro.quiz.commons.adapter.QuizAdapter;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.utils.AppFileUtils;
import com.lanraro.quiz.commons.utils.AudioInfo;
import com.lanraro.quiz.commons.utils.MediaConfig;
import com.lanraro.quiz.commons.utils.QuizConfig;
import com.lanraro.quiz.commons.utils.QuizStatus;
import com.lanraro.quiz.screens.quizcomplete.QuizCompleteActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The quiz itself: questions from the local database, one page each, in order. Each question's
 * cached audio is played and the page stays for the audio's length plus
 * MediaConfig.AudioConfig.ADD_EXTRA_TIME (or until Next is tapped); the chosen answer is then
 * saved and, after QuizConfig.TIME_GAP_BETWEEN_QUESTION, the next question starts. After the last
 * one QuizCompleteActivity opens.
 */
public class QuizActivity extends AppCompatActivity implements QuizView, View.OnClickListener {

    private ViewPager quizViewPager;
    private TextView quizProgressText, quizTimerText;
    private ProgressBar quizLoading;
    private Button nextQuestion;

    private QuizPresenter presenter;
    private QuizAdapter quizAdapter;
    private ArrayList<QuestionData> questionList = new ArrayList<>();
    private int currentPosition = -1;

    private CountDownTimer questionTimer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True once the last answer is saved, so leaving the screen no longer counts as background.
     */
    private boolean quizFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.quiz_activity_title));

        quizViewPager = findViewById(R.id.quizViewPager);
        quizProgressText = findViewById(R.id.quizProgressText);
        quizTimerText = findViewById(R.id.quizTimerText);
        quizLoading = findViewById(R.id.quizLoading);
        nextQuestion = findViewById(R.id.nextQuestion);
        nextQuestion.setOnClickListener(this);

        // Questions advance only through the timer or Next, never by swiping; taps still reach
        // the answer cards.
        quizViewPager.setOnTouchListener((v, event) -> true);

        presenter = new QuizPresenterImpl(this);
        presenter.updateQuizStatus(this, QuizStatus.QUIZ_RUNNING);

        showLoading();
        presenter.loadQuiz(this);
    }

    @Override
    public void updateQuizData(ArrayList<QuestionData> quizDataArrayList) {
        hideLoading();
        questionList = quizDataArrayList != null ? quizDataArrayList : new ArrayList<>();
        if (questionList.isEmpty()) {
            showMessage(getResources().getString(R.string.quiz_no_questions));
            nextQuestion.setEnabled(false);
            return;
        }
        quizAdapter = new QuizAdapter(this, questionList);
        quizViewPager.setAdapter(quizAdapter);
        startQuestion(0);
    }

    /**
     * Shows the question at position, plays its audio and starts its timer.
     */
    private void startQuestion(int position) {
        currentPosition = position;
        QuestionData question = questionList.get(position);
        quizViewPager.setCurrentItem(position, false);
        quizProgressText.setText(getResources().getString(R.string.quiz_question_progress, position + 1, questionList.size()));
        nextQuestion.setText(position == questionList.size() - 1 ? R.string.quiz_finish : R.string.quiz_next);
        nextQuestion.setEnabled(true);

        long audioLength = 0;
        String audioUrl = question.getAudioUrl();
        if (audioUrl != null && !audioUrl.isEmpty()) {
            String fileName = AppFileUtils.getFileNameFromUrl(audioUrl);
            audioLength = audioDuration(new File(AppFileUtils.getCacheAudioFilePath(this, fileName)));
            try {
                presenter.playAudioQuestion(this, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startTimer(audioLength + MediaConfig.AudioConfig.ADD_EXTRA_TIME);
    }

    private long audioDuration(File file) {
        if (!file.exists()) {
            return 0;
        }
        try {
            String duration = AudioInfo.getDuration(file);
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void startTimer(long millis) {
        cancelTimer();
        questionTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                quizTimerText.setText(getResources().getString(R.string.quiz_time_left, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                quizTimerText.setText(getResources().getString(R.string.quiz_time_left, 0));
                endQuestion();
            }
        };
        questionTimer.start();
    }

    private void cancelTimer() {
        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }
    }

    /**
     * Stops the audio, saves the chosen answer of the current question and moves on.
     */
    private void endQuestion() {
        if (currentPosition < 0 || currentPosition >= questionList.size()) {
            return;
        }
        cancelTimer();
        nextQuestion.setEnabled(false);
        presenter.stopAudioQuestion(this);
        presenter.updateQuestionAnswerRow(this, questionList.get(currentPosition));

        final int next = currentPosition + 1;
        if (next < questionList.size()) {
            handler.postDelayed(() -> startQuestion(next), QuizConfig.TIME_GAP_BETWEEN_QUESTION);
        } else {
            finishQuiz();
        }
    }

    private void finishQuiz() {
        quizFinished = true;
        currentPosition = -1;
        presenter.destroyPlayerService(this);
        startActivity(new Intent(QuizActivity.this, QuizCompleteActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nextQuestion) {
            endQuestion();
        }
    }

    @Override
    public void showLoading() {
        quizLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        quizLoading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!quizFinished && !isFinishing()) {
            presenter.updateQuizStatus(this, QuizStatus.QUIZ_IN_BACKGROUND);
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        if (!quizFinished) {
            presenter.stopAudioQuestion(this);
            presenter.destroyPlayerService(this);
        }
        super.onDestroy();
    }

    /**
     * Back asks before leaving; leaving cancels the quiz.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.quiz_close_title));
        builder.setMessage(getResources().getString(R.string.quiz_close_message));
        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            presenter.updateQuizStatus(QuizActivity.this, QuizStatus.QUIZ_CANCEL);
            if (currentPosition >= 0 && currentPosition < questionList.size()) {
                presenter.updateQuestionAnswerRow(QuizActivity.this, questionList.get(currentPosition));
            }
            finish();
        });
        builder.setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create().show();
    }
}
