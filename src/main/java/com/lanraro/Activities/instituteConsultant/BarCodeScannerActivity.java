package com.lanraro.Activities.instituteConsultant;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.log.L;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a QR code (or another 1D/2D code) from a picture and hands the text back to the caller.
 * The picture comes from the camera app (MediaStore.ACTION_IMAGE_CAPTURE, opened straight away) or
 * from an image the user picks; it is decoded with ZXing. On success the screen finishes with
 * result code {@link #RESULT_SCAN_CODE} (1042) and the text in the extra {@link #EXTRA_SCAN_CODE}
 * ("scan code"), which is what LoginActivity, ScanStudentQRFragment and the B2B home read.
 */
public class BarCodeScannerActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int RESULT_SCAN_CODE = 1042;
    public static final String EXTRA_SCAN_CODE = "scan code";

    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_GALLERY = 2002;
    /**
     * Larger pictures are sampled down to about this many pixels on their longer side before
     * decoding, which keeps memory bounded and is still plenty for a QR code.
     */
    private static final int MAX_DECODE_SIZE = 1600;

    private TextView tv_scanStatus;
    private Button btn_camera, btn_gallery;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code_scanner);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Scan QR Code");
        toolbar.setNavigationOnClickListener(v -> finish());

        tv_scanStatus = findViewById(R.id.tv_scanStatus);
        btn_camera = findViewById(R.id.btn_camera);
        btn_gallery = findViewById(R.id.btn_gallery);
        progress = findViewById(R.id.progress);
        btn_camera.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);

        // Like a scanner, the camera opens right away; the buttons stay for a retry or a picture
        // from the gallery. Not again after a rotation.
        if (savedInstanceState == null) {
            openCamera();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                openCamera();
                break;
            case R.id.btn_gallery:
                openGallery();
                break;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToastShort(this, "No camera app found");
        } catch (SecurityException e) {
            // Declared but not granted CAMERA permission blocks the camera app from here.
            AppUtils.showToastShort(this, "Camera permission is required");
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, "Select QR code image"), REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToastShort(this, "No gallery app found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            tv_scanStatus.setText("No picture taken. Take a photo of the QR code or pick one from the gallery.");
            return;
        }
        Bitmap bitmap = null;
        try {
            // The camera app returns its picture as the "data" bitmap; a picked image (or a
            // camera app that saved a file) comes as a content Uri.
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (data.getData() != null) {
                bitmap = loadBitmap(data.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            tv_scanStatus.setText("The picture could not be read. Please try again.");
            AppUtils.showToastShort(this, "The picture could not be read");
            return;
        }
        new DecodeTask(this).execute(bitmap);
    }

    /**
     * Reads the image behind the Uri, sampled down so that its longer side stays near
     * MAX_DECODE_SIZE.
     */
    private Bitmap loadBitmap(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) in.close();
        }
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / (sample * 2) >= MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * Returns the text of the first code found in the bitmap, or null when there is none. The
     * hybrid binarizer is tried first; the global one helps with evenly lit, low-contrast prints.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);

        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            reader.reset();
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            reader.reset();
        }
        // A code printed light on dark reads only once inverted.
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void onDecoded(String code) {
        progress.setVisibility(View.GONE);
        btn_camera.setEnabled(true);
        btn_gallery.setEnabled(true);
        if (code == null || code.trim().isEmpty()) {
            tv_scanStatus.setText("No QR code found in the picture. Please try again.");
            AppUtils.showToastShort(this, "No QR code found");
            return;
        }
        L.e("Scanned code : " + code);
        Intent result = new Intent();
        result.putExtra(EXTRA_SCAN_CODE, code);
        setResult(RESULT_SCAN_CODE, result);
        finish();
    }

    private static class DecodeTask extends AsyncTask<Bitmap, Void, String> {
        private final WeakReference<BarCodeScannerActivity> ref;

        DecodeTask(BarCodeScannerActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            BarCodeScannerActivity activity = ref.get();
            if (activity != null) {
                activity.progress.setVisibility(View.VISIBLE);
                activity.btn_camera.setEnabled(false);
                activity.btn_gallery.setEnabled(false);
                activity.tv_scanStatus.setText("Reading the code...");
            }
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                return decode(bitmaps[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String code) {
            BarCodeScannerActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onDecoded(code);
            }
        }
    }
}
