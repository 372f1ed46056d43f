package com.lanraro.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanraro.Activities.WebviewActivity;
import com.lanraro.Adapters.DashboardMenuAdapter;
import com.lanraro.Adapters.RCountryAdapter;
import com.lanraro.Adapters.RUniversityAdapter;
import com.lanraro.Adapters.SlidingImageAdapter;
import com.lanraro.Adapters.SlidingImageAdapterCountry;
import com.lanraro.Adapters.SlidingImageAdapterUniversity;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.HomeActionListener;
import com.lanraro.Models.BannerModel;
import com.lanraro.Models.GridMenuData;
import com.lanraro.Models.RCountryData;
import com.lanraro.Models.RUniversityData;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.CirclePageIndicator;
import com.lanraro.Utils.DepthPageTransformer;
import com.lanraro.Utils.SpacesItemDecoration;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the Home Page of Application. Shows Dashboard Menu which allows users to navigate
 * to other fragments
 */

public class HomeFragment extends Fragment{

    public static final int ASIA_GRID_SPACE = 3;
    private FragmentManager fragmentManager = null;
    public static final int GRID_SPACE = 3;
    // No. of images in banner
    private static  int NUM_PAGES = 0;
    private static  int NUM_PAGES1 = 0;
    private static  int NUM_PAGES2 = 0;
    private static int currentPage = 0;
    private static int currentPage1 = 0;
    private static int currentPage2 = 0;
    private ViewPager viewPager;
    private ViewPager viewPager1,viewPager2;
    private ArrayList<RCountryData> rCountryDataArrayList;
    private ArrayList<RUniversityData> rUniversityDataArrayList;
    private CirclePageIndicator indicator,indicator1,indicator2;
    private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<>();
    private Context context;
    private DashboardMenuAdapter adapter;
    private TextView tv_notification_count;
    private String notificationCount;
    private RelativeLayout relPage,relPage1,relPage2;
    private Timer swipeTimer,swipeTimer1,swipeTimer2;
    private Handler handler;
    private Handler handler1;
    private Handler handler2;
    private ArrayList<GridMenuData> gridMenuList = new ArrayList<>();
    private static changeNavigation navigation_listner;
    private HomeActionListener listener;
    private ProgressBar banner_progress,banner_progress1,banner_progress2;
    private RecyclerView recyclerView;
    LinearLayout leftConScroll, rightConScroll, leftUniScroll,rightUniScroll;
    private RCountryAdapter rCountryAdapter;
    private RUniversityAdapter rUniversityAdapter;
    RecyclerView countries_recycler_view, university_recycler_view;
    private static String frgtitle = "";
    int mFirst = 0, mLast = 0,mFirst1 = 0, mLast1 = 0;
    private int width, height;
    private boolean bannerFetched;
    private boolean bannerFetched1;
    private boolean bannerFetched2;

