package com.lanraro.Croper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanraro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen for profile photos. Started for result with extra "ACTION" = path of the picked or
 * taken picture; shows it upright (EXIF orientation applied), lets the user turn it by 90 degrees,
 * and on "Crop" saves the centred square of the picture as a JPEG in the cache folder and returns
 * RESULT_OK with extra "path" = that file's path. Cancel or back returns RESULT_CANCELED; a picture
 * that cannot be read closes the screen with a toast.
 */
public class ImageCropActivity extends AppCompatActivity {

    /** Extra with the source picture's file path. */
    public static final String EXTRA_SOURCE = "ACTION";
    /** Result extra with the cropped file's path. */
    public static final String EXTRA_RESULT_PATH = "path";

    /** The longest side a picture is decoded at, and the largest side of the saved square. */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final int MAX_OUTPUT_SIZE = 1024;

    private ImageView cropImage;
    private Bitmap source;
    private int rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        setTitle(R.string.crop_title);

        cropImage = findViewById(R.id.crop_image);
        if (savedInstanceState != null) {
            rotation = savedInstanceState.getInt("rotation", 0);
        }

        String path = getIntent().getStringExtra(EXTRA_SOURCE);
        source = loadBitmap(path);
        if (source == null) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        showPreview();

        findViewById(R.id.btn_crop_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation = (rotation + 90) % 360;
                showPreview();
            }
        });
        findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("rotation", rotation);
    }

    /**
     * Decodes the file at path, at most MAX_DECODE_SIZE on its longest side, turned upright by its
     * EXIF orientation. Returns null when the path is empty or the file is not a readable picture.
     */
    static Bitmap loadBitmap(String path) {
        if (path == null || path.trim().isEmpty() || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int angle = exifAngle(path);
        if (angle != 0) {
            bitmap = rotate(bitmap, angle);
        }
        return bitmap;
    }

    /** 90, 180 or 270 for the matching EXIF orientation tags; 0 otherwise or when unreadable. */
    static int exifAngle(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void showPreview() {
        cropImage.setImageBitmap(rotation == 0 ? source : rotate(source, rotation));
    }

    /**
     * The centred square of the (turned) picture, scaled down to MAX_OUTPUT_SIZE when larger. For a
     * 400x300 picture that is the 300x300 square starting at x=50.
     */
    static Bitmap cropSquare(Bitmap bitmap, int angle) {
        Bitmap turned = angle == 0 ? bitmap : rotate(bitmap, angle);
        int side = Math.min(turned.getWidth(), turned.getHeight());
        int x = (turned.getWidth() - side) / 2;
        int y = (turned.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(turned, x, y, side, side);
        if (side > MAX_OUTPUT_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_OUTPUT_SIZE, MAX_OUTPUT_SIZE, true);
        }
        return square;
    }

    private void saveAndFinish() {
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!cropSquare(source, rotation).compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                throw new IOException("JPEG compression failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_PATH, out.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
