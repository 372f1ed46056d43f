package com.lanraro.quiz.screens.instruction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.R;
import com.lanraro.quiz.screens.quizsetup.QuizSetupActivity;

/**
 * Shown after the student's photo is saved: the rules of the quiz, then on to the setup checks.
 */
public class InstructionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.instruction_title));

        Button continueBtn = findViewById(R.id.instructionContinueBtn);
        continueBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.instructionContinueBtn) {
            startActivity(new Intent(InstructionActivity.this, QuizSetupActivity.class));
            finish();
        }
    }
}
