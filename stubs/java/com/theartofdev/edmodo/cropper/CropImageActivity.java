// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper), which no
// package registry serves. It shows the picked image with "Crop" and "Cancel". "Crop" saves the
// image unchanged (no crop frame) to a file in the app's cache and returns that file's Uri the way
// the library does (RESULT_OK, read by CropImage.getActivityResult); an unreadable source returns
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; "Cancel" or back returns RESULT_CANCELED.
// The app's manifest must declare this activity, as with the real library.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crop");
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(this);
        image.setId(android.R.id.icon);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        if (source != null) {
            // Decoded here rather than through setImageURI, so an unreadable picture just shows
            // nothing; it is reported when "Crop" is pressed.
            try {
                InputStream in = open(source);
                try {
                    Bitmap preview = BitmapFactory.decodeStream(in);
                    if (preview != null) image.setImageBitmap(preview);
                } finally {
                    in.close();
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
        buttons.addView(cancel);
        buttons.addView(crop);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void cropAndFinish() {
        Intent data = new Intent();
        try {
            if (source == null) throw new FileNotFoundException("No image to crop");
            File out = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
            copy(source, out);
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    private InputStream open(Uri from) throws IOException {
        if ("file".equals(from.getScheme()) || from.getScheme() == null) {
            return new FileInputStream(from.getPath());
        }
        InputStream in = getContentResolver().openInputStream(from);
        if (in == null) throw new FileNotFoundException("Cannot open " + from);
        return in;
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = open(from);
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }
}
