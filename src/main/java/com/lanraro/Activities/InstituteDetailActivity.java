/*
 * Shows one institute's details in a tabbed ViewPager after fetching them from the server, and
 * lets the user send a message to the institute. setUpView reads the launch Intent and then calls
 * getDetails. On a successful response, getDetails fills the shared InstituteDetail and only then
 * calls setupViewPager, which builds the fragments around that same object. Each fragment reports
 * changes through its LikeUpdate listener. The matching listener stores the new object and pushes
 * it to the other fragments. Messaging goes from sendMsgToInstitute to showMsgDialog, then to
 * SendMsgToInstitute, which also refreshes the stored remaining message count.
 */
package com.lanraro.Activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.CourseDetailFrgment;
import com.lanraro.Fragments.instituteDetails.AboutINSTFragment;
import com.lanraro.Fragments.instituteDetails.CoursesINSTFragment;
import com.lanraro.Fragments.instituteDetails.InfoINSTFragment;
import com.lanraro.Models.CampusData;
import com.lanraro.Models.FeaturedListData;
import com.lanraro.Models.FinancialListData;
import com.lanraro.Models.InstituteDetail;
import com.lanraro.Models.MarketingData;
import com.lanraro.Models.VideosInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.interfaces.ISendMessageToInstitute;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the institute detail tabs and acts as the ISendMessageToInstitute callback, so a fragment
 * can ask it to open the message dialog.
 */
public class InstituteDetailActivity extends AppCompatActivity implements ISendMessageToInstitute {

    /**
     * Stays null until setupViewPager runs after a successful detail response; the LikeUpdate
     * listeners call notifyDataSetChanged on it.
     */
    ViewPagerAdapter adapter;
    public ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progress;
    private Toolbar toolbar;

    /**
     * The "" defaults are replaced by getStringExtra in setUpView, which returns null for an
     * absent extra. instituteName is therefore null-checked before setToolbarTitle uses it.
     */
    private String instituteId = "", courseId = "", instituteName = "";
    private FragmentManager fragmentManager;

    //Fragments
    private AboutINSTFragment aboutINSTFragment;
    private InfoINSTFragment infoINSTFragment;
    private CourseDetailFrgment courseDetailFragment;
    private CoursesINSTFragment coursesINSTFragment;
    /**
     * One InstituteDetail shared by the activity and every fragment. setUpView seeds courseid and
     * coursetype, getDetails fills the rest, and the listeners replace it with whatever a fragment
     * passes back.
     */
    private InstituteDetail info = new InstituteDetail();
    private String countryLogo, logoTitle;
    /**
     * Kept non-null (defaulting to "") because setupViewPager and getDetails call
     * courseType.equals("crm") directly. "crm" selects the CRM endpoint, drops the INFO tab and
     * uses the four-argument CoursesINSTFragment setup.
     */
    private String courseType = "";
    /**
     * Any non-empty value makes setupViewPager open on page index 2 instead of the first tab.
     */
    private String infoType = "";

    /**
     * Update from the courses fragment: stores the new info, forwards it to the about, info and
     * course-detail fragments, then refreshes the pager. Each of the four listeners skips only the
     * fragment it belongs to, so a fragment is not updated with its own change.
     */
    CoursesINSTFragment.LikeUpdate listner4 = new CoursesINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            InstituteDetailActivity.this.info = info;
            if (aboutINSTFragment != null) {
                aboutINSTFragment.updateData(info);
            }

            if (infoINSTFragment != null) {
                infoINSTFragment.updateData(info);
            }

