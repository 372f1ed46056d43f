/*
 * Shows one course's details, loaded from the server by the course ID in the launching intent, and
 * lets the user like the course, watch its videos and apply. onCreate sets up the toolbar and
 * calls setView, which binds the views and adapters and starts GetDetails. The GetDetails response
 * fills the text views and the intake, timeline and video lists, and sets the fields (fees, like
 * state, application counts) that the click handlers read later. Tapping apply runs
 * onActivityResult with the apply request code, which picks a fee notice, a payment dialog, a
 * confirmation dialog or a limit toast. Confirming calls applyCourse, and CourseLike toggles
 * isLiked and sends local broadcasts.
 */
package com.lanraro.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lanraro.Adapters.IntakeAdapter;
import com.lanraro.Adapters.TimelineAdapter;
import com.lanraro.Adapters.VideoAdapter1;
import com.lanraro.Models.Intake;
import com.lanraro.Models.Timeline;
import com.lanraro.Models.VideosInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own YouTube initialization listener and view click listener, so the player callbacks
 * and every button tap run on this activity and share its fields.
 */
public class CrmCourseDetailActivity extends AppCompatActivity implements
        YouTubePlayer.OnInitializedListener, View.OnClickListener {

    private VideoAdapter1 vadapter;
    private String HOST_NAME;
    /**
     * Filled from the payload's videos_url array and read by position in the video click listener;
     * cleared before each refill.
     */
    public ArrayList<VideosInfo> videos = new ArrayList<>();
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    /**
     * Set only in onInitializationSuccess, so it stays null until the player is ready; the video
     * click listener checks it before cueing.
     */
    private YouTubePlayer player;
    /**
     * ID taken from the first video's URL; the player is initialized only when this is non-empty,
     * and onInitializationSuccess cues it.
     */
    private String VIDEO_ID = "";
    private TextView vedioTxt;
    private ProgressBar progress;
    private LinearLayout base_layout;
    private ImageView iconImg;
    private TextView courcetitleTxt;
    private TextView subtitleTxt;
    private TextView discriptionTxt;
    private TextView durationTxt;
    private Button favTextBtn;
    /**
     * Comes from the "courceID" intent extra and is sent with the details, like and apply
     * requests.
     */
    private String courceID = "";
    /**
     * Flag image URL from the payload; passed to the institute screen as "logo".
     */
    private String countryLogo = "";
    private String logoTitle = "";
    private TextView countryName;
    private TextView eligiblityTxt;
    private TextView otherTxt;
    private TextView splTxt;
    private TextView tutionTxt;
    private TextView applicationFeesTxt;
    private TextView livingTxt;
    private TextView breakTxt;
    private LinearLayout youLay;
    private RecyclerView video_Recycler;

    private RecyclerView recyclerView;
    private IntakeAdapter adapter;
    private RecyclerView time_Recycler;
    private TimelineAdapter timeAdapter;
    private String instituteId = "";
    private String instituteName = "";
    private TextView processingTimeTxt;
    /**
     * Holds an amount and a currency separated by one space, e.g. "50 USD", which is split on the
     * space into 50.0 and "USD". This default stays unless the payload has unica_fee.
     */
    private String unicaFee = "50 USD";
    /**
     * Raw charges.application_fee text such as "500 USD"; stays empty when the payload has none,
     * which onActivityResult treats as no application fee.
     */
    private String application_fee = "";
    /**
     * Gets the same charges.application_fee text as application_fee once details load.
     */
    private String courseFeeAmount = "0";
    private Button apply_btn;
    private TextView program_level;
    private ImageView likeImg;
    private ArrayList<Intake> intakeInfo = new ArrayList<>();
    private LinearLayout status;
    /**
     * From the "isFav" extra; when true, a successful like toggle also sends "updateCourseFav".
     */
    private boolean isFromFav = false;
    /**
     * Server's like state. CourseLike sends its negation and flips it only after a 200 response,
     * so the icon never runs ahead of the server.
     */
    private boolean isLiked = false;

    private ArrayList<Timeline> timelinesInfo = new ArrayList<>();
    private boolean isApplied = false;
    /**
     * appliedCount and applyLimit give the remaining allowance as applyLimit - appliedCount, e.g.
     * 5 - 2 = 3; both keep their previous values when the payload lacks them.
     */
    private int appliedCount = 0;
    private int applyLimit = 0;
    /**
     * When true, onActivityResult skips the application count checks and goes straight to the fee
     * or payment dialog.
     */
    private boolean isUnicaFeePaid = false;
    /**
     * Request code used both by startActivityForResult for the global form and by the apply
     * button's direct call to onActivityResult.
     */
    public static final int RESULT_CODE_COURSE_APPLY = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crm_course_detail);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's back arrow behaves exactly like the system back button.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
        mToolBar.setTitle("Course Details");


        // GetDetails encodes this value inside a try block, so a missing extra leaves the request
        // body empty instead of crashing here.
        courceID = getIntent().getStringExtra("courceID");
        isFromFav = getIntent().getBooleanExtra("isFav", false);
        HOST_NAME = getResources().getString(R.string.host_name);
        // Must run after setContentView, because setView looks up every view by ID.
        setView();

    }


    /**
     * Binds the views and click listeners, wires the three RecyclerViews to the field lists, then
     * loads details when online. The lists given to the adapters are the same objects that
     * GetDetails later fills before notifyDataSetChanged, so the fields must not be reassigned.
     */
    public void setView() {
        favTextBtn = (Button) findViewById(R.id.favTextBtn);
        progress = (ProgressBar) findViewById(R.id.progress);
        iconImg = (ImageView) findViewById(R.id.iconImg);
        countryName = (TextView) findViewById(R.id.countryName);
        courcetitleTxt = (TextView) findViewById(R.id.courcetitleTxt);
        subtitleTxt = (TextView) findViewById(R.id.subtitleTxt);
        subtitleTxt.setOnClickListener(this);
        discriptionTxt = (TextView) findViewById(R.id.discriptionTxt);
        durationTxt = (TextView) findViewById(R.id.durationTxt);
        processingTimeTxt = (TextView) findViewById(R.id.processingTimeTxt);
        status = (LinearLayout) findViewById(R.id.status);
        likeImg = (ImageView) findViewById(R.id.likeImg);
        likeImg.setOnClickListener(this);
        favTextBtn.setOnClickListener(this);
        eligiblityTxt = (TextView) findViewById(R.id.eligiblityTxt);
        otherTxt = (TextView) findViewById(R.id.otherTxt);
        splTxt = (TextView) findViewById(R.id.splTxt);
        program_level = (TextView) findViewById(R.id.program_level);
        tutionTxt = (TextView) findViewById(R.id.tutionTxt);
        applicationFeesTxt = (TextView) findViewById(R.id.applicationFeesTxt);
        livingTxt = (TextView) findViewById(R.id.livingTxt);
        breakTxt = (TextView) findViewById(R.id.breakTxt);
        base_layout = (LinearLayout) findViewById(R.id.base_layout);
        youLay = (LinearLayout) findViewById(R.id.youLay);
        vedioTxt = (TextView) findViewById(R.id.vedioTxt);
        // Vertical list of timeline name/value rows, backed by timelinesInfo.
        LinearLayoutManager llm3 = new LinearLayoutManager(CrmCourseDetailActivity.this);
        time_Recycler = (RecyclerView) findViewById(R.id.time_Recycler);
        time_Recycler.setNestedScrollingEnabled(false);
        time_Recycler.setLayoutManager(llm3);
        timeAdapter = new TimelineAdapter(CrmCourseDetailActivity.this, timelinesInfo);
        time_Recycler.setAdapter(timeAdapter);


        // Vertical list of intake notes, backed by intakeInfo.
        LinearLayoutManager llm2 = new LinearLayoutManager(CrmCourseDetailActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.intakeRecycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(llm2);
        adapter = new IntakeAdapter(CrmCourseDetailActivity.this, intakeInfo);
        recyclerView.setAdapter(adapter);

        // Horizontal strip of videos. Taps go to the listner field, which is already set because
        // field initializers run before onCreate.
        LinearLayoutManager manager = new LinearLayoutManager(
                CrmCourseDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        video_Recycler = (RecyclerView) findViewById(R.id.videoRecycler);
        video_Recycler.setNestedScrollingEnabled(false);
        video_Recycler.setLayoutManager(manager);
        vadapter = new VideoAdapter1(this.getApplicationContext(), videos);
        vadapter.setListner(listner);
        video_Recycler.setAdapter(vadapter);

        // When offline there is no request and no retry; the user only gets a toast and the screen
        // keeps its layout defaults.
        if (AppUtils.isConnectingToInternet(CrmCourseDetailActivity.this)) {
            GetDetails(CrmCourseDetailActivity.this, courceID);
        } else {
            AppUtils.toast(CrmCourseDetailActivity.this,
                    "No internet connection");
        }
        // The apply handler reads fields that GetDetails fills, so a tap before the response
        // arrives works with the defaults, such as unicaFee "50 USD" and appliedCount 0.
        apply_btn = (Button) findViewById(R.id.apply_btn);
        apply_btn.setOnClickListener(this);

        //youtube video
        youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_layout);
        // Reuses the fragment that the fragment manager restores after recreation and adds a new
        // one only when none exists, so youtube_layout never holds two players. The field must be
        // set before the details response calls initializeYoutubePlayer.
        if (youTubePlayerFragment == null) {
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.youtube_layout, youTubePlayerFragment).commit();
        }

    }

    /**
     * Starts asynchronous player setup on the fragment; the outcome arrives in
     * onInitializationSuccess or onInitializationFailure on this activity.
     */
    private void initializeYoutubePlayer() {
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    /**
     * Posts the course, agent and user IDs as a URL-encoded form to CRMCoursesDetail and fills the
     * screen from the reply. The progress bar shows and the content stays hidden until a reply
     * arrives; a non-200 code keeps the content hidden and toasts the server's Message.
     */
    private void GetDetails(final Context context, String courceID) {
        progress.setVisibility(View.VISIBLE);
        base_layout.setVisibility(View.GONE);

        ServerConnector connector = null;
        String data = "";
        try {
            // Each value is UTF-8 URL-encoded so that characters such as & or = cannot break the
            // key=value pairs. If encoding throws, data stays empty and the request is still sent.
            data += "course_id" + "=" + URLEncoder.encode(courceID, ("UTF-8")) + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), ("UTF-8"))
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(this), ("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {

                try {

                    L.e("Response : " + response);

                    // The spinner is hidden before parsing so it stops even on malformed JSON. A
                    // parse exception is only printed, and base_layout then stays hidden.
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {

                        base_layout.setVisibility(View.VISIBLE);
                        // Most payload keys are read only when present, so a missing key leaves
                        // the layout's default text. getString on a missing key inside an array
                        // entry throws, which skips every field parsed after it because all
                        // parsing shares one try.
                        JSONObject jsnobj = jsonObject.getJSONObject("Payload");

                        if (jsnobj.has("title")) {
                            String title = jsnobj.getString("title");
                            courcetitleTxt.setText(title);
                        }

                        if (jsnobj.has("institute_name")) {
                            String institutename = jsnobj.getString("institute_name");
                            subtitleTxt.setText(institutename);
                        }

                        if (jsnobj.has("description")) {
                            // description is HTML markup, rendered as styled text.
                            discriptionTxt.setText(Html.fromHtml(jsnobj.getString("description")));
                        }

                        if (jsnobj.has("duration")) {
                            durationTxt.setText("Duration :" + jsnobj.getString("duration"));
                        }

                        if (jsnobj.has("processing_time")) {
                            processingTimeTxt.setText("Average processing time : " +
                                    jsnobj.getString("processing_time"));
                        }

                        if (jsnobj.has("course_level")) {
                            String course_level = jsnobj.getString("course_level");
                            // org.json returns the text "null" for a JSON null, so that string is
                            // shown as an empty level.
                            if ("null".equals(course_level)) {
                                program_level.setText("");
                            } else {
                                program_level.setText(course_level);
                            }

                        }

                        if (jsnobj.has("country_flag")) {
                            countryLogo = jsnobj.getString("country_flag");
                        }
                        if (jsnobj.has("country")) {
                            logoTitle = jsnobj.getString("country");
                        }
                        // The country name is set even when empty. The flag is loaded only for a
                        // non-blank URL, trimmed so surrounding spaces don't break the load.
                        countryName.setText(logoTitle);
                        if (countryLogo != null) {
                            if (!countryLogo.trim().isEmpty()) {
                                Picasso.
                                        with(CrmCourseDetailActivity.this).
                                        load(countryLogo.trim()).into(iconImg);
                            }
                        }

                        // instituteId and instituteName are kept for the subtitle tap, which opens
                        // the institute screen; with no id the tap does nothing.
                        if (jsnobj.has("institute_id")) {
                            instituteId = jsnobj.getString("institute_id");
                        }
                        if (jsnobj.has("institute_name")) {
                            instituteName = jsnobj.getString("institute_name");
                        }
                        //other

                        if (jsnobj.has("other_admission_requirement")) {
                            // A JSON null arrives here as the text "null" and is shown as "none";
                            // the special instructions below get the same handling.
                            String other = jsnobj.getString("other_admission_requirement");
                            if (!other.equalsIgnoreCase("null")) {
                                otherTxt.setText(other);
                            } else {
                                otherTxt.setText("none");
                            }
                        }

                        if (jsnobj.has("special_appl_instructions")) {
                            String splText = jsnobj.getString("special_appl_instructions");
                            if (!splText.equalsIgnoreCase("null")) {
                                splTxt.setText(splText);
                            } else {
                                splTxt.setText("none");
                            }
                        }

                        // Only each entry's message is used. Entries are appended to intakeInfo,
                        // and notifyDataSetChanged makes the intake list redraw them.
                        if (jsnobj.has("intake")) {
                            JSONArray jsnarry = jsnobj.getJSONArray("intake");
                            for (int i = 0; i < jsnarry.length(); i++) {
                                JSONObject jsnnobjj = jsnarry.getJSONObject(i);
                                Intake intake = new Intake();
                                intake.intake_note = (jsnnobjj.getString("message"));

                                intakeInfo.add(intake);
                            }

                            adapter.notifyDataSetChanged();
                        }


                        // application_fee is read three times: kept raw in application_fee for the
                        // apply flow, shown in applicationFeesTxt, and copied to courseFeeAmount.
                        if (jsnobj.has("charges")) {
                            JSONObject objj = jsnobj.getJSONObject("charges");

                            if (objj.has("application_fee")) {
                                application_fee = (objj.getString("application_fee"));
                            }

                            if (objj.has("tution_fee")) {
                                tutionTxt.setText(objj.getString("tution_fee"));
                            }

                            if (objj.has("application_fee")) {
                                applicationFeesTxt.setText(objj.getString("application_fee"));
                            }

                            if (objj.has("living_cost")) {
                                livingTxt.setText(objj.getString("living_cost"));
                            }

                            if (objj.has("tution_fee_breakup")) {
                                breakTxt.setText(objj.getString("tution_fee_breakup"));
                            }

                            if (objj.has("application_fee")) {
                                courseFeeAmount = objj.getString("application_fee");
                            }

                        }
                        // Clears the old list, then the first entry supplies VIDEO_ID and the
                        // label. An empty array hides the label, the player area and the strip; an
                        // absent key hides nothing.
                        if (jsnobj.has("videos_url")) {

                            videos.clear();
                            JSONArray arrray = jsnobj.getJSONArray("videos_url");
                            if (arrray.length() > 0) {
                                for (int j = 0; j < arrray.length(); j++) {

                                    JSONObject object = arrray.getJSONObject(j);
                                    VideosInfo info = new VideosInfo();
                                    info.videos_url = object.getString("videos_url");
                                    info.title = object.getString("title");
                                    videos.add(info);
                                }
                                if (videos.size() > 0) {
                                    // For a URL containing watch?v=abc123&t=5, getYoutubeId yields
                                    // abc123.
                                    VIDEO_ID = getYoutubeId(videos.get(0).videos_url);
                                    vedioTxt.setText(videos.get(0).title);
                                }
                            } else {
                                vedioTxt.setVisibility(View.GONE);
                                youLay.setVisibility(View.GONE);
                                video_Recycler.setVisibility(View.GONE);
                            }
                        }

                        // The player is initialized only for a non-empty ID, so courses with no
                        // parsable video never initialize it and player stays null.
                        if (VIDEO_ID != null && !VIDEO_ID.isEmpty() && context != null) {
                            initializeYoutubePlayer();
                        }

                        // Timeline rows are appended to timelinesInfo and shown after
                        // notifyDataSetChanged.
                        if (jsnobj.has("timeline")) {

                            JSONArray array = jsnobj.getJSONArray("timeline");

                            for (int k = 0; k < array.length(); k++) {

                                JSONObject obj = array.getJSONObject(k);
                                Timeline timeline = new Timeline();
                                timeline.name = obj.getString("name");
                                timeline.value = obj.getString("value");
                                timelinesInfo.add(timeline);
                            }

                            timeAdapter.notifyDataSetChanged();
                        }

                        // The icon and the button text are always set together from isLiked,
                        // matching what CourseLike does after a toggle.
                        if (jsnobj.has("is_like")) {

                            isLiked = jsnobj.getBoolean("is_like");
                            if (isLiked) {
                                likeImg.setImageResource(R.drawable.fav_h);
                            } else {
                                likeImg.setImageResource(R.drawable.fav);
                            }
                            if (isLiked) {
                                favTextBtn.setText("Remove from Favourite");
                            } else {
                                favTextBtn.setText("Add to Favourite");
                            }
                        }

                        if (jsnobj.has("applied")) {
                            isApplied = jsnobj.getBoolean("applied");
                        }
                        // The opt calls fall back to the current field values, so missing keys
                        // keep 0, 0, false and "50 USD" on the first load.
                        appliedCount = jsnobj.optInt("applied_count", appliedCount);
                        applyLimit = jsnobj.optInt("apply_limit", applyLimit);
                        isUnicaFeePaid = jsnobj.optBoolean("unica_fee_paid", isUnicaFeePaid);
                        unicaFee = jsnobj.optString("unica_fee", unicaFee);

                    } else {
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(CrmCourseDetailActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the request; the listener registered above handles the reply.
        connector.execute(AppUtils.CRMCoursesDetail);
    }


    /**
     * Returns the text after watch?v=, /videos/ or embed/ up to the first #, & or ?, or an empty
     * string when nothing matches. The lookbehind keeps the prefix out of the match. A null URL
     * throws from Pattern.matcher, so callers pass non-null text.
     */
    public String getYoutubeId(String youtubeUrl) {
        String video_id = "";
        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
        Matcher matcher1 = compiledPattern.matcher(youtubeUrl);
        if (matcher1.find()) {
            video_id = matcher1.group();
        }
        return video_id;
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.player = youTubePlayer;

        // wasRestored is true when the player restored its own state, e.g. after rotation, so the
        // video is cued only on a fresh player.
        if (!wasRestored) {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            // cue only; playback does not start automatically
            player.cueVideo(VIDEO_ID);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult error) {
        // The failure reason is shown to the user and logged; player stays null, so video taps
        // only change the title.
        String errorMessage = error.toString();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        AppLogger.logE("errorMessage:", errorMessage);
    }


    @Override
    public void onClick(View v) {
        // One handler serves the apply button, the like icon, the favourite button and the
        // institute name. The like icon and the favourite button do the same thing.
        switch (v.getId()) {
            case R.id.apply_btn: {
                double courseFeeAmountVal = 0.0;
                String courseFeeCurrencyType = "USD";
                try {
                    // Splits unicaFee on a space: "50 USD" gives 50.0 and "USD". Text without a
                    // space throws on index 1 before the number is parsed, so the amount stays 0.0
                    // and the currency stays "USD".
                    String feeValue = unicaFee.split(" ")[0];
                    courseFeeCurrencyType = unicaFee.split(" ")[1];
                    courseFeeAmountVal = Double.parseDouble(feeValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (AppUtils.isConnectingToInternet(CrmCourseDetailActivity.this)) {
                    // With a global profile, the apply decision goes through onActivityResult;
                    // without one, the user is first asked to complete the global form.
                    if (AppPreferences.isGlobalProfileExists(CrmCourseDetailActivity.this)) {
                        double applicationFeeAmountVal = 0.0;

                        // Parses the leading number of a fee such as "500 USD". Non-integer text
                        // such as "12.5" throws inside the try and leaves 0.0.
                        String applicationFeeStr = application_fee.trim();
                        if (applicationFeeStr != null && !applicationFeeStr.isEmpty()) {

                            String feeValue = applicationFeeStr.split(" ")[0];
                            try {
                                applicationFeeAmountVal = Integer.parseInt(feeValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Calls onActivityResult directly with the apply request code and
                        // RESULT_OK, so the same path that runs after the global form decides
                        // which dialog appears.
                        onActivityResult(RESULT_CODE_COURSE_APPLY, RESULT_OK, null);
                    } else {
                        showAlertGlobalForm();
                    }
                } else {
                    AppUtils.toast(CrmCourseDetailActivity.this, "No internet connection");
                }

            }
            break;

            case R.id.likeImg:

                // !isLiked + "" produces "true" or "false", the requested new state; isLiked
                // itself changes only after the server accepts it.
                CourseLike(courceID, !isLiked + "");
                break;

            case R.id.favTextBtn: {
                CourseLike(courceID, !isLiked + "");
            }
            break;

            case R.id.subtitleTxt: {

                // Without an institute id from the payload, for example before details load, the
                // tap is ignored.
                if (instituteId == null || instituteId.isEmpty()) {
                    return;
                }

                // Opens the institute screen with its id and name, the country and its flag, and
                // the "crm" course type.
                Intent i = new Intent(CrmCourseDetailActivity.this, InstituteDetailActivity.class);
                i.putExtra("instituteID", instituteId);
                i.putExtra("instituteName", instituteName);
                i.putExtra("country", logoTitle);
                i.putExtra("logo", countryLogo);
                i.putExtra("isFav", true);
                i.putExtra("courseType", "crm");
                startActivity(i);

            }
            break;
        }
    }

    public void showAlertGlobalForm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CrmCourseDetailActivity.this);
        // Ok opens the global application form with RESULT_CODE_COURSE_APPLY, so onActivityResult
        // resumes the apply flow when the user returns.
        builder.setMessage("To apply course, Please complete Global application first.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(CrmCourseDetailActivity.this, GlobalApplicationActivity.class);
                        startActivityForResult(intent, RESULT_CODE_COURSE_APPLY);
                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == RESULT_CODE_COURSE_APPLY)) {

            if (AppUtils.isConnectingToInternet(CrmCourseDetailActivity.this)) {

                if (AppPreferences.isGlobalProfileExists(CrmCourseDetailActivity.this)) {
                    double courseFeeAmountVal = 0.0;
                    String courseFeeCurrencyType = "USD";
                    try {
                        // Same unicaFee parsing as in onClick: "50 USD" gives 50.0 and "USD"; a
                        // value without a space leaves 0.0 and "USD".
                        String feeValue = unicaFee.split(" ")[0];
                        courseFeeCurrencyType = unicaFee.split(" ")[1];
                        courseFeeAmountVal = Double.parseDouble(feeValue);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reduces the application fee to its amount: "500 USD" becomes "500", "0 USD"
                    // becomes "" and counts as no fee, and non-integer text such as "Free" fails
                    // to parse, stays as it is and still counts as a fee.
                    String applicationFeeStr = application_fee.trim();
                    if (applicationFeeStr != null && !applicationFeeStr.isEmpty()) {

                        //500 USD
                        String feeValue = applicationFeeStr.split(" ")[0];
                        try {
                            int appValue = Integer.parseInt(feeValue);
                            if (appValue != 0) {
                                applicationFeeStr = feeValue;
                            } else {
                                applicationFeeStr = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A paid platform fee skips the count checks. A non-empty application fee
                    // shows the fee notice, which leads to the payment dialog; otherwise the
                    // payment dialog opens directly.
                    if (isUnicaFeePaid) {
                        if (!applicationFeeStr.trim().isEmpty()) {
                            showApplicationFeeAlert(application_fee, courseFeeAmountVal, courseFeeCurrencyType, false);
                        } else {
                            showDialogForPaymentAmount(courseFeeAmountVal, courseFeeCurrencyType);
                        }
                    } else {
                        // Unpaid: the flow continues only while 0 < appliedCount < applyLimit.
                        // With a limit of 5, counts 1 to 4 continue and 5 or more get the limit
                        // toast. A count of 0 below the limit matches neither branch, so nothing
                        // is shown.
                        if ((appliedCount > 0) && (appliedCount < applyLimit)) {
                            if (!applicationFeeStr.trim().isEmpty()) {
                                showApplicationFeeAlert(application_fee, courseFeeAmountVal, courseFeeCurrencyType, true);
                            } else {
                                showConfirmApplyAlert(courceID, courseFeeAmountVal);
                            }
                        } else {
                            if (appliedCount >= applyLimit) {
                                AppUtils.toast(CrmCourseDetailActivity.this, "You have exceeded the limit of application allowance on your account.");
                            }
                        }

                    }

                }

            } else {
                AppUtils.toast(CrmCourseDetailActivity.this, "No internet connection");
            }
        }
    }


    /**
     * The message shows the remaining allowance as applyLimit - appliedCount: 5 - 2 = 3 gives "3
     * more courses", and 1 switches to the singular "course". Yes re-checks connectivity before
     * calling applyCourse.
     */
    public void showConfirmApplyAlert(String _courseId, double _courseAmount) {
        final String courseID = _courseId;
        final double applyingCourseAmount = _courseAmount;
        int remainingCount = applyLimit - appliedCount;
        String message = "Are you sure,You want to apply for this course.You can apply for " + remainingCount + " more courses";
        if (remainingCount == 1) {
            message = "Are you sure,You want to apply for this course.You can apply for " + remainingCount + " more course";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CrmCourseDetailActivity.this);
        builder.setMessage(message).setPositiveButton("Yes", (dialog, id) -> {
            if (AppUtils.isConnectingToInternet(CrmCourseDetailActivity.this)) {
                applyCourse("true", courseID, applyingCourseAmount);
            } else {
                AppUtils.toast(CrmCourseDetailActivity.this, "No internet connection");
            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Shows the raw fee text. Ok goes to the confirmation dialog when isConfirmPopup is true (the
     * unpaid path) or to the payment dialog when it is false (the paid path); Cancel ends the
     * flow.
     */
    public void showApplicationFeeAlert(String applicationFee, double _courseAmount, String currencyType, boolean isConfirmPopup) {
        final double applyingCourseAmount = _courseAmount;
        final String currencyType1 = currencyType;
        final boolean isConfirmApplyPopup = isConfirmPopup;
        String message = "Application FEE for this course is : " + applicationFee;
        AlertDialog.Builder builder = new AlertDialog.Builder(CrmCourseDetailActivity.this);
        builder.setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (isConfirmApplyPopup) {
                    showConfirmApplyAlert(courceID, applyingCourseAmount);
                } else {
                    showDialogForPaymentAmount(applyingCourseAmount, currencyType1);
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Shows fixed fee and refund text plus a tooltip that the info icon toggles. Ok only
     * dismisses, so this dialog ends the flow without calling applyCourse.
     */
    private void showDialogForPaymentAmount(double applyingCourseAmount, String currencyType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(CrmCourseDetailActivity.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        builder.setView(view);

        LinearLayout toolTipLayout = (LinearLayout) view.findViewById(R.id.toolTip_layout);
        ImageView toolTipIconImageView = (ImageView) view.findViewById(R.id.imageView);
        TextView applicationFeeTxt = (TextView) view.findViewById(R.id.textView1);
        TextView applicationNoteTxt = (TextView) view.findViewById(R.id.textView2);
        TextView tooltipInfo1TextView = (TextView) view.findViewById(R.id.textView3);
        TextView tooltipInfo2TextView = (TextView) view.findViewById(R.id.textView4);
        TextView tooltipInfoTextView = (TextView) view.findViewById(R.id.tooltipTextView);

        applicationFeeTxt.setText("One time Application Processing FEE: 50 USD");
        applicationNoteTxt.setText("(100% Refundable/Cash back )");
        tooltipInfoTextView.setText(getString(R.string.apply_course_second_msg));
        tooltipInfo1TextView.setVisibility(View.GONE);
        tooltipInfo2TextView.setVisibility(View.GONE);
        toolTipIconImageView.setOnClickListener(view1 -> {
            // Each tap flips the tooltip between visible and gone.
            toolTipLayout.setVisibility(toolTipLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });

        builder.setPositiveButton("Ok", (dialog, id) -> {
            dialog.dismiss();
        });

        builder.show();
    }


    /**
     * This method is used to apply for the course.
     */
    private void applyCourse(String paymentId, final String course_id, final double applyingCourseAmount) {
        // A non-cancelable progress dialog blocks the screen until the reply arrives; the finally
        // block dismisses it whatever the outcome.
        final ProgressDialog dialog = new ProgressDialog(CrmCourseDetailActivity.this);
        dialog.setMessage("Applying course...");
        dialog.setCancelable(false);
        dialog.show();
        ServerConnector connector = null;
        String data = "";
        try {
            // Sends the user and course IDs, the amount as Java's double text (50.0 becomes
            // "50.0"), unica_payment fixed to "true", the agent ID, and empty intake_id,
            // payment_id and payment_response.
            data = "userid" + "=" + URLEncoder.encode(AppPreferences.getID(CrmCourseDetailActivity.this), "UTF-8")
                    + "&" + "course_id" + "=" + URLEncoder.encode(course_id, "UTF-8")
                    + "&" + "intake_id" + "=" + URLEncoder.encode("", "UTF-8")
                    + "&" + "amount" + "=" + URLEncoder.encode("" + applyingCourseAmount, "UTF-8")
                    + "&" + "unica_payment" + "=" + URLEncoder.encode("true", "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CrmCourseDetailActivity.this), "UTF-8")

                    + "&" + "payment_id" + "=" + URLEncoder.encode("", "UTF-8")
                    + "&" + "payment_response" + "=" + URLEncoder.encode("", ("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();

        }

        connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                AppLogger.logD("", "Course Applied response :" + response);
                try {
                    JSONObject jObject = new JSONObject(response);
                    int code = jObject.getInt("Code");
                    String message = jObject.getString("Message");
                    // On success the questionnaire opens for this course; any other code only
                    // toasts the server message and keeps this screen.
                    if (code == 200) {
                        Intent intent = new Intent(CrmCourseDetailActivity.this, QuestionnaireActivity.class);
                        intent.putExtra("course_id", course_id);
                        startActivity(intent);
                        // finish() removes this screen, so pressing back from the questionnaire
                        // does not return here.
                        finish();
                    } else {
                        AppUtils.toast(CrmCourseDetailActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        connector.execute(AppUtils.ApplyCourseUrl);

    }

    /**
     * Action for like button. If user wants to like particular course
     */
    private void CourseLike(final String courseId, String like) {
        final ProgressDialog progressDialog = new ProgressDialog(CrmCourseDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // like is the requested new state; "true" in any letter case picks the adding message.
        if (like.equalsIgnoreCase("true"))

            progressDialog.setMessage("Adding this to your Favourites...");
        else
            progressDialog.setMessage("Removing this from your Favourites...");

        progressDialog.show();
        ServerConnector connector = null;
        String data = "";
        try {
            // Form fields are the user ID, the course ID, the agent ID and the requested like
            // status, each UTF-8 URL-encoded.
            data += "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(CrmCourseDetailActivity.this), ("UTF-8")) + "&"
                    + "course_id" + "=" + URLEncoder.encode(courseId, ("UTF-8"))
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CrmCourseDetailActivity.this), ("UTF-8"))
                    + "&status" + "=" + URLEncoder.encode(like, ("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        connector = new ServerConnector(data);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {

                AppLogger.logD("CourseDetailActivity", "CourseLike response " + response);
                try {
                    // Dismissed before parsing so the spinner closes even when the reply is not
                    // valid JSON.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsnobj = new JSONObject(response);
                    int code = jsnobj.getInt("Code");
                    String message = jsnobj.getString("Message");
                    // The server's Message is toasted on both success and failure.
                    AppUtils.toast(CrmCourseDetailActivity.this, message);
                    if (code == 200) {
                        // Flips only on 200 so the icon and text follow the server. Unliking also
                        // deletes the course row from the local CourceInfo table.
                        isLiked = !isLiked;
                        if (isLiked) {
                            likeImg.setImageResource(R.drawable.fav_h);
                        } else {
                            likeImg.setImageResource(R.drawable.fav);
                            deleteUserDataFromDb(courseId);
                        }
                        if (isLiked) {
                            favTextBtn.setText("Remove from Favourite");
                        } else {
                            favTextBtn.setText("Add to Favourite");
                        }
                        // likeCourseUpdate is sent after every successful toggle; updateCourseFav
                        // is sent only when the screen was opened with the isFav extra.
                        Intent intent = new Intent("likeCourseUpdate");
                        LocalBroadcastManager.getInstance(CrmCourseDetailActivity.this).sendBroadcast(intent);
                        if (isFromFav) {
                            updateBroadcast();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.CRMLikeCource);
    }

    /**
     * Deletes the CourceInfo rows whose id column equals the given course id, opening and closing
     * the shared DbManager around the delete. Failures are printed and the screen carries on.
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
     * Local broadcast with action updateCourseFav, sent only when the screen came from favourites.
     */
    public void updateBroadcast() {
        Intent intent = new Intent("updateCourseFav");
        LocalBroadcastManager.getInstance(CrmCourseDetailActivity.this).sendBroadcast(intent);
    }

    /**
     * Created as a field initializer, so it already exists when setView passes it to the video
     * adapter.
     */
    private VideoAdapter1.Onclick listner = new VideoAdapter1.Onclick() {

        @Override
        public void onclick(View view, int postion) {

            // The tapped video's title always shows. Its URL is reduced to an ID and cued only
            // when the player has been initialized; otherwise just the title changes.
            vedioTxt.setText(videos.get(postion).title);
            String videoId = videos.get(postion).videos_url;
            if (videoId != null) {
                videoId = getYoutubeId(videoId);
                if (player != null) {
                    player.cueVideo(videoId);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the video adapter release its loaders when the activity is destroyed.
        if (vadapter != null) {

            vadapter.releaseLoaders();
        }
    }


}
