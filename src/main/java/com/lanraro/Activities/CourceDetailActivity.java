/*
 * Shows one course's details fetched from the server and lets the user like or unlike the course,
 * watch its videos in an embedded YouTube player and start an application. onCreate reads the
 * course id and favourite flag from the intent, then setView binds the views and list adapters and
 * fires GetDetails. The response callback fills the text views and the intake, timeline and video
 * lists, and it also sets the fields the apply flow reads later: application_fee, unicaFee,
 * appliedCount, applyLimit and isUnicaFeePaid. The apply button and onActivityResult run the same
 * decision, which leads to a fee alert, a confirmation or the payment dialog; a confirmed
 * application goes through applyCourse, which opens QuestionnaireActivity on success. Like toggles
 * go through CourseLike, which flips isLiked only after the server answers 200 and then sends
 * local broadcasts.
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
 * Implements the YouTube initialization listener so the player fragment reports back here, and
 * View.OnClickListener so the apply button, heart icon, favourite text button and institute
 * subtitle all route through one switch in onClick.
 */
public class CourceDetailActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener, View.OnClickListener {
    /**
     * Request code used when opening GlobalApplicationActivity; onActivityResult matches on it to
     * rerun the apply decision when the user comes back.
     */
    public static final int RESULT_CODE_COURSE_APPLY = 18;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    /**
     * Assigned only in onInitializationSuccess and null until then, which is why the video tap
     * listener checks it before cueing.
     */
    private YouTubePlayer player;
    /**
     * Handed to VideoAdapter1 in setView; GetDetails clears and refills this same list object, and
     * the tap listener indexes into it by adapter position.
     */
    public ArrayList<VideosInfo> videos = new ArrayList<>();
    private VideoAdapter1 vadapter;
    private TextView countryName;
    private ImageView iconImg;
    private TextView courcetitleTxt;
    private TextView subtitleTxt;
    private TextView discriptionTxt;
    private TextView durationTxt;
    private TextView eligiblityTxt;
    private TextView processingTimeTxt;
    /**
     * Read from string resources in onCreate.
     */
    private String HOST_NAME;
    private TextView otherTxt;
    private TextView splTxt;
    private Button apply_btn;
    private TextView tutionTxt;
    private TextView applicationFeesTxt;
    private TextView livingTxt;
    private TextView breakTxt;
    private TextView program_level;
    private RecyclerView recyclerView;

    private IntakeAdapter adapter;
    private RecyclerView time_Recycler;
    private TimelineAdapter timeAdapter;
    private LinearLayout base_layout;
    private RecyclerView video_Recycler;
    private LinearLayout youLay;
    private TextView vedioTxt;
    private ProgressBar progress;
    /**
     * YouTube id taken from the first video URL in the response; while it stays empty the player
     * is never initialized.
     */
    private String VIDEO_ID = "";
    /**
     * Course id from the intent extra "courceID"; it is sent with the details, like and apply
     * requests.
     */
    private String courceID = "";
    private ImageView likeImg;
    private Button favTextBtn;
    private LinearLayout status;
    private String countryLogo = "";
    private String logoTitle = "";
    private String instituteId = "";
    private String instituteName = "";
    /**
     * Kept in the form "<amount> <currency>" because the apply flow splits it on a space, e.g. "50
     * USD" gives 50.0 and "USD"; the response can replace it through "unica_fee".
     */
    private String unicaFee = "50 USD";
    /**
     * Raw charges.application_fee text; the apply flow looks only at its first space-separated
     * token to decide whether a fee exists.
     */
    private String application_fee = "";
    private String courseFeeAmount = "0";

