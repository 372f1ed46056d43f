/*
 * Shows the full details of one course, loaded from a server, and lets the user add the course to
 * or remove it from their favourites. The course arrives as an InstituteDetail, either as a
 * fragment argument from newInstance or through setListner or updateData. setUpView and setView
 * read the course id from it, bind the views and adapters, and start GetDetails when the device is
 * online. GetDetails sends a form-encoded request through ServerConnector, and its callback fills
 * the views from the JSON "Payload". A click on the heart image or the favourite button calls
 * CourseLike, which flips isLiked and the icon and button text when the server answers with Code
 * 200. Whether coursetype equals "crm" picks the endpoint for both requests and the labels and
 * sections that are shown.
 */
package com.lanraro.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.AccardianAdapter;
import com.lanraro.Adapters.CampusAdapter;
import com.lanraro.Adapters.EnglishLanguageAdapter;
import com.lanraro.Adapters.IntakeAdapter;
import com.lanraro.Adapters.TimelineAdapter;
import com.lanraro.Adapters.VideoAdapter1;
import com.lanraro.Models.AccardianData;
import com.lanraro.Models.CampusData;
import com.lanraro.Models.EnglishLanguageData;
import com.lanraro.Models.InstituteDetail;
import com.lanraro.Models.Intake;
import com.lanraro.Models.Timeline;
import com.lanraro.Models.VideosInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.interfaces.ISendMessageToInstitute;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, and setView registers it on the views. Most fields below
 * are view references that setView fills. The rest are values parsed from the details response or
 * state shared between the request callbacks and onClick.
 */
