package com.lanraro.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Adapters.AsiaShortListedCourseAdapter;
import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The "match" tab of the shortlist page (ShortListedFeaturedPerfectFragment): the matched courses the
 * student has liked, from AppUtils.ShortListedCourseAPI. Unliking a row (in the adapter) removes it.
 */
public class AsiaShortListedCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final ArrayList<CourseInfo> courses = new ArrayList<>();
    private AsiaShortListedCourseAdapter adapter;
    private SwipeRefreshLayout refresh;
    private TextView message;

    public static AsiaShortListedCourseFragment newInstance() {
        return new AsiaShortListedCourseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asia_short_listed_course, container, false);
        refresh = view.findViewById(R.id.shortlistRefresh);
        message = view.findViewById(R.id.shortlistMessage);
        RecyclerView recycler = view.findViewById(R.id.shortlistRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AsiaShortListedCourseAdapter(getActivity(), courses);
        adapter.setOnItemClickListener(new AsiaShortListedCourseAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        recycler.setAdapter(adapter);
        refresh.setOnRefreshListener(this);
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        if (!AppUtils.isConnectingToInternet(getActivity())) {
            refresh.setRefreshing(false);
            AppUtils.toast(getActivity(), "No internet connection");
            return;
        }
        refresh.setRefreshing(true);
        String body = "";
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&page_number=1&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&keyword=";
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(body);
        connector.setDataDowmloadListner(response -> {
            if (!isAdded()) return;
            refresh.setRefreshing(false);
            courses.clear();
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("Code") == 200) {
                    JSONArray list = json.getJSONObject("Payload").getJSONArray("courses");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject c = list.getJSONObject(i);
                        CourseInfo bean = new CourseInfo();
                        bean.id = c.getString("id");
                        bean.title = c.getString("title");
                        bean.institute_id = c.getString("institute_id");
                        bean.institute_name = c.getString("institute_name");
                        bean.application_fee = c.optString("application_fee");
                        bean.converted_amount_application_fee = c.optString("converted_amount_application_fee");
                        bean.course_country = c.optString("course_country");
                        bean.country_image = c.optString("country_image");
                        bean.is_like = c.optBoolean("is_like", true);
                        courses.add(bean);
                    }
                    message.setText("");
                } else {
                    message.setText(json.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.updateList(courses);
        });
        connector.execute(AppUtils.ShortListedCourseAPI);
    }
}
