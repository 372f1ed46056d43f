/*
 * Runs a student sign-up screen: it collects personal details, a date of birth, a profile photo
 * and study preferences, checks them, and posts them as a multipart form in the background.
 * Country and area-of-study suggestions come from a local database. Events, education levels,
 * course types, admission years and budgets are fetched from the server into spinners that each
 * start with a "Select" row whose id is -1. Choices made in widgets and lists are kept in fields;
 * execute() reads them for validation and hands them to the Register task as twenty positional
 * strings. On a 200 reply the returned profile is saved to preferences and the home screen
 * replaces this task. A photo goes through a camera or gallery pick, a crop screen and an
 * EXIF-based rotation before it is shown and uploaded.
 */
package com.lanraro.Activities.asia;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.tortemex.android.view.chip.ChipLayout;
import com.lanraro.Adapters.asia.AsiaCourseTypeAdapter;
import com.lanraro.Adapters.sfadapter.BudgetAdapter;
import com.lanraro.Adapters.sfadapter.EducationAdapter;
import com.lanraro.Adapters.sfadapter.StudyYearAdapter;
import com.lanraro.Adapters.sfadapter.WelcomeEventAdapter;
import com.lanraro.Croper.ImageCropActivity;
import com.lanraro.HomeActivity;
import com.lanraro.Models.Budget;
import com.lanraro.Models.Country;
import com.lanraro.Models.CourseModel;
import com.lanraro.Models.Events;
import com.lanraro.Models.HighereducationBean;
import com.lanraro.Models.StudyYearData;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsiaRegisterActivity extends AppCompatActivity implements View.OnClickListener, ServerConnector.onAsyncTaskComplete, AdapterView.OnItemSelectedListener {

    EditText firstname,lastname,email,city,password,confrmpassword,phone,refferalCode;
    AutoCompleteTextView country,areaofstudy,areaofstudy_option2,autoCompleteTextView1;
    ChipLayout chipText;
    RelativeLayout signup,event_ll,education_ll,year_ll,budget_ll;
    LinearLayout specialization_ll;
    LinearLayout dobFullLLForClick;
    ImageView doblay;
    RelativeLayout doblayL;
    TextInputLayout textinputlay;
    private Spinner spnrEducation, spnrStudyYear, spnrUpcomingEvents, spnrbudget, spnrcourseType;
    /**
     * onCreate replaces deviceId with the token from preferences. deviceType is sent unchanged as
     * the deviceType form field.
     */
    String deviceId = "sdfdfg",deviceType="A";
    String strgender="";
    /**
     * register_type stays "N" unless the launching intent sets issocial. In that case
     * getintentdata switches it to "S" and fills socialId, stype and userid from the intent
     * extras, and Register sends all four.
     */
    String register_type="N", socialId="",stype="",userid="";
    /**
     * Holds the path of the file uploaded as profileImage. An empty value means the request
     * carries no file part. It is set from the crop result in onActivityResult, or by
     * Register.onPreExecute when a social profile image URL exists.
     */
    String imagefilepath="";
    String strphone="";
    boolean isSocial=false;
    String str_dob="";
    CheckBox checkbox;
    View confirmpasswordline,passwordline;
    /**
     * "-1" means no event is chosen, the same id as the "Select" row that GetUpcomingEvents puts
     * first. validateEventLocation rejects it.
     */
    public String eventId = "-1";
    Toolbar toolbar;
    private ArrayList<Events> eventsArrayList = new ArrayList<>();
    WelcomeEventAdapter adapter;
    public Events selectedEvent;

    /**
     * country_list holds the names shown as country suggestions. parallel_countrys holds the
     * matching Country objects in the same order, so a dropdown position picked in setdata indexes
     * straight into parallel_countrys.
     */
    ArrayList<String> country_list=new ArrayList<>();
    ArrayList<Country> countrys=new ArrayList<>();
    ArrayList<Country> parallel_countrys=new ArrayList<>();

    EditText dob;
    String profileUrl="";

    Calendar myCalendar, currentCalendar, maxCalendar;

    private CheckBox cbCheckBox;


    CircleImageView profile_image;


    /**
     * These are the phone length bounds used by execute() and the length filter. The defaults are
     * 5 to 10 digits with a 3-character calling code. setdata overwrites minLen, maxLen and
     * countryCodeLen with the picked country's values. fixZero adds 1 for the single space that
     * setdata places after the code.
     */
    int minLen=5,countryCodeLen=3,maxLen=10,fixZero=1;
    String countryCode="";
    /**
     * Stays empty until a country suggestion is picked, and is reset to empty whenever the country
     * text stops matching a suggested name. execute() refuses to submit while it is empty.
     */
    String countryId="";

    /**
     * Like the other "-1" ids, this matches the "Select" row, so execute() treats it as nothing
     * chosen.
     */
    public String educationId = "-1";
    public StudyYearData selectedStudyYear;
    public HighereducationBean selectedEducation;

    public String studyYearId = "-1";
    /**
     * Starts empty rather than "-1", because the budget spinner has no "Select" row until
     * GetBudgets succeeds. execute() therefore rejects both values.
     */
    public String budgetId = "";

    public Budget selectedbudget;

    private ArrayList<HighereducationBean> educationArrayList = new ArrayList<>();

    private ArrayList<StudyYearData> studyYearArrayList = new ArrayList<>();

    private ArrayList<Budget> budgetArrayList = new ArrayList<>();

    private LinearLayout linearLayoutRefferal;


    ArrayAdapter<String> adp,adpOption2;


    ArrayList<String> areaofstudyList = new ArrayList<>();

    ArrayList<CourseModel> all_area_of_study = new ArrayList<>();

    /**
     * Holds at most one area-of-study id. The item click handler clears it before adding, and
     * deleting text clears it. When it is empty at submit, execute() fills it by matching the
     * typed name.
     */
    ArrayList<String> selectedcategory=new ArrayList<>();

    ArrayList<String> areaofstudyListOption2 = new ArrayList<>();

    ArrayList<CourseModel> all_area_of_studyOption2 = new ArrayList<>();

    ArrayList<String> selectedcategoryOption2=new ArrayList<>();


    ArrayList<String> interestedCountry = new ArrayList<>();

    /**
     * selectedcountry, selectedcountryId and interested_country_list grow and shrink together, so
     * index i in each refers to the same chip. The setadapter click handler caps them at six
     * entries.
     */
    ArrayList<Country> selectedcountry=new ArrayList<>();
    ArrayList<String> selectedcountryId=new ArrayList<>();

    ArrayList<Country> interestedcountrys=new ArrayList<>();

    ArrayList<String> interested_country_list=new ArrayList<>();

    /**
     * A JSON array string of the chosen interested-country ids. getselectedcountry rebuilds it at
     * every submit, and it is empty when no country is chosen.
     */
    String selected_interested_countrys="";
    ProgressDialog pd;

    public CourseModel selectedcourseType;
    AsiaCourseTypeAdapter courseTypeAdapter;
    public String courseTypeId = "-1";
    private ArrayList<CourseModel> courseTypeArrayList = new ArrayList<>();

    StudyYearAdapter studyYearAdapter;

    EducationAdapter educationAdapter;

    BudgetAdapter budgetAdapter;

    /**
     * Set to true in doInBackground once a profile image file is attached to the request.
     */
    private boolean isImg=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_asia);
        // The stored token overwrites the field default here. Register still reads the token again
        // from preferences when it builds the form.
        deviceId=AppPreferences.getToken(this);

        // init() must run first, because getintentdata writes into the views that init() looks up.
        init();

        getintentdata();
        // Restores the camera file path saved by onSaveInstanceState, so galleryAddPic can still
        // find the photo if the activity was recreated while the camera app was open.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("URI")) {
                mCurrentPhotoPath = savedInstanceState.getString("URI");
            }

        }
    }


    private void getintentdata() {
        if(getIntent().getBooleanExtra("issocial",false))
        {
            register_type = "S";
            isSocial = true;

            String str_name = getIntent().getStringExtra("str_name");
            String str_emailid = getIntent().getStringExtra("str_emailid");
            socialId = getIntent().getStringExtra("str_socialid");
            profileimageurl = getIntent().getStringExtra("profileimageurl");
            stype = getIntent().getStringExtra("stype");
            userid = getIntent().getStringExtra("userid");

            if (str_name != null) {
                // The name is split on single spaces and only the first two words are used. For
                // example, "A B C" fills first name "A" and last name "B".
                String[] arrName = str_name.split(" ");
                if (arrName.length > 0) {
                    firstname.setText(arrName[0]);
                }
                if (arrName.length > 1) {
                    lastname.setText(arrName[1]);
                }
            }
            email.setText(str_emailid);
            // Picasso shows the social profile picture and falls back to the placeholder if
            // loading fails. Because profileimageurl is non-empty, Register.onPreExecute later
            // saves whatever image is shown and uploads it.
            if (!profileimageurl.equals("")) {
                Picasso.with(getApplicationContext()).load(profileimageurl).error(R.drawable.profile_placeholder).into(profile_image);
                profileUrl=profileimageurl;
            }

            // Social sign-ups have no password fields. execute() skips every password check when
            // isSocial is true, and the password sent is then whatever the hidden field holds.
            password.setVisibility(View.GONE);
            confrmpassword.setVisibility(View.GONE);
            passwordline.setVisibility(View.GONE);
            confirmpasswordline.setVisibility(View.GONE);
        }
    }


    private void init() {

        checkbox=(CheckBox)findViewById(R.id.checkBox1);
        TextView tvtext=(TextView)findViewById(R.id.textView2);

        // Worked span: the text before "Term" is 29 characters long, and "Term and Condition" is
        // 18 characters, so the span covers indices 29 to 47. This makes exactly those words the
        // link and leaves the final period outside it. Editing the sentence means recounting both
        // numbers.
        String tvtxt="I have read and agree to the Term and Condition.";
        SpannableString ss = new SpannableString(tvtxt);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // The terms page URL gets the agent id from preferences appended as a query
                // parameter, so each agent's terms page opens in the browser.
                String url = AppUtils.TermAnsCondition+"?"+AppUtils.Key.KEY_AGENT_ID+"="+AppPreferences.getAgentID(AsiaRegisterActivity.this);
                AppUtils.openLinkInWeb(url);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue));

            }
        };
        ss.setSpan(clickableSpan, 29, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the span to its onClick. Without it, the text
        // would show in blue but do nothing.
        tvtext.setMovementMethod(LinkMovementMethod.getInstance());
        tvtext.setText(ss);
        dobFullLLForClick=findViewById(R.id.dobFullLLForClick);
        event_ll=findViewById(R.id.event_ll);
        education_ll=findViewById(R.id.education_ll);
        year_ll=findViewById(R.id.year_ll);
        specialization_ll=findViewById(R.id.specialization_ll);
        budget_ll=findViewById(R.id.budget_ll);
        chipText=(ChipLayout)findViewById(R.id.chipText);
        passwordline=findViewById(R.id.passwordline);
        confirmpasswordline=findViewById(R.id.confirmpasswordline);

        doblay=(ImageView)findViewById(R.id.dobT);
        textinputlay=(TextInputLayout)findViewById(R.id.textinputlay);
        doblayL=(RelativeLayout) findViewById(R.id.doblay);
        doblay.setOnClickListener(this);
        dobFullLLForClick.setOnClickListener(this);

        dob=(EditText)findViewById(R.id.dob);
        dob.setOnClickListener(this);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow simply closes this screen without saving anything entered.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        getSupportActionBar().setTitle("Register");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        profile_image=(CircleImageView)findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
        firstname=(EditText)findViewById(R.id.firstname);
        lastname=(EditText)findViewById(R.id.lastname);
        email=(EditText)findViewById(R.id.email);
        country=(AutoCompleteTextView)findViewById(R.id.country);
        city=(EditText)findViewById(R.id.city);
        password=(EditText)findViewById(R.id.password);
        confrmpassword=(EditText)findViewById(R.id.confrmpassword);
        phone=(EditText)findViewById(R.id.phone);
        linearLayoutRefferal=findViewById(R.id.linearLayoutRefferal);
        refferalCode=findViewById(R.id.refferalEt);
        cbCheckBox=findViewById(R.id.cbCheckBox);


        signup=(RelativeLayout) findViewById(R.id.signup);
        signup.setOnClickListener(this);

        setgenderadapter();

        myCalendar = Calendar.getInstance();
        currentCalendar = Calendar.getInstance();

        maxCalendar = Calendar.getInstance();

        // Only the year is changed, so the picker first opens on today's month and day in 2000
        // until a date is chosen. After that, onDateSet updates myCalendar and the picker reopens
        // on the picked date.
        myCalendar.set(Calendar.YEAR, 2000);

        // Calendar months count from zero, so month 1 is February. The earliest date the picker
        // allows is therefore 1 February 1950.
        currentCalendar.set(1950, 1, 1);

        // Latest selectable date of birth is 15 years before today
        maxCalendar = Calendar.getInstance();
        Calendar mycal = Calendar.getInstance();
        // Only the year is moved back; the month and day stay today's. A user who turns 15 today
        // can therefore still select their date of birth.
        maxCalendar.set(mycal.get(Calendar.YEAR) - 15, mycal.get(Calendar.MONTH), mycal.get(Calendar.DAY_OF_MONTH));

        AppUtils.disableEditText(dob);
        doblayL.setOnClickListener(this);



        country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String data = s.toString();
                // Any edit clears the error that execute() may have set.
                country.setError(null);

                // Picking a suggestion sets the text to a name already in country_list, so no new
                // query runs and countryId keeps the value setdata gave it. Typed text that is not
                // an exact suggestion clears countryId and re-queries by prefix.
                if (!country_list.contains(data))
                {
                    countryId="";
                    if (data.length() > 0)
                    {
                        getCountries(data);
                    }
                    else
                    {
                        // With an empty field the suggestions are emptied and setdata rebinds the
                        // country box to the empty list.
                        country_list.clear();
                        setdata();
                    }
                }
            }
        });


        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a phone number before a country is chosen only raises an error and moves
                // focus to the phone field. The country's calling code and length rules come from
                // that choice.
                if (country.getText().toString().isEmpty()) {
                    phone.setError("Please select  country first.");
                    phone.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        cbCheckBox.setOnCheckedChangeListener((buttonView, b) -> {

            // The referral field is shown only while the box is ticked. Its text is still read and
            // sent by execute() whatever the box state.
            if (b) {
                linearLayoutRefferal.setVisibility(View.VISIBLE);

            } else {
                linearLayoutRefferal.setVisibility(View.GONE);
            }
        });


        spnrUpcomingEvents = (Spinner) findViewById(R.id.spnr_upcoming_events);
        eventsArrayList = new ArrayList<>();
        // Each spinner adapter wraps the list object created here. GetUpcomingEvents and
        // GetBudgets clear and refill that same object, while the education and course type
        // loaders pass a new list through updateList.
        adapter = new WelcomeEventAdapter(getApplicationContext(), eventsArrayList);

        spnrUpcomingEvents.setAdapter(adapter);

        spnrEducation = (Spinner) findViewById(R.id.spnr_education);
        educationArrayList = new ArrayList<>();
        educationAdapter = new EducationAdapter(getApplicationContext(), educationArrayList);
        spnrEducation.setAdapter(educationAdapter);

        spnrcourseType = (Spinner) findViewById(R.id.spnr_course_type);
        courseTypeArrayList = new ArrayList<>();
        courseTypeAdapter = new AsiaCourseTypeAdapter(getApplicationContext(), courseTypeArrayList);

        spnrcourseType.setAdapter(courseTypeAdapter);

        spnrStudyYear = (Spinner) findViewById(R.id.spnr_study_year);
        studyYearArrayList = new ArrayList<>();
        studyYearAdapter = new StudyYearAdapter(getApplicationContext(), studyYearArrayList);
        spnrStudyYear.setAdapter(studyYearAdapter);

        spnrbudget = (Spinner) findViewById(R.id.spnrbudget);
        budgetArrayList = new ArrayList<>();
        budgetAdapter = new BudgetAdapter(getApplicationContext(), budgetArrayList);
        spnrbudget.setAdapter(budgetAdapter);



        // Every spinner touch listener returns false, so the spinner still opens. Here an empty
        // event list only produces a toast when offline; unlike education, course type and budget,
        // events are not refetched on touch.
        spnrUpcomingEvents.setOnTouchListener((view, motionEvent) -> {
            if (eventsArrayList.size() == 0 && !AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
            }
            return false;
        });

        spnrUpcomingEvents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner fires this for position 0 when its data is first bound. The "Select"
                // row then sets eventId back to "-1".
                Events events = (Events) adapter.getItem(i);
                selectedEvent = events;
                eventId = events.getEvent_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        spnrEducation.setOnTouchListener((view, motionEvent) -> {
            // If the initial load failed or found nothing, touching the spinner retries the
            // download when a network is available.
            if (educationArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    GetEducation();
                } else {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                HighereducationBean data = (HighereducationBean) educationAdapter.getItem(i);
                selectedEducation = data;
                educationId = data.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrcourseType.setOnTouchListener((view, motionEvent) -> {
            if (courseTypeArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    GetCourseType();
                } else {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrcourseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CourseModel data = (CourseModel) courseTypeAdapter.getItem(i);
                selectedcourseType = data;
                courseTypeId = data.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Study years are filled by GetCourseType, so this listener only warns when the list is
        // empty and the device is offline.
        spnrStudyYear.setOnTouchListener((view, motionEvent) -> {
            if (studyYearArrayList.size() == 0 && !AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
            }
            return false;
        });

        spnrStudyYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                StudyYearData data = (StudyYearData) studyYearAdapter.getItem(i);
                selectedStudyYear = data;
                studyYearId = data.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spnrbudget.setOnTouchListener((view, motionEvent) -> {
            if (budgetArrayList.size() == 0) {
                if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
                    GetBudgets();
                } else {
                    Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        spnrbudget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {

                Budget data = (Budget) budgetAdapter.getItem(i);
                selectedbudget = data;
                budgetId = data.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        areaofstudy=(AutoCompleteTextView)findViewById(R.id.areaofstudy);
        areaofstudy_option2=(AutoCompleteTextView)findViewById(R.id.areaofstudy_option2);

        areaofstudy.setOnItemClickListener((parent, view, position, id) ->
        {
            // The dropdown is dismissed immediately and again 100 ms later.
            areaofstudy.postDelayed(new Runnable() {
                @Override
                public void run() {
                    areaofstudy.dismissDropDown();
                }
            }, 100);
            areaofstudy.dismissDropDown();

            // adp.getItem returns the name at the clicked position of the filtered list.
            // getAreaIdFromName then looks up its id by exact name in the database.
            String areaName=adp.getItem(position).toString();
            if(selectedcategory.size()>0)
                selectedcategory.clear();

            selectedcategory.add(getAreaIdFromName(areaName));

        });

        areaofstudy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A change that removes more characters than it adds is treated as editing away
                // the chosen area. The stored id is dropped, and execute() later matches the typed
                // name again.
                if(count<before)
                {
                    selectedcategory.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0)
                {
                    areaofstudy.setError(null);
                }

            }
        });

        areaofstudy_option2.setOnItemClickListener((parent, view, position, id) ->
        {
            areaofstudy_option2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    areaofstudy_option2.dismissDropDown();
                }
            }, 100);
            areaofstudy_option2.dismissDropDown();

            // The second area box mirrors the first, with its own adapter and id list. It is
            // optional at submit.
            String areaName=adpOption2.getItem(position).toString();
            if(selectedcategoryOption2.size()>0)
                selectedcategoryOption2.clear();

            selectedcategoryOption2.add(getAreaIdFromName(areaName));

        });

        areaofstudy_option2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(count<before)
                {
                    selectedcategoryOption2.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0)
                {
                    areaofstudy_option2.setError(null);
                }

            }
        });

        autoCompleteTextView1=(AutoCompleteTextView)findViewById(R.id.countryet);
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String data=editable.toString();

                // As with the country box, a text that equals a suggested name does not trigger a
                // new query. Any other non-empty text re-queries by prefix. Clearing the box
                // empties the suggestions.
                if(!interestedCountry.contains(data))
                {
                    if(data.length()>0)
                    {
                        getInterestedCountries(data);

                    }
                    else
                    {
                        interestedCountry.clear();
                        setadapter();
                    }
                }
            }
        });


        chipText.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
            @Override
            public void onChipRemoved(int i, String s) {

                try {


                    // Removing chip i deletes index i from all three parallel lists so they stay
                    // aligned. An index error is caught and printed, and the lists are left as
                    // they are.
                    selectedcountry.remove(i);
                    interested_country_list.remove(i);
                    selectedcountryId.remove(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onChipAdded(int i, String s) {
            }
        });

        // Chips come only from code: setadapter's click handler and this initial call pass the
        // whole name list to setText.
        chipText.setEnabled(false);

        // Create Chip Item(s) with text
        chipText.setText(interested_country_list);


        // Loads the four server lists once at start. Admission years arrive in the course type
        // reply, so no separate year request runs here.
        if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this)) {
            GetEducation();
            GetCourseType();
            GetBudgets();
            GetUpcomingEvents();
        } else {
            Toast.makeText(AsiaRegisterActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
        }

        // Area-of-study suggestions are read from the local database and need no network.
        getAreaOFStudy("");


        // The country table is downloaded only while the preference flag is unset. GetCountry sets
        // the flag after a successful download, so later visits query the stored table.
        if (AppUtils.isConnectingToInternet(AsiaRegisterActivity.this) && !AppPreferences.getCountryLoaded(AsiaRegisterActivity.this)) {
            GetCountry();
        }


    }

    private void setadapter()
    {
        // A new adapter is built on the interestedCountry list each time this runs.
        // getInterestedCountries calls it both after clearing and after refilling that list.
        final ArrayAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.small_dialog, interestedCountry);
        autoCompleteTextView1.setThreshold(1);//will start working from 1 character
        autoCompleteTextView1.setAdapter(adapter);
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteTextView1.dismissDropDown();
            }
        });
        adapter.notifyDataSetChanged();

        // This listener replaces the one set just above, so a pick runs only this code. The chosen
        // row is taken from interestedcountrys at the same position.
        autoCompleteTextView1.setOnItemClickListener((parent, view, position, id) ->
        {
            if (interestedcountrys.size() >= position) {
                // At most six countries are allowed: the add branch runs only while fewer than six
                // are selected.
                if (selectedcountry.size() < 6) {
                    // Duplicates are detected by id through selectedcountryId. A repeat pick only
                    // clears the box and shows "Already Added".
                    if (!isAdded(interestedcountrys.get(position).getId())) {
                        selectedcountry.add(interestedcountrys.get(position));
                        autoCompleteTextView1.setText("");
                        selectedcountryId.add(interestedcountrys.get(position).getId());
                        interested_country_list.add(interestedcountrys.get(position).getName());
                        chipText.setText(interested_country_list);
                        autoCompleteTextView1.requestFocus();
                    } else {
                        autoCompleteTextView1.setText("");
                        Toast.makeText(getApplicationContext(), "Already Added", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "You can add maximum 6 countries.", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        // For example, 5 March 2001 becomes "05/03/2001". Locale.US keeps ASCII digits whatever
        // the device language. Register sends this text through AppUtils.dateConverter.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob.setText(sdf.format(myCalendar.getTime()));
    }


    public boolean isAdded(String id) {
        // Compares country ids, not names, against the chosen list.
        return (selectedcountryId.contains(id));

    }


    private void setgenderadapter() {
        Spinner spin = (Spinner) findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);

        List<String> flag = new ArrayList<String>();
        // Position 0 is a prompt. onItemSelected ignores it, so strgender stays empty until Male
        // or Female is chosen.
        flag.add("Select");
        flag.add("Male");
        flag.add("Female");


        // Creating adapter for spinner

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_txt, flag);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spin.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.dobFullLLForClick:

                // The date row, its icon and the surrounding layout each open the same picker
                // bounded by maxCalendar and currentCalendar. All three results go through the
                // shared date listener.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AsiaRegisterActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                datePickerDialog.show();

                break;

            case R.id.dobT:

                DatePickerDialog d = new DatePickerDialog(AsiaRegisterActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                d.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                d.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                d.show();

                break;

            case R.id.doblay:

                DatePickerDialog dd = new DatePickerDialog(AsiaRegisterActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dd.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dd.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                dd.show();

                break;


            case R.id.signup:
                execute();
                break;
            case R.id.profile_image: {
                // From Android 6.0 the camera and storage permissions are checked at run time
                // before the picker dialog is offered. Older versions go straight to the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRuntimePermissions();
                } else {
                    showOption();
                }
                break;

            }
        }
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            // myCalendar stores the picked date, so the next time the picker opens it starts on
            // that date.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DATE, dayOfMonth);
            updateLabel();
        }

    };

    private void execute() {

        // Worked example with the defaults: 5+3+1 = 9 to 10+3+1 = 14 characters. After picking a
        // country whose code is "+12" with limits 8 and 10, the allowed length of "+12 " plus
        // digits is 12 to 14.
        int minPhoneLength=minLen+countryCodeLen+fixZero,maxPhoneLength=maxLen+countryCodeLen+fixZero;
        // Rebuilds selected_interested_countrys from the chips before anything reads it.
        getselectedcountry();
        String fname=firstname.getText().toString();
        String lname=lastname.getText().toString();
        String eemail=email.getText().toString();
        String cntry=country.getText().toString();
        String ccity=city.getText().toString();
        String ppassword=password.getText().toString();
        String cconfrmpassword=confrmpassword.getText().toString();
        String cReferralCode = refferalCode.getText().toString();

        str_dob=dob.getText().toString();

        // The length test uses the trimmed text, while the untrimmed text in strphone is what gets
        // sent.
        int phonepl=phone.getText().toString().trim().length();

        strphone=phone.getText().toString();

        String area1=areaofstudy.getText().toString();
        String area2=areaofstudy_option2.getText().toString();

        int count1=0;
        int count2=0;
        // count1 and count2 count case-insensitive matches of the typed names against the loaded
        // areas. Zero means the text is not a known area.
        for ( int i = 0; i < all_area_of_study.size(); i++)
        {
            if(area1.equalsIgnoreCase(all_area_of_study.get(i).getName()))
            {
                count1++;
            }
        }
        for ( int i = 0; i < all_area_of_studyOption2.size(); i++)
        {
            if(area2.equalsIgnoreCase(all_area_of_studyOption2.get(i).getName()))
            {
                count2++;
            }
        }

        // The event check runs only when the list has a real event beside the "Select" row. With
        // no events, GetUpcomingEvents leaves the list empty and the check is skipped.
        if (eventsArrayList.size() > 1) {
            if (!validateEventLocation()) {
                AppUtils.requestFocus(event_ll);
                return;
            }
        }


        // Checks run in screen order and stop at the first failure, which gets an error or toast
        // and focus. Nothing is sent until every check passes.
        if(fname.isEmpty()) {
            firstname.setError("Enter your first name");
            firstname.requestFocus();
            return;
        }

        if(lname.isEmpty()) {
            lastname.setError("Enter your last name");
            lastname.requestFocus();
            return;
        }

        if(eemail.isEmpty()) {
            email.setError("Enter email");
            email.requestFocus();
            return;
        }

        if(!AppUtils.isEmailValid(email)) {
            email.setError("Enter valid email");
            email.requestFocus();
            return;
        }

        // Typed country text alone does not pass: a suggestion must have been picked so that
        // countryId and the phone rules are set.
        if (countryId.equalsIgnoreCase("")) {
            country.setError("Select country");
            country.requestFocus();
            return;
        }

        if(strphone.isEmpty())
        {
            phone.setError("Enter mobile no.");
            phone.requestFocus();
            return;
        }

        // Rejects lengths outside the bounds derived above. The limits include the calling code
        // and the space after it.
        if (phonepl < minPhoneLength || phonepl > maxPhoneLength) {
            phone.setError("Enter valid mobile no.");
            phone.requestFocus();
            return;
        }

        if (str_dob.isEmpty()) {

            AppUtils.toast(this, "Select your DOB");
            return;
        }

        if(ccity.isEmpty()) {
            city.setError("Enter city");
            city.requestFocus();
            return;
        }

        if (!isSocial)
        {
            if(ppassword.isEmpty()) {
                password.setError("Enter password");
                password.requestFocus();
                return;
            }

            if(ppassword.length() < 6) {
                password.setError("Password strength is too low, minimum 6 character required");
                password.requestFocus();
                return;
            }

            if(cconfrmpassword.isEmpty()) {
                confrmpassword.setError("Confirm your password");
                confrmpassword.requestFocus();
                return;
            }

            if(!ppassword.equals(cconfrmpassword))
            {
                confrmpassword.setError("Password not matched.");
                confrmpassword.requestFocus();
                return;
            }
        }

        if (educationId.equalsIgnoreCase("-1"))
        {
            AppUtils.showToastShort(getApplicationContext(), "Select your Level of Education.");
            AppUtils.requestFocus(education_ll);
            return;
        }

        // A missing course type moves focus to the education section, the same place as the
        // education check.
        if (courseTypeId.equals("-1"))
        {
            AppUtils.showToastShort(getApplicationContext(), "Select Course type");
            AppUtils.requestFocus(education_ll);
            return;
        }


        if (studyYearId.equals("-1"))
        {
            AppUtils.showToastShort(getApplicationContext(), "Select Interested Year Of Admission");
            AppUtils.requestFocus(year_ll);
            return;
        }

        // The first area is required and must match a loaded area. The second may be empty, but if
        // it has text, that text must match too.
        if(area1.equals(""))
        {
            AppUtils.toast(this,"Select area of study");
            AppUtils.requestFocus(specialization_ll);
            return;
        }
        else if(count1 == 0)
        {
            AppUtils.toast(this,"Select valid area of study");
            AppUtils.requestFocus(specialization_ll);
            return;
        }
        else if(!"".equalsIgnoreCase(area2) && count2 == 0)
        {
            AppUtils.toast(this,"Select valid area of study");
            AppUtils.requestFocus(specialization_ll);
            return;
        }



        // "-1" is the "Select" row and the empty value is the starting state before any budget is
        // picked.
        if (budgetId.equals("-1") || budgetId.isEmpty())
        {
            AppUtils.toast(this, "Select your budget");
            AppUtils.requestFocus(budget_ll);
            return;
        }

        if (selected_interested_countrys.equals(""))
        {
            AppUtils.toast(this, "Select your interested Country");
            AppUtils.requestFocus(autoCompleteTextView1);
            return;
        }



        // A name typed without picking it from the list gets the id of the area it matches.
        for (CourseModel c : all_area_of_study)
        {
            if (selectedcategory.isEmpty() && area1.equalsIgnoreCase(c.getName()))
                selectedcategory.add(c.getId());
            if (selectedcategoryOption2.isEmpty() && area2.equalsIgnoreCase(c.getName()))
                selectedcategoryOption2.add(c.getId());
        }

        // Each id list becomes a JSON array string. For example, one chosen id gives ["12"], and
        // an empty list gives [].
        JSONArray cat_listId = new JSONArray();
        for (String a : selectedcategory)
        {

            cat_listId.put(a);
        }

        JSONArray selectedcategoryOption2s = new JSONArray();
        for (String a : selectedcategoryOption2)
        {
            selectedcategoryOption2s.put(a);
        }


        L.e("educationId : " + educationId);

        L.e("studyYearId : " + studyYearId);
        L.e("area 1 : " + cat_listId);
        L.e("area 2 : " + selectedcategoryOption2s);
        L.e("budget : " + budgetId);
        L.e("selected_interested_countrys : " + selected_interested_countrys);


        AppUtils.hidekeyboard(getApplicationContext(), confrmpassword);
        // Parameter order matters: Register reads these values by index, from 0 for the first name
        // to 19 for the course type id.
        if (AppUtils.isConnectingToInternet(getApplicationContext()))
            new Register().execute(fname, lname, strphone, eemail,strgender ,ppassword , register_type, socialId,stype, deviceId,ccity , cReferralCode,
                    eventId, educationId , studyYearId , cat_listId.toString(), selectedcategoryOption2s.toString(), budgetId, selected_interested_countrys,courseTypeId);
        else
            AppUtils.toast(AsiaRegisterActivity.this, "No internet connection");

    }

    private boolean validateEventLocation() {
        // Fails only for the "Select" id "-1". It shows its own toast, and the caller moves focus
        // to the event section.
        if ("-1".equalsIgnoreCase(eventId)) {
            Toast.makeText(AsiaRegisterActivity.this, "Please Select event.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private void getselectedcountry() {

        // For example, chips for ids "3" and "7" give ["3","7"]. With no chips the value is empty,
        // and execute() rejects it.
        if(selectedcountry.size()>0)
        {
            JSONArray jsArray = new JSONArray();

            for (int i = 0; i < selectedcountry.size(); i++) {
                jsArray.put(selectedcountry.get(i).getId());
            }
            selected_interested_countrys= jsArray.toString();

        }
        else
        {
            selected_interested_countrys="";
        }

    }


    @Override
    public void OnResponse(String response)
    {
        // The activity-level progress dialog is dismissed when set. Register uses its own dialog
        // field instead.
        if (pd!=null)
            pd.dismiss();
    }


    class Register extends AsyncTask<String,String,String>
    {
        /**
         * This dialog shadows the activity's pd field. It is shown in onPreExecute and dismissed
         * in onPostExecute.
         */
        ProgressDialog pd = new ProgressDialog(AsiaRegisterActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            try
            {
                // onPreExecute runs on the UI thread, so it can read the shown image. For social
                // sign-ups the shown image is written to private storage and its path becomes the
                // upload file. This replaces any cropped path set earlier.
                if(!profileimageurl.equalsIgnoreCase(""))
                {
                    // The cast expects a bitmap-backed drawable. Any failure here is caught and
                    // printed, and the upload then uses whatever imagefilepath already held.
                    Bitmap bitmap = ((BitmapDrawable) profile_image.getDrawable()).getBitmap();
                    String savedImagePath = saveToInternalStorage(bitmap);
                    imagefilepath = loadImageFromStorage(savedImagePath);

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings)
        {
            // If the request throws, the empty string is returned. onPostExecute then fails to
            // parse it and shows an error message.
            String response="";
            try {
                Log.e("Register", strings[0]);
                Log.e("Register", strings[1]);

                L.e("area 1 : " + strings[15]);
                L.e("area 2 : " + strings[16]);
                L.e("userid : " + userid);
                L.e("KEY_AGENT_ID : " + AppPreferences.getAgentID(AsiaRegisterActivity.this));

                // Fields are added in order from the positional arguments. The agent id, device
                // token, device type, date of birth, user id and country id are read from fields
                // or preferences here instead.
                MultipartUtility multipartUtility = new MultipartUtility(AppUtils.StudentRegisterNewWithMini, "UTF-8");
                multipartUtility.addFormField("firstname", strings[0]);
                multipartUtility.addFormField("user_id", userid);
                multipartUtility.addFormField("lastname", strings[1]);
                multipartUtility.addFormField("mobileNumber", strings[2]);
                multipartUtility.addFormField("email", strings[3]);
                multipartUtility.addFormField("gender", strings[4]);
                multipartUtility.addFormField("password", strings[5]);
                multipartUtility.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(AsiaRegisterActivity.this));
                multipartUtility.addFormField("register_type", strings[6]);
                multipartUtility.addFormField("socialId", strings[7]);
                multipartUtility.addFormField("stype", strings[8]);
                multipartUtility.addFormField("deviceToken", AppPreferences.getToken(AsiaRegisterActivity.this));
                multipartUtility.addFormField("deviceType", deviceType);
                // str_dob holds the dd/MM/yyyy text from the date field, and
                // AppUtils.dateConverter converts it before sending.
                multipartUtility.addFormField("dob", AppUtils.dateConverter(str_dob));
                multipartUtility.addFormField("residential_city", strings[10]);
                multipartUtility.addFormField(AppUtils.Key.KEY_REFERRAL_CODE, strings[11]);
                multipartUtility.addFormField("country_id", countryId.trim());


                multipartUtility.addFormField("event_id", strings[12]);
                multipartUtility.addFormField("apply_education_level_id", strings[13]);
                multipartUtility.addFormField("interested_year", strings[14]);
                multipartUtility.addFormField("interested_category_id", strings[15]);
                multipartUtility.addFormField("interested_category_id_option2", strings[16]);
                // The same budget id is sent under two field names.
                multipartUtility.addFormField("inr_budget_id", strings[17]);
                multipartUtility.addFormField("budget_id", strings[17]);
                multipartUtility.addFormField("interested_country", strings[18]);
                multipartUtility.addFormField("apply_course_type_id", strings[19]);

                // Only a non-empty path adds the file part, so a sign-up without a photo sends
                // form fields only.
                if(!imagefilepath.equals(""))
                {
                    isImg=true;
                    File uploadFile = new File(imagefilepath);
                    multipartUtility.addFilePart("profileImage", uploadFile);
                }
                // finish() returns the reply as a list of lines, which are joined with no
                // separators into one string for onPostExecute.
                List<String> cb = multipartUtility.finish();
                for(String line : cb)
                {
                    response+=line;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            AppLogger.logE("Response", s);
            if (pd!=null)
                pd.dismiss();
            try
            {
                // A missing Code or Message, or an empty reply, throws here. The catch then shows
                // the generic failure toast.
                JSONObject jsonObject=new JSONObject(s);
                int code=jsonObject.getInt("Code");

                String message=jsonObject.getString("Message");
                // The server's message is shown for every parsed reply, whether the code means
                // success or not.
                AppUtils.toast(AsiaRegisterActivity.this, message);
                if(code==200)
                {
                    JSONObject payload=jsonObject.getJSONObject("Payload");

                    String agent_id = "";


                    // getString throws when a key is missing, so id, dob, names, email,
                    // mobile_number, gender, country_id and the study fields are all required.
                    // profile_image, the referral code and the agent id fall back to empty
                    // strings.
                    String id=payload.getString("id");
                    String profileimage= (payload.has("profile_image"))?payload.getString("profile_image"):"";
                    String strdob=payload.getString("dob");
                    String strfname=payload.getString("firstname");
                    String strlname=payload.getString("lastname");
                    String stremail=payload.getString("email");
                    String strphone=payload.getString("mobile_number");
                    String strgender=payload.getString("gender");
                    String strcountryid=payload.getString("country_id").trim().toString();
                    String strReferralCode= (payload.has(AppUtils.Key.KEY_REFERRAL_CODE)) ? payload.getString(AppUtils.Key.KEY_REFERRAL_CODE) : "";

                    String strAE_LevelOfEducation = payload.getString("apply_education_level_id");
                    String str_ApplyCourseTypeid = payload.getString("apply_course_type_id");
                    String strAE_InterestedYearOfAdmission = payload.getString("interested_year");
                    String strAE_AreaOfStudy = payload.getString("interested_category_id");
                    String strAE_AreaOfStudy2 = payload.getString("interested_category_id_option2");
                    String strAE_Budget = payload.getString("budget_id");
                    String strinterestedCountry = payload.getString("interested_country");
                    agent_id = (payload.has(AppUtils.Key.KEY_AGENT_ID))?payload.getString(AppUtils.Key.KEY_AGENT_ID):"";


                    // The user is marked logged in but not OTP-verified.
                    AppPreferences.setID(getApplicationContext(),id);
                    AppPreferences.setAgentID(getApplicationContext(),agent_id);
                    AppPreferences.setISUserOTPVERIFIED(getApplicationContext(),false);
                    AppPreferences.setUserLoggedIn(getApplicationContext(),true);
                    AppPreferences.setMobile(getApplicationContext(),strphone);
                    AppPreferences.setFirstName(getApplicationContext(),strfname);
                    AppPreferences.setLastName(getApplicationContext(),strlname);
                    AppPreferences.setName(getApplicationContext(),strfname+" "+ strlname);
                    AppPreferences.setEmail(getApplicationContext(),stremail);
                    AppPreferences.setDateOfBirth(getApplicationContext(),strdob);
                    AppPreferences.setGender(getApplicationContext(),strgender);
                    AppPreferences.setCountryId(getApplicationContext(),strcountryid);
                    // The city is taken from the form field, not from the reply.
                    AppPreferences.setRegCity(getApplicationContext(), city.getText().toString());
                    AppPreferences.setRefferalCode(getApplicationContext(), strReferralCode);

                    AppPreferences.setImage(getApplicationContext(),profileimage);

                    // The study choices returned by the server are stored as they are. The budget
                    // id is written into both budget slots, matching the two budget fields sent.
                    MiniProfilePrefence.setInterestedEducation(getApplicationContext(), String.valueOf(strAE_LevelOfEducation));
                    MiniProfilePrefence.setselected_coursetype(getApplicationContext(), str_ApplyCourseTypeid);
                    MiniProfilePrefence.setselectedyear(getApplicationContext(), strAE_InterestedYearOfAdmission);
                    MiniProfilePrefence.setselected_areaofstudy(getApplicationContext(), strAE_AreaOfStudy);
                    MiniProfilePrefence.setselected_areaofstudyOption2(getApplicationContext(), strAE_AreaOfStudy2);
                    MiniProfilePrefence.setselected_inr_budget(getApplicationContext(), strAE_Budget);
                    MiniProfilePrefence.setselected_budget(getApplicationContext(), strAE_Budget);
                    MiniProfilePrefence.setselected_interested_countrys(getApplicationContext(), strinterestedCountry);

                    Intent intent = new Intent(AsiaRegisterActivity.this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                    // Back on the home screen does not return to registration.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("strphone", AppPreferences.getEmail(getApplicationContext()));
                    startActivity(intent);

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppUtils.toast(AsiaRegisterActivity.this, "Unable to register. Please try again.");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the event is dispatched, so the keyboard logic runs only when an
        // EditText had focus before the touch.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null)
                return ret;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Maps the raw screen touch into the focused view's parent coordinates, which lets it
            // be compared with getLeft, getRight, getTop and getBottom.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Hide the keyboard when a touch ends outside the focused field
            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }



    /**
     * Request codes for the gallery pick, camera capture, permission request and return from the
     * settings screen. The crop screen uses the literal 44 in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1,LOAD_CAMERA_RESULTS=11;
    private static final int MULTIPLE_REQUEST_PERMISSION=22,SETTING_REQUEST_PERMISSION=38;
    private Uri fileUri;

    private void showOption() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("Browse");
        // The camera choice opens the capture flow. The gallery choice picks from external images.
        // Both results come back through onActivityResult with their own request codes.
        builder.setPositiveButton("Camera", (dialogInterface, j) ->
        {
            openCamera();
            dialogInterface.dismiss();
        });
        builder.setNeutralButton("Gallery", (dialogInterface, j) ->
        {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_IMAGE);
            dialogInterface.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialogInterface, j) ->
        {
            dialogInterface.dismiss();
        });
        AlertDialog alert=builder.create();
        alert.show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens when no app can handle the capture intent, or when the image file cannot
        // be created.
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            File photoFile = null;
            try
            {
                photoFile = createImageFile();
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                // The file path is stored in preferences, and the camera branch of
                // onActivityResult reads it back from there. The photo is written through a
                // FileProvider URI built from the authority in resources.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                fileUri = FileProvider.getUriForFile(AsiaRegisterActivity.this, getResources().getString(R.string.file_provider_package), photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    private String mCurrentPhotoPath;

    private File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File dir = new File(storageDir.getAbsolutePath());
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        // createTempFile inserts generated characters between the prefix and suffix, so two photos
        // taken in the same second still get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Only a path already set by createImageFile is saved. onCreate reads it back under the
        // same "URI" key.
        if (mCurrentPhotoPath != null) {
            savedInstanceState.putString("URI", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The gallery result is resolved to a file path through the media DATA column, and
            // that path is passed to the crop screen.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
                    null, null);
            // A failure reading the path is caught, shown as a toast, and the cursor is still
            // closed in finally.
            cursor.moveToFirst();
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);

                Intent i = new Intent(AsiaRegisterActivity.this, ImageCropActivity.class);
                i.putExtra("ACTION", picturePath);
                startActivityForResult(i, 44);
            } catch (Exception ee) {
                ee.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            } finally {
                cursor.close();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK)
        { //To view Camera Image
            // The captured photo is announced to the media scanner before being passed to the crop
            // screen under the same "ACTION" extra.
            galleryAddPic();

            Intent i = new Intent(AsiaRegisterActivity.this, ImageCropActivity.class);
            i.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(i, 44);

        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            // The crop screen returns the cropped file's path in the "path" extra. This becomes
            // imagefilepath, the file Register uploads.
            imagefilepath = data.getStringExtra("path");
            Log.d("", "imagefilepath cropped " + imagefilepath);
            ExifInterface ei = null;
            int orientation = 0;
            try {
                // If the EXIF data cannot be read, orientation stays 0, which matches none of the
                // cases, so no rotation is applied.
                ei = new ExifInterface(imagefilepath);
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int rotate = 0;
            // Only 90, 180 and 270 degree tags rotate the image. Every other tag leaves rotate at
            // 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap bitmap1 = BitmapFactory.decodeFile(imagefilepath);
            // The rotated copy is only displayed. The file at imagefilepath is uploaded unchanged
            // unless Register.onPreExecute replaces it with the shown image.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

            profile_image.setImageBitmap(rotatedBitmap);
        }
        // This check is separate from the chain above. After a return from the settings screen,
        // the photo dialog opens only if storage read, storage write and camera are all granted.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                showOption();
            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
    }



    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // mCurrentPhotoPath is set by createImageFile or restored in onCreate.
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private String picturePath;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select" prompt. Choosing it again does not clear an earlier gender
        // choice.
        if (position > 0) {
            String item = parent.getItemAtPosition(position).toString();
            strgender = item;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getCountries(String text) {

        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // A prefix match: "In" finds every name starting with "In". Single quotes are doubled
            // first, so a typed d'A becomes d''A inside the SQL string.
            String var = "Select * from countries where name like '" + text.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(var);
            // All three lists are cleared and refilled in the same order, which keeps dropdown
            // positions valid for parallel_countrys.
            countrys.clear();
            country_list.clear();
            parallel_countrys.clear();

            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String calling_code = cursor.getString(cursor.getColumnIndex("country_calling_code"));
                String minimum_value = cursor.getString(cursor.getColumnIndex("minimum_value"));
                String maximum_value = cursor.getString(cursor.getColumnIndex("maximum_value"));

                Country country = new Country();
                country.setId(id);
                country.setName(name);
                country.setCountry_calling_code(calling_code);

                try {

                    // If either limit is not a number, the exception is caught here and the
                    // country is still added.
                    country.setMaximum_value(Integer.valueOf(maximum_value));
                    country.setMinimum_value(Integer.valueOf(minimum_value));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                countrys.add(country);
                parallel_countrys.add(country);
                country_list.add(name);
            }
            // The suggestions are rebound, and the dropdown opens when there are matches. The
            // database is closed in finally even if the query fails.
            setdata();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }


    private void getInterestedCountries(String text)
    {
        Cursor cursor = null;
        try {

            DbManager.getInstance().openDatabase();
            String var = "Select * from countries where name like '" + text.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(var);
            interestedCountry.clear();
            interestedcountrys.clear();
            // The adapter is rebound once with the cleared list and again after the results are
            // added.
            setadapter();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                Country country = new Country();
                country.setId(id);
                country.setName(name);
                interestedcountrys.add(country);
                interestedCountry.add(name);
            }
            setadapter();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }



    private void setdata() {

        // The country box is rebound to country_list, and its pick handler is replaced, on each
        // query.
        final ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.small_dialog, country_list);
        country.setThreshold(1);//will start working from 1 character
        country.setAdapter(adapter);


        country.setOnItemClickListener((parent, view, position, id) ->
        {
            country.postDelayed(new Runnable() {
                @Override
                public void run() {
                    country.dismissDropDown();
                }
            }, 100);
            country.dismissDropDown();



            // Picking a country puts its calling code and a space into the phone field. The code
            // length and digit limits are saved for execute(), and countryId is set, which
            // satisfies the "Select country" check.
            phone.setText(parallel_countrys.get(position).getCountry_calling_code()+" ");
            countryCode=parallel_countrys.get(position).getCountry_calling_code();
            countryCodeLen=parallel_countrys.get(position).getCountry_calling_code().length();
            minLen=parallel_countrys.get(position).getMinimum_value();
            maxLen=parallel_countrys.get(position).getMaximum_value();
            countryId= parallel_countrys.get(position).getId();



            phone.requestFocus();
            phone.setSelection(phone.getText().toString().length());



            // The phone field is capped at the maximum length execute() allows. For a 3-character
            // code and a 10-digit maximum, that is 3+10+1 = 14 characters.
            phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countryCodeLen+maxLen+fixZero)});

        });

        // The list opens right away when the prefix matched at least one country.
        if (country_list.size()>0)
            country.showDropDown();

        adapter.notifyDataSetChanged();
    }


    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Private app directory "imageDir"
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // Each save overwrites the same file, profile.jpg, in the app-private directory. The
        // bitmap is encoded as PNG.
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The directory path is returned, not the file path. loadImageFromStorage adds the file
        // name back.
        return directory.getAbsolutePath();
    }

    private String loadImageFromStorage(String path) {


        try {
            // Joins the directory with profile.jpg. Building a File does not touch the disk, so
            // this does not check that the file exists.
            return new File(path, "profile.jpg").getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    String profileimageurl = "";

    private void checkRuntimePermissions()
    {
        // This first check needs only storage write and camera. The later result checks also
        // require storage read.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            showOption();
        }
        else
        {
            // When no rationale is due for either permission, all three are requested through the
            // system dialog. Otherwise the user is sent to the settings screen with a message
            // naming what is missing.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                String[] permissionRequested = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, permissionRequested, MULTIPLE_REQUEST_PERMISSION);
            }

            else
            {
                String cameraPermission="", storagePermission="";
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    cameraPermission = "Camera";
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    storagePermission = "Storage";
                }

                String permissionName="";
                // For example, camera denied and storage granted produces "Camera permission from
                // settings."
                if (!cameraPermission.isEmpty() && !storagePermission.isEmpty())
                {
                    permissionName=cameraPermission+", "+storagePermission+" permissions from settings.";
                } else if (!cameraPermission.isEmpty() && storagePermission.isEmpty())
                {
                    permissionName=cameraPermission+" permission from settings.";
                } else if (cameraPermission.isEmpty() && !storagePermission.isEmpty())
                {
                    permissionName=storagePermission+" permission from settings.";
                }
                openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant "+permissionName);
            }
        }
    }
    public void openUtilityDialog(final Context ctx, final String messageID) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setMessage(messageID);
        // The dialog cannot be dismissed by Back or by an outside tap, so the user must choose
        // Settings or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, id) -> {
            dialog.dismiss();
            Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            myAppSettings.setData(Uri.fromParts("package", ctx.getPackageName(), null));
            // Opens this app's settings page. Returning from it reaches onActivityResult with
            // SETTING_REQUEST_PERMISSION, which rechecks the grants.
            startActivityForResult(myAppSettings, SETTING_REQUEST_PERMISSION);
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        builder.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MULTIPLE_REQUEST_PERMISSION) {
            // The photo dialog opens only when all three permissions are granted. Any denial ends
            // with a toast.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
    }


    private void GetCountry() {
        String data = "";
        try {

            // An empty search term asks for the full country list, together with the agent id.
            data = "search_country=" + URLEncoder.encode("", "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(AsiaRegisterActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);

        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {
                    DbManager.getInstance().openDatabase();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("Code") == 200) {
                        JSONObject jsonObjectPayload = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArray = jsonObjectPayload.getJSONArray("countries");
                        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ContentValues contentValues = new ContentValues();
                            String countryId = jsonArray.getJSONObject(i).getString("id");
                            String countryName = jsonArray.getJSONObject(i).getString("name");

                            String currency = jsonArray.getJSONObject(i).getString("currency");
                            String calling_code = jsonArray.getJSONObject(i).getString("country_calling_code");
                            String minimum_value = jsonArray.getJSONObject(i).getString("minimum_value");
                            String country_image = jsonArray.getJSONObject(i).getString("country_image");
                            String maximum_value = jsonArray.getJSONObject(i).getString("maximum_value");
                            String iso_short_code = jsonArray.getJSONObject(i).getString("iso_short_code");

                            contentValues.put("id", countryId);
                            contentValues.put("name", countryName);
                            contentValues.put("currency", currency);
                            contentValues.put("country_calling_code", calling_code);
                            contentValues.put("minimum_value", minimum_value);
                            contentValues.put("image", country_image);
                            contentValues.put("maximum_value", maximum_value);
                            contentValues.put("iso_short_code", iso_short_code);
                            contentValuesArrayList.add(contentValues);
                        }
                        // The downloaded rows replace the local countries table. Only after that
                        // succeeds is the loaded flag set, so a failed or non-200 reply is retried
                        // on the next visit.
                        DbManager.getInstance().replaceList("countries", contentValuesArrayList);
                        AppPreferences.setIsCountryLoaded(AsiaRegisterActivity.this, true);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }
        });
        serverConnector.execute(AppUtils.COUNTRYLIST);
    }

    /**
     * Fills the upcoming-events picker from StudentEventList (same reply as WelcomeActivity
     * reads). A "Select" row with id -1 heads the list, so with any event offered the user has to
     * pick one (execute() checks it when the list has more than one row).
     */
    private void GetUpcomingEvents() {
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type=S"
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("events");
                    // The list the spinner adapter wraps is cleared and refilled, so
                    // notifyDataSetChanged is enough to refresh it.
                    eventsArrayList.clear();
                    Events select = new Events();
                    select.setEvent_id("-1");
                    select.setEvent_name("Select");
                    eventsArrayList.add(select);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject e = jsonArray.getJSONObject(i);
                        Events events = new Events();
                        events.setEvent_id(e.getString("event_id"));
                        events.setEvent_name(e.getString("event_name").trim());
                        events.setEvent_location(e.getString("event_location"));
                        events.setEvent_date(e.getString("event_date"));
                        events.setEvent_image(e.getString("event_image"));
                        events.setCityId(e.getString("city_id"));
                        eventsArrayList.add(events);
                    }
                    // With no events, even the "Select" row is removed. The empty list makes
                    // execute() skip the event check.
                    if (jsonArray.length() == 0) {
                        eventsArrayList.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.StudentEventList);
    }

    private void GetEducation() {
        String data = "";
        try {
            data =  AppUtils.Key.KEY_AGENT_ID+"="+URLEncoder.encode(AppPreferences.getAgentID(AsiaRegisterActivity.this), "UTF-8");
        } catch (Exception er) {
            er.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            AppLogger.logD("Mini1", "Education response " + response);
            L.e("Education : " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    // A new list replaces the field and is handed to the adapter through
                    // updateList. On a failed or non-200 reply, updateList still runs but passes
                    // the list from before.
                    educationArrayList = new ArrayList<>();
                    HighereducationBean sl = new HighereducationBean();
                    sl.setId("-1");
                    sl.setName("Select");
                    educationArrayList.add(sl);

                    JSONArray jsonArray = payload.getJSONArray("educations");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String id = jsonArray.getJSONObject(i).getString("id");
                        String name = jsonArray.getJSONObject(i).getString("name");

                        HighereducationBean s = new HighereducationBean();
                        s.setId(id);
                        s.setName(name);

                        educationArrayList.add(s);
                    }
                }


            } catch (Exception ee) {
                ee.printStackTrace();
            }
            if (educationAdapter != null) {
                educationAdapter.updateList(educationArrayList);
            }
        });
        serverConnector.execute(AppUtils.Educations);
    }



    private void GetInterestedYear()
    {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(AsiaRegisterActivity.this), "UTF-8");
        } catch (Exception er) {
            er.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            AppLogger.logD("Mini1", "Education response " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    studyYearArrayList = new ArrayList<>();
                    StudyYearData sl = new StudyYearData();
                    sl.setId("-1");
                    sl.setName("Select");
                    studyYearArrayList.add(sl);

                    JSONArray jsonArray = payload.getJSONArray("admission_years");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String id = jsonArray.getJSONObject(i).getString("id");
                        String name = jsonArray.getJSONObject(i).getString("name");

                        StudyYearData s = new StudyYearData();
                        s.setId(id);
                        s.setName(name);

                        studyYearArrayList.add(s);
                    }
                }


            } catch (Exception ee) {
                ee.printStackTrace();
            }
            if (studyYearAdapter != null) {
                studyYearAdapter.updateList(studyYearArrayList);
            }
        });
        serverConnector.execute(AppUtils.GET_INTERESTED_YEAR);
    }



    private void GetBudgets() {
        String data = "";
        try {
            data = "user_id=" + "" + "&country_id=" + "" + "&" + AppUtils.Key.KEY_AGENT_ID + "="+URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Response  : " + response);

                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    // Cleared only on a 200 reply. An earlier list stays in place otherwise.
                    budgetArrayList.clear();
                    JSONObject payload = jsonObject.getJSONObject("Payload");

                    Budget budget = new Budget();
                    budget.setId("-1");
                    budget.setTitle_budget("Select");
                    budget.setConverted_amount("");
                    budgetArrayList.add(budget);

                    JSONArray jsonArray = payload.getJSONArray("budget");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String id = jsonArray.getJSONObject(i).getString("id");
                        String title_budget = jsonArray.getJSONObject(i).getString("title_budget");

                        Budget budget1 = new Budget();
                        budget1.setId(id);
                        budget1.setTitle_budget(title_budget);

                        // The converted amount is optional per budget. Rows without it keep the
                        // Budget object's own value.
                        if (jsonArray.getJSONObject(i).has("converted_amount")) {
                            budget1.setConverted_amount(jsonArray.getJSONObject(i).getString("converted_amount"));
                        }
                        budgetArrayList.add(budget1);
                    }
                }


                // updateList runs inside the try, so the adapter is refreshed only when parsing
                // succeeds.
                if (budgetAdapter != null) {
                    budgetAdapter.updateList(budgetArrayList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.ASIA_Budget);
    }



    private void getAreaOFStudy(String text)
    {


        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String var = "Select * from Areastudy";
            cursor = DbManager.getInstance().getDetails(var);
            areaofstudyList.clear();
            areaofstudyListOption2.clear();

            // Each area is added to both option lists as the same CourseModel object. The two
            // boxes therefore offer identical choices.
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));

                CourseModel coursemodel = new CourseModel();
                coursemodel.setId(id);
                coursemodel.setName(name);
                all_area_of_study.add(coursemodel);
                areaofstudyList.add(name);

                all_area_of_studyOption2.add(coursemodel);
                areaofstudyListOption2.add(name);
            }
            setstudyadapter();
            setstudyadapteroption2();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }



    private void setstudyadapter()
    {
        // A new adapter is built over areaofstudyList. The item click handler reads names from
        // this adp by position.
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, areaofstudyList);
        areaofstudy.setThreshold(1);//will start working from 1 character
        areaofstudy.setAdapter(adp);
        adp.notifyDataSetChanged();
    }

    private void setstudyadapteroption2()
    {
        adpOption2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, areaofstudyListOption2);
        areaofstudy_option2.setThreshold(1);//will start working from 1 character
        areaofstudy_option2.setAdapter(adpOption2);
        adpOption2.notifyDataSetChanged();
    }



    private String getAreaIdFromName(String name)
    {
        String id="";
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // An exact, case-sensitive name match, with single quotes doubled. It returns an empty
            // id when no row matches or the query fails.
            String var = "Select * from Areastudy where name = '"+name.replace("'", "''")+"'";
            cursor = DbManager.getInstance().getDetails(var);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
        return id;
    }


    private void GetCourseType()
    {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(AsiaRegisterActivity.this), "UTF-8");
        } catch (Exception er) {
            er.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            L.e("Course Type : " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    courseTypeArrayList = new ArrayList<>();
                    CourseModel sl = new CourseModel();
                    sl.setId("-1");
                    sl.setName("Select");
                    courseTypeArrayList.add(sl);

                    // The course type reply also carries the admission years. The study year
                    // spinner is rebuilt from here, beginning with its own "Select" row.
                    studyYearArrayList  = new ArrayList<StudyYearData>();
                    StudyYearData df = new StudyYearData();
                    df.setId("-1");
                    df.setName("Select");
                    studyYearArrayList.add(df);


                    if (payload.has("courses_type")) {
                        JSONArray jsonArray = payload.getJSONArray("courses_type");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = "";
                            // A course type without an id keeps an empty id string. It can be
                            // selected, and since it is not "-1" it passes the course type check.
                            if (jsonArray.getJSONObject(i).has("id")) {
                                id = jsonArray.getJSONObject(i).getString("id");
                                courseTypeId.equalsIgnoreCase(id);
                            }
                            String name = jsonArray.getJSONObject(i).getString("name");
                            CourseModel s = new CourseModel();
                            s.setId(id);
                            s.setName(name);
                            courseTypeArrayList.add(s);
                        }
                    }

                    if (payload.has("admission_years"))
                    {
                        JSONArray jsonArray = payload.getJSONArray("admission_years");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            String id = jsonArray.getJSONObject(i).getString("id");
                            String name = jsonArray.getJSONObject(i).getString("name");

                            StudyYearData s = new StudyYearData();
                            s.setId(id);
                            s.setName(name);

                            studyYearArrayList.add(s);
                        }
                    }
                }
                // Both adapters are refreshed with the new lists only when parsing succeeds,
                // because an exception skips these calls.
                if (courseTypeAdapter != null) {
                    courseTypeAdapter.updateList(courseTypeArrayList);
                }

                if (studyYearAdapter != null) {
                    studyYearAdapter.updateList(studyYearArrayList);
                }

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.COURSE_TYPE);
    }

}
