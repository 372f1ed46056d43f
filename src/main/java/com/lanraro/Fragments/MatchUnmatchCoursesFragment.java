/*
 * Fetches a configuration response for the current user and agent from a server, then shows either
 * course tabs or a message. onCreateView checks connectivity and starts the request. The download
 * callback passes the response to parseJson, which sets the tab flags and titles, and then builds
 * the pager from those flags, binds the tab strip and restores the action bar. Static fields keep
 * the title and JSON from the latest newInstance call and are shared by all instances. When the
 * search redirect flag is 1, the callback clears it and moves the pager to index 1.
 */
package com.lanraro.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.HomeActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchUnmatchCoursesFragment extends Fragment {
    /**
     * Static, so the value set by the latest newInstance call is shared by every instance; it is
     * the fallback title when the fragment arguments carry none.
     */
    static String frgTitle = "";
    /**
     * Set only by the two-argument newInstance; like frgTitle it is static, so a later call
     * overwrites it for every instance.
     */
    static String jsonResponse = "{}";
    private Context context;
    CoordinatorLayout coordinatorLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView message;

    /**
     * These flags decide which child pages setupViewPager adds. They start false, and parseJson
     * changes them only when the response says tabs are displayed and carries the matching key.
     */
    boolean is_match_title = false;
    boolean is_featured_title = false;

    /**
     * Tab labels read from the response; each stays empty when its key is absent.
     */
    String match_title = "";
    String featured_title = "";

    /**
     * Keeps the title in the fragment arguments, so it is restored from a saved Bundle.
     */
    public static MatchUnmatchCoursesFragment newInstance(String title) {
        frgTitle = title;
        MatchUnmatchCoursesFragment fragment = new MatchUnmatchCoursesFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the JSON in the static field first, then delegates, so the title is handled the same
     * way as in the one-argument form.
     */
    public static MatchUnmatchCoursesFragment newInstance(String title, String json) {
        jsonResponse = json;
        return newInstance(title);
    }

    public MatchUnmatchCoursesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_match_unmatch_courses, container,
                false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinateLayout);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        message = (TextView) rootView.findViewById(R.id.message);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);



        // The request is sent only when a connection is found; otherwise no adapter is ever set on
        // the pager.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetAgentDetails();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toast and for the casts in restoreActionbar, which throw ClassCastException
        // unless the host is both an AppCompatActivity and a HomeActivity.
        this.context = context;
    }

    /**
     * Shows a plain title, turns off the custom view and the up arrow, and re-enables the host's
     * drawer indicator.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context)
                .getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // getString with a default returns frgTitle only when the "title" key is missing from the
        // arguments.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        ((HomeActivity) context).toggle
                .setDrawerIndicatorEnabled(true);
    }

    /**
     * Page order follows the adds: featured first, then match. With both flags true, featured is
     * index 0 and match is index 1. With only is_match_title true, match is index 0 and the pager
     * has one page.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        if (is_featured_title) {
            adapter.addFragment(CourcesFragment.newInstance(), featured_title);
        }

        if (is_match_title) {
            adapter.addFragment(MatchCoursesFragment.newInstance(), match_title);
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two parallel lists; addFragment appends to both, so one index
     * selects a matching page and label.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void parseJson(String json) {
        try {
            // Both views start hidden; if Code is not 200 or a checked key is absent, they stay
            // hidden and the flags keep their earlier values.
            message.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            L.e("Agent Details : " + json);
            JSONObject jsonObject = new JSONObject(json);
            int Code = jsonObject.getInt("Code");
            // For example,
            // {"Code":200,"Payload":{"course_tabs":{"is_display_tabs":true,"is_match_title":true,"match_title":"Match"}}}
            // makes the tabs visible and sets only the match flag and its title, leaving the
            // featured values as they were.
            if (Code == 200) {
                String Message = jsonObject.getString("Message");
                if (jsonObject.has("Payload")) {
                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                    if (payloadObject.has("course_tabs")) {
                        JSONObject course_tabs = payloadObject.getJSONObject("course_tabs");
                        if (course_tabs.has("is_display_tabs")) {
                            boolean is_display_tabs = course_tabs.getBoolean("is_display_tabs");
                            if (is_display_tabs) {
                                message.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                if (course_tabs.has("is_match_title")) {
                                    is_match_title = course_tabs.getBoolean("is_match_title");
                                }
                                if (course_tabs.has("is_featured_title")) {
                                    is_featured_title = course_tabs.getBoolean("is_featured_title");
                                }
                                if (course_tabs.has("match_title")) {
                                    match_title = course_tabs.getString("match_title");
                                }
                                if (course_tabs.has("featured_title")) {
                                    featured_title = course_tabs.getString("featured_title");
                                }
                            } else {
                                message.setVisibility(View.VISIBLE);
                                // getString throws if "message" is absent; the catch below then
                                // shows a generic error text.
                                message.setText(course_tabs.getString("message"));
                                tabLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure lands here, including a missing or non-numeric Code or a
            // non-boolean flag, and it replaces the tabs with the generic error text.
            e.printStackTrace();
            tabLayout.setVisibility(View.GONE);
            message.setText("Unable to load courses");
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index 1 is the match page only when both flags are true, given the order in setupViewPager.
     */
    public void goToPerfectMatch() {
        viewPager.setCurrentItem(1);
    }

    private void GetAgentDetails() {
        String urlParams = "";
        try {
            // Both IDs are URL-encoded as UTF-8 so special characters survive in the query. If
            // building the string throws, urlParams stays empty and the request goes out without
            // parameters.
            urlParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(urlParams);
        serverConnector.setIsget(true);
        // Receives the response text. parseJson must run before setupViewPager, because the flags
        // and titles it sets decide which pages are added and what they are called.
        serverConnector.setDataDowmloadListner(s -> {
            try {
                parseJson(s);
                setupViewPager(viewPager);
                // Keeps up to four pages on each side of the current one alive instead of
                // recreating them while swiping.
                viewPager.setOffscreenPageLimit(4);
                tabLayout.setupWithViewPager(viewPager);
                restoreActionbar();
                // Any value other than 1 ends the callback here and leaves the pager on its first
                // page.
                if (AppUtils.getSearchCourseTabRediretion(getActivity()) != 1) {
                    return;
                }
                // Redirect from course search: consume the flag and open the second tab
                AppUtils.setSearchCourseTabRediretion(getActivity(), 0);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Reached only after the flag was 1 and has been reset to 0, so the redirect
                // happens once per search; an exception here is swallowed.
                viewPager.setCurrentItem(1);
            } catch (Exception e) {

            }
        });
        serverConnector.execute("https://api.example/apknew/rest/agents/snapp_studies/configurations.php");
    }
}
