package com.lanraro.Activities.asia;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * "Your profile" page of the drawer (page id 2; extras isEdit, title). It is the profile screen
 * of AsiaProfileActivity (view/edit, Save & Exit, Next → mini profile in edit mode) under the
 * drawer entry's title.
 */
public class YourProfileActivity extends AsiaProfileActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
