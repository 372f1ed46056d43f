/*
 * Shows the logged-in student's unique code, both as text and as a QR image as wide as the screen.
 * If no code is cached in AppPreferences, init asks the server for one (only when online), saves
 * it to preferences and then draws the QR. If a code is cached, it draws the QR straight away. The
 * QR bitmap is built on a background thread by GenerateCodeInBackgroundTask, which reads the code
 * from preferences rather than from the field, so preferences must be written before that task
 * starts. Pressing back opens a logout confirmation instead of leaving the screen.
 */
package com.lanraro.Activities.student;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanraro.Activities.ChooseUserTypeActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class StudentNewQRCodeActivity extends AppCompatActivity {

    ProgressBar progress_bar;
    TextView uniccodetv;
    ImageView qrcode;
    private String code;
    /**
     * Display width in pixels, set in init before any QR task can start, and passed to
     * AppUtils.generateQRCode as the bitmap size.
     */
    int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_new_qrcode_activity);
        init();
    }

    private void init() {
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        uniccodetv = (TextView) findViewById(R.id.uniccodetv);
        qrcode = (ImageView) findViewById(R.id.qrcode);

        // The width is measured before either branch below, so the server path and the cached path
        // both see the real width and never the initial 0.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        code = AppPreferences.getUniqueCode(this);
        // An empty cached code means none has been fetched yet. When offline, only a toast is
        // shown, and the text and QR image stay empty until the screen is opened again.
        if (code.equalsIgnoreCase("")) {
            if (AppUtils.isConnectingToInternet(this)) {
                MyUnicacode();
            } else {
                AppUtils.toast(this, "No internet connection");
            }
        } else {
            uniccodetv.setText(code);
            // A cached code skips the network and shows the text and QR at once.
            new GenerateCodeInBackgroundTask().execute();
        }
    }

    /**
     * Posts "userid=<URL-encoded stored id>" to AppUtils.Student_Unica_Code. A reply with Status
     * true yields Payload.unica_code, which is saved and then rendered. Status false toasts the
     * server's Message. A malformed reply is only logged. The progress bar is hidden in every case
     * by the finally block.
     */
    private void MyUnicacode() {
        progress_bar.setVisibility(View.VISIBLE);
        String PostParam = "";
        // If encoding throws, PostParam stays "" and the request is still sent.
        try {
            PostParam = "userid=" + URLEncoder.encode(AppPreferences.getID(StudentNewQRCodeActivity.this), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ServerConnector mServer = new ServerConnector(PostParam);
        mServer.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    JSONObject responce = new JSONObject(output);
                    final JSONObject localJsonObject = responce.getJSONObject("Payload");

                    final String message = responce.getString("Message");
                    final boolean success = responce.getBoolean("Status");
                    if (success) {
                        final String code = localJsonObject.getString("unica_code");
                        // Preferences are written before the task is started, because
                        // doInBackground reads the code from preferences, not from this.code.
                        AppPreferences.setUniqueCode(StudentNewQRCodeActivity.this, code);
                        // The field is re-read from preferences, so it holds exactly what was
                        // stored.
                        StudentNewQRCodeActivity.this.code = AppPreferences.getUniqueCode(StudentNewQRCodeActivity.this);
                        uniccodetv.setText(code);
                        new GenerateCodeInBackgroundTask().execute();

                    } else {
                        AppUtils.toast(StudentNewQRCodeActivity.this, message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        });
        mServer.execute(AppUtils.Student_Unica_Code);
    }

    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    public void showCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StudentNewQRCodeActivity.this);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to logout.");
        // On YES, the local tables are cleared and preferences are logged out. The chooser screen
        // is then started with CLEAR_TASK|NEW_TASK, so no earlier activity stays behind it on the
        // back stack.
        builder.setPositiveButton("YES", (dialog, which) -> {
            deleteUserDataFromDb();
            AppPreferences.Logout(StudentNewQRCodeActivity.this);
            Intent intent = new Intent(StudentNewQRCodeActivity.this, ChooseUserTypeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            StudentNewQRCodeActivity.this.finish();
        });
        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the database, empties five tables in order, then closes it. An exception stops at the
     * failing step and is only logged, so later tables are left untouched.
     */
    public void deleteUserDataFromDb() {
        try {

            DbManager.getInstance().openDatabase();

            DbManager.getInstance().deletedAll("AgentInfo");
            DbManager.getInstance().deletedAll("CourceInfo");
            DbManager.getInstance().deletedAll("InstitutesInfo");
            DbManager.getInstance().deletedAll("glb_questionnaire_response");
            DbManager.getInstance().deletedAll("gbl_personal_info");

            DbManager.getInstance().closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress bar is shown on the UI thread, the bitmap is built off the UI thread, and the
     * image is set back on the UI thread.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = AppUtils.generateQRCode(AppPreferences.getUniqueCode(StudentNewQRCodeActivity.this), width);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // A null bitmap leaves the ImageView as it was, but the progress bar is still
                // hidden.
                if (bitmap != null) {
                    qrcode.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
            }
        }
    }
}