    /**
     * Backs IntakeAdapter; GetDetails appends one Intake per server entry and then notifies the
     * adapter.
     */
    private ArrayList<Intake> intakeInfo = new ArrayList<>();
    /**
     * When true, a successful like toggle also sends the "updateCourseFav" broadcast.
     */
    private boolean isFromFav = false;
    /**
     * Mirrors the server's is_like; CourseLike sends its negation and flips it locally only on a
     * 200 reply.
     */
    private boolean isLiked = false;
    private ArrayList<Timeline> timelinesInfo = new ArrayList<>();
    private boolean isApplied = false;
    /**
     * appliedCount and applyLimit start at 0 and keep their current values when the response lacks
     * the keys, because optInt falls back to them.
     */
    private int appliedCount = 0;
    private int applyLimit = 0;
    /**
     * Decides the first branch of the apply decision: when true the fee alert or payment dialog is
     * shown whatever the counts are.
     */
    private boolean isUnicaFeePaid = false;//does user has paid unica Fee.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cource_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Sends the toolbar's up arrow through onBackPressed so it behaves like the system back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Course Details");
        // Must be read before setView, because setView sends the details request with courceID
        // straight away.
        courceID = getIntent().getStringExtra("courceID");
        isFromFav = getIntent().getBooleanExtra("isFav", false);

