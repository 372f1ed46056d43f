/*
 * Inflates the search-student layout and adds no behaviour of its own.
 */
package com.lanraro.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanraro.R;

public class CounsellorSearchStudentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counsellor_search_student);
    }
}
