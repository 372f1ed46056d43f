/*
 * Lets the user rate and review the agent whose id arrives in the agentId extra. Submit requires a
 * non-zero star rating and non-empty text, checks connectivity, then posts a URL-encoded form to
 * AgentStudentReview through ServerConnector. On Code 200 it builds an AgentReview from the
 * payload, returns it to the caller under "added" with result code 46, and finishes; otherwise it
 * shows the server message and the screen stays open.
 */
package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.Models.AgentReview;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WriteReviewActivity extends AppCompatActivity {

    RatingBar user_rating;
    EditText reviewEdt;
    Button submitBtn;
    /**
     * Star value captured on submit and read again in the response handler to fill
     * AgentReview.rating.
     */
    private float Urating;
    private ProgressBar progress;
    private TextView ratingTxt;
    /**
     * Taken from the intent; if the extra is missing it is null, encoding it throws inside the try
     * in AgentReview, and params stays empty.
     */
    private String agentId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);

        agentId=getIntent().getStringExtra("agentId");

        user_rating=findViewById(R.id.user_rating);
        reviewEdt=findViewById(R.id.reviewEdt);
        submitBtn=findViewById(R.id.submitBtn);
        progress=findViewById(R.id.progress);
        ratingTxt=findViewById(R.id.ratingTxt);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Write Review");

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 0 means no star was chosen, so the request is not sent.
                Urating=user_rating.getRating();
                String review=reviewEdt.getText().toString();
                if(Urating==0)
                {
                    Toast.makeText(WriteReviewActivity.this, "Please rate us", Toast.LENGTH_SHORT).show();
                }
                else if(review.length()==0)
                {
                    Toast.makeText(WriteReviewActivity.this, "Please give your review", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (AppUtils.isConnectingToInternet(WriteReviewActivity.this)){
                    // The float rating is sent as text; for example, 4 stars becomes "4.0".
                    AgentReview(agentId ,Urating+"",review);
                    } else {
                        AppUtils.toast(WriteReviewActivity.this, "No internet connection");
                    }

                }
            }
        });

        user_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Exact float comparisons: only whole values 1 to 5 get a label, and any other
                // value, such as 3.5, clears it.
                if (rating == 5) {
                    ratingTxt.setText("Excellent");
                } else if (rating == 4) {
                    ratingTxt.setText("Good");
                } else if (rating == 3) {
                    ratingTxt.setText("Average");
                } else if (rating == 2) {
                    ratingTxt.setText("Fair");
                } else if (rating == 1) {
                    ratingTxt.setText("Poor");
                }
                else {
                    ratingTxt.setText("");
                }
            }
        });

    }


    /**
     * Shows the progress bar and builds the form with each value UTF-8 URL-encoded, so a review of
     * "good job" is sent as good+job. The response handler hides the bar and acts on the Code.
     */
    private void AgentReview(String agent_id, final String rating,String review) {
        progress.setVisibility(View.VISIBLE);
        // Request
        String params = "";
        try {
            params = "agent_id=" + URLEncoder.encode(agent_id, "UTF-8")+"&userid="+URLEncoder.encode(AppPreferences.getID(WriteReviewActivity.this), "UTF-8")
                    +"&rating="+URLEncoder.encode(rating, "UTF-8")+"&review="+URLEncoder.encode(review, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ServerConnector requestTask =new ServerConnector(params);
        requestTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The bar is hidden before parsing, so it is hidden on success, on a failure
                    // code and on a parse error.
                    progress.setVisibility(View.GONE);
                    JSONObject object=new JSONObject(response);
                    int code= object.getInt("Code");
                    if(code==200)
                    {
                        JSONObject obj=object.getJSONObject("Payload");
                        AgentReview agentReview=new AgentReview();
                        agentReview.review_id=obj.getString("review_id");
                        agentReview.review_message=obj.getString("review_message");
                        agentReview.review_time=obj.getString("review_time");
                        agentReview.user_name=obj.getString("user_name");
                        agentReview.user_image=obj.getString("user_image");
                        // The cast drops any fraction; for example, 4.5 becomes 4.
                        agentReview.rating= (int) Urating;

                        String msg= object.getString("Message");
                        AppUtils.toast(WriteReviewActivity.this,msg);
                        Intent intent=new Intent();
                        intent.putExtra("added",agentReview);
                        // The caller must match result code 46, not RESULT_OK, to read the added
                        // review.
                        setResult(46, intent);
                        finish();
                    }
                    else
                    {
                        String msg= object.getString("Message");
                        AppUtils.toast(WriteReviewActivity.this,msg);

                    }


                } catch (Exception e) {
                    // A malformed response or a missing key shows a retry toast and keeps the form
                    // filled.
                    e.printStackTrace();
                    AppUtils.toast(WriteReviewActivity.this, "Could not submit review, please try again");
                }

            }
        });
        requestTask.execute(AppUtils.AgentStudentReview);
    }


}
