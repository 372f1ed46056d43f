/*
 * Shows a quick-search feed of courses one at a time and lets the user mark each one interested or
 * not interested, favourite it, or open its institute. On creation it fetches the user's course
 * list from the server. It unpacks every course into parallel lists indexed by position, then
 * shows the first one. The field next is the shared cursor: loadNextData advances it and fills the
 * views, and every click handler reads the current course through it. An accepted interest
 * response moves to the next course. After the last course, an empty list or any load failure, the
 * screen opens HomeActivity and finishes.
 */
package com.lanraro.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.IntakeAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Models.Intake;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch handles clicks on the institute subtitle, the like icon and both interest
 * buttons.
 */
public class QuickSearchMainActivity extends AppCompatActivity implements View.OnClickListener {

    private IntakeAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progress;
    private NestedScrollView nestedScrollView;

    private TextView countryName, durationTxt, tutionTxt, applicationFeesTxt, livingTxt, subtitleTxt;
    private TextView discriptionTxt, processingTimeTxt, otherTxt, splTxt, breakTxt, courcetitleTxt;

    /**
     * These are parallel lists filled by GetDetails, one entry per course in server order. A
     * single index, next, selects one course across all of them, so each list must get exactly one
     * entry per course.
     */
    private ArrayList<String> courseList, countryListName, durationList;
    private ArrayList<String> descriptionList, tutionFeeList, applicationFeeList;
    private ArrayList<String> livingCostList, tutionFeeBreakupList, programLevelList;
    private ArrayList<String> averageProcessingList, countryLogoList, instituteName, instituteIdList;
    private TextView program_level;
    private ImageView iconImg, likeImg;
    private Menu myMenu;
    private LinearLayout status;
    /**
     * Holds the Payload array from the course-list response; only GetDetails reads it.
     */
    private JSONArray coursearray;
    /**
     * courceID is the id of the course on screen, set by loadNextData. It stays empty until the
     * first course is shown, which blocks like taps until then.
     */
    private String courceID = "", countryLogo = "", logoTitle = "";
    private boolean isFromFav = false;
    private static final int MAX_LINES = 2;

    private ArrayList<Intake> intakeList;
    /**
     * Holds one intake list per course, at the same index as the other parallel lists.
     * loadNextData copies the current one into intakeList, which the adapter displays.
     */
    private ArrayList<ArrayList<Intake>> allIntakeList;
    /**
     * Index of the course on screen. It starts at -1 so that the first loadNextData call moves it
     * to 0.
     */
    private int next = -1;