public class CourseDetailFrgment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the InstituteDetail and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";


    /**
     * Starts as an empty object and is replaced by the argument in onCreate, by setListner or by
     * updateData. setView and both request methods read Data.coursetype, so it must be non-null
     * before the view is created.
     */
    private InstituteDetail Data = new InstituteDetail();
    private TextView titleCostOfLiving, lablelEligibilty, lablelAdmission, courseTypeTxtView, program_level, applicationFeesTxt, countryName, courcetitleTxt, eligiblityTxt, subtitleTxt, discriptionTxt, durationTxt, processingTimeTxt, otherTxt, splTxt, tutionTxt, livingTxt, breakTxt;
    private ImageView iconImg, likeImg, likeimg;
    private LikeUpdate Likelistner;
    private Context context;
    private RecyclerView recyclerView;
    private IntakeAdapter adapter;
    private LinearLayout descriptionll, durationTextll, processingTimeTextll, status, eligiblityTxtll, otherRequirementll, specialapplicationll, joboprtunityll, pswoprtunityll, accreditationll, youLay, timelinell, intakell, calllay;
    /**
     * Read from the host_name string resource each time setUpView runs.
     */
    private String HOST_NAME;
    private ProgressBar progress;
    public ArrayList<VideosInfo> videos = new ArrayList<>();
    private RecyclerView accreditationRecyclerView, englishLanguageRecycler, campusRecyclerView, time_Recycler, video_Recycler;
    private LinearLayout base_layout, annualCostLayout, englishLayout;
    private CardView accreditationCard, campusCard, opprtunityCard;
    RecyclerView.LayoutManager accaradianLayoutManager, campusLayoutManager, englishLayoutManager;
    private TextView joboprtunityTxt, pswoprtunityTxt;
    private ISendMessageToInstitute iSendMessageToInstitute;
    private TimelineAdapter timeAdapter;
    private VideoAdapter1 vadapter;
    /**
     * These start as empty strings and are filled only when the details response has the matching
     * key. Otherwise they keep the value from before. For example, countryLogo stays empty when
     * "country_flag" is missing, and no flag image is loaded.
     */
    private String courceID = "", countryLogo = "", logoTitle = "", instituteId = "", instituteName = "", unicaFee = "50 USD", application_fee = "";
    /**
     * Copied from charges.application_fee in the details response, so it stays "0" when the
     * payload has no "charges" object or no fee inside it.
     */
    private String courseFeeAmount = "0";
    /**
     * The same list object is handed to the IntakeAdapter in setView. GetDetails appends to it and
     * calls notifyDataSetChanged rather than building a new list, so the adapter sees the new
     * rows.
     */
    private ArrayList<Intake> intakeInfo = new ArrayList<>();
    /**
     * Set from the payload's "is_like" and flipped after each successful CourseLike call. onClick
     * sends its negation as the requested new state.
     */
    private boolean isLiked = false;
    /**
     * Shared with TimelineAdapter in the same way as intakeInfo: appended to in GetDetails, then
     * the adapter is notified.
     */
    private ArrayList<Timeline> timelinesInfo = new ArrayList<>();
    /**
     * Set from the payload's "applied" value when that key is present.
     */
    private boolean isApplied = false;
    private int appliedCount = 0, applyLimit = 0;
    /**
     * setListner sets isFromFav, but setUpView then overwrites it with Data.isCourseFav.
     */
    private boolean isUnicaFeePaid = false, isFromFav;
    private Button apply_btn, favTextBtn;
    RelativeLayout tutionFeeBreakUpll, courseTypell;
    public static final int RESULT_CODE_COURSE_APPLY = 18;
    /**
     * These three lists are created empty in setView and given to their adapters. GetDetails
     * builds new lists and passes them to each adapter's updateList instead of changing these in
     * place.
     */
    ArrayList<AccardianData> accaradianList = null;
    ArrayList<EnglishLanguageData> englishList = null;
    ArrayList<CampusData> campusList = null;
    AccardianAdapter accardianAdapter;
    CampusAdapter campusAdapter;
    EnglishLanguageAdapter englishAdapter;

    /**
     * Builds the fragment with the course stored as a Serializable argument. Because onCreate
     * reads that argument back, the course can be restored from the arguments when the fragment is
     * created again.
     */
    public static CourseDetailFrgment newInstance(InstituteDetail param1) {
        CourseDetailFrgment fragment = new CourseDetailFrgment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the callback and the course. For a fragment made by newInstance, onCreate replaces
     * Data with the argument, so a Data passed here before onCreate does not survive. A Data
     * passed after onCreate and before onCreateView is the one setView uses.
     */
    public void setListner(LikeUpdate listenr, InstituteDetail data, boolean isFromFav) {
        this.Likelistner = listenr;
        this.Data = data;
        this.isFromFav = isFromFav;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fragments created with arguments take Data from the bundle. Otherwise Data keeps
        // whatever setListner or the field initialiser gave it.
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    /**
     * Keeps the context and requires the host to implement ISendMessageToInstitute. Any other host
     * fails at attach with a ClassCastException whose message names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for later use by the fragment.
        this.context = context;
        try {
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISendMessageToInstitute");
        }

    }


    /**
     * Inflates the layout and binds it through setUpView. Binding starts the network request, so
     * each new view sends a fresh details request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_frgment, container, false);
        setUpView(view);
        return view;
    }

    /**
     * Copies the course id and favourite flag out of Data before setView runs. setView uses
     * courceID to request the details, so this order is required.
     */
    public void setUpView(View view) {

        progress = (ProgressBar) view.findViewById(R.id.progress);
        // Data.courseid is read here without a null check on Data, so Data must already be set.
        L.e("Course Id : " + Data.courseid);
        courceID = this.Data.courseid;
        isFromFav = this.Data.isCourseFav;
        HOST_NAME = getResources().getString(R.string.host_name);
        setView(view);

    }

    /**
     * Binds every view, applies the "crm" or non-"crm" labels, creates the list adapters and, when
     * online, starts GetDetails. GetDetails is started before the accreditation, campus and
     * English adapters further down are created. Its response handler uses those adapters, so they
     * must be assigned before the response is delivered.
     */
    public void setView(View rootView) {

        annualCostLayout = (LinearLayout) rootView.findViewById(R.id.annualCostLayout);
        tutionFeeBreakUpll = (RelativeLayout) rootView.findViewById(R.id.tutionFeeBreakUpll);
        courseTypell = (RelativeLayout) rootView.findViewById(R.id.courseTypell);

        titleCostOfLiving = (TextView) rootView.findViewById(R.id.titleCostOfLiving);
        lablelEligibilty = (TextView) rootView.findViewById(R.id.lablelEligibilty);
        lablelAdmission = (TextView) rootView.findViewById(R.id.lablelAdmission);

        favTextBtn = (Button) rootView.findViewById(R.id.favTextBtn);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        iconImg = (ImageView) rootView.findViewById(R.id.iconImg);
        countryName = (TextView) rootView.findViewById(R.id.countryName);
        courcetitleTxt = (TextView) rootView.findViewById(R.id.courcetitleTxt);
        subtitleTxt = (TextView) rootView.findViewById(R.id.subtitleTxt);
        subtitleTxt.setOnClickListener(this);
        discriptionTxt = (TextView) rootView.findViewById(R.id.discriptionTxt);
        durationTextll = (LinearLayout) rootView.findViewById(R.id.durationTextll);
        durationTxt = (TextView) rootView.findViewById(R.id.durationTxt);
        intakell = (LinearLayout) rootView.findViewById(R.id.intakell);
        timelinell = (LinearLayout) rootView.findViewById(R.id.timelinell);
        eligiblityTxtll = (LinearLayout) rootView.findViewById(R.id.eligiblityTxtll);
        otherRequirementll = (LinearLayout) rootView.findViewById(R.id.otherRequirementll);
        specialapplicationll = (LinearLayout) rootView.findViewById(R.id.specialapplicationll);
        descriptionll = (LinearLayout) rootView.findViewById(R.id.descriptionll);
        joboprtunityll = (LinearLayout) rootView.findViewById(R.id.joboprtunityll);
        pswoprtunityll = (LinearLayout) rootView.findViewById(R.id.pswoprtunityll);
        accreditationll = (LinearLayout) rootView.findViewById(R.id.accreditationll);
        accreditationRecyclerView = (RecyclerView) rootView.findViewById(R.id.accreditationRecyclerView);
        englishLanguageRecycler = (RecyclerView) rootView.findViewById(R.id.englishLanguageRecycler);
        campusRecyclerView = (RecyclerView) rootView.findViewById(R.id.campusRecyclerView);
        courseTypeTxtView = (TextView) rootView.findViewById(R.id.courseTypeTxtView);
        englishLayout = (LinearLayout) rootView.findViewById(R.id.englishLayout);

        // Data.coursetype must be non-null here. For "crm" courses the tuition breakup and course
        // type rows are hidden, and the labels switch to a monthly cost of living and a language
        // requirement. Any other value restores both rows and the annual and eligibility wording.
        if (Data.coursetype.equals("crm")) {
            tutionFeeBreakUpll.setVisibility(View.GONE);
            courseTypell.setVisibility(View.GONE);
            titleCostOfLiving.setText("Monthly Cost of Living:");
            lablelEligibilty.setText("General Eligibility");
            lablelAdmission.setText("Languages Requirement (Eg: IELTS or TOEFL)");
        } else {
            tutionFeeBreakUpll.setVisibility(View.VISIBLE);
            courseTypell.setVisibility(View.VISIBLE);
            titleCostOfLiving.setText("Annual Cost of Living:");
            lablelEligibilty.setText("Eligibility");
            lablelAdmission.setText("Admission Requirements / Eligibility Criteria");
        }


        processingTimeTextll = (LinearLayout) rootView.findViewById(R.id.processingTimeTextll);
        processingTimeTxt = (TextView) rootView.findViewById(R.id.processingTimeTxt);

        status = (LinearLayout) rootView.findViewById(R.id.status);
        likeImg = (ImageView) rootView.findViewById(R.id.likeImg);
        likeImg.setOnClickListener(this);
        favTextBtn.setOnClickListener(this);

        eligiblityTxt = (TextView) rootView.findViewById(R.id.eligiblityTxt);
        otherTxt = (TextView) rootView.findViewById(R.id.otherTxt);
        splTxt = (TextView) rootView.findViewById(R.id.splTxt);
        program_level = (TextView) rootView.findViewById(R.id.program_level);
        tutionTxt = (TextView) rootView.findViewById(R.id.tutionTxt);
        applicationFeesTxt = (TextView) rootView.findViewById(R.id.applicationFeesTxt);
        livingTxt = (TextView) rootView.findViewById(R.id.livingTxt);
        breakTxt = (TextView) rootView.findViewById(R.id.breakTxt);
        base_layout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        accreditationCard = (CardView) rootView.findViewById(R.id.accreditationCard);
        campusCard = (CardView) rootView.findViewById(R.id.campusCard);
        opprtunityCard = (CardView) rootView.findViewById(R.id.opprtunityCard);
        joboprtunityTxt = (TextView) rootView.findViewById(R.id.joboprtunityTxt);
        pswoprtunityTxt = (TextView) rootView.findViewById(R.id.pswoprtunityTxt);


        // The timeline and intake lists are vertical LinearLayoutManager lists over the shared
        // timelinesInfo and intakeInfo fields.
        LinearLayoutManager time_Manager = new LinearLayoutManager(getActivity());
        time_Recycler = (RecyclerView) rootView.findViewById(R.id.time_Recycler);
        time_Recycler.setNestedScrollingEnabled(false);
        time_Recycler.setLayoutManager(time_Manager);
        timeAdapter = new TimelineAdapter(getActivity(), timelinesInfo);
        time_Recycler.setAdapter(timeAdapter);

        LinearLayoutManager d_Manager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.intakeRecycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(d_Manager);
        adapter = new IntakeAdapter(getActivity(), intakeInfo);
        recyclerView.setAdapter(adapter);
        // When offline, only a toast is shown and no request is sent, so the detail sections stay
        // at their layout defaults for this view.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetDetails(getActivity(), courceID);
        } else
            AppUtils.toast(getActivity(), "No internet connection");

        apply_btn = (Button) rootView.findViewById(R.id.apply_btn);

        // Accreditation logos scroll horizontally. The campus and English requirement lists are
        // vertical. All three start empty and are filled from the details response.
        accaradianList = new ArrayList<>();
        accardianAdapter = new AccardianAdapter(getActivity(), accaradianList);
        accaradianLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        accreditationRecyclerView.setLayoutManager(accaradianLayoutManager);
        accreditationRecyclerView.setAdapter(accardianAdapter);

        campusList = new ArrayList<>();
        campusAdapter = new CampusAdapter(getActivity(), campusList);
        campusLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        campusRecyclerView.setLayoutManager(campusLayoutManager);
        campusRecyclerView.setAdapter(campusAdapter);

        englishList = new ArrayList<>();
        englishAdapter = new EnglishLanguageAdapter(getActivity(), englishList);
        englishLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        englishLanguageRecycler.setLayoutManager(englishLayoutManager);
        englishLanguageRecycler.setAdapter(englishAdapter);
    }

    /**
     * The stored islike value is the negation of institute.is_like, written as the text "true" or
     * "false". This records the state after a toggle, not the current one. replace overwrites any
     * row that has the same key.
     */
    public void insertlikeInDb(InstituteDetail institute) {
        try {
            // Each call opens the database here. The finally block below closes it whether the
            // replace succeeds or throws.
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("institute_id", institute.id);
            cv.put("institute_name", institute.name);
            cv.put("institute_image", institute.institute_image);
            cv.put("address", institute.address);
            cv.put("islike", "" + !institute.is_like);
            DbManager.getInstance().replace("InstitutesInfo", cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Only swaps the stored course. It does not update courceID, rebind the views or send a new
     * request, so the current screen keeps showing the previous details.
     */
    public void updateData(InstituteDetail data) {
        Data = data;
    }

    /**
     * Hides the content and shows the spinner, then posts course_id, the agent id and user_id as a
     * form body. The callback parses the response and fills every section. The content layout
     * becomes visible only when Code is 200. Otherwise the server's Message is shown as a toast
     * and the content stays hidden.
     */
    private void GetDetails(final Context context, String course_id) {
        progress.setVisibility(View.VISIBLE);
        base_layout.setVisibility(View.GONE);

        String body = "";

        try {
            // Each value is URL-encoded as UTF-8. For example, a course id of "12 A" becomes
            // "course_id=12+A". If any value is null, encode throws, the catch leaves body as an
            // empty string, and the request below is still sent with that empty body.
            body = "course_id" + "=" + URLEncoder.encode(course_id, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID
                    + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&"    //agent_id
                    + "user_id"
                    + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector s = new ServerConnector(body);
        s.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {

                try {
                    L.e("Course Details : " + response);
                    // The spinner is hidden before any parsing, so a malformed response still
                    // removes it even though the catch below only logs the error.
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-integer "Code" throws and skips the whole handler, so the
                    // content layout stays hidden.
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        // From here on, any getString, getJSONArray or getJSONObject that throws
                        // on a missing key or wrong type ends parsing. Sections filled before that
                        // point keep their data, and sections after it keep their layout defaults.
                        base_layout.setVisibility(View.VISIBLE);
                        JSONObject jsonObjectpayload = jsonObject.getJSONObject("Payload");
                        // optString gives an empty title when "title" is absent, so the rest of
                        // the payload is still parsed.
                        courcetitleTxt.setText(jsonObjectpayload.optString("title"));
                        if (jsonObjectpayload.has("title"))
                            courcetitleTxt.setText(jsonObjectpayload.getString("title"));

                        if (jsonObjectpayload.has("institute_name"))
                            subtitleTxt.setText(jsonObjectpayload.getString("institute_name"));

                        // An empty course_type leaves the layout's text in place instead of
                        // showing a blank value.
                        if (jsonObjectpayload.has("course_type") && !"".equals(jsonObjectpayload.getString("course_type"))) {
                            courseTypeTxtView.setText(jsonObjectpayload.getString("course_type"));
                        }

                        // For description, duration and processing_time, an empty value hides the
                        // section. A missing key leaves the section visible with its layout text.
                        if (jsonObjectpayload.has("description")) {
                            if (!"".equals(jsonObjectpayload.getString("description")))
                                discriptionTxt.setText(Html.fromHtml(jsonObjectpayload.getString("description")));
                            else
                                descriptionll.setVisibility(View.GONE);
                        }

                        if (jsonObjectpayload.has("duration")) {
                            if (!"".equalsIgnoreCase(jsonObjectpayload.getString("duration")))
                                durationTxt.setText("Duration :" + jsonObjectpayload.getString("duration"));
                            else
                                durationTextll.setVisibility(View.GONE);
                        }

                        if (jsonObjectpayload.has("processing_time")) {
                            if (!"".equalsIgnoreCase(jsonObjectpayload.getString("processing_time")))
                                processingTimeTxt.setText("Average processing time : " + jsonObjectpayload.getString("processing_time"));
                            else
                                processingTimeTextll.setVisibility(View.GONE);
                        }

                        // getString turns a JSON null into the text "null", which is shown as N/A.
                        // An empty level is shown as an empty text.
                        if (jsonObjectpayload.has("course_level")) {
                            String value = jsonObjectpayload.getString("course_level");
                            if ("null".equals(value))
                                program_level.setText("N/A");
                            else
                                program_level.setText(value);
                        }


                        if (jsonObjectpayload.has("country_flag"))
                            countryLogo = jsonObjectpayload.getString("country_flag");
                        if (jsonObjectpayload.has("country"))
                            logoTitle = jsonObjectpayload.getString("country");
                        // The country name is set even when "country" is absent, in which case it
                        // shows the previous logoTitle, initially empty.
                        countryName.setText(logoTitle);
                        // The image is loaded only for a non-blank URL, and the trimmed value is
                        // what gets loaded.
                        if (countryLogo != null && !countryLogo.trim().isEmpty()) {
                            Picasso.with(getActivity())
                                    .load(countryLogo.trim())
                                    .into(iconImg);
                        }

                        if (jsonObjectpayload.has("institute_id"))
                            instituteId = jsonObjectpayload.getString("institute_id");
                        if (jsonObjectpayload.has("institute_name"))
                            instituteName = jsonObjectpayload.getString("institute_name");

                        // This three-way rule is repeated for eligibility, other requirements,
                        // special instructions, job opportunity and post-study work: a missing key
                        // or an empty value hides the section, the text "null" in any case shows
                        // N/A, and anything else is rendered as HTML. For example,
                        // "<b>Bachelor</b>" shows as bold Bachelor.
                        if (jsonObjectpayload.has("eligibility_domestic_student")) {
                            String value = jsonObjectpayload.getString("eligibility_domestic_student");
                            if (!value.equalsIgnoreCase("")) {
                                if (!value.equalsIgnoreCase("null"))
                                    eligiblityTxt.setText(Html.fromHtml(value));
                                else
                                    eligiblityTxt.setText("N/A");
                            } else
                                eligiblityTxtll.setVisibility(View.GONE);
                        } else
                            eligiblityTxtll.setVisibility(View.GONE);

                        if (jsonObjectpayload.has("other_admission_requirement")) {
                            String value = jsonObjectpayload.getString("other_admission_requirement");
                            if (!value.equalsIgnoreCase("")) {
                                if (!value.equalsIgnoreCase("null"))
                                    otherTxt.setText(Html.fromHtml(value));
                                else
                                    otherTxt.setText("N/A");
                            } else
                                otherRequirementll.setVisibility(View.GONE);
                        } else
                            otherRequirementll.setVisibility(View.GONE);

                        // Special application instructions are never shown for "crm" courses,
                        // whatever the payload contains.
                        if (Data.coursetype.equals("crm")) {
                            specialapplicationll.setVisibility(View.GONE);
                        } else {
                            if (jsonObjectpayload.has("special_appl_instructions")) {
                                String value = jsonObjectpayload.getString("special_appl_instructions");
                                if (!value.equalsIgnoreCase("")) {
                                    if (!value.equalsIgnoreCase("null"))
                                        splTxt.setText(Html.fromHtml(value));
                                    else
                                        splTxt.setText("N/A");
                                } else
                                    specialapplicationll.setVisibility(View.GONE);
                            } else
                                specialapplicationll.setVisibility(View.GONE);
                        }
                        // A present but empty array hides the section, just as a missing key does.
                        // Each entry must have "title" and "value", or parsing stops at that
                        // entry.
                        if (jsonObjectpayload.has("language_requirement")) {
                            JSONArray language_requirement = jsonObjectpayload.getJSONArray("language_requirement");

                            if (language_requirement != null && language_requirement.length() > 0) {

                                englishList = new ArrayList<>();
                                for (int i = 0; i < language_requirement.length(); i++) {
                                    JSONObject english = language_requirement.getJSONObject(i);

                                    EnglishLanguageData data = new EnglishLanguageData();

                                    data.setTitle(english.getString("title"));
                                    data.setValue(english.getString("value"));
                                    englishList.add(data);
                                }

                                englishAdapter.updateList(englishList);

                            } else
                                englishLayout.setVisibility(View.GONE);
                        } else
                            englishLayout.setVisibility(View.GONE);

                        if (jsonObjectpayload.has("job_opportunity_potential")) {
                            String value = jsonObjectpayload.getString("job_opportunity_potential");
                            if (!value.equalsIgnoreCase("")) {
                                if (!value.equalsIgnoreCase("null"))
                                    joboprtunityTxt.setText(Html.fromHtml(value));
                                else
                                    joboprtunityTxt.setText("N/A");
                            } else
                                joboprtunityll.setVisibility(View.GONE);
                        } else
                            joboprtunityll.setVisibility(View.GONE);

                        if (jsonObjectpayload.has("psw_opportunity")) {
                            String value = jsonObjectpayload.getString("psw_opportunity");
                            if (!value.equalsIgnoreCase("")) {
                                if (!value.equalsIgnoreCase("null"))
                                    pswoprtunityTxt.setText(Html.fromHtml(value));
                                else
                                    pswoprtunityTxt.setText("N/A");
                            } else
                                pswoprtunityll.setVisibility(View.GONE);
                        } else
                            pswoprtunityll.setVisibility(View.GONE);

                        // Only each organisation's "logo" is kept, as the image of an
                        // AccardianData entry. The whole card is hidden when the list is empty or
                        // missing.
                        if (jsonObjectpayload.has("accreditation_organisations")) {
                            JSONArray accreditation_organisationsInfo = jsonObjectpayload.getJSONArray("accreditation_organisations");

                            if (accreditation_organisationsInfo != null && accreditation_organisationsInfo.length() > 0) {

                                accaradianList = new ArrayList<>();
                                for (int i = 0; i < accreditation_organisationsInfo.length(); i++) {
                                    JSONObject accreditation_organisationsData = accreditation_organisationsInfo.getJSONObject(i);

                                    AccardianData data = new AccardianData();

                                    data.setImage(accreditation_organisationsData.getString("logo"));
                                    accaradianList.add(data);
                                }

                                accardianAdapter.updateList(accaradianList);

                            } else
                                accreditationCard.setVisibility(View.GONE);
                        } else
                            accreditationCard.setVisibility(View.GONE);

                        // Each campus needs both "name" and "description". The name becomes the
                        // entry's title and the description its info.
                        if (jsonObjectpayload.has("campus_list")) {
                            JSONArray campus_list = jsonObjectpayload.getJSONArray("campus_list");

                            if (campus_list != null && campus_list.length() > 0) {

                                campusList = new ArrayList<>();
                                for (int i = 0; i < campus_list.length(); i++) {
                                    JSONObject campus_listInfo = campus_list.getJSONObject(i);

                                    CampusData data = new CampusData();

                                    data.setTitle(campus_listInfo.getString("name"));
                                    data.setInfo(campus_listInfo.getString("description"));
                                    campusList.add(data);
                                }

                                campusAdapter.updateList(campusList);

                            } else
                                campusCard.setVisibility(View.GONE);
                        } else
                            campusCard.setVisibility(View.GONE);

                        // Each intake's "message" becomes one row. The rows are appended to the
                        // list the adapter already holds, so notifyDataSetChanged is enough to
                        // show them.
                        if (jsonObjectpayload.has("intake")) {
                            JSONArray intake = jsonObjectpayload.getJSONArray("intake");
                            if (intake != null && intake.length() > 0) {

                                for (int i = 0; i < intake.length(); i++) {
                                    JSONObject intakeObject = intake.getJSONObject(i);

                                    Intake in = new Intake();
                                    in.intake_note = intakeObject.getString("message");
                                    intakeInfo.add(in);
                                }
                                adapter.notifyDataSetChanged();

                            } else
                                intakell.setVisibility(View.GONE);
                        } else
                            intakell.setVisibility(View.GONE);

                        // Without a "charges" object, the fee texts keep their layout defaults and
                        // both stored fee fields keep their initial values.
                        if (jsonObjectpayload.has("charges")) {
                            JSONObject charges = jsonObjectpayload.getJSONObject("charges");

                            // application_fee is read into three places: the application_fee
                            // field, the fee text below and courseFeeAmount.
                            if (charges.has("application_fee"))
                                application_fee = charges.getString("application_fee");
                            if (charges.has("tution_fee")) {
                                tutionTxt.setText(charges.getString("tution_fee"));
                            }
                            if (charges.has("application_fee")) {
                                applicationFeesTxt.setText(charges.getString("application_fee"));
                            }
                            if (charges.has("living_cost")) {
                                String value = charges.getString("living_cost");
                                // "null" in any case and the empty string both show N/A.
                                if (!"null".equalsIgnoreCase(value) && !"".equalsIgnoreCase(value))
                                    livingTxt.setText(value);
                                else
                                    livingTxt.setText("N/A");
                                // The length test uses the raw value, even when N/A is shown. A
                                // cost such as "12000 USD per year" (18 characters) makes the row
                                // stack vertically, while "null" (4 characters) leaves the
                                // orientation alone.
                                if (value.length() > 15)
                                    annualCostLayout.setOrientation(LinearLayout.VERTICAL);
                            }
                            if (charges.has("tution_fee_breakup")) {
                                String value = charges.getString("tution_fee_breakup");
                                if (!"null".equalsIgnoreCase(value) && !"".equalsIgnoreCase(value))
                                    breakTxt.setText(value);
                                else
                                    breakTxt.setText("N/A");
                            }

                            if (charges.has("application_fee"))
                                courseFeeAmount = charges.getString("application_fee");
                        }

                        // Timeline entries need both "name" and "value" and are appended to the
                        // shared timelinesInfo list, like the intakes above.
                        if (jsonObjectpayload.has("timeline")) {
                            JSONArray timeline = jsonObjectpayload.getJSONArray("timeline");
                            if (timeline != null && timeline.length() > 0) {

                                for (int i = 0; i < timeline.length(); i++) {
                                    JSONObject timelineObject = timeline.getJSONObject(i);

                                    Timeline ti = new Timeline();
                                    ti.name = timelineObject.getString("name");
                                    ti.value = timelineObject.getString("value");
                                    timelinesInfo.add(ti);
                                }
                                timeAdapter.notifyDataSetChanged();

                            } else
                                timelinell.setVisibility(View.GONE);
                        } else
                            timelinell.setVisibility(View.GONE);

                        // Without "is_like", isLiked stays false and the icon and button keep
                        // their layout state, so a later click asks for "true".
                        if (jsonObjectpayload.has("is_like")) {
                            isLiked = jsonObjectpayload.getBoolean("is_like");
                            if (isLiked)
                                likeImg.setImageResource(R.drawable.fav_h);
                            else
                                likeImg.setImageResource(R.drawable.fav);

                            // The button text describes the action a click will perform, so a
                            // liked course offers removal.
                            if (isLiked)
                                favTextBtn.setText("Remove from Favourite");
                            else
                                favTextBtn.setText("Add to Favourite");
                        }

                        // Stored as sent by the server; the rest of this class does not read it.
                        if (jsonObjectpayload.has("applied"))
                            isApplied = jsonObjectpayload.getBoolean("applied");
                    } else {
                        String alertMessage = jsonObject.getString("Message");
                        AppUtils.toast(getActivity(), alertMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // "crm" courses use the CRM detail endpoint, and every other type uses the regular one.
        // The body is the same for both.
        s.execute(Data.coursetype.equals("crm") ? AppUtils.CRMCoursesDetail : AppUtils.CoursesDetail);
    }

    @Override
    public void onClick(View v) {
        // The heart image and the favourite button both request the opposite of the current state
        // as the text "true" or "false". For example, when isLiked is false the request sends
        // status "true".
        switch (v.getId()) {
            case R.id.likeImg:
            case R.id.favTextBtn:
                CourseLike(courceID, "" + !isLiked);
                break;
        }
    }

    /**
     * Shows a modal spinner whose message depends on the requested status, then posts user_id,
     * course_id, the agent id and status. The local state changes only after a Code 200 reply, so
     * a failed or unreadable reply leaves the icon, the text and isLiked as they were.
     */
    private void CourseLike(final String courseId, String status) {

        final ProgressDialog progress = new ProgressDialog(getActivity());
        // Setting the dialog as not cancelable keeps the user from dismissing it, so it stays up
        // until the response handler dismisses it.
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true")) {
            progress.setMessage("Adding this to your Favourites...");
        } else {
            progress.setMessage("Removing this from your Favourites...");
        }

        progress.show();

        String body = "";

        try {
            // Encoding follows the same rule as in GetDetails: a null value makes encode throw,
            // and the request goes out with an empty body.
            body = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + "course_id"
                    + "=" + URLEncoder.encode(courseId, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID
                    + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&"
                    + "status" + "=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector s = new ServerConnector(body);
        s.setDataDowmloadListner(response -> {
            AppLogger.logD("CourseDetailActivity", "CourseLike response " + response);
            if (progress != null) {
                // A failure while dismissing is only logged, so the response is still parsed.
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONObject jObj = new JSONObject(response);
                int code = jObj.getInt("Code");
                String msg = jObj.getString("Message");
                // The server's Message is shown for every Code, whether the call succeeded or
                // failed.
                AppUtils.toast(getActivity(), msg);

                if (code == 200) {
                    // This negates isLiked. Because onClick sent the negation of isLiked, the flag
                    // now matches the status the server accepted.
                    isLiked = !isLiked ? true : false;
                    if (isLiked)
                        likeImg.setImageResource(R.drawable.fav_h);
                    else {
                        likeImg.setImageResource(R.drawable.fav);
                        // Only an unlike removes the course's row from local storage. A like does
                        // not add one here.
                        deleteUserDataFromDb(courseId);
                    }
                    if (isLiked)
                        favTextBtn.setText("Remove from Favourite");
                    else
                        favTextBtn.setText("Add to Favourite");

                    // The broadcast carries no extras. Receivers registered for "likeCourseUpdate"
                    // only learn that some course's favourite state changed.
                    Intent intent = new Intent("likeCourseUpdate");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The endpoint is chosen by coursetype, just as in GetDetails.
        s.execute(Data.coursetype.equals("crm") ? AppUtils.CRMLikeCource : AppUtils.LikeCource);
    }

    /**
     * Removes the locally stored row of this course by passing the table CourceInfo, the column id
     * and the course id to DbManager. closeDatabase sits inside the try, so it runs only when
     * delete returns normally.
     */
    public void deleteUserDataFromDb(String courseid) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("CourceInfo", "id", courseid);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback type that setListner stores. Implementers receive the InstituteDetail whose like
     * state is reported.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail detail);
    }


}
