/*
 * Shows the shortlisted courses as up to two tabs and lets the user dial or message the assigned
 * counsellor. The phone and chat numbers come from the JSON handed to newInstance. The tab setup
 * comes from a GET request that onCreateView makes only when online. When that reply arrives,
 * parseJson sets the tab flags and titles, setupViewPager builds pages from them, the TabLayout is
 * linked, and the action bar is restored. They run in that order because each step reads what the
 * one before it set. Offline, only a toast is shown and no tabs are built.
 */
package com.lanraro.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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

public class ShortListedFeaturedPerfectFragment extends Fragment implements View.OnClickListener {
    /**
     * Written by newInstance; restoreActionbar reads it only when the arguments carry no title.
     */
    static String frgTitle = "";
    private Context context;
    CoordinatorLayout coordinatorLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    CardView callNow, whatsAppCounsellor;
    private TextView message;
    /**
     * Both flags start false and change only if the reply sets them; setupViewPager adds a page
     * only where a flag is true.
     */
    boolean is_match_title = false;
    boolean is_featured_title = false;
    String match_title = "";
    String featured_title = "";
    /**
     * Static like frgTitle: newInstance also stores the caller's JSON here, and puts a copy in the
     * fragment arguments that onCreateView parses, so a recreated fragment reads its own copy.
     */
    static String json = "";
    /**
     * An empty string means not available; onClick checks for "" before dialing or messaging.
     */
    String agent_phone_number = "", agent_whatsapp_number = "";

    /**
     * The second argument is the JSON that parseJsonForNumber reads for the agent numbers.
     */
    public static ShortListedFeaturedPerfectFragment newInstance(String title, String arryListcountry) {
        frgTitle = title;
        json = arryListcountry;
        ShortListedFeaturedPerfectFragment fragment = new ShortListedFeaturedPerfectFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("json", arryListcountry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_short_listed_featured_perfect, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinateLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        message = (TextView) rootView.findViewById(R.id.message);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        callNow = (CardView) rootView.findViewById(R.id.callNow);
        whatsAppCounsellor = (CardView) rootView.findViewById(R.id.whatsAppCounsellor);
        whatsAppCounsellor.setOnClickListener(ShortListedFeaturedPerfectFragment.this);
        callNow.setOnClickListener(ShortListedFeaturedPerfectFragment.this);
        // Numbers are parsed synchronously from the handed-in JSON, so the call and chat buttons
        // work even when the network request is skipped.
        parseJsonForNumber(getArguments() != null ? getArguments().getString("json", json) : json);
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetAgentDetails();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Reads the agent numbers only when Code is "200" and a Payload is present. Any parse error is
     * printed and leaves both numbers empty.
     */
    public void parseJsonForNumber(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Code is read as a string here, so both a numeric 200 and the string "200" pass the
            // check.
            String code = jsonObject.getString("Code");
            if ("200".equalsIgnoreCase(code)) {
                if (jsonObject.has("Payload")) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    if (payload.has("app_agent_mobile")) {
                        String agny_mobile = payload.getString("app_agent_mobile");
                        // Skips both an empty value and the literal text "null", which leaves the
                        // number empty.
                        if (!"".equals(agny_mobile) && !"null".equals(agny_mobile))
                            agent_phone_number = agny_mobile;
                    }
                    if (payload.has("app_agent_whatsup")) {
                        String agny_whatsup = payload.getString("app_agent_whatsup");
                        if (!"".equals(agny_whatsup) && !"null".equals(agny_whatsup))
                            agent_whatsapp_number = agny_whatsup.replace("+", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Called only from the agent-details reply, so the title, drawer indicator and options menu
     * are set after the network round trip.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Keeps two parallel lists in which index i holds the page fragment and its tab title;
     * addFragment appends to both, so they stay the same length.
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

    /**
     * Adds the featured page first and the match page second, each only if its flag is set. For
     * example, is_featured_title true with is_match_title false gives one tab titled
     * featured_title; with both false the pager has no pages.
     */
    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages live inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        if (is_featured_title){
            adapter.addFragment(FeaturedShortListedFragment.newInstance(), featured_title);
        }
        if (is_match_title) {
            adapter.addFragment(AsiaShortListedCourseFragment.newInstance(), match_title);
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.callNow:
                try {
                    if (!"".equals(agent_phone_number)) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                        startActivity(callIntent);
                    } else {
                        Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception, such as no activity handling the dial intent, is only
                    // printed.
                    e.printStackTrace();
                }
                break;
            case R.id.whatsAppCounsellor:
                if (!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is mapped to
     * false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * If the chat app is installed, opens its conversation screen directly for the stored number;
     * otherwise shows a toast and opens the app's store listing through a market: URI.
     */
    private void openWhatsApp() {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Hides both the message and the tabs first, so each outcome starts from the same state. Only
     * a 200 reply with is_display_tabs true sets the tab flags and titles. With is_display_tabs
     * false, the server's message text is shown instead.
     */
    public void parseJson(String response) {
        try {
            message.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            L.e("Agent Details : " + response);
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("Code");
            if (code == 200) {
                // The value is discarded, but a missing Message throws and ends in the catch
                // branch.
                jsonObject.getString("Message");
                if (jsonObject.has("Payload")) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    if (payload.has("course_tabs")) {
                        JSONObject course_tabs = payload.getJSONObject("course_tabs");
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
                                message.setText(course_tabs.getString("message"));
                                tabLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }

        } catch (Exception exp) {
            // Any parse failure hides the tabs and shows a fixed error text in place of the course
            // list.
            exp.printStackTrace();
            tabLayout.setVisibility(View.GONE);
            message.setText("Unable to load courses");
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends user_id and the agent id as a GET request. In the reply handler, parseJson must come
     * before setupViewPager, because the pages depend on the flags it sets.
     */
    private void GetAgentDetails() {
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloader = new ServerConnector(data);
        downloader.setIsget(true);
        downloader.setDataDowmloadListner(response -> {
            try {
                parseJson(response);
                setupViewPager(viewPager);
                // Four is more than the two pages the adapter can hold, so neither page is
                // destroyed when the user swipes between them.
                viewPager.setOffscreenPageLimit(4);
                // Linked after the adapter is set, so the tabs take their labels from
                // getPageTitle.
                tabLayout.setupWithViewPager(viewPager);
                restoreActionbar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        downloader.execute("https://backend.example/rest/agents/app/configurations.php");
    }
}
