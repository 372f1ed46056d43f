/*
 * Shows one scanned student's stored details as a read-only profile with a match-percentage pie
 * chart, and lets the user discard the scan or send a remark for that student. onCreate builds the
 * toolbar and views, then reads the StudentDetail and the detail-only flag from the launching
 * Intent and fills the screen. The two buttons drive either a confirmation dialog that closes the
 * screen or a background request. When that request reports success, the screen closes. The
 * record's interested flag switches the buttons to update mode, and the detail-only flag hides
 * them and locks the remark box.
 */
package com.lanraro.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanraro.Models.studentScanCode.StudentDetail;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class StudentDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = StudentDetailActivity.class.getName();

    /**
     * Intent extra key for the Parcelable StudentDetail; without it the screen stays unfilled.
     */
    public static final String STUDENT_DETAIL_EXTRA_STRING = "student details";
    /**
     * Intent extra key for a boolean; when true the screen is view-only, with no buttons and no
     * editable remark.
     */
    public static final String EXTRA_IS_DETAILING = "show detail";
    /**
     * Kept as a field so the response callback can dismiss the dialog opened in
     * addStudentRemarkTask.
     */
    private ProgressDialog pd;


    private final int ANIM_DURATION_MILLI_SEC = 1500;

    private PieChart pChart;
    private TextView tv_eventName, tv_name, tv_email, tv_phoneNo, tv_city, tv_country, tv_currentQualStatus, tv_courseName, tv_currentQualificationLevel,tv_lastCountryOfEdu,tv_grades,tv_interestLevel,tv_courseType,tv_startYear,tv_interestedStudyField,tv_ScoreSOrEngLevel,tv_budgetPrefer,tv_countryInterested;

    private EditText et_remarks;
    private Button btn_discard, btn_submit;
    private boolean showDetailsOnly = false;
    private Toolbar toolbar;

    /**
     * Set only in onCreate from the Intent; read when filling the views and when building the
     * request.
     */
    private StudentDetail studentDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        setToolBar();
        // Touches on the details container hide the soft keyboard, so tapping outside the remark
        // box closes it.
        setTouchListenerForNonETV(findViewById(R.id.ll_studentDetails));
        initViews();

        // initViews must have run first, because filling the screen writes into the views it looks
        // up.
        if (getIntent().hasExtra(STUDENT_DETAIL_EXTRA_STRING)) {
            studentDetail = getIntent().getParcelableExtra(STUDENT_DETAIL_EXTRA_STRING);
            showDetailsOnly = getIntent().getBooleanExtra(EXTRA_IS_DETAILING, false);
            fillStudentBasicDetail();
        }

    }

    /**
     * Binds every view that fillStudentBasicDetail writes to and routes both button clicks to this
     * activity's onClick.
     */
    private void initViews() {
        pChart = (PieChart) findViewById(R.id.pieChart);

        tv_eventName = (TextView) findViewById(R.id.tv_eventName);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phoneNo = (TextView) findViewById(R.id.tv_phoneNo);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_currentQualStatus = (TextView) findViewById(R.id.tv_currentQualStatus);
        tv_courseName = (TextView) findViewById(R.id.tv_courseName);

        tv_currentQualificationLevel = (TextView) findViewById(R.id.tv_currentQualificationLevel);
        tv_lastCountryOfEdu = (TextView) findViewById(R.id.tv_lastCountryOfEdu);
        tv_grades = (TextView) findViewById(R.id.tv_grades);
        tv_interestLevel = (TextView) findViewById(R.id.tv_interestLevel);
        tv_courseType = (TextView) findViewById(R.id.tv_courseType);
        tv_startYear = (TextView) findViewById(R.id.tv_startYear);
        tv_interestedStudyField = (TextView) findViewById(R.id.tv_interestedStudyField);
        tv_ScoreSOrEngLevel = (TextView) findViewById(R.id.tv_ScoreSOrEngLevel);
        tv_budgetPrefer = (TextView) findViewById(R.id.tv_budgetPrefer);
        tv_countryInterested = (TextView) findViewById(R.id.tv_countryInterested);

        et_remarks = (EditText) findViewById(R.id.et_remarks);



        btn_discard = (Button) findViewById(R.id.btn_discard);
        btn_discard.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    private void fillStudentBasicDetail() {
        if (studentDetail != null) {
            // Strips spaces and percent signs, so " 75 % " becomes "75" before it is parsed as an
            // integer for the chart.
            setPieData((studentDetail.getMatch_criteria().trim()).replace("%","").replace(" ",""));
            // A blank event name hides its label instead of showing an empty line.
            if (studentDetail.getAttending_event().trim().isEmpty()) {
                tv_eventName.setVisibility(View.GONE);
            } else {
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
            tv_interestedStudyField.setText(studentDetail.getField_of_interest_for_study());
            tv_ScoreSOrEngLevel.setText(studentDetail.getValid_scores());
            tv_budgetPrefer.setText(studentDetail.getBudget_preference());
            tv_countryInterested.setText(studentDetail.getCountry_of_interest());



            // Only the exact string "true" counts. An existing record gets Update mode: discard is
            // disabled, and the saved remark is loaded with the cursor placed after its last
            // character.
            if (studentDetail.getInterested().equals("true")) {
                btn_discard.setText("EXISTING RECORD");
                btn_discard.setEnabled(false);
                btn_submit.setText("Update");
                et_remarks.setText(studentDetail.getRemark());
                et_remarks.setSelection(et_remarks.getText().length());
            }
            // View-only mode is applied after update mode, so it hides the buttons in either case.
            if (showDetailsOnly) {
                btn_discard.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                et_remarks.setEnabled(false);
            } else {
                et_remarks.setMaxLines(4);
            }
        }
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The navigation arrow is wired below to onBackPressed, so it behaves like the system back
        // button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Student Basic Details");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_discard:
                showLogoutAlert();
                break;
            case R.id.btn_submit:
                // Checks connectivity first, so no progress dialog or request is started while
                // offline.
                if(AppUtils.isConnectingToInternet(this)){
                    addStudentRemarkTask();
                }else AppUtils.toast(this, "No internet connection");
                break;
        }
    }

    /**
     * Sends the remark as a URL-encoded form body and reacts to the JSON reply. The progress
     * dialog cannot be closed by an outside touch and is dismissed in the callback's finally
     * block, so it closes on success, on error and on a null result.
     */
    private void addStudentRemarkTask(){
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String params="";
        // Falls back to the stored current location when the stored attending event is blank.
        String currentAttendedEvent=AppPreferences.getAttendingEvent(this).trim().isEmpty()?AppPreferences.getCurrentLocation(this):AppPreferences.getAttendingEvent(this);
        try {
            // params is assigned only after every value is encoded, so if any encoding throws,
            // params stays empty and the request is still sent.
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&student_id=" + URLEncoder.encode(studentDetail.getStudent_id(), "UTF-8") +
                    "&remark=" + URLEncoder.encode(et_remarks.getText().toString().trim(), "UTF-8") +
                    "&attendingEvent=" + URLEncoder.encode(currentAttendedEvent, "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");

        }catch (Exception e){
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        // The reply must hold an integer "Code" and a string "Message". On Code 200 the screen
        // finishes, and the Message is shown as a toast in every parsed case. A null result closes
        // the dialog with no toast, and a parse failure shows a generic retry toast.
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    if(result!=null){
                        JSONObject jsonObject=new JSONObject(result);
                        int code=jsonObject.getInt("Code");
                        String message=jsonObject.getString("Message");

                        if(code==200)finish();
                        AppUtils.showToastShort(StudentDetailActivity.this, message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.showToastShort(StudentDetailActivity.this, "Unable to submit, please try again");
                }finally {
                    if(pd!=null)pd.dismiss();
                }
            }
        });
        connector.execute(AppUtils.AddStudentRemark);
    }

    /**
     * Confirms a discard. Yes closes the screen without sending anything, and No only closes the
     * dialog.
     */
    public void showLogoutAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to discard?")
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
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Draws the match percentage as a one- or two-slice pie. clear() runs first, so a blank or
     * null value leaves an empty chart with no stale data. Otherwise the value must be plain
     * integer text, because Integer.parseInt is used.
     */
    private void setPieData(String matchPercentageValue) {
        pChart.clear();
        if (matchPercentageValue != null && !matchPercentageValue.trim().isEmpty()) {
            pChart.setVisibility(View.VISIBLE);

            // Slices are labelled with their share of the total, so entries 75 and 25 read "75%"
            // and "25%".
            pChart.setUsePercentValues(true);
            pChart.getDescription().setEnabled(false);
            pChart.setExtraOffsets(5, 10, 5, 5);

            pChart.setDrawHoleEnabled(false);
            pChart.setTransparentCircleColor(Color.WHITE);
            pChart.setTransparentCircleAlpha(110);

            pChart.setTransparentCircleRadius(61f);
            pChart.setDrawCenterText(true);

            pChart.setRotationAngle(0);
            // disable rotation of the chart by touch
            pChart.setRotationEnabled(false);
            pChart.setHighlightPerTapEnabled(false);
            pChart.animateY(ANIM_DURATION_MILLI_SEC, Easing.EasingOption.EaseInOutQuad);


            Legend l = pChart.getLegend();
            l.setDrawInside(false);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);
            pChart.setEntryLabelColor(Color.WHITE);
            pChart.setEntryLabelTextSize(14f);


            Integer matchPercentage = Integer.parseInt(matchPercentageValue);

            ArrayList<PieEntry> entries = new ArrayList<>();
            // At 0 or 100 only one full slice is added, so no zero-size slice with a "0%" label is
            // drawn. For example, 0 gives a single slice of value 100 in the remaining color.
            if (matchPercentage == 0) {
                entries.add(new PieEntry((100 - matchPercentage), ""));
            } else if (matchPercentage == 100) {
                entries.add(new PieEntry(matchPercentage, ""));
            } else {
                entries.add(new PieEntry(matchPercentage, ""));
                entries.add(new PieEntry((100 - matchPercentage), ""));
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawIcons(false);
            dataSet.setSliceSpace(0f);
            dataSet.setIconsOffset(new MPPointF(0, 40));
            dataSet.setSelectionShift(5f);
            ArrayList<Integer> colors = new ArrayList<>();
            // Colors are applied to the slices in entry order, so this branching must mirror the
            // entry branches above: fill color for the match, remaining color for the rest.
            if (matchPercentage == 100) {
                colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_fill));
            } else if (matchPercentage == 0) {
                colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_remaining));
            } else {
                colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_fill));
                colors.add(ContextCompat.getColor(this, R.color.color_pi_chart_remaining));
            }
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Replaces the default value text with whole-number percentages.
            data.setValueFormatter(new MyValueFormatter());
            data.setValueTextSize(14);
            data.setValueTextColor(Color.BLACK);
            pChart.setData(data);

            // undo all highlights
            pChart.highlightValues(null);
            // The legend is turned off after the data is set; the slice labels carry the meaning.
            pChart.getLegend().setEnabled(false);
            pChart.invalidate();
        }
    }

    /**
     * Formats slice values as rounded whole numbers with grouping and a trailing percent sign, so
     * 33.3 becomes "33%".
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "%";
        }
    }


    /**
     * Only the given view gets the listener; its children are not walked. Returning false leaves
     * the touch event unconsumed, so other handling of the touch still runs.
     */
    public void setTouchListenerForNonETV(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (view != null && !(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideSoftKeyboard(StudentDetailActivity.this);
                    return false;
                }
            });
        }
    }

}
