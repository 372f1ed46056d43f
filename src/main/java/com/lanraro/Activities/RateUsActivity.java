/*
 * Asks the user for a star rating and written feedback, then posts both to the server. The form
 * stays hidden behind a popup until the user agrees to rate, and declining in the popup closes the
 * screen. Submitting checks connectivity, a nonzero rating and nonempty feedback before RateUS
 * sends the form. Its reply decides the next step: a successful reply records that the rating was
 * given, then either offers the store listing for high ratings or closes the screen.
 */
package com.lanraro.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RateUsActivity extends AppCompatActivity implements View.OnClickListener {

    RatingBar user_rating;
    /**
     * Zero means no rating has been chosen yet, which onClick rejects. A value above 3 makes a
     * successful send go on to the store prompt.
     */
    int Urating = 0;
    EditText reviewEdt;
    Button submitBtn, notNowBtn;
    LinearLayout activity_base;
    ProgressBar progress;
    /**
     * Kept in a field so onDestroy can reach the wait dialog that RateUS shows.
     */
    ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        user_rating = (RatingBar) findViewById(R.id.user_rating);
        reviewEdt = (EditText) findViewById(R.id.reviewEdt);
        submitBtn = (Button) findViewById(R.id.sendBtn);
        notNowBtn = (Button) findViewById(R.id.notNowBtn);
        activity_base = (LinearLayout) findViewById(R.id.activity_base);
        progress = (ProgressBar) findViewById(R.id.progress);

        // The form stays hidden until the popup's rate button makes it visible.
        activity_base.setVisibility(View.GONE);
        showDialog();

        user_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction, so a rating of 3.5 becomes 3 and does not reach the
                // store prompt, and 4.5 becomes 4.
                Urating = (int) rating;
            }
        });


        submitBtn.setOnClickListener(this);
        notNowBtn.setOnClickListener(this);
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(RateUsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dialog);

        Button rateUS = (Button) dialog.findViewById(R.id.rateUs);
        rateUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity_base.setVisibility(View.VISIBLE);
            }
        });
        Button noThanks = (Button) dialog.findViewById(R.id.notNow);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining in the popup closes the screen without ever showing the form.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showalert(Context activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton("Rate us", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // Opens the store app's listing for this package. If no app handles
                            // the market: scheme, the ActivityNotFoundException branch opens the
                            // same listing as a web URL instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialog.dismiss();
                        // The screen closes only after the listing is opened. The negative button
                        // below dismisses just the alert and leaves the screen open.
                        finish();
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void RateUS(String rating, String msg) {
        final ProgressDialog pd = new ProgressDialog(this);
        waitDialog = pd;
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // If encoding throws, the body stays empty and the request is still sent.
        String body = "";
        try {
            body = "rating=" + URLEncoder.encode(rating, "UTF-8") +
                    "&userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&feedback=" + URLEncoder.encode(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                if (pd != null) {
                    pd.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    int code = jsonObject.getInt("Code");
                    String Message = jsonObject.getString("Message");

                    if (code == 200) {
                        AppUtils.toast(RateUsActivity.this, Message);
                        // This is stored only on a 200 code. Any other code just shows the server
                        // message and keeps the form open for another send.
                        AppPreferences.setRatingStatus(RateUsActivity.this, true);

                        // Only ratings of 4 or 5 are sent on to the store prompt, and only while
                        // this screen is still open; lower ratings just close the screen.
                        if (Urating > 3 && !isFinishing() && !isDestroyed()) {
                            showalert(RateUsActivity.this, "Please rate us on play store");
                        } else {
                            finish();
                        }

                    } else {
                        AppUtils.toast(RateUsActivity.this, Message);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed, or that lacks Code or Message, ends here. The
                    // wait dialog was already dismissed, so the screen is left open.
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute(AppUtils.RateUs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                if (AppUtils.isConnectingToInternet(this)) {
                    String FeedbackS = reviewEdt.getText().toString().trim();
                    // A half-star rating of 0.5 truncates to 0 and is turned away here like no
                    // rating at all.
                    if (Urating < 1) {
                        AppUtils.toast(this, "Please rate us");
                    } else if (FeedbackS.isEmpty()) {
                        AppUtils.toast(this, "Please provide your feedback");
                    }else{

                        // The emptiness check uses the trimmed text, but the text sent is read
                        // again without trimming.
                        RateUS(Urating + "", reviewEdt.getText().toString());
                    }
                } else {
                    AppUtils.toast(this, "No internet connection");
                }
                break;

            case R.id.notNowBtn:
                // The bottom button closes the screen without sending anything.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A wait dialog still open goes with its screen, so its window does not leak; the reply's
        // later dismiss then does nothing.
        if (waitDialog != null)
            waitDialog.dismiss();
    }
}
