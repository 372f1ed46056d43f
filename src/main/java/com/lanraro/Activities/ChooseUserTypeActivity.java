package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanraro.Activities.instituteConsultant.LoginInstOrConsActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;

/**
 * Who is signing in: a student goes to the student login; an institution or a consultant goes to
 * the B2B login with that user type already chosen (it reads AppPreferences.getUserType).
 * Reached after logout from the student-fair QR screen (task cleared).
 */
public class ChooseUserTypeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user_type);
        findViewById(R.id.student_card).setOnClickListener(this);
        findViewById(R.id.institution_card).setOnClickListener(this);
        findViewById(R.id.consultant_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.student_card:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.institution_card:
                AppPreferences.setUserType(this, LoginInstOrConsActivity.USER_TYPE_INSTITUTE);
                startActivity(new Intent(this, LoginInstOrConsActivity.class));
                break;
            case R.id.consultant_card:
                AppPreferences.setUserType(this, LoginInstOrConsActivity.USER_TYPE_CONSULTANT);
                startActivity(new Intent(this, LoginInstOrConsActivity.class));
                break;
        }
    }
}