        HOST_NAME = this.getResources().getString(R.string.host_name);
        setView();
    }

    /**
     * Binds every view, wires the three RecyclerViews to their backing lists, starts the details
     * request and makes sure a YouTube player fragment is in the layout.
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        time_Recycler = (RecyclerView) findViewById(R.id.time_Recycler);
        // Nested scrolling is turned off on each list so it does not scroll on its own inside the
        // page.
        time_Recycler.setNestedScrollingEnabled(false);
        time_Recycler.setLayoutManager(layoutManager);
        // The adapter is built over timelinesInfo, which is still empty here; GetDetails fills it
        // later and calls notifyDataSetChanged.
        timeAdapter = new TimelineAdapter(this, timelinesInfo);
        time_Recycler.setAdapter(timeAdapter);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.intakeRecycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager1);
        adapter = new IntakeAdapter(this, intakeInfo);
        recyclerView.setAdapter(adapter);

        // Videos are laid out horizontally, unlike the vertical intake and timeline lists.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        video_Recycler = (RecyclerView) findViewById(R.id.videoRecycler);
        video_Recycler.setNestedScrollingEnabled(false);
        video_Recycler.setLayoutManager(layoutManager2);
        vadapter = new VideoAdapter1(getApplicationContext(), videos);
        // Taps on a video go to the listner field, which cues the tapped video in the player.
        vadapter.setListner(listner);
        video_Recycler.setAdapter(vadapter);

        // When offline no request is made, so only the toast appears and none of the course data
        // is loaded.
        if (AppUtils.isConnectingToInternet(CourceDetailActivity.this))
            GetDetails(CourceDetailActivity.this, courceID);
        else
            AppUtils.toast(this, "No internet connection");

        apply_btn = (Button) findViewById(R.id.apply_btn);
        apply_btn.setOnClickListener(this);
        // Reuses a fragment already attached to the youtube_layout container, for example after
        // recreation, and creates and adds a new one only when none is found; the add is committed
        // asynchronously.
        youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_layout);
        if (youTubePlayerFragment == null) {
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();

            // Add Fragment to the  activity layout
            getSupportFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubePlayerFragment).commit();
        }
    }

    /**
     * Called only from the details callback once VIDEO_ID is non-empty; the result arrives in
     * onInitializationSuccess or onInitializationFailure because this activity is passed as the
     * listener.
     */
    private void initializeYoutubePlayer() {
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", CourceDetailActivity.this);
    }


    /**
     * The student_id argument is sent as course_id. Shows the spinner, hides the content and posts
     * a form-encoded body to AppUtils.CoursesDetail; everything else happens in the response
     * callback.
     */
    private void GetDetails(final Context context, String student_id) {
        progress.setVisibility(View.VISIBLE);
        base_layout.setVisibility(View.GONE);
        String parameters = "";
        try {
            // Each value is URL-encoded as UTF-8 so characters such as & or = in an id cannot
            // split the form; if encoding throws, parameters stays empty and the request still
            // goes out.
            parameters = "course_id=" + URLEncoder.encode(student_id, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CourceDetailActivity.this), "UTF-8")
                    + "&" + "user_id=" + URLEncoder.encode(AppPreferences.getID(CourceDetailActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector myTask = new ServerConnector(parameters);
        myTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    L.e("Course Details : " + response);
                    // The spinner is hidden before any parsing, so a malformed response does not
                    // leave it spinning.
                    progress.setVisibility(View.GONE);
                    JSONObject jobject = new JSONObject(response);
                    int code = jobject.getInt("Code");
                    // Content is shown only for code 200; otherwise base_layout stays hidden and
                    // the server's Message is toasted.
                    if (code == 200) {
                        base_layout.setVisibility(View.VISIBLE);
                        JSONObject Payload = jobject.getJSONObject("Payload");
                        courcetitleTxt.setText(Payload.getString("title"));
                        if (Payload.has("title"))
                            courcetitleTxt.setText(Payload.getString("title"));
                        if (Payload.has("institute_name"))
                            subtitleTxt.setText(Payload.getString("institute_name"));
                        if (Payload.has("description")) {
                            String description = Payload.getString("description");
                            // The description is HTML, so Html.fromHtml renders its markup instead
                            // of showing the raw tags.
                            discriptionTxt.setText(Html.fromHtml(description));
                        }

                        //Duration of course:
                        // duration: “2 year. Version to show in app – this is flexible text”,
                        if (Payload.has("duration")) {
                            String dur = Payload.getString("duration");
                            durationTxt.setText("Duration :" + dur);
                        }
                        if (Payload.has("processing_time")) {
                            String processing_time = Payload.getString("processing_time");
                            processingTimeTxt.setText("Average processing time : " + processing_time);
                        }
                        //  program_level : Diploma/certificate/Advance diploma etc.

                        if (Payload.has("course_level")) {
                            String levels = Payload.getString("course_level");
                            // A JSON null read with getString comes back as the text "null", so it
                            // is blanked here rather than shown.
                            if ("null".equals(levels)) {
                                program_level.setText("");
                            } else
                                program_level.setText(levels);
                        }
                        // countryLogo and logoTitle are kept in fields because the subtitle tap
                        // later passes them on to InstituteDetailActivity.
                        if (Payload.has("country_flag"))
                            countryLogo = Payload.getString("country_flag");
                        if (Payload.has("country"))
                            logoTitle = Payload.getString("country");
                        countryName.setText(logoTitle);

                        // The flag image is loaded only for a non-blank URL, trimmed first so
                        // stray spaces do not break the load.
                        if (countryLogo != null && !countryLogo.trim().isEmpty()) {
                            Picasso.with(CourceDetailActivity.this).load(countryLogo.trim()).into(iconImg);
                        }

                        // A non-empty instituteId is what lets a tap on the subtitle open the
                        // institute screen.
                        if (Payload.has("institute_id"))
                            instituteId = Payload.getString("institute_id");
                        if (Payload.has("institute_name"))
                            instituteName = Payload.getString("institute_name");

                        if (Payload.has("other_admission_requirement")) {
                            String requirement = Payload.getString("other_admission_requirement");
                            // The "null" text from a JSON null is matched case-insensitively and
                            // shown as "none".
                            if (!requirement.equalsIgnoreCase("null")) {
                                otherTxt.setText(requirement);
                            } else
                                otherTxt.setText("none");
                        }
                        if (Payload.has("special_appl_instructions")) {
                            String instr = Payload.getString("special_appl_instructions");
                            if (!instr.equalsIgnoreCase("null")) {
                                splTxt.setText(instr);
                            } else
                                splTxt.setText("none");
                        }

                        // Only the "message" of each intake is kept; entries are appended to
                        // intakeInfo, and the adapter is refreshed after the loop.
                        if (Payload.has("intake")) {
                            JSONArray intakes = Payload.getJSONArray("intake");
                            for (int i = 0; i < intakes.length(); i++) {
                                JSONObject obj = intakes.getJSONObject(i);
                                Intake intake = new Intake();
                                intake.intake_note = obj.getString("message");
                                intakeInfo.add(intake);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // application_fee both feeds the apply decision and is displayed; the key
                        // is spelled "tution_fee" as the server sends it.
                        if (Payload.has("charges")) {
                            JSONObject obj = Payload.getJSONObject("charges");
                            if (obj.has("application_fee"))
                                application_fee = obj.getString("application_fee");
                            if (obj.has("tution_fee")) {
                                tutionTxt.setText(obj.getString("tution_fee"));
                            }
                            if (obj.has("application_fee")) {
                                applicationFeesTxt.setText(obj.getString("application_fee"));
                            }
                            if (obj.has("living_cost")) {
                                livingTxt.setText(obj.getString("living_cost"));
                            }
                            if (obj.has("tution_fee_breakup")) {
                                breakTxt.setText(obj.getString("tution_fee_breakup"));
                            }
                            if (obj.has("application_fee")) {
                                courseFeeAmount = obj.getString("application_fee");
                            }
                        }
                        // The video list is cleared before refilling. An empty array hides the
                        // video title, the player container and the list together.
                        if (Payload.has("videos_url")) {
                            videos.clear();
                            JSONArray vidArray = Payload.getJSONArray("videos_url");
                            if (vidArray.length() <= 0) {
                                vedioTxt.setVisibility(View.GONE);
                                youLay.setVisibility(View.GONE);
                                video_Recycler.setVisibility(View.GONE);
                            } else {
                                for (int i = 0; i < vidArray.length(); i++) {
                                    JSONObject obj = vidArray.getJSONObject(i);
                                    VideosInfo info = new VideosInfo();
                                    info.videos_url = obj.getString("videos_url");
                                    info.title = obj.getString("title");
                                    videos.add(info);
                                }
                                if (videos.size() > 0) {
                                    // Only the first video is cued at start, e.g. a URL ending in
                                    // watch?v=abc123&t=5 gives VIDEO_ID "abc123".
                                    VIDEO_ID = getYoutubeId(videos.get(0).videos_url);
                                    vedioTxt.setText(videos.get(0).title);
                                }
                            }
                        }
                        // The player is initialized only when an id was found, so a course with no
                        // parsable video URL never starts it.
                        if (VIDEO_ID != null && !VIDEO_ID.isEmpty() && context != null) {
                            initializeYoutubePlayer();
                        }

                        // Timeline rows are name/value pairs appended to timelinesInfo, which the
                        // timeline adapter then shows.
                        if (Payload.has("timeline")) {
                            JSONArray timelines = Payload.getJSONArray("timeline");
                            for (int i = 0; i < timelines.length(); i++) {
                                JSONObject obj = timelines.getJSONObject(i);
                                Timeline timeline = new Timeline();
                                timeline.name = obj.getString("name");
                                timeline.value = obj.getString("value");
                                timelinesInfo.add(timeline);
                            }
                            timeAdapter.notifyDataSetChanged();
                        }
                        // The heart icon and the button label are set from is_like so both
                        // controls show the same state before any toggle.
                        if (Payload.has("is_like")) {
                            isLiked = Payload.getBoolean("is_like");
                            if (isLiked)
                                likeImg.setImageResource(R.drawable.fav_h);
                            else
                                likeImg.setImageResource(R.drawable.fav);

                            if (isLiked) {
                                favTextBtn.setText("Remove from Favourite");
                            } else {
                                favTextBtn.setText("Add to Favourite");
                            }
                        }
                        if (Payload.has("applied"))
                            isApplied = Payload.getBoolean("applied");
                        // optInt and optBoolean pass in the current value as fallback, so a
                        // missing key keeps the default, e.g. applyLimit stays 0.
                        appliedCount = Payload.optInt("applied_count", appliedCount);
                        applyLimit = Payload.optInt("apply_limit", applyLimit);
                        isUnicaFeePaid = Payload.optBoolean("unica_fee_paid", isUnicaFeePaid);
                        // When "unica_fee" is absent the "50 USD" default stays and is what the
                        // apply flow parses.
                        unicaFee = Payload.optString("unica_fee", unicaFee);
                    } else {
                        // A missing Message throws here and falls into the catch below, which
                        // shows the generic toast instead.
                        String message = jobject.getString("Message");
                        AppUtils.toast(CourceDetailActivity.this, message);
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing or mistyped key read with getString or
                    // getJSONArray, ends up here and shows a generic retry toast.
                    e.printStackTrace();
                    AppUtils.toast(CourceDetailActivity.this, "Something went wrong. Please try again.");
                }
            }
        });

        myTask.execute(AppUtils.CoursesDetail);
    }

    /**
     * The lookbehind needs "watch?v=", "/videos/" or "embed/" just before the match, which then
     * runs until the first #, & or ?. For example "embed/xyz?rel=0" gives "xyz", and a URL with
     * none of the three markers gives "".
     */
    public String getYoutubeId(String youtubeUrl) {
        String video_id = "";
        String expression = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        CharSequence input = youtubeUrl;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            video_id = matcher.group();
        }
        return video_id;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer youTubePlayer, boolean wasRestored) {
        // do any work here to cue video, play video, etc.
        player = youTubePlayer;
        // On a restored player the previous state is kept; otherwise the default style is set and
        // VIDEO_ID is cued, which loads it without starting playback.
        if (!wasRestored) {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.cueVideo(VIDEO_ID);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {

        // The result's text is both toasted and logged so a failed player setup is visible to the
        // user and in the logs.
        final String errorMessage = youTubeInitializationResult.toString();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        AppLogger.logE("errorMessage:", errorMessage);
    }

    /**
     * Updates the video title on every tap, but cues the tapped video only when its URL is
     * non-null and the player has finished initializing.
     */
    private VideoAdapter1.Onclick listner = new VideoAdapter1.Onclick() {
        @Override
        public void onclick(View v, int position) {
            vedioTxt.setText(videos.get(position).title);
            String youtubeLink = videos.get(position).videos_url;
            if (youtubeLink != null) {
                String youtubeId = getYoutubeId(youtubeLink);
                if (player != null)
                    player.cueVideo(youtubeId);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_btn:
                // Fallbacks when unicaFee cannot be parsed. "50 USD" gives 50.0 and "USD"; "50"
                // alone fails at array[1], so the amount stays 0.0 and the currency "USD".
                double upliftPaymentFees = 0.0;
                String currencyType = "USD";
                try {
                    String array[] = unicaFee.split(" ");
                    String upid = array[0];
                    currencyType = array[1];
                    upliftPaymentFees = Double.parseDouble(upid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isConnectingToInternet(CourceDetailActivity.this)) {
                    // Applying needs a global profile; without one the user is sent to fill it in
                    // first.
                    if (AppPreferences.isGlobalProfileExists(CourceDetailActivity.this)) {
                        // d ends up as the first token of application_fee, blanked when that token
                        // parses to integer 0. "0 USD" gives "", "100 AUD" gives "100", and "Free"
                        // fails to parse and stays "Free".
                        String d = "";
                        if (application_fee != null) {
                            String appFees = application_fee.trim();
                            if (appFees != null && !appFees.isEmpty()) {
                                String[] arr = appFees.split(" ");
                                d = arr[0];
                                try {
                                    int i = Integer.parseInt(d);
                                    if (i == 0)
                                        d = "";
                                } catch (Exception e) {
                                    //Caught when either of the value  is not convertable into Integer.
                                    e.printStackTrace();
                                }
                            }
                        }

                        // With isUnicaFeePaid, a course fee shows the fee alert leading to the
                        // payment dialog; with no fee the payment dialog opens directly.
                        if (isUnicaFeePaid) {
                            if (!d.trim().isEmpty()) {
                                showApplicationFeeAlert(application_fee, upliftPaymentFees, currencyType, false);
                            } else {
                                // Application fee is not defined for this course; show the payment alert.
                                showDialogForPaymentAmount(upliftPaymentFees, currencyType);

                            }
                        } else if (appliedCount > 0 && appliedCount < applyLimit) {//application limit has not exceeded.
                            // Below the limit, a course fee is shown first and its Ok leads to the
                            // confirmation; without a fee the confirmation opens directly.
                            if (!d.trim().isEmpty()) {
                                // show Application fees for this course before confirmation
                                showApplicationFeeAlert(application_fee, upliftPaymentFees, currencyType, true);
                            } else {
                                // Application fees is not defined for this course . simply ask for confirmation.
                                showConfirmApplyAlert(courceID, upliftPaymentFees);
                            }
                        } else if (appliedCount >= applyLimit) {
                            // Reached for example when appliedCount is 3 and applyLimit is 3, or
                            // when both kept their default 0.
                            AppUtils.toast(CourceDetailActivity.this, "You have exceeded the limit of application allowance on your account.");
                        }
                    } else {
                        // The alert's Ok opens GlobalApplicationActivity for a result, and
                        // onActivityResult picks up the flow again.
                        showAlertGlobalForm();
                    }
                } else
                    AppUtils.toast(CourceDetailActivity.this, "No internet connection");

                break;
            case R.id.likeImg:
                // The negated state goes to the server as "true" or "false"; isLiked itself
                // changes only after the server confirms.
                CourseLike(courceID, "" + !isLiked);
                break;
            case R.id.favTextBtn:
                // Same toggle as the heart icon, so both controls stay in step.
                CourseLike(courceID, "" + !isLiked);
                break;
            case R.id.subtitleTxt:
                // Only works once the details response has supplied an institute id; isFav is
                // always passed as true here.
                if (instituteId != null && !instituteId.isEmpty()) {
                    Intent intent = new Intent(CourceDetailActivity.this, InstituteDetailActivity.class);
                    intent.putExtra("instituteID", instituteId);
                    intent.putExtra("instituteName", instituteName);
                    intent.putExtra("country", logoTitle);
                    intent.putExtra("logo", countryLogo);
                    intent.putExtra("isFav", true);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Has only an Ok button, which starts GlobalApplicationActivity with RESULT_CODE_COURSE_APPLY
     * so the return lands in onActivityResult.
     */
    public void showAlertGlobalForm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CourceDetailActivity.this);
        String message = "To apply course, Please complete Global application first.";
        builder.setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(CourceDetailActivity.this, GlobalApplicationActivity.class);
                        startActivityForResult(intent, RESULT_CODE_COURSE_APPLY);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are not checked; returning by any means reruns the apply
        // decision, and if the profile still does not exist nothing is shown.
        if (requestCode == RESULT_CODE_COURSE_APPLY) {
            if (AppUtils.isConnectingToInternet(CourceDetailActivity.this)) {
                if (AppPreferences.isGlobalProfileExists(CourceDetailActivity.this)) {
                    double upliftPaymentFees = 0.0;
                    String currencyType = "USD";
                    try {
                        // Same parsing as in onClick: "50 USD" gives 50.0 and "USD", and any
                        // failure keeps 0.0 and "USD".
                        String array[] = unicaFee.split(" ");
                        String upid = array[0];
                        currencyType = array[1];
                        upliftPaymentFees = Double.parseDouble(upid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same zero-fee blanking as in onClick, so "0 USD" counts as no course fee.
                    String d = "";
                    if (application_fee != null) {
                        String appFees = application_fee.trim();
                        if (appFees != null && !appFees.isEmpty()) {
                            String[] arr = appFees.split(" ");
                            d = arr[0];
                            try {
                                int i = Integer.parseInt(d);
                                if (i == 0)
                                    d = "";
                            } catch (Exception e) {
                                //Caught when either of the value  is not convertable into Integer.
                                e.printStackTrace();
                            }
                        }
                    }
                    // The branches match the apply button, so both entry points lead to the same
                    // dialogs.
                    if (isUnicaFeePaid) {
                        if (!d.trim().isEmpty()) {
                            showApplicationFeeAlert(application_fee, upliftPaymentFees, currencyType, false);
                        } else {
                            // Application fees is not defined for this course .show payment alert simply
                            showDialogForPaymentAmount(upliftPaymentFees, currencyType);
                        }
                    } else if (appliedCount > 0 && appliedCount < applyLimit) {//application limit has not exceeded.
                        if (!d.trim().isEmpty()) {
                            // show Application fees for this course before confirmation
                            showApplicationFeeAlert(application_fee, upliftPaymentFees, currencyType, true);
                        } else {
                            // Application fees is not defined for this course . simply ask for confirmation.
                            showConfirmApplyAlert(courceID, upliftPaymentFees);
                        }
                    } else if (appliedCount >= applyLimit) {
                        AppUtils.toast(CourceDetailActivity.this, "You have exceeded the limit of application allowance on your account.");
                    }
                }
            } else
                AppUtils.toast(CourceDetailActivity.this, "No internet connection");
        }
    }

    public void showConfirmApplyAlert(final String _courseId, final double _courseAmount) {
        // Remaining applications, e.g. applyLimit 5 and appliedCount 4 give 1 and the singular
        // text, while 5 and 2 give 3 and the plural text.
        int appliedLeft = applyLimit - appliedCount;
        String message = "";
        if (appliedLeft == 1)
            message = "Are you sure,You want to apply for this course." + "You can apply for 1 more course";
        else
            message = "Are you sure,You want to apply for this course." + "You can apply for " + appliedLeft + " more courses";

        AlertDialog.Builder builder = new AlertDialog.Builder(CourceDetailActivity.this);
        builder.setMessage(message)
                .setPositiveButton("Yes", (dialog, id) -> {
                    // Connectivity is checked again at tap time because the dialog may stay open
                    // for a while; "true" is passed as the paymentId argument.
                    if (AppUtils.isConnectingToInternet(CourceDetailActivity.this))
                        applyCourse("true", _courseId, _courseAmount);
                    else
                        AppUtils.toast(CourceDetailActivity.this, "No internet connection");
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows the raw application_fee text, units included. Ok goes to the confirmation when
     * isConfirmPopup is true, otherwise to the payment dialog; the confirmation uses the courceID
     * field.
     */
    public void showApplicationFeeAlert(String applicationFee, final double _courseAmount, final String currencyType, final boolean isConfirmPopup) {
        String message = "Application FEE for this course is : " + applicationFee;
        AlertDialog.Builder builder = new AlertDialog.Builder(CourceDetailActivity.this);
        builder.setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isConfirmPopup) {//application limit has not exceeded.
                            showConfirmApplyAlert(courceID, _courseAmount);
                        } else {
                            showDialogForPaymentAmount(_courseAmount, currencyType);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows the unicaFee text in a custom layout with a tooltip toggled by the info icon; its Ok
     * button only dismisses, so nothing is sent to the server from this dialog.
     */
    private void showDialogForPaymentAmount(final double applyingCourseAmount, final String currencyType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CourceDetailActivity.this);

        final AlertDialog alertDialog;
        LinearLayout tooltip_layout;
        TextView textView1;
        TextView textView2;
        TextView textView3, tooltipTextView, textView4;
        ImageView imageView;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        dialogBuilder.setView(dialogView);

        tooltip_layout = (LinearLayout) dialogView.findViewById(R.id.toolTip_layout);
        imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        textView1 = (TextView) dialogView.findViewById(R.id.textView1);
        textView2 = (TextView) dialogView.findViewById(R.id.textView2);
        textView3 = (TextView) dialogView.findViewById(R.id.textView3);
        textView4 = (TextView) dialogView.findViewById(R.id.textView4);
        tooltipTextView = (TextView) dialogView.findViewById(R.id.tooltipTextView);

        textView1.setText("One time Application Processing FEE: " + unicaFee);
        textView2.setText("(100% Refundable/Cash back )");
        tooltipTextView.setText(getString(R.string.apply_course_second_msg));

        // textView3 and textView4 from the shared layout are hidden since this dialog only uses
        // the first two lines and the tooltip.
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);

        // toggles the tooltip
        imageView.setOnClickListener(v -> {
            // Each tap on the icon flips the tooltip between VISIBLE and GONE.
            tooltip_layout.setVisibility(tooltip_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        dialogBuilder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows a non-cancellable progress dialog, then posts user id, course id, amount and agent id
     * with empty intake and payment fields to ApplyCourseUrl. On 200 it opens
     * QuestionnaireActivity and finishes this screen, so back does not return to the course; any
     * other code toasts the server message.
     */
    private void applyCourse(String paymentId, final String course_id, final double applyingCourseAmount) {
        String parameters = "";
        ProgressDialog progressDialog = new ProgressDialog(CourceDetailActivity.this);
        progressDialog.setMessage("Applying course...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            parameters = "userid=" + URLEncoder.encode(AppPreferences.getID(CourceDetailActivity.this), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(course_id, "UTF-8")
                    + "&intake_id=" + URLEncoder.encode("", "UTF-8")
                    + "&amount=" + URLEncoder.encode("" + applyingCourseAmount, "UTF-8")
                    + "&unica_payment=" + URLEncoder.encode("true", "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CourceDetailActivity.this), "UTF-8")
                    + "&payment_id=" + URLEncoder.encode("", "UTF-8")
                    + "&payment_response=" + URLEncoder.encode("", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector myTask = new ServerConnector(parameters);
        myTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "Course Applied response :" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("Code");
                    String message = jsonObj.getString("Message");
                    if (code == 200) {
                        Intent intent = new Intent(CourceDetailActivity.this, QuestionnaireActivity.class);
                        intent.putExtra("course_id", course_id);
                        startActivity(intent);
                        finish();
                    } else
                        AppUtils.toast(CourceDetailActivity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissal sits in finally so the blocking dialog closes whether parsing
                    // succeeded, the code was not 200 or the JSON was malformed.
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        myTask.execute(AppUtils.ApplyCourseUrl);
    }

    /**
     * status "true" means add to favourites and "false" means remove; it also picks the progress
     * message.
     */
    private void CourseLike(final String courseId, String status) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true"))  // if it is favorite
            progressDialog.setMessage("Adding this to your Favourites...");
        else
            progressDialog.setMessage("Removing this from your Favourites...");
        progressDialog.show();

        String parameters = "";
        try {
            parameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(CourceDetailActivity.this), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(courseId, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CourceDetailActivity.this), "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector myTask = new ServerConnector(parameters);
        myTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("CourseDetailActivity", "CourseLike response " + response);
                try {
                    // The dialog is dismissed before parsing, so a malformed response cannot leave
                    // the non-cancellable dialog on screen.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("Code");
                    String message = jsonObj.getString("Message");
                    // The server's message is toasted for every code, success or not.
                    AppUtils.toast(CourceDetailActivity.this, message);
                    if (code == 200) {
                        // The local state is flipped instead of read back from the server, so it
                        // stays correct only if the request carried !isLiked, as both callers do.
                        isLiked = !isLiked;
                        if (isLiked)
                            likeImg.setImageResource(R.drawable.fav_h);
                        else {
                            likeImg.setImageResource(R.drawable.fav);
                            // Unliking also removes the course's row from the local CourceInfo
                            // table by id.
                            deleteUserDataFromDb(courseId);
                        }
                        if (isLiked) {
                            favTextBtn.setText("Remove from Favourite");
                        } else {
                            favTextBtn.setText("Add to Favourite");
                        }
                        // "likeCourseUpdate" goes out after every successful toggle;
                        // "updateCourseFav" goes out as well only when the screen was opened from
                        // favourites.
                        Intent intent = new Intent("likeCourseUpdate");
                        LocalBroadcastManager.getInstance(CourceDetailActivity.this).sendBroadcast(intent);
                        if (isFromFav) {
                            updateBroadcast();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myTask.execute(AppUtils.LikeCource);
    }

    /**
     * Opens the shared database, deletes rows whose id matches and closes it; any exception is
     * printed and not rethrown.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("CourceInfo", "id", "" + id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBroadcast() {
        // Local broadcast, so only receivers registered in this app with LocalBroadcastManager get
        // it.
        Intent intent = new Intent("updateCourseFav");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets the video adapter release its loaders when the screen is destroyed; the null check
        // covers a destroy before setView ran.
        if (vadapter != null)
            vadapter.releaseLoaders();

    }
}
