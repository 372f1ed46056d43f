package com.lanraro.Activities.qbChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;

/**
 * Chat conversations screen of the institution/consultant side. The chat service itself is not
 * part of this app build, so the screen only shows that no conversation can be loaded for the
 * signed-in chat user.
 */
public class DialogsActivity extends AppCompatActivity {

    /**
     * Opens the conversations screen. A non-activity context needs a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DialogsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Chats");
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView tv_noDialogs = findViewById(R.id.tv_noDialogs);
        // Without a stored chat id the user was never registered for chat.
        if (TextUtils.isEmpty(AppPreferences.getQbId(this))) {
            tv_noDialogs.setText("Chat is not enabled for this account.");
        } else {
            tv_noDialogs.setText("No conversations yet.");
        }
        tv_noDialogs.setVisibility(View.VISIBLE);
    }
}