    public static HomeFragment newInstance(changeNavigation list,String title) {
        // frgtitle and navigation_listner are static. They are shared by every HomeFragment, and
        // the most recent newInstance call sets them for all instances.
        frgtitle = title;
        HomeFragment fragment = new HomeFragment();
        navigation_listner = list;

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // listener stays null when the activity does not implement HomeActionListener. In that
        // case displayPage in the click handler throws, and the surrounding catch absorbs it.
        if (activity instanceof HomeActionListener){
            listener = (HomeActionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        // The banner height is the screen width divided by 2.2, cast down to an int. For example,
        // a 1080 px wide screen gives 1080 / 2.2 = 490.9, so the height is 490 px.
        height = (int) (displaymetrics.widthPixels / 2.2);
        handler = new Handler();
        handler1 = new Handler();
        handler2 = new Handler();

        // Registering Unread Notification count receiver to update unread notification count on home page
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(unreadNotificationCountReceiver,
                new IntentFilter("unread_notification_count_receiver"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setUpView(view);
        return view;
    }

    /**
     * initialize and set all ui components of fragment
     * @param v Root view of fragment
     */
    public void setUpView(View v) {
        relPage = (RelativeLayout) v.findViewById(R.id.relPager);
        relPage1 = (RelativeLayout) v.findViewById(R.id.relPager1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width,
                height);
        relPage2 = (RelativeLayout) v.findViewById(R.id.relPager2);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                width,
                height);
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        viewPager.setPageTransformer(true,new DepthPageTransformer());
        indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        banner_progress = (ProgressBar) v.findViewById(R.id.banner_progress);

        float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(4 * density);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Manual swipes update currentPage. The auto-slide then continues from the page
                // the user chose instead of jumping back.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager1 = (ViewPager) v.findViewById(R.id.pager1);
        viewPager1.setPageTransformer(true,new DepthPageTransformer());
        indicator1 = (CirclePageIndicator) v.findViewById(R.id.indicator1);
        banner_progress1 = (ProgressBar) v.findViewById(R.id.banner_progress1);

        float density1 = getResources().getDisplayMetrics().density;
        indicator1.setRadius(4 * density1);
        indicator1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Manual swipes update currentPage1, so the country auto-slide continues from the
                // page the user chose.
                currentPage1 = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager2 = (ViewPager) v.findViewById(R.id.pager2);
        viewPager2.setPageTransformer(true,new DepthPageTransformer());

        indicator2 = (CirclePageIndicator) v.findViewById(R.id.indicator2);
        banner_progress2 = (ProgressBar) v.findViewById(R.id.banner_progress2);

        float density2 = getResources().getDisplayMetrics().density;
        indicator2.setRadius(4 * density2);
        indicator2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Manual swipes update currentPage2, so the university auto-slide continues from
                // the page the user chose.
                currentPage2 = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        fragmentManager = getFragmentManager();
        recyclerView = (RecyclerView) v.findViewById(R.id.dash_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                L.e("Position : " + position);
                switch (position){
                    // In the 3-column grid, only the item at position 10 spans 2 columns. Every
                    // other item takes one column.
                    case 10:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacesItemDecoration(GRID_SPACE));

        gridMenuList = AppUtils.getGridMenuFromSharedPrefs(getActivity());
        try {
            // Sorting happens before coloring. The colors therefore follow the sorted order, not
            // the order stored in shared preferences.
            Collections.sort(gridMenuList);
            int index = 0;
            // Colors are handed out in order and wrap around the dashboardColor list. With 4
            // colors, item 5 gets color index 1. If dashboardColor is empty, get(0) throws, the
            // catch below absorbs it, and the items stay uncolored.
            for (int i = 0; i < gridMenuList.size(); i++) {
                gridMenuList.get(i).setColor(AppUtils.dashboardColor.get(index));
                index++;
                if (index == AppUtils.dashboardColor.size()) {
                    index = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        L.e("RecyclerView Heights : " + getHeightOfView(relPage));

        adapter = new DashboardMenuAdapter(getActivity(), gridMenuList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new DashboardMenuAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    GridMenuData gridData = gridMenuList.get(position);
                    // Type "W" opens the URL inside WebviewActivity, and "EW" hands it to an
                    // external app through ACTION_VIEW. Any other type navigates by the item id.
                    // An empty URL does nothing for either web type.
                    if ("W".equalsIgnoreCase(gridData.getType())) { // Tab Web
                        if (!"".equalsIgnoreCase(gridData.getUrl())) {
                            WebviewActivity.openPage(getActivity(), gridData.getName(), gridData.getUrl());
                        }
                    } else if ("EW".equalsIgnoreCase(gridData.getType())) { // Tab external Web
                        if (!"".equalsIgnoreCase(gridData.getUrl())) {
                            // If no app can handle the URL, startActivity throws. The catch below
                            // absorbs it and the click does nothing.
                            Intent externalWebview = new Intent(Intent.ACTION_VIEW, Uri.parse(gridData.getUrl()));
                            startActivity(externalWebview);
                        }
                    } else {
                        listener.displayPage(gridData.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        ((HomeActivity)getActivity()).setUpdateMenuListenser(gridMenuData -> {
            // The list is refilled in place rather than replaced. The click listener keeps reading
            // the same gridMenuList object, so positions still match the adapter after an update.
            gridMenuList.clear();
            gridMenuList.addAll(gridMenuData);

            try {
                // The updated menu is sorted and colored with the same rules as the first load, so
                // the two stay consistent.
                Collections.sort(gridMenuList);
                int index = 0;
                for (int i = 0; i < gridMenuList.size(); i++) {
                    gridMenuList.get(i).setColor(AppUtils.dashboardColor.get(index));
                    index++;
                    if (index == AppUtils.dashboardColor.size()) {
                        index = 0;
                    }
                }
            } catch (Exception ignored) {}

            if (adapter != null) {
                adapter.updateList(gridMenuList);
            }
        });

        if (AppUtils.isConnectingToInternet(getContext())) {
            getUnreadNotificationCount();
        }

        // imageBannerArrayList is a field, so it survives when the view is recreated. Once banners
        // are loaded, building the view again does not fetch them again.
        if (AppUtils.checkInternetConnection(getContext()) && imageBannerArrayList.size() <= 0) {
            getBanners();
        }

        rCountryDataArrayList = new ArrayList<>();
        rUniversityDataArrayList = new ArrayList<>();

        if (AppUtils.checkInternetConnection(getContext()) && rCountryDataArrayList.size() <= 0 && rUniversityDataArrayList.size() <= 0) {
            getRepresentedList();
        }
    }

    /**
     * Measuring with UNSPECIFIED gives the height the view wants without parent limits. This is
     * not necessarily its laid-out height.
     */
    private int getHeightOfView(View contentview) {
        contentview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentview.getMeasuredHeight();
    }

    @Override
    public void onPause() {
        // Stops the main banner auto-slide while the fragment is not in the foreground.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreActionbar();
        // If banners fetched from server display it...
        if (bannerFetched) {
            if (banner_progress != null) {
                banner_progress.setVisibility(View.GONE);
            }
            setBanner(imageBannerArrayList);
        }
    }

    /*
  Method inflate sliding images 
  */
    private void setBanner(ArrayList<BannerModel> cateList) {

        if (cateList != null && cateList.size() > 0) {
            SlidingImageAdapter adapter1 = new SlidingImageAdapter(getActivity(), cateList);
            viewPager.setAdapter(adapter1);
            indicator.setViewPager(viewPager);
            NUM_PAGES = cateList.size();
            currentPage = 0;
            final Runnable Update = () -> {
                // currentPage is read and then incremented, so it always points at the next page
                // to show. When it reaches NUM_PAGES it wraps to 0. With 3 banners the pager
                // cycles 0, 1, 2, 0, and so on.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            };

            // A cancelled Timer cannot be rescheduled. Each call therefore makes a new Timer, and
            // onPause cancels the current one.
            if (swipeTimer != null) {
                swipeTimer.cancel();
            }
            swipeTimer = new Timer();
            // The TimerTask runs on the Timer's own thread. It only posts Update to the handler
            // made in onCreate, so the ViewPager is always changed on that handler's thread. The
            // first slide comes after 2000 ms, then one every 3000 ms.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 2000, 3000);
        }
    }

    private void setBanner1(ArrayList<RCountryData> cateList) {

        if (cateList != null && cateList.size() > 0) {
            SlidingImageAdapterCountry rCountryAdapter1 = new SlidingImageAdapterCountry(getActivity(), cateList);
            viewPager1.setAdapter(rCountryAdapter1);
            indicator1.setViewPager(viewPager1);
            NUM_PAGES1 = cateList.size();
            currentPage1 = 0;
            final Runnable Update = () -> {
                // Wraps the same way as the main banner. currentPage1 is the next page to show and
                // resets to 0 at NUM_PAGES1.
                if (currentPage1 == NUM_PAGES1) {
                    currentPage1 = 0;
                }
                viewPager1.setCurrentItem(currentPage1++, true);
            };

            swipeTimer1 = new Timer();
            swipeTimer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler1.post(Update);
                }
            }, 2000, 3000);
        }
    }

    private void setBanner2(ArrayList<RUniversityData> cateList) {

        if (cateList != null && cateList.size() > 0) {
            SlidingImageAdapterUniversity rUniversityAdapter1 = new SlidingImageAdapterUniversity(getActivity(), cateList);
            viewPager2.setAdapter(rUniversityAdapter1);
            indicator2.setViewPager(viewPager2);
            NUM_PAGES2 = cateList.size();
            currentPage2 = 0;
            final Runnable Update = () -> {
                // Wraps the same way as the main banner. currentPage2 is the next page to show and
                // resets to 0 at NUM_PAGES2.
                if (currentPage2 == NUM_PAGES2) {
                    currentPage2 = 0;
                }
                viewPager2.setCurrentItem(currentPage2++, true);
            };

            swipeTimer2 = new Timer();
            swipeTimer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler2.post(Update);
                }
            }, 2000, 3000);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so items inflated by other fragments do not stay next to the
        // home menu.
        menu.clear(); // Clear menu to set home menu
        inflater.inflate(R.menu.home_menu, menu);
        MenuItem item = menu.findItem(R.id.noti_badg);
        View actionView = item.getActionView();
        tv_notification_count = (TextView) actionView.findViewById(R.id.tv_notification_count);
        if (notificationCount != null) setNotificationCount(notificationCount);

        actionView.setOnClickListener(view -> {
            // Page 16 is sent both to the navigation listener and to the activity listener, so
            // both move to the notifications page.
            navigation_listner.change(16); // For Notifications
            listener.displayPage(16);
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Update unread notification count on page
     * @param notification_count unread notification count
     */
    private void setNotificationCount(String notification_count) {
        // tv_notification_count only exists after onCreateOptionsMenu has run. The count is kept
        // so that a menu built later shows it too.
        notificationCount = notification_count;
        if (tv_notification_count != null) {
            // The count is compared as text. Only the exact string "0" hides the badge, and any
            // other value is shown as received.
            if (notification_count.equalsIgnoreCase("0")) {
                tv_notification_count.setVisibility(View.GONE);
                tv_notification_count.setText(notification_count);
            } else {
                tv_notification_count.setVisibility(View.VISIBLE);
                tv_notification_count.setText(notification_count);
            }
        }
    }

    /**
     * Customized Action Bar with some common icons
     */
    private void restoreActionbar() {
        // The attached context must be an AppCompatActivity with a support action bar, and also a
        // HomeActivity for the drawer toggle. Otherwise the casts or the action bar calls throw.
        AppCompatActivity activity = ((AppCompatActivity)context);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setLogo(R.drawable.home_logo);
        actionBar.setDisplayShowCustomEnabled(false);

        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);
        ((HomeActivity)context).toggle.setDrawerIndicatorEnabled(true); // set toggle indicator

        setHasOptionsMenu(true);
    }

    /**
     * Unread Notification Count Receiver
     */
    private BroadcastReceiver unreadNotificationCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast triggers a fresh fetch from the server; it does not read a count
                // from the intent. Nothing is fetched while offline.
                if (AppUtils.isConnectingToInternet(getContext())) {
                    getUnreadNotificationCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches Unread Notification count from server and updates on page
     */
    private void getUnreadNotificationCount() {
        try {
            // The body is form-encoded. Each value is URL-encoded as UTF-8, so characters such as
            // & or = cannot break the key=value pairs.
            String post_data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");

            ServerConnector server = new ServerConnector(post_data);
            server.setDataDowmloadListner(data -> {
                try {
                    L.e("Unread Notification : " + data);
                    JSONObject jObj = new JSONObject(data);
                    int code = jObj.getInt("Code");
                    // Only a response with code 200 updates the badge. Any other code leaves the
                    // last shown count.
                    if (code == 200) {
                        JSONObject payload = jObj.getJSONObject("Payload");
                        String netunread_notification_count = payload.getString("unread_notification_count");
                        setNotificationCount(netunread_notification_count); // Updates Data
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            server.execute(AppUtils.GetUnReadNotificationCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the banners from server and display it to home page
     */
    private void getBanners() {
        try {
            // Same form encoding as the notification request, with user_type added.
            String post_data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" +
                    URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");

            ServerConnector server = new ServerConnector(post_data);
            server.setDataDowmloadListner(data -> {
                // The spinner is hidden before parsing starts. It therefore disappears even when
                // the response is not code 200 or cannot be parsed.
                banner_progress.setVisibility(View.GONE);
                try {
                    L.e("Banner : " + data);
                    JSONObject jObj = new JSONObject(data);
                    int code = jObj.getInt("Code");
                    if (code == 200) {
                        // The flag is set before the payload is parsed. If parsing fails partway,
                        // onResume still shows whatever banners were added before the failure.
                        bannerFetched = true;
                        JSONArray response = jObj.getJSONArray("Payload");
                        JSONObject jsonObject1 = null;
                        // The banner list is cleared before it is refilled, so a repeated response
                        // does not append duplicates.
                        imageBannerArrayList.clear();
                        for (int i = 0, size = response.length(); i < size; i++) {
                            jsonObject1 = (JSONObject) response.get(i);
                            BannerModel banner = new BannerModel();
                            if (jsonObject1.has("banner_url"))
                                banner.setBanner_url(jsonObject1.getString("banner_url"));
                            if (jsonObject1.has("link_url"))
                                banner.setLink_url(jsonObject1.getString("link_url"));
                            imageBannerArrayList.add(banner);
                        }
                        setBanner(imageBannerArrayList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            server.execute(AppUtils.GetBannersUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the represented country list from server and display it to home page
     */
    private void getRepresentedList() {
        try {
            String post_data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" +
                    URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");

            ServerConnector server = new ServerConnector(post_data);
            server.setDataDowmloadListner(data -> {
                try {
                    // Both spinners are hidden before parsing. They disappear whatever the
                    // response turns out to be.
                    banner_progress1.setVisibility(View.GONE);
                    banner_progress2.setVisibility(View.GONE);
                    L.e("Represented : " + data);
                    JSONObject jObj = new JSONObject(data);
                    int code = jObj.getInt("Code");
                    if (code == 200) {
                        bannerFetched1 = true;
                        bannerFetched2 = true;
                        // The lists are cleared before they are refilled, so a repeated response
                        // does not append duplicates.
                        rCountryDataArrayList.clear();
                        rUniversityDataArrayList.clear();
                        JSONObject payload = jObj.getJSONObject("Payload");
                        // Entries are read from the "universities" array of the payload into
                        // rCountryDataArrayList. Only the first represented pager, set up by
                        // setBanner1, is filled here.
                        JSONArray response = payload.getJSONArray("universities");
                        JSONObject jsonObject1 = null;
                        for (int i = 0, size = response.length(); i < size; i++) {
                            jsonObject1 = (JSONObject) response.get(i);
                            RCountryData university = new RCountryData();
                            if (jsonObject1.has("name"))
                                university.setName(jsonObject1.getString("name"));
                            if (jsonObject1.has("image_url"))
                                university.setImage_url(jsonObject1.getString("image_url"));
                            rCountryDataArrayList.add(university);
                        }
                        setBanner1(rCountryDataArrayList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            server.execute(AppUtils.GetRepresentedCountryUniversityList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the host switch its navigation to a page id, for example 16 for notifications.
     */
    public interface changeNavigation {
        void change(int page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister receiver
        if (unreadNotificationCountReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unreadNotificationCountReceiver);
        }
    }
}