            if (courseDetailFragment != null) {

                courseDetailFragment.updateData(info);
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Update from the about fragment: stores the new info and pushes it to the info, course-detail
     * and courses fragments.
     */
    AboutINSTFragment.LikeUpdate listner1 = new AboutINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            InstituteDetailActivity.this.info = info;
            if (infoINSTFragment != null) {
                infoINSTFragment.updateData(info);
            }

            if (courseDetailFragment != null) {
                courseDetailFragment.updateData(info);
            }

            if (coursesINSTFragment != null) {
                coursesINSTFragment.updateData(info);
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Update from the info fragment: pushes the new info to the about, course-detail and courses
     * fragments.
     */
    InfoINSTFragment.LikeUpdate listner2 = new InfoINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            InstituteDetailActivity.this.info = info;
            if (aboutINSTFragment != null) {
                aboutINSTFragment.updateData(info);
            }

            if (courseDetailFragment != null) {
                courseDetailFragment.updateData(info);
            }


            if (coursesINSTFragment != null) {
                coursesINSTFragment.updateData(info);
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Update from the course-detail fragment: pushes the new info to the about, info and courses
     * fragments.
     */
    CourseDetailFrgment.LikeUpdate listner3 = new CourseDetailFrgment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            InstituteDetailActivity.this.info = info;

            if (aboutINSTFragment != null) {
                aboutINSTFragment.updateData(info);
            }

            if (infoINSTFragment != null) {
                infoINSTFragment.updateData(info);
            }

            if (coursesINSTFragment != null) {
                coursesINSTFragment.updateData(info);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Read from the "isFav" extra, defaulting to false, and passed unchanged to every fragment's
     * setListner.
     */
    private boolean isFromFav = false;

    /**
     * Inflates the layout before setUpView, because setUpView looks up the toolbar, pager, tabs
     * and progress bar by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_detail);
        setUpView();
    }

    /**
     * Sets up the toolbar first so setToolbarTitle has a toolbar to write to. It then reads the
     * launch extras, wires the tabs to the pager and starts the detail request. The pager gets no
     * adapter here; that waits for the server response.
     */
    public void setUpView() {

        setUpToolBar();

        // Extra keys are used exactly as spelled here ("instituteID", "courceID"); the launching
        // screen must use the same keys.
        instituteId = getIntent().getStringExtra("instituteID");
        courseId = getIntent().getStringExtra("courceID");
        instituteName = getIntent().getStringExtra("instituteName");
        // The title is replaced only when the extra is present; otherwise the toolbar keeps
        // "Institution Details" from setUpToolBar.
        if (instituteName != null) setToolbarTitle();
        countryLogo = getIntent().getStringExtra("logo");
        logoTitle = getIntent().getStringExtra("country");
        isFromFav = getIntent().getBooleanExtra("isFav",false);

        // getStringExtra gives null for a missing key, so both optional extras are normalised to
        // "". Later code can then compare them without null checks.
        try {
            courseType = getIntent().getStringExtra("courseType");
            if (null == courseType) {
                courseType = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            courseType = "";
        }

        try {
            infoType = getIntent().getStringExtra("infoType");
            if (null == infoType) {
                infoType = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            infoType = "";
        }

        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        progress = findViewById(R.id.progress);

        // setupViewPager raises this limit to 3 once the pages exist.
        viewPager.setOffscreenPageLimit(0);

        tabLayout = findViewById(R.id.intitutetabs);
        // Linking the tabs to the pager now means the tab titles come from the adapter's page
        // titles once setupViewPager sets it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Stored before the request so the fragments later see the course context next to the
        // fetched institute data.
        info.courseid = courseId;
        info.coursetype = courseType;

        // Without a connection no request is made and the pager stays empty, showing only the
        // toast.
        if (AppUtils.isConnectingToInternet(this)) {
            getDetails(instituteId);
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    /**
     * Called only from a successful detail response, so info is already filled when each fragment
     * receives it. Pages for a regular course are ABOUT (0), INFO (1), COURSE DETAIL (2); for
     * "crm" they are ABOUT (0), COURSE DETAIL (1).
     */
    private void setupViewPager(ViewPager viewPager) {

        // Each fragment is handed the same info object plus the listener that forwards its changes
        // to the other fragments.
        aboutINSTFragment = new AboutINSTFragment();
        aboutINSTFragment.setListner(listner1, info, isFromFav);


        infoINSTFragment = new InfoINSTFragment();
        infoINSTFragment.setListner(listner2, info, isFromFav);

        courseDetailFragment = new CourseDetailFrgment();
        courseDetailFragment.setListner(listner3, info, isFromFav);


        // For "crm" the courses fragment also receives courseType; otherwise the three-argument
        // setListner is used.
        if (courseType.equals("crm")) {
            coursesINSTFragment = new CoursesINSTFragment();
            coursesINSTFragment.setListner(listner4, info, isFromFav, courseType);
        } else {
            coursesINSTFragment = new CoursesINSTFragment();
            coursesINSTFragment.setListner(listner4, info, isFromFav);
        }

        // Uses the activity's support FragmentManager, stored in setUpView.
        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(aboutINSTFragment, "ABOUT");

        // The INFO tab is left out for "crm" courses, which moves COURSE DETAIL from index 2 to
        // index 1.
        if (!courseType.equals("crm")) {
            adapter.addFrag(infoINSTFragment, "INFO");
        }

        adapter.addFrag(courseDetailFragment, "COURSE DETAIL");
        viewPager.setAdapter(adapter);

        // With a regular course, index 2 is the COURSE DETAIL tab, so a non-empty infoType opens
        // that page directly.
        if (!"".equals(infoType)) {
            viewPager.setCurrentItem(2);
        }
        // A limit of 3 keeps the neighbouring pages alive, so listener updates reach fragments
        // that are already created rather than being rebuilt.
        viewPager.setOffscreenPageLimit(3);
    }


    /**
     * Shows the up arrow and routes it to onBackPressed. The built-in action bar title is hidden,
     * so only the toolbar's own title text is shown.
     */
    public void setUpToolBar() {
        toolbar = findViewById(R.id.toolbar);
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

        // Default title, kept unless setToolbarTitle receives a non-blank institute name.
        toolbar.setTitle("Institution Details");
    }



    /**
     * Expects instituteName to be non-null, which the caller checks. A name that is blank after
     * trim, such as "  ", returns early and keeps the default title.
     */
    private void setToolbarTitle() {
        if (null == toolbar) {
            return;
        }
        if (instituteName.trim().isEmpty()) {
            return;
        }
        if (null != instituteName && !instituteName.isEmpty()) {
            toolbar.setTitle(instituteName);
        } else {
            toolbar.setTitle("Details");
        }
    }

    /**
     * Shows the progress bar and posts institute_id, the agent id and userid as a URL-encoded form
     * string. The response then goes to the listener below. The endpoint is CRMInstituteDetails
     * when courseType is "crm", otherwise InstituteDetails.
     */
    private void getDetails(String id) {
        progress.setVisibility(View.VISIBLE);
        String parameters = "";

        // If any value fails to encode, for example a null id, the exception is printed and the
        // request still goes out with whatever parameters held when it failed.
        try {
            parameters = "institute_id=" + URLEncoder.encode(id, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") +
                    "&userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The response callback runs after execute, so progress stays visible until the callback
        // hides it.
        ServerConnector connector = new ServerConnector(parameters);
        connector.setDataDowmloadListner(response -> {
            L.e("Response : " + response);
            try {
                // Hidden first, so the spinner also disappears when parsing later throws.
                progress.setVisibility(View.GONE);

                JSONObject object = new JSONObject(response);
                // Only Code 200 fills info and builds the pages; any other code shows the server's
                // Message and leaves the pager empty.
                int code = object.getInt("Code");
                if (code == 200) {
                    JSONObject data = object.getJSONObject("Payload");
                    // These fields are read with getString and getBoolean, so a missing key
                    // throws. The catch block then shows "Unable to load institute details." and
                    // no pages are built.
                    info.id = data.getString("id");
                    info.name = data.getString("name");
                    info.about = data.getString("about");
                    info.why = data.getString("why");
                    info.mobile = data.getString("mobile");
                    info.address = data.getString("address");
                    info.founded = data.getString("founded");
                    info.establish = data.getString("establish");

                    // These keys are optional: has() checks give "" when absent, so fragments
                    // never see null for them.
                    if (data.has("important_facts")) {
                        info.important_facts = data.getString("important_facts");
                    } else {
                        info.important_facts = "";
                    }
                    if (data.has("ranking_awards")) {
                        info.ranking = data.getString("ranking_awards");
                    } else {
                        info.ranking = "";
                    }
                    if (data.has("total_students")) {
                        info.totalStudents = data.getString("total_students");
                    } else {
                        info.totalStudents = "";
                    }
                    if (data.has("state")) {
                        info.state = data.getString("state");
                    } else {
                        info.state = "";
                    }
                    if (data.has("city")) {
                        info.city = data.getString("city");
                    } else {
                        info.city = "";
                    }

                    // optString covers the social links in one call each, with "" as the fallback
                    // for a missing key.
                    info.facebook_url = data.optString("facebook_url", "");
                    info.linkedin_url = data.optString("linkedin_url", "");
                    info.twitter_url = data.optString("twitter_url", "");
                    info.youtube_url = data.optString("youtube_url", "");
                    info.instagram_url = data.optString("instagram_url", "");
                    info.institutetype = data.getString("institutetype");
                    info.estimatecost = data.getString("estimatecost");

                    info.institute_image = data.getString("institute_image");
                    info.is_like = data.getBoolean("is_like");
                    info.location = data.getString("location");

                    // Each list below is rebuilt only when its key is present; otherwise the
                    // matching field on info keeps its previous value. Within an item, a missing
                    // key leaves that property unset rather than throwing.
                    if (data.has("videos")) {
                        JSONArray videoList = data.getJSONArray("videos");
                        ArrayList<VideosInfo> videos = new ArrayList<>();
                        for (int i = 0; i < videoList.length(); i++) {
                            JSONObject video = videoList.getJSONObject(i);
                            VideosInfo videosInfo = new VideosInfo();

                            // Example: {"title":"Tour"} yields a VideosInfo with title "Tour" and
                            // videos_url and description left unset.
                            if (video.has("videos_url")) {
                                videosInfo.videos_url = video.getString("videos_url");
                            }

                            if (video.has("title")) {
                                videosInfo.title = video.getString("title");
                            }

                            if (video.has("description")) {
                                videosInfo.description = video.getString("description");
                            }

                            videos.add(videosInfo);
                        }
                        info.videos = videos;
                    }

                    // Each material's "prospectus" becomes the MarketingData link.
                    if (data.has("marketing_material")) {
                        JSONArray marketingMaterialList = data.getJSONArray("marketing_material");

                        ArrayList<MarketingData> marketingList = new ArrayList<>();
                        for (int i = 0; i < marketingMaterialList.length(); i++) {
                            JSONObject material = marketingMaterialList.getJSONObject(i);
                            MarketingData marketingData = new MarketingData();

                            if (material.has("title")) {
                                marketingData.setTitle(material.getString("title"));
                            }

                            if (material.has("prospectus")) {
                                marketingData.setLink(material.getString("prospectus"));
                            }

                            marketingList.add(marketingData);
                        }
                        info.marketingMeterialList = marketingList;
                    }
                    // Campus "name" maps to the title and "description" maps to the info text.
                    if (data.has("institute_campuses")) {

                        JSONArray campusList = data.getJSONArray("institute_campuses");

                        ArrayList<CampusData> campuses = new ArrayList<>();

                        for (int i = 0; i < campusList.length(); i++) {

                            JSONObject campus = campusList.getJSONObject(i);
                            CampusData campusData = new CampusData();

                            if (campus.has("name")) {
                                campusData.setTitle(campus.getString("name"));
                            }

                            if (campus.has("description")) {
                                campusData.setInfo(campus.getString("description"));
                            }

                            campuses.add(campusData);
                        }
                        info.campusList = campuses;
                    }
                    // Feature "logo", "title" and "value" map to image, label and value.
                    if (data.has("features")) {

                        JSONArray featuredList = data.getJSONArray("features");

                        ArrayList<FeaturedListData> insFeaturedList = new ArrayList<>();

                        for (int i = 0; i < featuredList.length(); i++) {

                            JSONObject featured = featuredList.getJSONObject(i);

                            FeaturedListData featuredListData = new FeaturedListData();

                            if (featured.has("logo")) {
                                featuredListData.setImage(featured.getString("logo"));
                            }
                            if (featured.has("title")) {
                                featuredListData.setLable(featured.getString("title"));
                            }
                            if (featured.has("value")) {
                                featuredListData.setValue(featured.getString("value"));
                            }
                            insFeaturedList.add(featuredListData);
                        }
                        info.featuredList = insFeaturedList;
                    }
                    // Financial entries carry only a title, stored as the label, and a value.
                    if (data.has("financial")) {
                        JSONArray financial = data.getJSONArray("financial");

                        ArrayList<FinancialListData> insFinancialList = new ArrayList<>();

                        for (int i = 0; i < financial.length(); i++) {

                            JSONObject financialData = financial.getJSONObject(i);

                            FinancialListData financialListData = new FinancialListData();

                            if (financialData.has("title")) {
                                financialListData.setLable(financialData.getString("title"));
                            }
                            if (financialData.has("value")) {
                                financialListData.setValue(financialData.getString("value"));
                            }
                            insFinancialList.add(financialListData);
                        }
                        info.financialList = insFinancialList;
                    }
                    // Pages are created only after info is complete, because the fragments read
                    // the object they are given at setListner time.
                    setupViewPager(viewPager);
                } else {
                    AppUtils.showToastShort(this, object.getString("Message"));
                }

                // Checked for any Code, including non-200 responses, but skipped if an earlier
                // parse step threw.
                if (object.has("remaining_message_count")) {
                    AppPreferences.setRemainingMessageCount(this, object.getInt("remaining_message_count"));
                }
            } catch (Exception ex) {
                // Any JSON error, such as an absent required field or a response that is not JSON,
                // ends here; the request is not retried.
                ex.printStackTrace();
                progress.setVisibility(View.GONE);
                AppUtils.showToastShort(this, "Unable to load institute details.");
            }
        });
        // The same courseType test that picks the tabs also picks the endpoint.
        connector.execute(courseType.equals("crm") ? AppUtils.CRMInstituteDetails : AppUtils.InstituteDetails);
    }

    /**
     * Builds a title-less dialog from msg_layout. The send button posts the typed text for the
     * given institute id, and cancel just closes the dialog.
     */
    protected void showMsgDialog(final String id) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.msg_layout);

        Button button = dialog.findViewById(R.id.sendBtn);
        final EditText msgEdt = dialog.findViewById(R.id.msgEdt);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message keeps the dialog open with a prompt. Whitespace-only text has
                // length above zero, so it is sent.
                if (msgEdt.getText().toString().length() > 0) {
                    if (AppUtils.isConnectingToInternet(InstituteDetailActivity.this)) {
                        SendMsgToInstitute(id, msgEdt.getText().toString());
                    } else {
                        AppUtils.toast(InstituteDetailActivity.this, "No internet connection");
                    }
                    // The dialog closes after a non-empty message whether or not it was sent, so
                    // text typed while offline is discarded.
                    dialog.dismiss();
                } else {
                    AppUtils.showToastShort(InstituteDetailActivity.this, "Please enter your message.");
                }
            }
        });

        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts user_id, institute_id, the agent id and the message as a URL-encoded form string to
     * SendMessageToInstitute, then reports the server's Message. A 200 shows it in a dialog; any
     * other code shows a toast.
     */
    public void SendMsgToInstitute(String instId, String msg) {
        progress.setVisibility(View.VISIBLE);
        String parameter = "";
        // As in getDetails, a failed encoding leaves parameter as built so far and the request is
        // still sent.
        try {
            parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&institute_id=" + URLEncoder.encode(instId, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8") +
                    "&message=" + URLEncoder.encode(msg, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(parameter);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String Data) {
                try {
                    // Hidden before parsing so a malformed response does not leave the spinner
                    // showing.
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(Data);
                    int code = jsonObject.getInt("Code");
                    String msg = jsonObject.getString("Message");

                    if (code == 200) {
                        AppUtils.openUtilityDialog(InstituteDetailActivity.this, msg);
                    } else {
                        AppUtils.toast(InstituteDetailActivity.this, msg);
                    }

                    // Unlike getDetails, this key is required: if it is missing, getInt throws
                    // into the catch and the stored count is not updated. The result dialog or
                    // toast has already been shown by then.
                    int msgCount = jsonObject.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(InstituteDetailActivity.this, msgCount);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.SendMessageToInstitute);
    }

    /**
     * Entry point for fragments through ISendMessageToInstitute; it only opens the message dialog,
     * and sending waits for the user's input.
     */
    @Override
    public void sendMsgToInstitute(final String id) {
        showMsgDialog(id);
    }
}