    /**
     * Favourite state of the current course. onClick copies it from favList before calling
     * CourseLike, and CourseLike's response flips it on success.
     */
    private boolean isLiked = false;
    /**
     * Holds the favourite flags per course, at the same index as the other lists; it is created in
     * onCreate, not in GetDetails.
     */
    private ArrayList<Boolean> favList;
    private ArrayList<String> courseListId;
    private Button notInterested_btn;
    private Button interested_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_search_main);

        // Both lists must exist before setView runs, because setView hands intakeList to the
        // adapter and starts GetDetails, whose response appends to favList.
        favList = new ArrayList<>();
        intakeList = new ArrayList<>();

        setToolbar();
        // isFromFav comes from the launching intent and later decides whether CourseLike also
        // sends the updateCourseFav broadcast.
        isFromFav = getIntent().getBooleanExtra("isFav", false);
        setView();

    }

    private String splashScreen = "";
    /**
     * Binds the views and the intake list, then starts the course fetch only when a connection is
     * available. Without a connection a toast is shown and no course is loaded.
     */
    public void setView() {
        nestedScrollView = findViewById(R.id.nestedScrollView);
        progress = findViewById(R.id.progress);
        iconImg = findViewById(R.id.iconImg);
        countryName = findViewById(R.id.countryName);
        courcetitleTxt = findViewById(R.id.courcetitleTxt);
        subtitleTxt = findViewById(R.id.subtitleTxt);
        subtitleTxt.setOnClickListener(this);
        discriptionTxt = findViewById(R.id.discriptionTxt);

        durationTxt = findViewById(R.id.durationTxt);
        processingTimeTxt = findViewById(R.id.processingTimeTxt);
        status = findViewById(R.id.status);
        likeImg = findViewById(R.id.likeImg);
        likeImg.setOnClickListener(this);
        otherTxt = findViewById(R.id.otherTxt);
        splTxt = findViewById(R.id.splTxt);
        program_level = findViewById(R.id.program_level);

        tutionTxt = findViewById(R.id.tutionTxt);
        applicationFeesTxt = findViewById(R.id.applicationFeesTxt);
        livingTxt = findViewById(R.id.livingTxt);
        breakTxt = findViewById(R.id.breakTxt);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView = findViewById(R.id.intakeRecycler);
        // Nested scrolling is off so the intake list scrolls with the enclosing NestedScrollView
        // rather than on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);

        adapter = new IntakeAdapter(this, intakeList);

        recyclerView.setAdapter(adapter);

        if (AppUtils.isConnectingToInternet(this)) {
            GetDetails(this);
        } else {
            AppUtils.toast(this, "No internet connection");
        }

        interested_btn = findViewById(R.id.interested);
        notInterested_btn = findViewById(R.id.notInterested);

        interested_btn.setOnClickListener(this);
        notInterested_btn.setOnClickListener(this);
    }


    /**
     * Reads the optional isSplash extra, then installs the toolbar as the action bar with an up
     * arrow whose tap calls onBackPressed.
     */
    private void setToolbar(){

        if (getIntent().hasExtra("isSplash")){
           splashScreen =  getIntent().getStringExtra("isSplash");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Quick Search");
    }

    /**
     * Posts the user's yes or no for one course as form-encoded user_id, course_id and interested
     * fields, using Y or N from onClick. The progress bar is hidden as soon as a response arrives,
     * before it is parsed.
     */
    private void SendInterestedCourse(final String courseId, final String interestType) {

        progress.setVisibility(View.VISIBLE);

        String data = "";
        // If encoding fails, the exception is only printed and data stays empty, so execute still
        // runs with no parameters.
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(courseId, "UTF-8") +
                    "&interested=" + URLEncoder.encode(interestType, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {

                    progress.setVisibility(View.GONE);

                    JSONObject object = new JSONObject(response);

                    // Only after the server accepts does the screen move to the next course. Any
                    // other code leaves the current one showing and shows the server message.
                    if (object.getInt("Code") == 200) {
                        loadNextData();
                    } else {
                        AppUtils.toast(QuickSearchMainActivity.this, object.optString("Message", "Some Error occurred"));
                    }

                } catch (Exception e) {
                    // A body that is not JSON or lacks Code ends up here, and the current course
                    // stays on screen.
                    e.printStackTrace();
                    AppUtils.toast(QuickSearchMainActivity.this, "Some Error occurred");
                }


            }
        });
        connector.execute(AppUtils.InterestCourseAPI);

    }

    /**
     * Fetches every quick-search course for the user and unpacks the response into the parallel
     * lists before showing the first one. A non-200 code, an empty payload or a parse error each
     * shows a toast and leaves for HomeActivity.
     */
    private void GetDetails(final Context context) {

        progress.setVisibility(View.VISIBLE);

        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {


                try {
                    progress.setVisibility(View.GONE);
                    // Fresh lists are created for each response, so the indexes line up from 0
                    // with the Payload array.
                    courseList = new ArrayList<>();
                    courseListId = new ArrayList<>();
                    instituteName = new ArrayList<>();
                    instituteIdList = new ArrayList<>();
                    countryListName = new ArrayList<>();
                    durationList = new ArrayList<>();
                    descriptionList = new ArrayList<>();
                    tutionFeeList = new ArrayList<>();
                    applicationFeeList = new ArrayList<>();
                    livingCostList = new ArrayList<>();
                    tutionFeeBreakupList = new ArrayList<>();
                    programLevelList = new ArrayList<>();
                    averageProcessingList = new ArrayList<>();
                    countryLogoList = new ArrayList<String>();
                    allIntakeList = new ArrayList<>();

                    JSONObject object = new JSONObject(response);
                    if (object.getInt("Code") == 200) {
                        coursearray = object.getJSONArray("Payload");
                        // If the payload is empty, a message is shown and the screen goes back
                        // to HomeActivity.
                        if (coursearray != null && coursearray.length() > 0) {

                            for (int x = 0; x < coursearray.length(); x++) {


                                // Each Payload element wraps its fields in course_detail.
                                // getString and getBoolean throw when a key is missing, so one
                                // incomplete course sends the whole load to the catch below. Only
                                // institute_id is optional; when it is missing it becomes an empty
                                // string.
                                JSONObject data = coursearray.getJSONObject(x).getJSONObject("course_detail");

                                courseList.add(data.getString("title"));
                                courseListId.add(data.getString("id"));
                                instituteName.add(data.getString("institute_name"));
                                instituteIdList.add(data.optString("institute_id"));
                                countryListName.add(data.getString("country"));
                                durationList.add(data.getString("duration"));
                                descriptionList.add(data.getString("description"));
                                averageProcessingList.add(data.getString("processing_time"));
                                countryLogoList.add(data.getString("country_flag"));
                                programLevelList.add(data.getString("course_level"));
                                boolean ll = data.getBoolean("is_like");
                                favList.add(new Boolean(ll));

                                ArrayList<Intake> intakes = new ArrayList<>();

                                // A course without an intake key still gets an empty list, which
                                // keeps allIntakeList aligned by index with the other lists. Only
                                // each entry's message is kept, as the intake note.
                                if (data.has("intake")) {
                                    JSONArray intakeArray = data.getJSONArray("intake");
                                    for (int a = 0; a < intakeArray.length(); a++) {
                                        JSONObject intakeObj = intakeArray.getJSONObject(a);
                                        Intake intake = new Intake();
                                        intake.intake_note = intakeObj.getString("message");
                                        intakes.add(intake);
                                    }
                                }
                                allIntakeList.add(intakes);

                                adapter.notifyDataSetChanged();

                                // The four fee strings come from a nested charges object and are
                                // later shown as text exactly as received.
                                JSONObject chargeObj = data.getJSONObject("charges");
                                tutionFeeList.add(chargeObj.getString("tution_fee"));
                                applicationFeeList.add(chargeObj.getString("application_fee"));
                                livingCostList.add(chargeObj.getString("living_cost"));
                                tutionFeeBreakupList.add(chargeObj.getString("tution_fee_breakup"));

                            }

                            // next is still -1 here, so this call shows the first course, index 0.
                            loadNextData();

                        } else {
                            AppUtils.toast(QuickSearchMainActivity.this, "No courses found");
                            gotoHomeActivity();
                        }
                    } else {
                        // getString throws if Message is absent; that also ends in the catch,
                        // which still goes home.
                        String msg = object.getString("Message");
                        AppUtils.toast(QuickSearchMainActivity.this, msg);
                        gotoHomeActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.toast(QuickSearchMainActivity.this, "Some Error occurred");
                    gotoHomeActivity();
                }


            }
        });
        connector.execute(AppUtils.QuickCourseList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.likeImg:
                // The request asks for the opposite of the stored state. For example, a stored
                // false sends the string true, and CourseLike's dialog then says Adding.
                if (!TextUtils.isEmpty(courceID)) {
                    if (favList != null && favList.size() > 0) {

                        isLiked = favList.get(next).booleanValue();
                        CourseLike(courceID, "" + !isLiked);
                    }
                }
                break;

            case R.id.subtitleTxt:
                // instituteName is null until the first GetDetails response arrives. Tapping
                // before then is skipped.
                if (instituteName != null && instituteName.size() > 0) {
                    // Opens the institute screen for the course at index next, passing that
                    // course's institute, country, flag URL and favourite flag.
                    Intent intent = new Intent(this, InstituteDetailActivity.class);
                    intent.putExtra("instituteID", instituteIdList.get(next));
                    intent.putExtra("instituteName", instituteName.get(next));
                    intent.putExtra("country", countryListName.get(next));
                    intent.putExtra("logo", countryLogoList.get(next));
                    intent.putExtra("isFav", favList.get(next).booleanValue());
                    startActivity(intent);
                }
                break;

            case R.id.notInterested:
                // Without a connection the tap is ignored and no toast is shown.
                if (AppUtils.isConnectingToInternet(this)) {
                    // courseListId stays null until the course list loads, so a tap before
                    // GetDetails has responded is skipped.
                    if (courseListId != null && courseListId.size() > 0) {
                        SendInterestedCourse(courseListId.get(next), "N");
                    }

                }
                break;
            case R.id.interested:
                if (AppUtils.isConnectingToInternet(this)) {
                    if (courseListId != null && courseListId.size() > 0) {
                        // Y marks interest. On success SendInterestedCourse advances to the next
                        // course, just as it does for N.
                        SendInterestedCourse(courseListId.get(next), "Y");
                    }
                }
                break;
        }
    }

    /**
     * Advances next and fills every view from the parallel lists at that index. It runs once after
     * the list loads and again after each accepted interest response; exceptions are only printed.
     */
    private void loadNextData() {
        try {
            // Moving forward happens before the bounds check. Once the index passes the last
            // course, the else branch goes to HomeActivity and finishes this screen, so every
            // course is shown once, in the order the server sent them.
            // With no connection, next is not advanced and nothing changes, so the on-screen
            // course and the index stay in step.
            if (AppUtils.isConnectingToInternet(this)) {
                next = next + 1;
                if (courseListId.size() > next) {
                    courceID = courseListId.get(next);

                    durationTxt.setText("Duration :" + durationList.get(next));
                    courcetitleTxt.setText(courseList.get(next));
                    subtitleTxt.setText(instituteName.get(next));
                    countryName.setText(countryListName.get(next));
                    // Only the description is parsed as HTML so that its markup is rendered; the
                    // other strings are set as plain text.
                    discriptionTxt.setText(Html.fromHtml(descriptionList.get(next)));
                    processingTimeTxt.setText("Average processing time : " + averageProcessingList.get(next));

                    countryLogo = countryLogoList.get(next);
                    // Picasso is skipped for a null or blank flag URL, and iconImg is cleared so
                    // the previous course's flag is not shown.
                    if (this.countryLogo != null && !this.countryLogo.trim().isEmpty()) {
                        Picasso.with(this).load(countryLogoList.get(next)).into(iconImg);
                    } else {
                        Picasso.with(this).cancelRequest(iconImg);
                        iconImg.setImageDrawable(null);
                    }

                    tutionTxt.setText(tutionFeeList.get(next));
                    applicationFeesTxt.setText(applicationFeeList.get(next));
                    livingTxt.setText(livingCostList.get(next));
                    breakTxt.setText(tutionFeeBreakupList.get(next));
                    program_level.setText(programLevelList.get(next));

                    // The icon follows the stored flag: fav_h for a favourite and fav otherwise.
                    // CourseLike switches it the same way after a toggle.
                    if (favList.get(next).booleanValue() == true) {
                        likeImg.setImageResource(R.drawable.fav_h);
                    } else {
                        likeImg.setImageResource(R.drawable.fav);
                    }

                    // intakeList is cleared and refilled rather than replaced, so it stays the
                    // same list object that setView passed to IntakeAdapter.
                    intakeList.clear();
                    intakeList.addAll(allIntakeList.get(next));
                    adapter.notifyDataSetChanged();

                    // Each new course starts at the top of the page instead of where the previous
                    // one was scrolled.
                    nestedScrollView.scrollTo(0,0);
                } else {
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the favourite state of one course on the server. A status of "true" (ignoring case)
     * picks the Adding message, and any other value picks the Removing message. The dialog cannot
     * be cancelled, so it stays up until the response arrives.
     */
    private void CourseLike(final String courseId, String status) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();

        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(courseId, "UTF-8") +
                    "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("CourseDetailActivity", "CourseLike response " + response);
                try {
                    // Dismissal sits in its own try so that a failure there does not skip handling
                    // the response.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    String msg = object.getString("Message");
                    // The server message is shown as a toast for any code, whether or not it is
                    // 200.
                    AppUtils.toast(QuickSearchMainActivity.this, msg);
                    if (code == 200) {

                        // Flipping isLiked relies on it still holding the value onClick read from
                        // favList. After a success it matches the new server state, which is then
                        // written back at index next.
                        isLiked = !isLiked;
                        favList.set(next, isLiked);
                        if (isLiked) {
                            likeImg.setImageResource(R.drawable.fav_h);

                        } else {
                            likeImg.setImageResource(R.drawable.fav);
                            // Removing a favourite also deletes the locally stored CourceInfo
                            // entry for that course id.
                            deleteUserDataFromDb(courseId);
                        }
                        // likeCourseUpdate goes out on every successful toggle; updateCourseFav
                        // goes out only when this screen was opened with isFav true.
                        Intent intent = new Intent("likeCourseUpdate");
                        LocalBroadcastManager.getInstance(QuickSearchMainActivity.this).sendBroadcast(intent);

                        if (isFromFav) {

                            updateBroadcast();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        connector.execute(AppUtils.LikeCource);
    }

    /**
     * Opens the shared DbManager database, deletes the CourceInfo entry whose id column matches,
     * then closes the database. Any error is only printed.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("CourceInfo", "id", id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a local broadcast saying the favourite list changed. In this class it is called only
     * from CourseLike, and only when isFromFav is set.
     */
    public void updateBroadcast() {
        Intent intent = new Intent("updateCourseFav");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.quicksearch_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The cancel item closes this screen directly, without opening HomeActivity as the other
        // exits do.
        if (id == R.id.quickSearchCancel){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every load failure in GetDetails exits through here, and finish removes this screen from the
     * back stack.
     */
    private void gotoHomeActivity() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
}
