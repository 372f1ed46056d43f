/*
 * Shows an institution's details in four swipeable tabs, built from a server reply passed in the
 * "json" intent extra. onCreate calls setUpView, which prepares the toolbar, pager and tabs and
 * then hands the extra to parseJson. parseJson fills the shared InstituteDetail and builds the
 * pager through setupViewPager only when the reply's Code is 200. Each tab fragment gets its own
 * LikeUpdate listener, which copies an updated InstituteDetail into the other three tabs so they
 * stay in step. Sending a message goes from sendMsgToInstitute to showMsgDialog to
 * SendMsgToInstitute, which posts to the server and stores the remaining message count.
 */
package com.lanraro.Activities.student;

import android.app.Dialog;
import android.content.Intent;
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
import com.lanraro.Fragments.instituteDetails.AboutINSTFragment;
import com.lanraro.Fragments.instituteDetails.CoursesINSTFragment;
import com.lanraro.Fragments.instituteDetails.InfoINSTFragment;
import com.lanraro.Fragments.instituteDetails.VideoINSTFragment;
import com.lanraro.Models.InstituteDetail;
import com.lanraro.Models.VideosInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.interfaces.ISendMessageToInstitute;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ISendMessageToInstitute through sendMsgToInstitute, which only opens the message
 * dialog.
 */
public class ScanInstitutionDetailActivity extends AppCompatActivity implements ISendMessageToInstitute {
    private String instituteId = "";
    private String instituteName = "";
    ViewPagerAdapter adapter;
    public ViewPager viewPager;
    private TabLayout tabLayout;
    private AboutINSTFragment aboutINSTFragment;
    private CoursesINSTFragment coursesINSTFragment;
    private InfoINSTFragment infoINSTFragment;
    private VideoINSTFragment videoINSTFragment;

