/*
 * Shows and edits a user's profile screen: personal details, gender, date of birth, a profile
 * photo, and study choices (education level, course type, admission year, budget, two areas of
 * study and up to six interested countries). On creation it loads the profile from the server,
 * writes the study choices to MiniProfilePrefence and reads them back into the fields, then
 * fetches the spinner lists, whose replies preselect the entries matching those ids. Area and
 * interested-country suggestions come from a local database through DbManager, while country
 * search, list fetches and saving go through ServerConnector and the multipart UpdateProfile task.
 * Saving validates fields in a fixed order, uploads them with any cropped photo, re-reads the
 * profile into preferences, then either closes the screen or opens MiniProfileActivity.
 */
package com.lanraro.Activities.asia;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.tortemex.android.view.chip.ChipLayout;
import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Adapters.asia.AsiaCourseTypeAdapter;
import com.lanraro.Adapters.sfadapter.BudgetAdapter;
import com.lanraro.Adapters.sfadapter.EducationAdapter;
import com.lanraro.Adapters.sfadapter.StudyYearAdapter;
import com.lanraro.Croper.ImageCropActivity;
import com.lanraro.Models.Budget;
import com.lanraro.Models.Country;
import com.lanraro.Models.CourseModel;
import com.lanraro.Models.HighereducationBean;
import com.lanraro.Models.StudyYearData;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.CountryManager;
import com.lanraro.db.DbManager;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsiaProfileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request code passed to requestPermissions for the camera and storage prompt;
     * onRequestPermissionsResult matches on it before opening the photo chooser.
     */
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    /**
     * Request code for the app settings page opened from openUtilityDialog; when that page
     * returns, onActivityResult re-checks the permissions under this code.
     */
    private static final int SETTING_REQUEST_PERMISSION = 35;
    Toolbar toolbar;
    EditText firstname, lastname, email, city, dob, phone;
    ImageView doblay;
    /**
     * Latest birth date the DOB pickers accept; init sets it to fifteen years before the current
     * date.
     */
    Calendar maxCalendar;
    /**
     * Earliest birth date the DOB pickers accept; init sets year 1950 and month index 1, which
     * Calendar reads as February because its months count from zero.
     */
    Calendar currentCalendar;
    LinearLayout dobFullLLForClick;
    /**
     * Gender chosen in the spinner; it stays empty until a position above 0 is picked, and execute
     * rejects the form while it is empty.
     */
    String strgender = "";
    String strphone = "";
    /**
     * Request code for the gallery picker; onActivityResult sends the picked file on to the crop
     * screen. LOAD_CAMERA_RESULTS below plays the same part for the camera.
     */
    private static int RESULT_LOAD_IMAGE = 13;
    private static int LOAD_CAMERA_RESULTS = 12;
    /**
     * Absolute path of the file the camera writes to, set by createImageFile, saved across
     * recreation under the key URI, and read by galleryAddPic for the media scan.
     */
    private String mCurrentPhotoPath;
    /**
     * Content URI from FileProvider for the camera output file, passed to the camera as
     * EXTRA_OUTPUT so the full image is written there.
     */
    private Uri fileUri;
    CircleImageView profile_image;
    AutoCompleteTextView country;
    RelativeLayout saveAndExit, next;
    ChipLayout chipText;
    ProgressBar progress;
    /**
     * Server id of the residence country; set from the profile reply (falling back to the stored
     * id when the reply has 0) and overwritten when a country suggestion is clicked.
     */
    String countryId = "";
    String str_dob = "";
    /**
     * country_list holds the names from the latest country search and pcountrys the Country
     * objects from that same search, filled in the same order; countrys keeps growing with every
     * search's results.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<>();
    ArrayList<Country> pcountrys = new ArrayList<>();
    /**
     * Page number sent with every country search; nothing in this class changes it from 1.
     */
    String pagenumber = "1";
    ScrollView scrollView;
    List<String> categories = new ArrayList<String>();
    TextInputLayout textinputlay;
    /**
     * Phone length limits and the calling-code length, taken from the chosen country in setdata;
     * these defaults apply until a country suggestion is clicked.
     */
    int minLen = 5, countryCodeLen = 0;
    int maxLen = 10;
    /**
     * Mobile number and, below, email as read from the server in getProfile; execute sends these
     * values, not the disabled phone and email fields.
     */
    String mobileNumberS;
    String countryCode = "";
    BudgetAdapter budgetAdapter;

    String emailS = "";
    /**
     * Set to true once UpdateProfile attaches a photo; only after that does a profile reply
     * overwrite the image URL kept in AppPreferences.
     */
    boolean changed = false;
    /**
     * True while the fields are editable; the country field's watcher only searches while it is
     * true.
     */
    private boolean isEdit = false;
    /**
     * One-shot flags: countryListShow keeps the first country list load from opening the dropdown,
     * and chipTextShow moves focus to the first name field the first time saved countries are
     * restored.
     */
    private boolean countryListShow = true, chipTextShow = true;
    ArrayAdapter<String> adp, adpOption2;
    String selected_areaofstudy = "", selected_areaofstudy_option2 = "";
    /**
     * Set by the button that started the save: true finishes the screen after saving, false
     * continues to MiniProfileActivity.
     */
    private boolean isSaveAndExit = false;

    /*additional field*/

    private Spinner spnrEducation;
    private ArrayList<HighereducationBean> educationArrayList = new ArrayList<>();
    EducationAdapter educationAdapter;
    public HighereducationBean selectedEducation;
    /**
     * Id of the chosen education level; "-1" is the Select placeholder and fails validation.
     * setPreviousData replaces it with the stored id so the GetEducation reply can preselect that
     * entry.
     */
    public String educationId = "-1";


    private Spinner spnrcourseType;
    private ArrayList<CourseModel> courseTypeArrayList = new ArrayList<>();
    AsiaCourseTypeAdapter courseTypeAdapter;
    public CourseModel selectedcourseType;
    /**
     * Id of the chosen course type; "-1" is the Select placeholder, matched by GetCourseType to
     * preselect the stored choice.
     */
    public String courseTypeId = "-1";


    private Spinner spnrStudyYear;
    private ArrayList<StudyYearData> studyYearArrayList = new ArrayList<>();
    StudyYearAdapter studyYearAdapter;
    public StudyYearData selectedStudyYear;
    /**
     * Id of the chosen admission year; "-1" is the Select placeholder. Its list arrives in the
     * course type reply, not through a fetch of its own.
     */
    public String studyYearId = "-1";


    private Spinner spnrbudget;
    private ArrayList<Budget> budgetArrayList = new ArrayList<>();
    public Budget selectedbudget;
    /**
     * Chosen budget id; both the initial empty string and the placeholder "-1" fail validation in
     * execute.
     */
    public String budgetId = "";


    ArrayList<String> areaofstudyList = new ArrayList<>();
    /**
     * all_area_of_study and all_area_of_studyOption2 hold the same CourseModel objects loaded by
     * getAreaOFStudy; execute matches the typed area names against them.
     */
    ArrayList<CourseModel> all_area_of_study = new ArrayList<>();
    /**
     * Ids chosen for the first area field: a suggestion click replaces the contents with one id
     * and any deletion in the field empties it. The Option2 lists below do the same for the second
     * field.
     */
    ArrayList<String> selectedcategory = new ArrayList<>();
    ArrayList<String> areaofstudyListOption2 = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_studyOption2 = new ArrayList<>();
    ArrayList<String> selectedcategoryOption2 = new ArrayList<>();
    AutoCompleteTextView areaofstudy;
    AutoCompleteTextView areaofstudy_option2;


    AutoCompleteTextView autoCompleteTextView1;

    /**
     * interestedCountry holds suggestion names for the current prefix, and interestedcountrys the
     * matching Country objects at the same indexes, so a clicked position picks both.
     */
    ArrayList<String> interestedCountry = new ArrayList<>();
    /**
     * selectedcountry, selectedcountryId and interested_country_list are parallel lists of the
     * chosen countries, kept index-aligned so a chip removal drops the same position from each;
     * new picks are capped at six.
     */
    ArrayList<Country> selectedcountry = new ArrayList<>();
    ArrayList<String> selectedcountryId = new ArrayList<>();
    ArrayList<Country> interestedcountrys = new ArrayList<>();
    ArrayList<String> interested_country_list = new ArrayList<>();
    /**
     * JSON array text of the chosen country ids, built by getselectedcountry, or an empty string
     * when none is chosen.
     */
    String selected_interested_countrys = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs first so the views and listeners exist; the saved photo path is restored
        // afterwards so galleryAddPic can still find the camera file after the activity was
        // recreated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asia_profile);
        init();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("URI")) {
                mCurrentPhotoPath = savedInstanceState.getString("URI");
            }
        }

    }

    /**
     * Looks up every view, wires the listeners, sets the date bounds and empty spinner adapters,
     * then starts loading: the profile from the server when online, and the area names from the
     * local database. Spinner lists are fetched after the profile reply, or on first touch while
     * still empty.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void init() {
        chipText = findViewById(R.id.chipText);


        doblay = findViewById(R.id.dobT);
        textinputlay = findViewById(R.id.textinputlay);
        progress = findViewById(R.id.progress_bar);
        doblay.setOnClickListener(this);
        dob = findViewById(R.id.dob);
        dob.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes the screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        profile_image = findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        country = findViewById(R.id.country);
        city = findViewById(R.id.city);
        phone = findViewById(R.id.phone);
        dobFullLLForClick = findViewById(R.id.dobFullLLForClick);
        dobFullLLForClick.setOnClickListener(this);
        setgenderadapter();

        saveAndExit = findViewById(R.id.saveAndExit);

        saveAndExit.setOnClickListener(this);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        // Field constant 1 is Calendar.YEAR, so the picker starts on today's day and month in the
        // year 2000 until a date is picked or parsed from the field.
        myCalendar = Calendar.getInstance();
        myCalendar.set(1, 2000);

        currentCalendar = Calendar.getInstance();

        currentCalendar.set(1950, 1, 1);

        maxCalendar = Calendar.getInstance();
        Calendar maxCalendars = Calendar.getInstance();

        // Same day and month as today, fifteen years back; any later birth date is blocked in the
        // picker.
        maxCalendar.set(maxCalendars.get(Calendar.YEAR) - 15, maxCalendars.get(Calendar.MONTH), maxCalendars.get(Calendar.DATE));

        spnrEducation = (Spinner) findViewById(R.id.spnr_education);
        // Each spinner starts on an empty list; the fetch methods later hand filled lists to the
        // adapters through updateList.
        educationArrayList = new ArrayList<>();
        educationAdapter = new EducationAdapter(getApplicationContext(), educationArrayList);
        spnrEducation.setAdapter(educationAdapter);

        spnrcourseType = (Spinner) findViewById(R.id.spnr_course_type);
        courseTypeArrayList = new ArrayList<>();
        courseTypeAdapter = new AsiaCourseTypeAdapter(getApplicationContext(), courseTypeArrayList);
        spnrcourseType.setAdapter(courseTypeAdapter);

        spnrStudyYear = (Spinner) findViewById(R.id.spnr_study_year);
        studyYearArrayList = new ArrayList<>();
        studyYearAdapter = new StudyYearAdapter(getApplicationContext(), this.studyYearArrayList);
        spnrStudyYear.setAdapter(studyYearAdapter);

        spnrbudget = (Spinner) findViewById(R.id.spnrbudget);
        budgetArrayList = new ArrayList<>();
        budgetAdapter = new BudgetAdapter(getApplicationContext(), budgetArrayList);
        spnrbudget.setAdapter(budgetAdapter);


        // Touching the education spinner while its list is still empty starts a fetch, or warns
        // when offline; returning false lets the spinner handle the touch normally.
        spnrEducation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (educationArrayList.size() == 0) {
                    if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                        GetEducation();
                    } else {
                        Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });


        spnrEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the Select entry with id -1, so choosing it puts educationId back
                // to the value that fails validation.
                selectedEducation = (HighereducationBean) educationAdapter.getItem(position);
                educationId = selectedEducation.getId();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });


        // Same lazy fetch as the education spinner, for course types; the reply also fills the
        // admission year spinner.
        spnrcourseType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (courseTypeArrayList.size() == 0) {
                    if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                        GetCourseType();
                    } else {
                        Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        spnrcourseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the Select entry, whose id -1 fails validation.
                selectedcourseType = (CourseModel) courseTypeAdapter.getItem(position);
                courseTypeId = selectedcourseType.getId();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Admission years have no fetch of their own; they arrive with the course type reply, so
        // this touch only warns when offline.
        spnrStudyYear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (studyYearArrayList.size() == 0) {
                    if (!AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                        Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        spnrStudyYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedStudyYear = (StudyYearData) studyYearAdapter.getItem(position);
                studyYearId = selectedStudyYear.getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Lazy fetch of the budget list on first touch, or a warning when offline.
        spnrbudget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (budgetArrayList.size() == 0) {
                    if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                        GetBudgets();
                    } else {
                        Toast.makeText(AsiaProfileActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        spnrbudget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking the Select entry sets budgetId to -1, which execute rejects.
                selectedbudget = (Budget) budgetAdapter.getItem(position);
                budgetId = selectedbudget.getId();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaofstudy = (AutoCompleteTextView) findViewById(R.id.areaofstudy);
        areaofstudy_option2 = (AutoCompleteTextView) findViewById(R.id.areaofstudy_option2);

        // A clicked suggestion becomes the single chosen id, looked up by name in the local table.
        // The dropdown is dismissed at once and again 100 ms later.
        areaofstudy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaofstudy.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaofstudy.dismissDropDown();
                    }
                }, 100);
                areaofstudy.dismissDropDown();
                // adp is the adapter attached to this field, so getItem(position) gives the name
                // shown in the clicked row.
                String areaName = adp.getItem(position).toString();
                if (selectedcategory.size() > 0)
                    selectedcategory.clear();


                selectedcategory.add(getAreaIdFromName(areaName));

            }
        });

        areaofstudy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count smaller than before means characters were removed, e.g. a backspace gives
                // before 1 and count 0; any deletion drops the chosen id so execute falls back to
                // matching the typed text.
                if (count < before) {
                    selectedcategory.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text clears an error previously set on the field.
                if (s.toString().length() > 0) {
                    areaofstudy.setError(null);
                }
            }
        });

        // Same behaviour as the first area field, writing into selectedcategoryOption2 through
        // adpOption2.
        areaofstudy_option2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                areaofstudy_option2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaofstudy_option2.dismissDropDown();
                    }
                }, 100);
                areaofstudy_option2.dismissDropDown();
                String areaName = adpOption2.getItem(position).toString();
                if (selectedcategoryOption2.size() > 0)
                    selectedcategoryOption2.clear();

                selectedcategoryOption2.add(getAreaIdFromName(areaName));

            }
        });

        areaofstudy_option2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Deleting characters drops the chosen id, as in the first area field.
                if (count < before) {
                    selectedcategoryOption2.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    areaofstudy_option2.setError(null);
                }
            }
        });


        /*interested countries*/
        autoCompleteTextView1 = (AutoCompleteTextView) findViewById(R.id.countryet);
        // Drives the interested-country suggestions from the local countries table as the user
        // types.
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String val = editable.toString();
                // Text equal to a current suggestion, as right after one is clicked, starts no new
                // query; other non-empty text is searched as a prefix, and empty text clears the
                // suggestions.
                if (!interestedCountry.contains(val)) {

                    if (val.length() > 0) {
                        getInterestedCountries(val);
                    } else {
                        interestedCountry.clear();
                        setadapter();
                    }
                }
            }
        });

        // Keeps the three chosen-country lists in step with the chips shown in the layout.
        chipText.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
            @Override
            public void onChipRemoved(int pos, String txt) {
                try {

                    // The three lists are removed at the same index to stay aligned; an exception
                    // such as an out-of-range index is only logged.
                    selectedcountry.remove(pos);

                    interested_country_list.remove(pos);

                    selectedcountryId.remove(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onChipAdded(int pos, String txt) {
            }
        });


        // The chip layout starts disabled and showing the still empty name list; setPreviousData
        // and the suggestion click handler refresh it later.
        chipText.setEnabled(false);
        chipText.setText(interested_country_list);


        // Runs only while isEdit is true. Text that is not one of the latest search results starts
        // a server search; empty text clears the list. Since enable has set isEdit before
        // getProfile fills this field, that fill also searches for the profile's country name.
        country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isEdit) {

                    String val = editable.toString();
                    country.setError(null);
                    if (!(country_list.contains(val))) {

                        if (val.length() > 0) {
                            if (AppUtils.isConnectingToInternet(AsiaProfileActivity.this)) {
                                GetCountry(val);
                            } else {
                                AppUtils.toast(AsiaProfileActivity.this, "No internet connection");
                            }
                        } else {
                            country_list.clear();
                            setdata();
                        }
                    }
                }
            }
        });

        // disable followed by enable leaves the inputs editable and isEdit true; email, phone and
        // country are disabled in both.
        disable();
        enable();

        // The profile needs the network; the area-of-study names come from the local database and
        // load either way.
        if (AppUtils.isConnectingToInternet(this)) {
            getProfile();
        } else {
            AppUtils.toast(AsiaProfileActivity.this, "No internet connection");
        }
        getAreaOFStudy("");
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes pcountrys, the results of the latest country search.
                countryId = pcountrys.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        scrollView = findViewById(R.id.scrollView);
        // Starts the form at the top.
        scrollView.scrollTo(0, 0);

    }

    /**
     * Builds selected_interested_countrys as JSON array text of the chosen ids in chip order, e.g.
     * ids 5 and 12 give ["5","12"]; with none chosen it sets an empty string, which execute
     * reports as a missing country. Called first in execute so chips added or removed since
     * loading are counted.
     */
    private void getselectedcountry() {

        if (selectedcountry.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedcountry.size(); i++) {
                jsonArray.put(selectedcountry.get(i).getId());
            }
            selected_interested_countrys = jsonArray.toString();
        } else {
            selected_interested_countrys = "";
        }

    }


    /**
     * Returns the Areastudy id for an exact name match, or an empty string when no row matches or
     * the query fails. Single quotes are doubled so a name like Men's becomes 'Men''s' inside the
     * SQL literal. The cursor and database are closed in every case.
     */
    private String getAreaIdFromName(String name) {

        DbManager dbManager = DbManager.getInstance();
        Cursor cursor = null;

        try {
            dbManager.openDatabase();
            String sql = "Select * from Areastudy where name = '" + name.replace("'", "''") + "'";
            cursor = dbManager.getDetails(sql);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }

        return "";
    }


    /**
     * Restores the study choices stored in MiniProfilePrefence into the id fields, area text
     * fields and country chips. It has to run before the GetEducation, GetCourseType and
     * GetBudgets replies, because those compare their ids with the ids set here to choose the
     * spinner position.
     */
    public void setPreviousData() {
        ArrayList<String> selected_interested_country = new ArrayList<>();

        educationId = MiniProfilePrefence.getInterestedEducation(getApplicationContext());
        courseTypeId = MiniProfilePrefence.getselected_coursetype(getApplicationContext());
        studyYearId = MiniProfilePrefence.getselectedyear(getApplicationContext());
        selected_areaofstudy = MiniProfilePrefence.getselected_areaofstudy(getApplicationContext());
        selected_areaofstudy_option2 = MiniProfilePrefence.getselected_areaofstudyOption2(getApplicationContext());
        budgetId = MiniProfilePrefence.getselected_budget(getApplicationContext());
        selected_interested_countrys = MiniProfilePrefence.getselected_interested_countrys(getApplicationContext());

        /*area of study*/
        String categoryName = "";
        // Stored areas are a JSON array of numeric ids; each id goes into selectedcategory and its
        // name is appended to the text. Empty or non-array text throws JSONException, which is
        // logged and leaves the names read so far.
        try {
            JSONArray jsonArray = new JSONArray(selected_areaofstudy);
            for (int i = 0; i < jsonArray.length(); i++) {
                int id = jsonArray.getInt(i);
                selectedcategory.add(id + "");
                categoryName = categoryName + getAreaNameFromId(id + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops one leading comma when the joined names start with one.
        if (categoryName.startsWith(",")) {
            categoryName = categoryName.substring(1, categoryName.length());
        }
        areaofstudy.setText(categoryName);

        // Same restore for the second area field, into selectedcategoryOption2.
        String categoryName2 = "";
        try {
            JSONArray jsonArray = new JSONArray(selected_areaofstudy_option2);
            for (int i = 0; i < jsonArray.length(); i++) {
                int id = jsonArray.getInt(i);
                selectedcategoryOption2.add(id + "");
                categoryName2 = categoryName2 + getAreaNameFromId(id + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (categoryName2.startsWith(",")) {
            categoryName2 = categoryName2.substring(1, categoryName2.length());
        }
        areaofstudy_option2.setText(categoryName2);

        /*interested countries*/
        if (selected_interested_countrys.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(selected_interested_countrys);
                for (int j = 0; j < jsonArray.length(); j++) {
                    selected_interested_country.add(jsonArray.getString(j));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Matching against the countries table means the restored chips follow the table's row
        // order, not the stored array order.
        addSelectedCountries(selected_interested_country);
        // Restored countries become chips only when there are six or fewer, the same cap the
        // suggestion handler enforces; each country's name and id are appended to the parallel
        // lists and the chips refreshed.
        if (selectedcountry != null && selectedcountry.size() <= 6) {
            country_list.clear();
            for (int i = 0; i < selectedcountry.size(); i++) {
                interested_country_list.add(selectedcountry.get(i).getName());
                selectedcountryId.add(selectedcountry.get(i).getId());
                if (interested_country_list.size() > 0) {
                    chipText.setVisibility(View.VISIBLE);
                    chipText.setText(interested_country_list);
                } else {
                    chipText.setVisibility(View.GONE);

                }
            }
            if (chipTextShow) {
                chipTextShow = false;
                firstname.requestFocus();
            }

        }


    }

    /**
     * Scans every row of the local countries table and appends to selectedcountry each one whose
     * id is in the given list; ids with no row are ignored. Entries are appended to whatever
     * selectedcountry already holds.
     */
    private void addSelectedCountries(ArrayList<String> selected_interested_country1) {


        DbManager dbManager = DbManager.getInstance();

        Cursor cursor = null;

        try {
            dbManager.openDatabase();


            String sql = "Select * from countries";
            cursor = dbManager.getDetails(sql);
            while (cursor != null && cursor.moveToNext()) {
                Country country = new Country();
                country.setId(cursor.getString(cursor.getColumnIndex("id")));
                country.setName(cursor.getString(cursor.getColumnIndex("name")));
                if (selected_interested_country1.contains(country.getId())) {
                    selectedcountry.add(country);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }


    }

    /**
     * Writes myCalendar into the DOB field as yyyy-MM-dd with Locale.US so the text does not vary
     * with the device locale; openDatePickerDialog parses the same pattern back.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Date the pickers open on and write to; created in init, since the listener below uses it
     * only after a dialog is shown.
     */
    Calendar myCalendar;
    /**
     * The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged;
     * March, for instance, arrives as 2.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    Spinner spinner;

    /**
     * Position 0 is the Select prompt, which onItemSelected ignores, so strgender stays empty
     * until Male or Female is picked, and picking Select afterwards keeps the earlier choice.
     * getProfile selects the entry whose text matches the server gender case-insensitively.
     */
    private void setgenderadapter() {
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        categories.add("Select");
        categories.add("Male");
        categories.add("Female");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_gender_spnr, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        // Both DOB fields open the picker at myCalendar as it stands, while the dobT icon goes
        // through openDatePickerDialog, which first parses the field text. The two save buttons
        // run the same execute and differ only in isSaveAndExit.
        switch (view.getId()) {

            case R.id.dob:
            case R.id.dobFullLLForClick: {
                DatePickerDialog datePickerDialog = new DatePickerDialog(AsiaProfileActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Bounds the picker between the 1950 floor in currentCalendar and the
                // fifteen-years-ago limit in maxCalendar.
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                datePickerDialog.show();
                break;
            }

            case R.id.dobT:
                openDatePickerDialog();
                return;

            case R.id.saveAndExit:
                isSaveAndExit = true;
                execute();
                break;

            case R.id.next:
                isSaveAndExit = false;
                execute();
                break;
            case R.id.profile_image:
                // Tapping the photo checks camera and storage permissions before offering a
                // source.
                checkRuntimePermissions();
                break;
        }
    }

    /**
     * When the DOB field has text, it is parsed as yyyy-MM-dd into myCalendar so the picker opens
     * on the shown date; text that fails to parse is logged and the picker opens on myCalendar's
     * earlier value.
     */
    private void openDatePickerDialog() {

        if (!dob.getText().toString().isEmpty()) {
            String dob1 = dob.getText().toString();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = new Date();
            try {
                date1 = simpleDateFormat.parse(dob1);
                myCalendar.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog datePicker = new DatePickerDialog(AsiaProfileActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePicker.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
        datePicker.show();
    }

    /**
     * Checks the form in a fixed order and stops at the first failing rule with a message: names,
     * gender, DOB, city, education, course type, admission year, first area and its match to a
     * known name, second area if filled, budget, then countries. Only when all pass does it build
     * the area id arrays and start UpdateProfile.
     */
    private void execute() {
        getselectedcountry();

        String strfirstname = firstname.getText().toString();
        String strlastname = lastname.getText().toString();
        String stremail = email.getText().toString();
        String strstate = country.getText().toString();
        String strcity = city.getText().toString();
        str_dob = dob.getText().toString();

        strphone = this.phone.getText().toString();
        strphone.trim().length();


        String area1 = areaofstudy.getText().toString();
        String area_2 = areaofstudy_option2.getText().toString();
        // flag1 and flag2 count case-insensitive exact matches between the typed text and known
        // area names; typing engineering where Engineering exists gives 1, while a partial word
        // gives 0.
        int flag1 = 0;
        for (CourseModel courseModel : all_area_of_study) {
            if (area1.equalsIgnoreCase(courseModel.getName())) {
                flag1++;
            }
        }
        int flag2 = 0;
        for (CourseModel courseModel : all_area_of_studyOption2) {
            if (area_2.equalsIgnoreCase(courseModel.getName())) {
                flag2++;
            }
        }


        if (strfirstname.isEmpty()) {
            firstname.setError("Enter your first name");
            firstname.requestFocus();
        } else if (strlastname.isEmpty()) {
            lastname.setError("Enter your last name");
            lastname.requestFocus();
        } else if (strgender.equals("")) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your gender");
        } else if (str_dob.isEmpty()) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your DOB");
        } else if (strcity.isEmpty()) {
            city.setError("Enter city");
            city.requestFocus();
        } else if (educationId.equalsIgnoreCase("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select your Level of Education.");

        } else if (courseTypeId.equals("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Course type");

        } else if (studyYearId.equals("-1")) {
            AppUtils.showToastShort(getApplicationContext(), "Select Interested Year Of Admission");

        } else if (area1.equals("")) {
            AppUtils.toast(AsiaProfileActivity.this, "Select area of study");

        } else if (flag1 == 0) {
            AppUtils.toast(AsiaProfileActivity.this, "Select valid area of study");

        } else if (!"".equalsIgnoreCase(area_2) && flag2 == 0) {
            AppUtils.toast(AsiaProfileActivity.this, "Select valid area of study");
        } else if (budgetId.equals("-1") || budgetId.isEmpty()) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your budget");

        } else if (selected_interested_countrys.equals("")) {
            AppUtils.toast(AsiaProfileActivity.this, "Select your interested Country");
            AppUtils.requestFocus(autoCompleteTextView1);

        } else {
            L.e("strfirstname : " + strfirstname);
            L.e("strlastname : " + strlastname);
            L.e("strphone : " + strphone);
            L.e("stremail : " + stremail);
            L.e("strgender : " + strgender);
            L.e("strpassword : " + strfirstname);
            L.e("strcity : " + strcity);


            String area1_ids;
            JSONArray jsonArray = new JSONArray();

            // When no suggestion was clicked, or the text was edited afterwards, selectedcategory
            // is empty and the first area whose name matches the typed text supplies the id; a
            // match with id 4 yields ["4"].
            if (selectedcategory.isEmpty()) {
                for (CourseModel courseModel : all_area_of_study) {
                    if (area1.equalsIgnoreCase(courseModel.getName())) {
                        selectedcategory.add(courseModel.getId());
                        break;
                    }
                }
            }
            for (String id : selectedcategory) {
                jsonArray.put(id);
            }
            area1_ids = jsonArray.toString();


            String area2_ids;
            JSONArray jsonArray1 = new JSONArray();
            // Same fallback for the second area; an empty second field matches nothing and is sent
            // as [].
            if (selectedcategoryOption2.isEmpty()) {
                for (CourseModel courseModel : all_area_of_studyOption2) {
                    if (area_2.equalsIgnoreCase(courseModel.getName())) {
                        selectedcategoryOption2.add(courseModel.getId());
                        break;
                    }
                }
            }
            for (String id : selectedcategoryOption2) {
                jsonArray1.put(id);
            }
            area2_ids = jsonArray1.toString();

            L.e("educationId : " + educationId);
            L.e("studyYearId : " + studyYearId);
            L.e("area 1 : " + area1_ids);
            L.e("area 2 : " + area2_ids);
            L.e("budget : " + budgetId);
            L.e("selected_interested_countrys : " + selected_interested_countrys);


            try {
                firstname.setError(null);
                lastname.setError(null);
                city.setError(null);

                if (AppUtils.isConnectingToInternet(getApplicationContext())) {

                    // AppUtils.dateConverterNew converts the DOB text; when it returns an empty or
                    // one-character result, the field's own text is sent instead.
                    String date1 = AppUtils.dateConverterNew(str_dob);
                    if (date1.equalsIgnoreCase("") || date1.length() < 2) {
                        date1 = str_dob;
                    }
                    // The argument order is fixed: doInBackground reads args[0] to args[14] by
                    // position, so a field added here must be read at the same index there.
                    new UpdateProfile().execute(strfirstname, strlastname, mobileNumberS, emailS,
                            strgender, date1, strcity, countryId, educationId,
                            studyYearId, area1_ids, area2_ids, budgetId, selected_interested_countrys, courseTypeId);
                } else {
                    AppUtils.toast(AsiaProfileActivity.this, "No internet connection");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers camera or gallery as the photo source; both paths end in onActivityResult, which
     * passes the image through the crop screen before showing it.
     */
    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Browse");

        builder.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });
        builder.setNeutralButton("Gallery", (dialog, which) -> {

            // Picks an image from the shared media store; the result arrives with
            // RESULT_LOAD_IMAGE.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The path is also kept in AppPreferences, and the camera branch of
                // onActivityResult reads it from there to find the photo.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                // FileProvider wraps the file in a content URI under the authority named in the
                // string resource, letting the camera app write into this app's directory.
                fileUri = FileProvider.getUriForFile(this,
                        getResources().getString(R.string.file_provider_package),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    /**
     * Creates an empty, uniquely named file in the app's external pictures directory, with the
     * prefix JPEG_ plus a timestamp and createTempFile adding random digits before the .png
     * suffix. The directory is created first when missing, and the path is recorded in
     * mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Keeps the camera file path across recreation; onCreate reads it back under the same URI key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mCurrentPhotoPath != null) {
            outState.putString("URI", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * File path of the image picked from the gallery, handed to the crop screen.
     */
    private String picturePath;
    /**
     * Path of the cropped image; empty until a crop succeeds, and while empty UpdateProfile sends
     * no photo.
     */
    String imagefilepath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the picked content URI to a file path through the MediaStore DATA column and
        // passes that path to the crop screen with request code 44; a failure while reading the
        // path closes the cursor and shows a toast.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor c1 = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                c1.moveToFirst();
                try {
                    int columnIndex = c1.getColumnIndex(filePathColumn[0]);
                    picturePath = c1.getString(columnIndex);
                    c1.close();

                    Intent in = new Intent(AsiaProfileActivity.this, ImageCropActivity.class);
                    in.putExtra("ACTION", picturePath);
                    startActivityForResult(in, 44);
                } catch (Exception e) {
                    e.printStackTrace();
                    c1.close();
                    Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // Asks the media scanner to index the new photo, then crops the file whose path
            // openCamera stored in AppPreferences.
            galleryAddPic();

            Intent in = new Intent(AsiaProfileActivity.this, ImageCropActivity.class);
            in.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(in, 44);

        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            // The crop screen returns its output file path in the extra named path; it is kept for
            // upload and shown now.
            imagefilepath = data.getStringExtra("path");

            // EXIF orientation maps to a rotation: ROTATE_90 gives 90, ROTATE_180 gives 180,
            // ROTATE_270 gives 270, and any other value or a read failure leaves 0.
            int angle = 0;
            try {
                ExifInterface ei = new ExifInterface(imagefilepath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    angle = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    angle = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    angle = 270;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Matrix mat = new Matrix();
            mat.postRotate(angle);

            Bitmap bMapRotate;

            Bitmap bMap = BitmapFactory.decodeFile(imagefilepath);
            // createBitmap with the rotation matrix gives an upright copy; at 90 degrees a 400 by
            // 300 image becomes 300 by 400.
            bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);

            profile_image.setImageBitmap(bMapRotate);
        }

        // Checked whatever the resultCode is, since the permission state itself shows whether
        // access was granted on the settings page.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                showOption();
            } else {
                Toast.makeText(AsiaProfileActivity.this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Broadcasts a media-scan request for mCurrentPhotoPath so the new camera file is indexed in
     * the device's media store.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * The gender spinner is the only view given this listener; position 0, the Select prompt, is
     * skipped.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (i > 0)
            strgender = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reads every Areastudy row and feeds both area fields: the name lists are cleared first,
     * while each row's CourseModel is appended to both all_area lists. Both adapters are then
     * rebuilt, and the cursor and database are closed even when the query fails.
     */
    private void getAreaOFStudy(String newsearch) {

        DbManager dbManager = DbManager.getInstance();

        Cursor cursor = null;

        try {
            dbManager.openDatabase();


            String sql = "Select * from Areastudy";
            cursor = dbManager.getDetails(sql);
            areaofstudyList.clear();
            areaofstudyListOption2.clear();
            while (cursor != null && cursor.moveToNext()) {
                String name = (cursor.getString(cursor.getColumnIndex("name")));
                String id = (cursor.getString(cursor.getColumnIndex("id")));
                CourseModel area_of_study = new CourseModel();
                area_of_study.setId(id);
                area_of_study.setName(name);
                all_area_of_study.add(area_of_study);
                areaofstudyList.add(name);
                all_area_of_studyOption2.add(area_of_study);
                areaofstudyListOption2.add(name);

            }
            setstudyadapter();
            setstudyadapteroption2();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }


    /**
     * Fetches budget options and rebuilds budgetArrayList with a Select entry (id -1) in front.
     * The selected position is the matching index plus one to skip that entry, so if budgetId
     * matches the third budget (a = 2) the spinner selects 3; without a match, or on a non-200
     * code, it selects 0.
     */
    private void GetBudgets() {
        String data = "";
        try {
            // user_id and country_id are sent empty; only the agent id carries a value.
            data = "user_id=" +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") +
                    "&country_id=";

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector oo = new ServerConnector(data);
        oo.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    L.e("Response  : " + response);
                    JSONObject jobj = new JSONObject(response);
                    int code = jobj.getInt("Code");
                    int selectedPosition = 0;
                    if (code == 200) {
                        budgetArrayList.clear();
                        JSONObject payload = jobj.getJSONObject("Payload");
                        Budget s2 = new Budget();
                        s2.setId("-1");
                        s2.setTitle_budget("Select");
                        s2.setConverted_amount("");
                        budgetArrayList.add(s2);
                        JSONArray budget = payload.getJSONArray("budget");
                        for (int a = 0; a < budget.length(); a++) {
                            String id = "";
                            // An entry without an id keeps an empty id and can never be
                            // preselected.
                            if (budget.getJSONObject(a).has("id")) {
                                id = budget.getJSONObject(a).getString("id");
                                if (budgetId.equalsIgnoreCase(id)) {
                                    selectedPosition = a + 1;
                                }
                            }
                            String title_budget = budget.getJSONObject(a).getString("title_budget");
                            s2 = new Budget();
                            s2.setId(id);
                            s2.setTitle_budget(title_budget);
                            if (budget.getJSONObject(a).has("converted_amount")) {
                                s2.setConverted_amount(budget.getJSONObject(a).getString("converted_amount"));
                            }
                            budgetArrayList.add(s2);
                        }
                    }
                    if (budgetAdapter != null) {
                        budgetAdapter.updateList(budgetArrayList);
                    }
                    spnrbudget.setSelection(selectedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        oo.execute(new String[]{AppUtils.ASIA_Budget});
    }

    private void setstudyadapter() {


        // Threshold 1 shows suggestions after the first typed character.
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, areaofstudyList);
        areaofstudy.setThreshold(1);
        areaofstudy.setAdapter(adp);
        adp.notifyDataSetChanged();

    }


    private void setstudyadapteroption2() {

        adpOption2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, areaofstudyListOption2);
        areaofstudy_option2.setThreshold(1);
        areaofstudy_option2.setAdapter(adpOption2);
        adpOption2.notifyDataSetChanged();

    }


    /**
     * Searches countries on the server by the typed text. A 200 reply replaces country_list and
     * pcountrys in the same order, appends the same entries to countrys and rebuilds the dropdown
     * through setdata; other codes and parse errors leave the lists as they were.
     */
    private void GetCountry(String newsearch) {
        String data = "";
        try {
            data = "search_country=" + URLEncoder.encode(newsearch, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") + "&" +
                    "page_number=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector oo = new ServerConnector(data);
        oo.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    int code = jobj.getInt("Code");
                    if (code == 200) {
                        JSONObject payload = jobj.getJSONObject("Payload");
                        JSONArray CountryList = payload.getJSONArray("countries");
                        country_list.clear();
                        pcountrys.clear();
                        for (int a = 0; a < CountryList.length(); a++) {
                            String id = CountryList.getJSONObject(a).getString("id");
                            String name = CountryList.getJSONObject(a).getString("name");
                            String calling_code = CountryList.getJSONObject(a).getString("country_calling_code");
                            String iso_short_code = CountryList.getJSONObject(a).getString("iso_short_code");
                            int minimum = CountryList.getJSONObject(a).getInt("minimum_value");
                            int maximum_value = CountryList.getJSONObject(a).getInt("maximum_value");

                            Country c1 = new Country();
                            c1.setId(id);
                            c1.setName(name);
                            c1.setMaximum_value(maximum_value);
                            c1.setMinimum_value(minimum);
                            c1.setCountry_calling_code(calling_code);
                            c1.setIso_short_code(iso_short_code);
                            countrys.add(c1);
                            pcountrys.add(c1);
                            country_list.add(name);

                        }
                        try {
                            setdata();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        oo.execute(new String[]{AppUtils.COUNTRYLIST});
    }

    /**
     * Rebuilds the adapter on the country field. Clicking a suggestion sets countryId, prefills
     * the phone field with the calling code and a space, and stores the code, its length and the
     * country's minimum and maximum phone length. The first call only clears countryListShow;
     * later calls open the dropdown when there are results.
     */
    private void setdata() {
        final ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(AsiaProfileActivity.this, R.layout.select_dialog_item, country_list);
        country.setThreshold(1);
        country.setAdapter(countryAdapter);
        country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                country.dismissDropDown();
                countryId = pcountrys.get(i).getId();
                phone.setText(pcountrys.get(i).getCountry_calling_code() + " ");
                countryCode = pcountrys.get(i).getCountry_calling_code();
                countryCodeLen = pcountrys.get(i).getCountry_calling_code().length();
                minLen = pcountrys.get(i).getMinimum_value();
                maxLen = pcountrys.get(i).getMaximum_value();
            }
        });


        if (countryListShow) {
            countryListShow = false;
        } else {

            if (country_list.size() > 0)
                country.showDropDown();
        }


        countryAdapter.notifyDataSetChanged();

    }


    /**
     * Loads the profile once the screen opens, fills the personal fields and photo, and hands the
     * study choices to setPreviousData before starting the three spinner fetches.
     */
    private void getProfile() {
        progress.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(AsiaProfileActivity.this), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector oo = new ServerConnector(data);
        oo.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    L.e("Profile : " + response);
                    progress.setVisibility(View.GONE);
                    JSONObject jobj = new JSONObject(response);
                    int code = jobj.getInt("Code");
                    // Payload is read before the code is checked, so a reply without it goes to
                    // the catch; the progress bar has been hidden already either way.
                    JSONObject payload = jobj.getJSONObject("Payload");

                    if (code == 200) {
                        payload.getString("userid");
                        String first_name = payload.getString("firstname");
                        String last_name = payload.getString("lastname");
                        String mobileNumber = payload.getString("mobileNumber");
                        mobileNumberS = mobileNumber;
                        emailS = payload.getString("email");
                        String gender = payload.getString("gender");
                        String dateofbirth = payload.getString("date_of_birth");
                        String country_name = payload.getString("country_name");
                        String residential_city = payload.getString("residential_city");
                        String image1 = payload.getString("profile_image");
                        String country_id = payload.getString("country_id");
                        str_dob = dateofbirth;
                        // A country_id of 0 counts as unset, and the id stored in AppPreferences
                        // is used instead.
                        if (country_id.equalsIgnoreCase("0")) {
                            countryId = AppPreferences.getCountryId(AsiaProfileActivity.this);
                        } else {
                            countryId = country_id;
                        }
                        // The stored display name is only filled when none exists yet;
                        // getProfileAfterChange overwrites it after a save.
                        if (AppPreferences.getName(AsiaProfileActivity.this).equalsIgnoreCase("")) {
                            AppPreferences.setName(AsiaProfileActivity.this, first_name + " " + last_name);
                        }

                        try {
                            // A new image URL replaces the stored one only after this screen
                            // uploaded a photo; the view then loads whatever URL is stored,
                            // showing the placeholder drawable when loading fails.
                            if (!image1.equalsIgnoreCase("")) {
                                if (changed) {
                                    AppPreferences.setImage(AsiaProfileActivity.this, image1);
                                }
                            }
                            image1 = AppPreferences.getImage(AsiaProfileActivity.this);

                            if (image1 != null && (!image1.equalsIgnoreCase(""))) {

                                Picasso.with(AsiaProfileActivity.this).load(image1)
                                        .error(R.drawable.profile_placeholder).into(profile_image);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Local broadcast with action profile, so receivers registered for it in
                        // this app can refresh profile data.
                        Intent intent = new Intent("profile");
                        LocalBroadcastManager.getInstance(AsiaProfileActivity.this).sendBroadcast(intent);

                        firstname.setText(first_name);
                        lastname.setText(last_name);
                        email.setText(emailS);
                        dob.setText(dateofbirth);
                        city.setText(residential_city);
                        AppPreferences.setRegCity(AsiaProfileActivity.this, residential_city);
                        country.setText(country_name);
                        CountryManager.getCountryCode(AppPreferences.getCountryId(AsiaProfileActivity.this));
                        phone.setText(mobileNumber);
                        // Selects the gender entry whose text equals the server value, ignoring
                        // case; an unknown value leaves the spinner on Select.
                        for (int a = 0; a < categories.size(); a++) {
                            if (categories.get(a).equalsIgnoreCase(gender)) {
                                spinner.setSelection(a);
                            }
                        }
                        String apply_education_level_id = payload.getString("apply_education_level_id");
                        String apply_course_type_id = payload.getString("apply_course_type_id");
                        String interested_year = payload.getString("interested_year");
                        String interested_category_id = payload.getString("interested_category_id");
                        String interested_category_id_option2 = payload.getString("interested_category_id_option2");
                        String budget_id = payload.getString("budget_id");
                        String interested_country = payload.getString("interested_country");


                        // Server study choices are written to MiniProfilePrefence first and read
                        // back by setPreviousData; the three fetches start after that, so their
                        // replies preselect the entries matching the ids just set.
                        MiniProfilePrefence.setInterestedEducation(getApplicationContext(), String.valueOf(apply_education_level_id));
                        MiniProfilePrefence.setselected_coursetype(getApplicationContext(), apply_course_type_id);
                        MiniProfilePrefence.setselectedyear(getApplicationContext(), interested_year);
                        MiniProfilePrefence.setselected_areaofstudy(getApplicationContext(), interested_category_id);
                        MiniProfilePrefence.setselected_areaofstudyOption2(getApplicationContext(), interested_category_id_option2);
                        MiniProfilePrefence.setselected_budget(getApplicationContext(), budget_id);
                        MiniProfilePrefence.setselected_interested_countrys(getApplicationContext(), interested_country);
                        setPreviousData();

                        GetEducation();
                        GetCourseType();
                        GetBudgets();


                    } else {
                        jobj.getString("Message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        oo.execute(new String[]{AppUtils.getAsiaProfile});
    }


    /**
     * Makes the editable inputs usable and sets isEdit, which turns on the country search watcher.
     * Email, phone and country stay disabled, and the chip layout is not touched here.
     */
    public void enable() {

        firstname.setEnabled(true);
        lastname.setEnabled(true);
        email.setEnabled(false);
        city.setEnabled(true);
        phone.setEnabled(false);
        dob.setEnabled(true);
        profile_image.setEnabled(true);
        country.setEnabled(false);
        isEdit = true;
        spinner.setEnabled(true);
        doblay.setEnabled(true);


        spnrEducation.setEnabled(true);
        spnrcourseType.setEnabled(true);
        spnrStudyYear.setEnabled(true);
        spnrbudget.setEnabled(true);
        areaofstudy.setEnabled(true);
        areaofstudy_option2.setEnabled(true);

        autoCompleteTextView1.setEnabled(true);

    }

    /**
     * Turns every input off, the chip layout included, and clears isEdit so the country watcher
     * stops searching.
     */
    public void disable() {
        firstname.setEnabled(false);
        lastname.setEnabled(false);
        email.setEnabled(false);
        city.setEnabled(false);
        phone.setEnabled(false);
        dob.setEnabled(false);
        profile_image.setEnabled(false);
        country.setEnabled(false);
        spinner.setEnabled(false);
        doblay.setEnabled(false);
        spnrEducation.setEnabled(false);
        spnrcourseType.setEnabled(false);
        spnrStudyYear.setEnabled(false);
        spnrbudget.setEnabled(false);
        areaofstudy.setEnabled(false);
        areaofstudy_option2.setEnabled(false);
        autoCompleteTextView1.setEnabled(false);
        chipText.setEnabled(false);


        isEdit = false;

    }

    /**
     * Opens the photo source dialog when camera and storage are granted; otherwise it either asks
     * the system for them or explains what to grant in settings.
     */
    @SuppressLint("InlinedApi")
    private void checkRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            showOption();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            // shouldShowRequestPermissionRationale is false for a permission both before the first
            // request and after the user chose not to be asked again, so both of those cases reach
            // this request.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA}, PICK_IMAGE_REQUEST_PERMISSION);
        } else {
            // At least one of the two was denied before; the message names what is missing, e.g.
            // camera denied with storage granted gives Camera permission from settings.
            String permissionCamera = "";
            String permissionStorage = "";
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionCamera = "Camera";
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionStorage = "Storage";
            }


            String permission = "";

            if (!permissionCamera.isEmpty() && !permissionStorage.isEmpty()) {
                permission = permissionCamera + ", " + permissionStorage + " permissions from settings.";
            } else if (!permissionCamera.isEmpty() && permissionStorage.isEmpty()) {
                permission = permissionCamera + " permission from settings.";
            } else if (permissionCamera.isEmpty() && !permissionStorage.isEmpty()) {
                permission = permissionStorage + " permission from settings.";
            }

            openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant " + permission);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside; its Settings button opens this
     * app's details page with SETTING_REQUEST_PERMISSION, whose return onActivityResult handles by
     * re-checking permissions.
     */
    public void openUtilityDialog(final Context ctx, final String messageID) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ctx);

        alertDialogBuilder.setMessage(messageID);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Settings", (dialog, id) -> {
            dialog.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, SETTING_REQUEST_PERMISSION);
        });

        alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

        alertDialogBuilder.show();
    }

    /**
     * Reads the current permission state rather than grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICK_IMAGE_REQUEST_PERMISSION) {
            // The two permissions that were requested must be granted before the picker opens.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(AsiaProfileActivity.this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uploads the profile as a multipart form off the main thread behind a blocking progress
     * dialog, then on success re-reads the profile to refresh the stored copies before leaving.
     * The dialog is built when the task object is created, which execute does on the main thread.
     */
    class UpdateProfile extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(AsiaProfileActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String response = "";
            try {
                L.e("user_id : " + AppPreferences.getID(AsiaProfileActivity.this));

                // Form fields use the server's names and are read from args by the position
                // execute passes them in; user_id and the agent id come from AppPreferences, not
                // from args.
                MultipartUtility multipart = new MultipartUtility(AppUtils.AsiaupdateProfile, "UTF-8");

                multipart.addFormField("firstname", args[0]);
                multipart.addFormField("lastname", args[1]);
                multipart.addFormField("mobileNumber", args[2]);
                multipart.addFormField("email", args[3]);
                multipart.addFormField("gender", args[4]);
                multipart.addFormField("dob", args[5]);
                multipart.addFormField("residential_city", args[6]);
                multipart.addFormField("country_id", args[7]);
                multipart.addFormField("user_id", AppPreferences.getID(AsiaProfileActivity.this));
                multipart.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(AsiaProfileActivity.this));

                multipart.addFormField("apply_education_level_id", args[8]);
                multipart.addFormField("interested_year", args[9]);
                multipart.addFormField("interested_category_id", args[10]);
                multipart.addFormField("interested_category_id_option2", args[11]);
                multipart.addFormField("budget_id", args[12]);
                multipart.addFormField("interested_country", args[13]);
                multipart.addFormField("apply_course_type_id", args[14]);


                // A cropped image is attached as profileImage, and changed is set so the next
                // profile reply stores the new image URL.
                if (!imagefilepath.equals("")) {
                    changed = true;
                    File file = new File(imagefilepath);
                    multipart.addFilePart("profileImage", file);
                }

                // finish returns the reply as a list of lines, joined here with no separator. An
                // exception leaves the response empty, which onPostExecute then fails to parse and
                // reports as Unable to save profile.
                List<String> ss = multipart.finish();
                L.e("Response : " + ss);
                for (String value : ss) {
                    response += value;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * On code 200 the server message is shown only for save and exit before the profile is
         * fetched again; other codes show the message. The dialog is dismissed in every case, a
         * parse failure included.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jobj = new JSONObject(result);
                int code = jobj.getInt("Code");
                String message = jobj.getString("Message");
                if (code == 200) {
                    if (isSaveAndExit)
                        AppUtils.toast(AsiaProfileActivity.this, message);

                    getProfileAfterChange();
                } else {
                    AppUtils.toast(AsiaProfileActivity.this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(AsiaProfileActivity.this, "Unable to save profile.");
            } finally {
                try {
                    if (pd != null)
                        pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Re-reads the profile after a save and writes name, country, gender, DOB, city and the
         * study choices into preferences, replacing any stored name. It then broadcasts profile
         * and either finishes the screen or opens MiniProfileActivity with isEdit true, depending
         * on which button started the save.
         */
        private void getProfileAfterChange() {
            progress.setVisibility(View.VISIBLE);
            String data = "";
            try {
                data = "user_id=" + URLEncoder.encode(AppPreferences.getID(AsiaProfileActivity.this), "UTF-8")
                        + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(AsiaProfileActivity.this), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ServerConnector oo = new ServerConnector(data);
            oo.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnResponse(String response) {
                    try {
                        progress.setVisibility(View.GONE);
                        JSONObject jobj = new JSONObject(response);
                        int code = jobj.getInt("Code");
                        // Payload is read only for a 200 reply; other replies show the server
                        // message.
                        if (code == 200) {
                            JSONObject payload = jobj.getJSONObject("Payload");

                            String firstname = payload.getString("firstname");
                            String lastname = payload.getString("lastname");
                            String residential_city = payload.getString("residential_city");
                            String image1 = payload.getString("profile_image");
                            String dateofbirth = payload.getString("date_of_birth");
                            String country_id = payload.getString("country_id");
                            String gender = payload.getString("gender");
                            try {
                                if (!image1.equalsIgnoreCase("")) {
                                    if (changed) {
                                        AppPreferences.setImage(AsiaProfileActivity.this, image1);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppPreferences.setName(AsiaProfileActivity.this, firstname + " " + lastname);
                            AppPreferences.setCountryId(getApplicationContext(), country_id);
                            AppPreferences.setGender(getApplicationContext(), gender);
                            if (dateofbirth != null) {
                                AppPreferences.setDateOfBirth(getApplicationContext(), dateofbirth);
                            }
                            AppPreferences.setRegCity(AsiaProfileActivity.this, residential_city);

                            String apply_education_level_id = payload.getString("apply_education_level_id");
                            String apply_course_type_id = payload.getString("apply_course_type_id");
                            String interested_year = payload.getString("interested_year");
                            String interested_category_id = payload.getString("interested_category_id");
                            String interested_category_id_option2 = payload.getString("interested_category_id_option2");
                            String budget_id = payload.getString("budget_id");
                            String interested_country = payload.getString("interested_country");


                            MiniProfilePrefence.setInterestedEducation(getApplicationContext(), apply_education_level_id);
                            MiniProfilePrefence.setselected_coursetype(getApplicationContext(), apply_course_type_id);
                            MiniProfilePrefence.setselectedyear(getApplicationContext(), interested_year);
                            MiniProfilePrefence.setselected_areaofstudy(getApplicationContext(), interested_category_id);
                            MiniProfilePrefence.setselected_areaofstudyOption2(getApplicationContext(), interested_category_id_option2);
                            MiniProfilePrefence.setselected_budget(getApplicationContext(), budget_id);
                            MiniProfilePrefence.setselected_interested_countrys(getApplicationContext(), interested_country);


                            Intent intent = new Intent("profile");
                            LocalBroadcastManager.getInstance(AsiaProfileActivity.this).sendBroadcast(intent);
                            // isSaveAndExit was set by the button the user pressed in onClick.
                            if (isSaveAndExit) {
                                finish();
                            } else {
                                Intent intent1 = new Intent(AsiaProfileActivity.this, MiniProfileActivity.class);
                                intent1.putExtra("isEdit", true);
                                startActivity(intent1);
                            }
                        } else {
                            String res = jobj.getString("Message");

                            Toast.makeText(AsiaProfileActivity.this, res, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            oo.execute(new String[]{AppUtils.getAsiaProfile});
        }


    }

    /**
     * Hides the keyboard when a touch lifts outside the focused text field. Focus is read before
     * dispatch, so the check only runs when an EditText had focus as the touch arrived; the view
     * focused after dispatch is the one compared.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null)
                return ret;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns the raw screen position into the field's parent coordinates for comparison
            // with its edges; a field at screen x 100 with left 20 maps a touch at raw x 90 to 10,
            // which is left of 20 and therefore outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(AsiaProfileActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Fetches education levels and swaps in a new list whose first entry is Select with id -1; the
     * spinner then selects the entry whose id equals educationId, offset by one for that entry, or
     * 0 without a match. A non-200 reply still passes the current list to the adapter and selects
     * 0.
     */
    private void GetEducation() {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector oo = new ServerConnector(data);
        oo.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("Mini1", "Education response " + response);
                try {
                    int selectedPosition= 0;
                    JSONObject jobj = new JSONObject(response);
                    int code = jobj.getInt("Code");
                    if (code == 200) {
                        JSONObject payload = jobj.getJSONObject("Payload");
                        educationArrayList = new ArrayList<>();
                        HighereducationBean education = new HighereducationBean();
                        education.setId("-1");
                        education.setName("Select");
                        educationArrayList.add(education);
                        JSONArray list = payload.getJSONArray("educations");
                        for (int a = 0; a < list.length(); a++) {
                            String id = "";
                            if (list.getJSONObject(a).has("id")) {
                                id = list.getJSONObject(a).getString("id");
                                if (educationId.equalsIgnoreCase(id)) {
                                    selectedPosition = a+1;
                                }
                            }
                            String name = list.getJSONObject(a).getString("name");
                            education = new HighereducationBean();
                            education.setId(id);
                            education.setName(name);
                            educationArrayList.add(education);
                        }

                    }
                    if (educationAdapter != null) {
                        educationAdapter.updateList(educationArrayList);
                    }

                    spnrEducation.setSelection(selectedPosition);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        oo.execute(new String[]{AppUtils.Educations});
    }

    /**
     * One reply fills two spinners: courses_type for course type and admission_years for the
     * admission year, each optional in the payload and each behind its own Select entry.
     * selectedPosition and selectedPosition1 track matches for courseTypeId and studyYearId
     * separately, with the same plus-one offset.
     */
    private void GetCourseType() {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector oo = new ServerConnector(data);
        oo.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                L.e("Course Type : "+response);
                try {
                    int selectedPosition1 = 0;
                    int selectedPosition = 0;
                    JSONObject jobj = new JSONObject(response);
                    int code = jobj.getInt("Code");
                    if (code == 200) {
                        JSONObject payload = jobj.getJSONObject("Payload");
                        courseTypeArrayList = new ArrayList<>();
                        CourseModel courseType = new CourseModel();
                        courseType.setId("-1");
                        courseType.setName("Select");
                        courseTypeArrayList.add(courseType);

                        studyYearArrayList = new ArrayList<>();
                        StudyYearData studyYearData = new StudyYearData();
                        studyYearData.setId("-1");
                        studyYearData.setName("Select");
                        studyYearArrayList.add(studyYearData);

                        if (payload.has("courses_type")) {
                            JSONArray list = payload.getJSONArray("courses_type");
                            for (int a = 0; a < list.length(); a++) {
                                String id = "";
                                if (list.getJSONObject(a).has("id")) {
                                    id = list.getJSONObject(a).getString("id");
                                    if (courseTypeId.equalsIgnoreCase(id)) {
                                        selectedPosition = a + 1;
                                    }
                                }
                                String name = list.getJSONObject(a).getString("name");
                                courseType = new CourseModel();
                                courseType.setId(id);
                                courseType.setName(name);
                                courseTypeArrayList.add(courseType);
                            }
                        }

                        if (payload.has("admission_years")) {
                            JSONArray list = payload.getJSONArray("admission_years");
                            for (int a = 0; a < list.length(); a++) {
                                String id = "";
                                if (list.getJSONObject(a).has("id")) {
                                    id = list.getJSONObject(a).getString("id");
                                    if (studyYearId.equalsIgnoreCase(id)) {
                                        selectedPosition1 = a + 1;
                                    }
                                }
                                String name = list.getJSONObject(a).getString("name");
                                StudyYearData studyYear = new StudyYearData();
                                studyYear.setId(id);
                                studyYear.setName(name);
                                studyYearArrayList.add(studyYear);
                            }
                        }


                    }
                    if (courseTypeAdapter != null) {
                        courseTypeAdapter.updateList(courseTypeArrayList);
                    }
                    spnrcourseType.setSelection(selectedPosition);
                    if (studyYearAdapter != null) {
                        studyYearAdapter.updateList(studyYearArrayList);
                    }
                    spnrStudyYear.setSelection(selectedPosition1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        oo.execute(new String[]{AppUtils.COURSE_TYPE});
    }

    /**
     * Finds countries whose names start with the typed text: single quotes are doubled for the SQL
     * literal and % is appended for a prefix match. The suggestion lists are emptied and the
     * adapter refreshed before the rows are read, so a failed query leaves no old suggestions.
     */
    private void getInterestedCountries(String value) {

        DbManager dbManager = DbManager.getInstance();

        Cursor cursor = null;

        try {
            dbManager.openDatabase();
            String sql = "Select * from countries where name like '" + value.replace("'", "''") + "%'";
            cursor = dbManager.getDetails(sql);
            interestedCountry.clear();
            interestedcountrys.clear();
            setadapter();
            while (cursor != null && cursor.moveToNext()) {
                String name = (cursor.getString(cursor.getColumnIndex("name")));
                String id = (cursor.getString(cursor.getColumnIndex("id")));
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
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }

    /**
     * Duplicate check for the country picker, comparing ids against selectedcountryId.
     */
    public boolean isAdded(String id) {
        return selectedcountryId.contains(id);
    }

    /**
     * Rebuilds the suggestion adapter over interestedCountry. Of the two item-click listeners set
     * here, the later call replaces the earlier one, so a click runs the adding handler.
     */
    private void setadapter() {

        ArrayAdapter<String> interestedCountryAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.small_dialog, interestedCountry);
        autoCompleteTextView1.setThreshold(1);
        autoCompleteTextView1.setAdapter(interestedCountryAdapter);
        autoCompleteTextView1.setOnItemClickListener((adapterView, view, i, l) -> autoCompleteTextView1.dismissDropDown());
        interestedCountryAdapter.notifyDataSetChanged();
        autoCompleteTextView1.setOnItemClickListener((parent, arg1, pos, id) -> {
            // Adds the clicked country unless six are chosen already or its id is present.
            // Clearing the text afterwards fires the watcher with empty text, which empties the
            // suggestions.
            if (interestedcountrys.size() >= pos) {
                if (selectedcountry.size() < 6) {
                    if (!isAdded(interestedcountrys.get(pos).getId())) {
                        selectedcountry.add(interestedcountrys.get(pos));
                        autoCompleteTextView1.setText("");
                        selectedcountryId.add(interestedcountrys.get(pos).getId());
                        interested_country_list.add(interestedcountrys.get(pos).getName());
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

    /**
     * Returns the Areastudy name for an id, or an empty string when no row matches or the query
     * fails. The id goes into the SQL unquoted, so it must be numeric; setPreviousData passes ids
     * it parsed as integers.
     */
    private String getAreaNameFromId(String id) {

        DbManager dbManager = DbManager.getInstance();
        Cursor cursor = null;

        try {
            dbManager.openDatabase();
            String sql = "Select * from Areastudy where id = " + id;
            cursor = dbManager.getDetails(sql);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }

        return "";
    }
}
