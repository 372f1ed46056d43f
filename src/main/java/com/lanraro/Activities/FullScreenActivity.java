package com.lanraro.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.jsibbold.zoomage.ZoomageView;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows one picture (extra "image": a URL, as stored for the user's or a student's profile photo)
 * over the whole screen, pinch-zoomable; the close icon or Back leaves.
 */
public class FullScreenActivity extends AppCompatActivity {

    private ZoomageView imageView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        imageView = findViewById(R.id.full_image);
        progressBar = findViewById(R.id.progress_bar);
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(view -> finish());
        loadImage(getIntent().getStringExtra("image"));
    }

    private void loadImage(String image) {
        if (TextUtils.isEmpty(image) || image.trim().isEmpty()) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.profile_placeholder);
            return;
        }
        if (!AppUtils.isConnectingToInternet(this)) {
            AppUtils.toast(this, "No internet connection");
        }
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(this).load(image.trim())
                .error(R.drawable.profile_placeholder)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
