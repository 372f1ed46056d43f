/*
 * Shows the details of one event and lets the user register for it. setUpView fills the screen
 * from the Intent extras first, including any banners, then asks the server for the full event
 * details and, only if the Intent carried no banners, for a banner list. Server replies come back
 * through ServerConnector listeners, which overwrite the fields and views already shown. Banners
 * run in a ViewPager that a Timer advances. onPause cancels the Timer and onResume restarts it
 * once bannerFetched is set. Registration goes through a confirmation dialog and then
 * registerEvent, which broadcasts "event_registered" when it succeeds.
 */
package com.lanraro.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanraro.Adapters.ParticipatingAdapter;
import com.lanraro.Adapters.SlidingImageAdapter;
import com.lanraro.Models.BannerModel;
import com.lanraro.Models.EventPart;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.CirclePageIndicator;
import com.lanraro.Utils.DepthPageTransformer;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Participant rows for the list. The adapter is built on this same list object, so
     * EventDetails only has to append rows and call notifyDataSetChanged.
     */
    private ArrayList<EventPart> datalist = new ArrayList<>();
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ParticipatingAdapter adapter;
    private TextView title_Txt, discriptionTxt, address_txt, date_txt, time_txt;
    /**
     * getStringExtra returns null for a missing key, so these "" defaults can be replaced by null.
     * EventDetails is therefore guarded against a null eventID, and cityId is passed as "" when it
     * is null.
     */
    private String eventID = "", eventDate = "", eventVenue = "", eventTitle = "", eventDescription = "",
            eventBanners = "", eventTime = "", cityId = "";
    private Button registerBtn;
    private ProgressBar progress;
    private RelativeLayout detail_lay;
    /**
     * Both fields are static, so every instance of this activity shares them. currentPage holds
     * the index of the next page that the auto-swipe will show.
     */
    static private int NUM_PAGES;
    static private int currentPage;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Timer swipeTimer;
    private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<>();
    private ProgressBar banner_progress;
    private RelativeLayout relPage;
    /**
     * Created on the main thread in setUpView. The Timer ticks on its own thread, so page changes
     * are posted through this handler.
     */
    private Handler handler;
    private int width, height;
    /**
     * Starts from the "isRegister" extra. It is then overwritten by the server's "isRegistered"
     * value and set to true by a successful registerEvent. onClick reads it to decide between a
     * toast and the dialog.
     */
    private boolean isRegistered = false;
    /**
     * Set once a banner list is in hand (from the Intent or from getBanners()), so onResume
     * restarts the pager and its timer after a pause.
     */
    private boolean bannerFetched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setUpView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so when the Intent carried banners setBanner
        // runs twice. Each call resets the page to 0 and replaces the Timer, so only one Timer is
        // left running.
        if (bannerFetched) {
            if (banner_progress != null)
                banner_progress.setVisibility(View.GONE);
            setBanner(imageBannerArrayList);
        }
    }

    public void setUpView() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                eventID = intent.getStringExtra("eventID");
                eventDate = intent.getStringExtra("eventDate");
                eventVenue = intent.getStringExtra("eventVenue");
                eventTitle = intent.getStringExtra("eventTitle");
                eventBanners = intent.getStringExtra("eventBanners");
                eventTime = intent.getStringExtra("eventTime");
                eventDescription = intent.getStringExtra("eventDescription");
                isRegistered = intent.getBooleanExtra("isRegister",false);
                cityId = intent.getStringExtra("cityId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setToolBar("Event Details");

        // The banner area is full screen width with a height of width / 2.2. For example, 1080 px
        // gives 490 px, because the cast truncates 490.9.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = (int) (metrics.widthPixels / 2.2);

        handler = new Handler();
        relPage = findViewById(R.id.relPager);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        relPage.setLayoutParams(params);

        viewPager = findViewById(R.id.pager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        indicator = findViewById(R.id.indicator);

        banner_progress = findViewById(R.id.banner_progress);


        // The indicator radius scales with screen density, so a density of 2.0 gives a 10 px
        // radius.
        final float density = getResources().getDisplayMetrics().density;
        //Set circle indicator radius
        indicator.setRadius(5 * density);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Setting currentPage to pos + 1 makes the next auto tick move to the page after
                // the one the user swiped to. If the user lands on page 1, the next tick shows
                // page 2.
                currentPage = pos + 1;
            }
        });

        recyclerView = findViewById(R.id.detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ParticipatingAdapter(this, datalist);
        recyclerView.setAdapter(adapter);
        title_Txt = findViewById(R.id.titleTxt);
        discriptionTxt = findViewById(R.id.description_txt);
        address_txt = findViewById(R.id.address_txt);
        date_txt = findViewById(R.id.date_txt);
        time_txt = findViewById(R.id.time);
        detail_lay = findViewById(R.id.detail_lay);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);

        title_Txt.setText(eventTitle);
        time_txt.setText(eventTime);
        date_txt.setText(eventDate);
        address_txt.setText(eventVenue);
        discriptionTxt.setText(eventDescription);
        try {
            // The Intent's banner string is read as an array of objects whose banner_url and
            // link_url keys are both optional. A string that does not parse ends in the catch and
            // leaves the list empty, so getBanners() fetches the banners instead.
            JSONArray jsonArray = new JSONArray(eventBanners);
            if (jsonArray.length() > 0) {

                imageBannerArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    BannerModel model = new BannerModel();
                    if (jsonObject1.has("banner_url"))
                        model.setBanner_url(jsonObject1.getString("banner_url"));
                    if (jsonObject1.has("link_url"))
                        model.setLink_url(jsonObject1.getString("link_url"));

                    imageBannerArrayList.add(model);
                }
                if (banner_progress != null)
                    banner_progress.setVisibility(View.GONE);
                // The flag is set before setBanner so that onResume will restart the pager after a
                // pause.
                bannerFetched = true;
                setBanner(imageBannerArrayList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The button first reflects the Intent's value. The EventDetails reply can change it
        // later.
        if (isRegistered) {
            registerBtn.setText("Registered");
            registerBtn.setAlpha(0.5f);

        }
        else {
            registerBtn.setText("Register");
            registerBtn.setAlpha(1);
        }

        // progress must be found before EventDetails runs, because that method makes it visible at
        // once.
        progress = findViewById(R.id.progress_bar);
        // The Asia list sends only the event and city ids: the rest comes from the server.
        if (eventID != null)
            EventDetails(eventID, cityId == null ? "" : cityId);
        if (imageBannerArrayList.isEmpty())
            getBanners();
    }

    /**
     * Posts user_id, user_type and the agent id, each URL-encoded. When the reply carries Code
     * 200, the banner list is replaced with its Payload array and the pager is restarted.
     */
    private void getBanners() {
        String postParam = "";
        try {

            postParam += "user_id=" + URLEncoder.encode(AppPreferences.getID(EventDetailActivity.this), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(EventDetailActivity.this), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(EventDetailActivity.this), "UTF-8");

            ServerConnector connector = new ServerConnector(postParam);

            connector.setDataDowmloadListner(result -> {
                // The spinner is hidden whatever the reply is, including a reply that fails to
                // parse.
                banner_progress.setVisibility(View.GONE);
                try {
                    L.e("Banner : " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        bannerFetched = true;

                        // Unlike the Intent parse, both keys are required here. getString throws
                        // when a key is absent, which jumps to the catch and skips setBanner.
                        JSONArray jsonArray = jsonObject.getJSONArray("Payload");
                        // Clearing first makes the reply replace any earlier list instead of
                        // adding to it.
                        imageBannerArrayList.clear();
                        for (int i = 0, size = jsonArray.length(); i < size; i++) {

                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            BannerModel model = new BannerModel();
                            model.setBanner_url(jsonObject1.getString("banner_url"));
                            model.setLink_url(jsonObject1.getString("link_url"));

                            imageBannerArrayList.add(model);
                        }

                        setBanner(imageBannerArrayList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            connector.execute(new String[]{AppUtils.GetBannersUrl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Cancelling the Timer stops ticks while the activity is not in the foreground. onResume
        // starts a new Timer only if bannerFetched is set.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onPause();
    }

    /**
     * Turns the toolbar into the action bar with an up arrow that calls onBackPressed. The
     * built-in title display is switched off.
     */
    public void setToolBar(String toolbarTitle) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(toolbarTitle);
    }

    /**
     * Does nothing for a null or empty list. Each call replaces the earlier Timer.
     */
    private void setBanner(ArrayList<BannerModel> advObj) {
        if (advObj != null && advObj.size() > 0) {
            // A new adapter is built on each call, so the pager always shows exactly the list
            // passed in.
            SlidingImageAdapter adapter = new SlidingImageAdapter(EventDetailActivity.this, advObj);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);

            // Auto start of viewpager
            NUM_PAGES = advObj.size();
            currentPage = 0;
            // A trace with 3 pages: the ticks show pages 0, 1 and 2, then currentPage reaches 3,
            // equals NUM_PAGES and resets, so page 0 is shown again.
            final Runnable Update = () -> {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            };
            if (swipeTimer != null)
                swipeTimer.cancel();
            swipeTimer = new Timer();
            // The first tick fires after 2000 ms and each later tick every 3000 ms. run() executes
            // on the Timer's thread, so it only posts Update to the handler.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 2000, 3000);
        }

    }

    /**
     * Posts userid, event_id and city_id. A Code 200 reply fills the text views, toolbar title,
     * register button and participant list from Payload, overwriting the Intent values. Any other
     * code shows the server's Message as a toast.
     */
    private void EventDetails(final String event_id, String cityId) {
        progress.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data += "userid=" + URLEncoder.encode(AppPreferences.getID(EventDetailActivity.this), "UTF-8");
            data += "&event_id=" + URLEncoder.encode(event_id, "UTF-8");
            data += "&city_id=" + URLEncoder.encode(cityId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, the request goes out with an empty body.
            data = "";
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    AppLogger.logE("Detail", "Event Detail : " + result);
                    progress.setVisibility(View.GONE);
                    // The detail layout is shown for any reply that arrives, whether or not it is
                    // a 200.
                    detail_lay.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("Code");
                    // Payload is read only for a 200 reply; other replies show the server message.
                    if (code == 200) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        String eventImage = payload.getString("event_image");
                        String eventtitle = payload.getString("event_name");

                        eventImage.replace("http:", "https:");

                        // The description is rendered as HTML through Html.fromHtml. The other
                        // fields are set as plain text.
                        discriptionTxt.setText(Html.fromHtml(payload.getString("event_description")));
                        address_txt.setText(payload.getString("event_location"));
                        date_txt.setText(payload.getString("event_date"));
                        time_txt.setText(payload.getString("event_time"));

                        toolbar.setTitle(eventtitle);
                        title_Txt.setText(eventtitle);
                        // getBoolean throws if the key is missing. The catch then skips the button
                        // update and the participant list.
                        isRegistered = payload.getBoolean("isRegistered");
                        if (isRegistered) {
                            registerBtn.setText("Registered");
                            registerBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                        } else {
                            registerBtn.setText("Register");
                        }

                        JSONArray partcipants_array = payload.getJSONArray("event_participate");
                        // Each participant adds a row built from its "name" and "country_name"
                        // keys to datalist, the list the adapter shares.
                        for (int i = 0; i < partcipants_array.length(); i++) {
                            JSONObject participate = partcipants_array.getJSONObject(i);
                            EventPart part_list = new EventPart();
                            part_list.name = participate.getString("name");
                            part_list.type = participate.getString("country_name");
                            datalist.add(part_list);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.getString("Message");
                        AppUtils.toast(EventDetailActivity.this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(new String[]{AppUtils.EventDetail});
    }

    /**
     * If the user is already registered, only a toast is shown. Otherwise a Yes/Cancel dialog
     * appears, and Yes calls registerEvent only when the device reports a connection.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.registerBtn) {
            if (isRegistered) {
                AppUtils.toast(this, "Already Registered.");
            }
            else {
                // The clicked button is captured so the server callback can update its text.
                final Button registerBtn = (Button) view;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to register for this event ?")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            if (AppUtils.isConnectingToInternet(EventDetailActivity.this)) {
                                registerEvent(registerBtn);

                            } else {
                                AppUtils.toast(EventDetailActivity.this, "No internet connection");
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Posts user_id, the agent id and eventID. On Code 200 it marks the event as registered,
     * notifies the rest of the app and relabels the button. The server's Message is toasted for
     * every reply that parses.
     */
    private void registerEvent(final Button registerButton) {
        progress.setVisibility(View.VISIBLE);
        String postParam = "";
        try {
            postParam += "user_id=" + URLEncoder.encode(AppPreferences.getID(EventDetailActivity.this), "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(EventDetailActivity.this), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(eventID, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // An encoding failure sends an empty body, as EventDetails does.
            postParam = "";
        }

        ServerConnector connector = new ServerConnector(postParam);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("Code");
                    // Message is read before the code is checked, so the toast after the if shows
                    // for success and failure alike. A missing Message throws and ends in the
                    // catch with no toast.
                    final String msg = jsonObject.getString("Message");

                    if (code == 200) {

                        isRegistered = true;
                        // A LocalBroadcastManager intent stays inside the app's process. Receivers
                        // registered for "event_registered" get the event id under "id".
                        LocalBroadcastManager.getInstance(EventDetailActivity.this).sendBroadcast(new Intent("event_registered").putExtra("id", eventID));
                        if (registerButton != null) {
                            registerButton.setText("Registered");
                            registerButton.setAlpha(1);
                        }
                    }
                    AppUtils.toast(EventDetailActivity.this, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(new String[]{AppUtils.registerEvent});
    }
}
