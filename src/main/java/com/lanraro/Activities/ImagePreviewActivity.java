/*
 * Shows one remote image full screen in a zoomable view. Callers open it through the static start
 * helper, which puts the URL and a title into intent extras. onCreate sets up the toolbar, using
 * the name extra as the title, and loads the image only when a connection is available; otherwise
 * it shows a toast. Picasso loads the URL resized to a fixed square and hides the progress bar
 * whether the load succeeds or fails.
 */
package com.lanraro.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jsibbold.zoomage.ZoomageView;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.constant.AppConst;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * start writes these keys and the readers below read them back, so a key changed in one place
     * must be changed in the other.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";

    private ZoomageView imageView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_arv_image_full_preview);
        setUpToolBar();

        init();


    }

    /**
     * A null or empty url later shows the error icon, and a null or empty name gives a blank
     * title.
     */
    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    public void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the toolbar arrow behave the same as the system back key.
                onBackPressed();
            }
        });
        // Falls back to an empty string when the extra is missing or empty, so the title never
        // shows a null value.
        toolbar.setTitle((getIntent().hasExtra(EXTRA_NAME)&&
                !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NAME)))
                ?getIntent().getStringExtra(EXTRA_NAME):"");

    }

    private void init() {

        imageView = findViewById(R.id.image_full_view);
        progressBar = findViewById(R.id.progress_bar_show_image);

        // Without a connection nothing is loaded and the progress bar keeps its layout state; only
        // the toast is shown.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {

            loadImage();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void loadImage() {
        String imgUrl = getIntent().getStringExtra(EXTRA_URL);
        // An empty or missing URL shows the error icon right away, without a Picasso request or
        // the progress bar.
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(R.drawable.ic_error_black_24dp);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Setting both sides to PREFERRED_IMAGE_SIZE_FULL makes Picasso decode the image at
            // that size instead of full resolution. The error drawable replaces the image if the
            // load fails.
            Picasso.with(this)
                    .load(imgUrl)
                    .error(R.drawable.ic_error_black_24dp)
                    .resize(AppConst.PREFERRED_IMAGE_SIZE_FULL, AppConst.PREFERRED_IMAGE_SIZE_FULL)
                    .into(imageView, new Callback() {
                        // Both callbacks hide the progress bar, so it never stays visible once the
                        // request has finished, whichever way it ended.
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

}