    /**
     * Single detail object shared by parseJson, getDetails and the four LikeUpdate listeners; each
     * listener replaces it with whatever object a fragment reports, so after an update it holds
     * that instance rather than the one the fragments were built with.
     */
    private InstituteDetail info = new InstituteDetail();
    private FragmentManager fragmentManager;
    private Toolbar toolbar;
    private String logoTitle;
    private String countryLogo;
    private ProgressBar progress;
    /**
     * Raw server reply received under the "json" key; it stays empty when there is no intent, and
     * becomes null when the intent lacks the extra, because getStringExtra returns null for a
     * missing key.
     */
    String json = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_institution_detail);
        setUpView();

    }

    /**
     * The toolbar is set up before setToolbarTitle because that method reads the toolbar field.
     * parseJson runs last because it uses progress and viewPager, which must already be found, and
     * it may attach the adapter to the pager.
     */
    public void setUpView() {
        setUpToolBar();
        setToolbarTitle();

        Intent i = getIntent();
        if (i != null) {
            json = i.getStringExtra("json");
        }

        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        progress = (ProgressBar) findViewById(R.id.progress);

        viewPager.setOffscreenPageLimit(0);

        tabLayout = (TabLayout) findViewById(R.id.intitutetabs);
        // The tabs are linked to the pager before it has an adapter; they are filled from the
        // adapter that setupViewPager attaches later.
        tabLayout.setupWithViewPager(viewPager);


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        parseJson(json);

    }

    /**
     * Hides the progress bar first, then reads the reply envelope: Code 200 means Payload holds
     * the institution, and any other code shows Message as a toast. Every payload key except
     * videos, city and state is read with getString or getBoolean, which throw when the key is missing. So one
     * absent field skips setupViewPager and the message count update, the catch only prints the
     * trace, and the pager is left without tabs.
     */
    public void parseJson(String json) {
        try {
            progress.setVisibility(View.GONE);

            JSONObject object = new JSONObject(json);
            int code = object.getInt("Code");
            if (code == 200) {
                JSONObject payloadObj = object.getJSONObject("Payload");

                info.id = payloadObj.getString("id");
                info.name = payloadObj.getString("name");
                info.about = payloadObj.getString("about");
                info.mobile = payloadObj.getString("mobile");
                info.address = payloadObj.getString("address");
                info.founded = payloadObj.getString("founded");
                info.establish = payloadObj.getString("establish");
                info.why = payloadObj.getString("why");
                info.facebook_url = payloadObj.getString("facebook_url");
                info.linkedin_url = payloadObj.getString("linkedin_url");
                info.twitter_url = payloadObj.getString("twitter_url");
                info.youtube_url = payloadObj.getString("youtube_url");
                info.institutetype = payloadObj.getString("institutetype");
                info.estimatecost = payloadObj.getString("estimatecost");
                info.institute_image = payloadObj.getString("institute_image");
                info.is_like = payloadObj.getBoolean("is_like");
                info.location = payloadObj.getString("location");
                info.city = payloadObj.has("city") ? payloadObj.getString("city") : "";
                info.state = payloadObj.has("state") ? payloadObj.getString("state") : "";

                // videos is optional: when it is absent, info.videos keeps whatever it already
                // held, and an empty array gives an empty list.
                if (payloadObj.has("videos")) {
                    JSONArray videoArray = payloadObj.getJSONArray("videos");
                    ArrayList<VideosInfo> videoArr = new ArrayList<>();
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject obj = videoArray.getJSONObject(i);
                        VideosInfo videoInfo = new VideosInfo();
                        videoInfo.videos_url = obj.getString("videos_url");
                        videoInfo.title = obj.getString("title");
                        videoInfo.description = obj.getString("description");
                        videoArr.add(videoInfo);
                    }
                    info.videos = videoArr;
                }

                // The pager is built only after info is fully filled, because each fragment
                // receives info through setListner.
                setupViewPager(viewPager);
            } else {
                String message = object.getString("Message");
                AppUtils.showToastShort(this, message);
            }
            // The count is stored for both success and error codes, as long as nothing above
            // threw; for example {"Code":404,"Message":"x","remaining_message_count":3} shows the
            // toast "x" and saves 3.
            if (object.has("remaining_message_count")) {
                int count = object.getInt("remaining_message_count");
                AppPreferences.setRemainingMessageCount(this, count);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates four new fragments on every call and gives each the current info, isFromFav and a
     * listener that updates the other three. They are added in tab order ABOUT, INFO, VIDEO,
     * COURSES. The LikeUpdate listeners call adapter.notifyDataSetChanged, and adapter is assigned
     * only here, so they rely on this method having run before any fragment reports a change.
     */
    private void setupViewPager(ViewPager viewPager) {

        aboutINSTFragment = new AboutINSTFragment();
        aboutINSTFragment.setListner(listner1, info, isFromFav);
        infoINSTFragment = new InfoINSTFragment();
        infoINSTFragment.setListner(listner2, info, isFromFav);
        videoINSTFragment = new VideoINSTFragment();
        videoINSTFragment.setListner(listner3, info, isFromFav);
        coursesINSTFragment = new CoursesINSTFragment();
        coursesINSTFragment.setListner(listner4, info, isFromFav);

        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(aboutINSTFragment, "ABOUT");
        adapter.addFrag(infoINSTFragment, "INFO");
        adapter.addFrag(videoINSTFragment, "VIDEO");
        adapter.addFrag(coursesINSTFragment, "COURSES");

        viewPager.setAdapter(adapter);
    }

    /**
     * The action bar's own title is hidden, so the text shown is the toolbar title set at the end.
     * The navigation arrow goes straight to onBackPressed rather than through a menu item.
     */
    public void setUpToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Details");
    }

    /**
     * Changes the title only when instituteName holds non-blank text; with its initial empty
     * value, the toolbar keeps the "Details" title from setUpToolBar.
     */
    private void setToolbarTitle() {
        if (toolbar != null && !instituteName.trim().isEmpty()) {
            if (instituteName != null && !instituteName.isEmpty())
                toolbar.setTitle(instituteName);
            else
                toolbar.setTitle("Details");
        }
    }


    /**
     * Requests the institution's details from AppUtils.InstituteDetails by institute_id and the
     * stored user id. It handles the reply the same way parseJson does: on 200 it fills info and
     * builds the pager, otherwise it shows Message as a toast, and it stores
     * remaining_message_count when present.
     */
    private void getDetails(String id) {

        progress.setVisibility(View.VISIBLE);

        String params = "";

        // An encoding failure is only printed, leaving params empty, and the request below is
        // still executed.
        try {
            params = "institute_id=" + URLEncoder.encode(id, "UTF-8") +
                    "&userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");


        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {
                    // Progress is hidden before parsing, so it also disappears when the reply
                    // cannot be parsed.
                    progress.setVisibility(View.GONE);

                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    if (code == 200) {
                        JSONObject payloadObj = object.getJSONObject("Payload");

                        info.id = payloadObj.getString("id");
                        info.name = payloadObj.getString("name");
                        info.about = payloadObj.getString("about");
                        info.why = payloadObj.getString("why");
                        info.mobile = payloadObj.getString("mobile");
                        info.address = payloadObj.getString("address");
                        info.founded = payloadObj.getString("founded");
                        info.establish = payloadObj.getString("establish");
                        info.facebook_url = payloadObj.getString("facebook_url");
                        info.linkedin_url = payloadObj.getString("linkedin_url");
                        info.twitter_url = payloadObj.getString("twitter_url");
                        info.youtube_url = payloadObj.getString("youtube_url");
                        info.institutetype = payloadObj.getString("institutetype");
                        info.estimatecost = payloadObj.getString("estimatecost");
                        info.institute_image = payloadObj.getString("institute_image");
                        info.is_like = payloadObj.getBoolean("is_like");
                        info.location = payloadObj.getString("location");
                        info.city = payloadObj.has("city") ? payloadObj.getString("city") : "";
                        info.state = payloadObj.has("state") ? payloadObj.getString("state") : "";

                        if (payloadObj.has("videos")) {
                            JSONArray videoArray = payloadObj.getJSONArray("videos");
                            ArrayList<VideosInfo> videoArr = new ArrayList<>();
                            for (int i = 0; i < videoArray.length(); i++) {
                                JSONObject obj = videoArray.getJSONObject(i);
                                VideosInfo videoInfo = new VideosInfo();
                                videoInfo.videos_url = obj.getString("videos_url");
                                videoInfo.title = obj.getString("title");
                                videoInfo.description = obj.getString("description");
                                videoArr.add(videoInfo);
                            }
                            info.videos = videoArr;
                        }

                        setupViewPager(viewPager);
                    } else {
                        String message = object.getString("Message");
                        AppUtils.showToastShort(ScanInstitutionDetailActivity.this, message);
                    }
                    if (object.has("remaining_message_count")) {
                        int count = object.getInt("remaining_message_count");
                        AppPreferences.setRemainingMessageCount(ScanInstitutionDetailActivity.this, count);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.InstituteDetails);
    }


    /**
     * The listeners are field initializers, so they already exist when setupViewPager passes them
     * to the fragments. Each one adopts the reported InstituteDetail as info, pushes it to the
     * three fragments other than the sender and refreshes the adapter. This one serves the COURSES
     * tab, so ABOUT, INFO and VIDEO are updated.
     */
    CoursesINSTFragment.LikeUpdate listner4 = new CoursesINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;

            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(value);

            if (infoINSTFragment != null)
                infoINSTFragment.updateData(value);

            if (videoINSTFragment != null)
                videoINSTFragment.updateData(value);

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Serves the ABOUT tab: INFO, VIDEO and COURSES receive the new value.
     */
    AboutINSTFragment.LikeUpdate listner1 = new AboutINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;

            if (infoINSTFragment != null)
                infoINSTFragment.updateData(value);

            if (videoINSTFragment != null)
                videoINSTFragment.updateData(value);

            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(value);

            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Serves the INFO tab: ABOUT, VIDEO and COURSES receive the new value.
     */
    InfoINSTFragment.LikeUpdate listner2 = new InfoINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;

            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(value);

            if (videoINSTFragment != null)
                videoINSTFragment.updateData(value);

            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(value);

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Serves the VIDEO tab: ABOUT, INFO and COURSES receive the new value.
     */
    VideoINSTFragment.LikeUpdate listner3 = new VideoINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail value) {

            info = value;

            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(value);

            if (infoINSTFragment != null)
                infoINSTFragment.updateData(value);

            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(value);

            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Passed to every fragment through setListner; this activity never sets it to anything but
     * false.
     */
    private boolean isFromFav = false;

    /**
     * Shows a dialog with no title and a message box. Send only needs at least one character, so
     * whitespace such as "  " passes. Without a connection a toast replaces the request, and in
     * both cases the dialog closes. Empty text keeps the dialog open and shows a prompt.
     */
    protected void showMsgDialog(final String instituteId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);

        Button submitBtn = (Button) dialog.findViewById(R.id.sendBtn);
        final EditText msgEdt = (EditText) dialog.findViewById(R.id.msgEdt);

        submitBtn.setOnClickListener(v -> {

            if (msgEdt.getText().toString().length() > 0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    SendMsgToInstitute(instituteId, msgEdt.getText().toString());
                } else {
                    AppUtils.toast(this, "No internet connection");
                }
                dialog.dismiss();
            } else {
                AppUtils.showToastShort(this, "Please enter your message.");
            }

        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);


        cancelBtn.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Posts user_id, institute_id and the URL-encoded message to AppUtils.SendMessageToInstitute,
     * with the progress bar shown until the reply arrives.
     */
    public void SendMsgToInstitute(String institute_id, String message) {

        progress.setVisibility(View.VISIBLE);

        String params = "";

        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&institute_id=" + URLEncoder.encode(institute_id, "UTF-8") +
                    "&message=" + URLEncoder.encode(message, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String response) {

                try {
                    progress.setVisibility(View.GONE);

                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("Code");
                    // Message is required in every reply: on 200 it opens the utility dialog,
                    // otherwise it is shown as a toast.
                    String msg = object.getString("Message");
                    if (code == 200) {
                        AppUtils.openUtilityDialog(ScanInstitutionDetailActivity.this, msg);

                    } else {
                        AppUtils.toast(ScanInstitutionDetailActivity.this, msg);
                    }
                    // Unlike in the detail replies, remaining_message_count is required here; if
                    // it is missing, getInt throws after the message was already shown, and the
                    // stored count stays unchanged.
                    int count = object.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(ScanInstitutionDetailActivity.this, count);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.SendMessageToInstitute);

    }


    /**
     * Entry point of ISendMessageToInstitute; it only opens the dialog, and sending happens later
     * from its Send button. SendMsgToInstitute, which differs only in case, makes the network
     * call.
     */
    @Override
    public void sendMsgToInstitute(String instituteId) {
        showMsgDialog(instituteId);
    }
}
