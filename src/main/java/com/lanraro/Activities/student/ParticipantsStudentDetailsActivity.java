/*
 * Shows a read-only profile of one student passed in through the launching intent, filling a
 * circular photo and a set of text views from a parcelable StudentDetail. onCreate sets up the
 * toolbar and looks up every view before fillStudentBasicDetail runs, because that method writes
 * straight into those fields. The class also holds a form-encoded request that sends the current
 * user, student and event to a remark endpoint through ServerConnector and closes the screen on a
 * code 200 reply. It also has a discard confirmation dialog and a chart value formatter that
 * appends a percent sign.
 */
package com.lanraro.Activities.student;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanraro.Activities.StudentDetailActivity;
import com.lanraro.Models.studentScanCode.StudentDetail;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class ParticipantsStudentDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the parcelable StudentDetail; when the key is absent onCreate fills
     * nothing and every view keeps its layout default.
     */
    public static final String STUDENT_DETAIL_EXTRA_STRING = "student details";
    /**
     * Intent extra key read into showDetailsOnly, which defaults to false when the extra is
     * missing.
     */
    public static final String EXTRA_IS_DETAILING = "show detail";
    private static final String TAG =  StudentDetailActivity.class.getName();
    private final int ANIM_DURATION_MILLI_SEC=1500;
    private boolean showDetailsOnly = false;
    private Toolbar toolbar;
    private StudentDetail studentDetail;
    private ProgressDialog pd;
    CircleImageView imageIV;
    private TextView tv_eventName ,tv_name,tv_email,tv_phoneNo,tv_city,tv_country,tv_currentQualStatus,tv_courseName,tv_currentQualificationLevel,
            tv_lastCountryOfEdu,tv_grades,tv_interestLevel,tv_courseType,tv_startYear,tv_interestedStudyField,tv_ScoreSOrEngLevel,tv_budgetPrefer,tv_countryInterested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participants_student_details);
        setToolBar();
        // Touching anywhere in the details container hides the soft keyboard; a null lookup result
        // is ignored by setTouchListenerForNonETV.
        setTouchListenerForNonETV(findViewById(R.id.ll_studentDetails));
        // Must come before fillStudentBasicDetail, which writes into these view fields directly.
        initViews();
        if (getIntent().hasExtra(STUDENT_DETAIL_EXTRA_STRING)){
            studentDetail = (StudentDetail) getIntent().getParcelableExtra(STUDENT_DETAIL_EXTRA_STRING);
            showDetailsOnly = getIntent().getBooleanExtra(EXTRA_IS_DETAILING,false);
            fillStudentBasicDetail();
        }
    }

    private void initViews(){
        imageIV = (CircleImageView)findViewById(R.id.imageIV);
        tv_eventName = findViewById(R.id.tv_eventName);
         tv_name= findViewById(R.id.tv_name);
        tv_email= findViewById(R.id.tv_email);
        tv_phoneNo= findViewById(R.id.tv_phoneNo);
        tv_city= findViewById(R.id.tv_city);
        tv_country= findViewById(R.id.tv_country);
        tv_currentQualStatus= findViewById(R.id.tv_currentQualStatus);
        tv_courseName= findViewById(R.id.tv_courseName);
        tv_currentQualificationLevel= findViewById(R.id.tv_currentQualificationLevel);
        tv_lastCountryOfEdu= findViewById(R.id.tv_lastCountryOfEdu);
        tv_grades= findViewById(R.id.tv_grades);
        tv_interestLevel= findViewById(R.id.tv_interestLevel);
        tv_courseType= findViewById(R.id.tv_courseType);
        tv_startYear= findViewById(R.id.tv_startYear);
        tv_interestedStudyField= findViewById(R.id.tv_interestedStudyField);
        tv_ScoreSOrEngLevel= findViewById(R.id.tv_ScoreSOrEngLevel);
        tv_budgetPrefer= findViewById(R.id.tv_budgetPrefer);
        tv_countryInterested= findViewById(R.id.tv_countryInterested);
    }

    /**
     * Copies each StudentDetail field into its matching view, and does nothing when no detail was
     * passed in.
     */
    private void fillStudentBasicDetail(){
        if (studentDetail!=null){
        String percentFlag = studentDetail.getMatch_criteria();
        // Normalises the match value by trimming and then removing percent signs and spaces, for
        // example " 85 % " becomes "85 %", then "85 ", then "85".
        percentFlag= percentFlag.trim().replace("%","").replace(" ","");

        try {
            // Loads the photo only when the URL is not the empty string and shows the placeholder
            // if loading fails; the catch keeps an image error from stopping the remaining fields.
            if (!"".equals(studentDetail.getProfile_image())) Picasso.with(this).load(studentDetail.getProfile_image()).error(R.drawable.profile_placeholder).into(imageIV);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the event row when the event name is blank after trimming, so no empty label is
        // shown.
        if(studentDetail.getAttending_event().trim().isEmpty()){
            tv_eventName.setVisibility(View.GONE);
        }else{
            tv_eventName.setVisibility(View.VISIBLE);
            tv_eventName.setText(studentDetail.getAttending_event().trim());
        }
        tv_name.setText(studentDetail.getName());
        tv_email.setText(studentDetail.getEmail());
        tv_phoneNo.setText(studentDetail.getPhone());
        tv_city.setText(studentDetail.getCity());
        tv_country.setText(studentDetail.getCountry());
        tv_currentQualStatus.setText(studentDetail.getCurrent_qualification_status());
        tv_courseName.setText(studentDetail.getCourse_name());
        tv_currentQualificationLevel.setText(studentDetail.getCurrent_qualification_level());
        tv_lastCountryOfEdu.setText(studentDetail.getCountry_of_last_level_of_education());
        tv_grades.setText(studentDetail.getGrades());
        tv_interestLevel.setText(studentDetail.getLevel_of_interest());
        tv_courseType.setText(studentDetail.getType_of_course());
        tv_startYear.setText(studentDetail.getYear_of_start());

        // Joins the second field of interest with a comma only when it is non-empty, for example
        // "Engineering" and "Design" give "Engineering, Design", while an empty second field gives
        // just "Engineering".
        if("".equals(studentDetail.getField_of_interest_for_study2())){
            tv_interestedStudyField.setText(studentDetail.getField_of_interest_for_study());
        }else{
            tv_interestedStudyField.setText(studentDetail.getField_of_interest_for_study()+", "+studentDetail.getField_of_interest_for_study2());
        }
        tv_ScoreSOrEngLevel.setText(studentDetail.getValid_scores());
        tv_budgetPrefer.setText(studentDetail.getTitle_budget_inr());
        tv_countryInterested.setText(studentDetail.getCountry_of_interest());

        if(studentDetail.getInterested().equals("true")){
        }
    }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

     private void setToolBar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar replaces the action bar: the up arrow is enabled, the built-in title is
        // hidden, and a navigation tap goes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Student Basic Details");
    }

    /**
     * The progress dialog is shown before the request is built and is dismissed only in the
     * response callback's finally block.
     */
    private void addStudentRemarkTask(){
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Falls back to the current location when the stored attending event is blank after
        // trimming.
        String attendingEvent =AppPreferences.getAttendingEvent(this).trim().isEmpty()?AppPreferences.getCurrentLocation(this):AppPreferences.getAttendingEvent(this);
        String data = "";
        try {
            // Each value is URL-encoded as UTF-8 into user_id, student_id, attendingEvent and
            // user_type pairs; if encoding throws, data stays the empty string and ServerConnector
            // is still created with it.
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&student_id=" + URLEncoder.encode(studentDetail.getStudent_id(), "UTF-8") + "&attendingEvent=" + URLEncoder.encode(attendingEvent, "UTF-8")+"&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (response != null) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("Code");
                            String message = object.getString("Message");

                            // Only code 200 closes the screen; any other code leaves it open.
                            if (code == 200) {
                                finish();
                            }

                            // The server message is toasted for success and failure codes alike.
                            AppUtils.showToastShort(ParticipantsStudentDetailsActivity.this, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }

        });
        // The endpoint comes from AppUtils, and execute starts the request with the listener
        // already registered above.
        String url = AppUtils.AddStudentRemark;
        serverConnector.execute(url);
    }

    /**
     * Asks for confirmation: Yes closes the activity without sending anything, and No only
     * dismisses the dialog.
     */
    public void showLogoutAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want to discard?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Attaches the listener only to a non-null view that is not an EditText; onTouch returns
     * false, so the touch still reaches the view's normal handling after the keyboard is hidden.
     */
    public void setTouchListenerForNonETV(View view) {
        if (!(view instanceof EditText) && view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard(ParticipantsStudentDetailsActivity.this);
                    return false;
                }

            });
        }

    }

    /**
     * Formats chart values with grouped thousands and no decimals, rounding half-even, then
     * appends a percent sign, for example 1234.6 gives "1,235%".
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {

            return mFormat.format(value) + "%";
        }
    }

}
