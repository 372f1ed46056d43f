/*
 * Lists general-information links parsed from the JSON array returned by
 * AppUtils.getGeneralInfoList, and opens the tapped link in WebviewActivity under its title.
 * onCreateView parses the data once into generalInfoData, gives that list to the adapter, then
 * calls restoreActionbar. restoreActionbar sets the title from the "title" argument and turns the
 * drawer indicator back on. The host must be both an AppCompatActivity and a HomeActivity, because
 * restoreActionbar casts context to each.
 */
package com.lanraro.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.WebviewActivity;
import com.lanraro.Adapters.GeneralInfoAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Models.GeneralInfoData;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralInfoFragment extends Fragment {

    private Context context;

    RecyclerView recyclerView;

    LinearLayoutManager linearLayoutManager;

    /**
     * Static, so newInstance sets the title for every instance. The last call wins; each instance
     * reads its own title from fragment arguments and uses this value only as a fallback.
     */
    static String frgTitle="";
    GeneralInfoAdapter generalInfoAdapter;

    ArrayList<GeneralInfoData> generalInfoData;
    /**
     * The title goes both into the arguments, which survive recreation, and into the static
     * frgTitle.
     */
    public static GeneralInfoFragment newInstance(String title) {
        frgTitle= title;
        GeneralInfoFragment fragment = new GeneralInfoFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_general_info, container, false);
        init(rootView);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        generalInfoData = parseData();
        generalInfoAdapter = new GeneralInfoAdapter(getActivity(), generalInfoData);
        recyclerView.setAdapter(generalInfoAdapter);

        generalInfoAdapter.setOnItemClickListener(new GeneralInfoAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
               // The position indexes the same list that was given to the adapter.
               GeneralInfoData generalInfoData1 = generalInfoData.get(position);
               WebviewActivity.openPage(getActivity(),generalInfoData1.getTitle(),generalInfoData1.getUrl());
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        restoreActionbar();
        return rootView;
    }


    public void init(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }


    /**
     * Each array element becomes one entry, and a missing title, link or icon becomes "". An empty
     * stored string gives an empty list without parsing. A parse error keeps the entries added
     * before it and returns them.
     */
    public ArrayList<GeneralInfoData> parseData() {
        ArrayList<GeneralInfoData>generalInfoData=new ArrayList<>();
        try {
            // The stored string is fetched twice: once for the empty check and once for parsing.
            if (!"".equalsIgnoreCase(AppUtils.getGeneralInfoList(getActivity()))) {
                JSONArray jsonArray = new JSONArray(AppUtils.getGeneralInfoList(getActivity()));
                if (jsonArray.length() > 0) {
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = "";
                        String url = "";
                        String face = "";

                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                        }
                        if (jsonObject.has("icon")) {
                            face = jsonObject.getString("icon");
                        }

                        if (jsonObject.has("link")) {
                            url = jsonObject.getString("link");
                        }
                        generalInfoData.add(new GeneralInfoData(title,url,face));


                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return generalInfoData;
    }


    /**
     * context is set here, before onCreateView runs, and restoreActionbar depends on it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity)this.context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // getString falls back to frgTitle only when the "title" key is absent from the arguments.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        ((HomeActivity)context).toggle.setDrawerIndicatorEnabled(true);
    }
}
