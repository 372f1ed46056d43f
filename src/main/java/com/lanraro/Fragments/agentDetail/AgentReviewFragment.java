/*
 * Lists the reviews of one agent and lets the user open a screen to write a new one. The agent id
 * comes from the arguments. When the view is built, the list is wired to an adapter over dataList
 * and, if a connection exists, reviews are fetched from AppUtils.Agent_Review with the agent and
 * user ids. The response callback fills dataList from the Payload array and notifies the adapter.
 * The write button starts WriteReviewActivity with request code 46, and a result for that code
 * that carries data triggers a fresh fetch.
 */
package com.lanraro.Fragments.agentDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.WriteReviewActivity;
import com.lanraro.Adapters.AgentReviewAdapter;
import com.lanraro.Models.AgentReview;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AgentReviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgentReviewFragment extends Fragment {

    /**
     * Key shared by newInstance and onCreate; WriteReviewActivity gets the id under the literal
     * "agentId", which has the same text.
     */
    public static String AGENT_ID ="agentId";
    private RecyclerView recyclerView;
    private Context context;
    private Button wrtReview;
    /**
     * Null until onCreate reads it from the arguments.
     */
    private String agentId;
    /**
     * Cleared and refilled in place rather than reassigned, and the adapter is notified after each
     * fill.
     */
    private ArrayList<AgentReview>dataList=new ArrayList<AgentReview>();
    private ProgressBar progress;
    private AgentReviewAdapter adapter;

    public AgentReviewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment AgentReviewFragment.
     */
    public static AgentReviewFragment newInstance(String param1) {
        AgentReviewFragment fragment = new AgentReviewFragment();
        Bundle args = new Bundle();
        args.putString(AGENT_ID, param1);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            agentId = getArguments().getString(AGENT_ID);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_agent_review, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view){
        recyclerView=view.findViewById(R.id.review_recycler);
        progress=view.findViewById(R.id.progress_bar);
        wrtReview=view.findViewById(R.id.wrtReview);
        // context here is the one saved in onAttach, which runs before onCreateView, so it is
        // already set.
        LinearLayoutManager manager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        adapter=new AgentReviewAdapter(context,dataList);
        recyclerView.setAdapter(adapter);
        // The fetch runs on each creation of the view, so a re-created view downloads the reviews
        // again.
        if(AppUtils.isConnectingToInternet(getActivity())){
            AgentReview(agentId);
        }else {
            AppUtils.toast(getActivity(),"No internet connection");
        }
        wrtReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, WriteReviewActivity.class);
                intent.putExtra("agentId",agentId);
                // Code 46 is how onActivityResult recognises the return from the write-review
                // screen.
                startActivityForResult(intent,46);
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, adapter, intent and toasts used later.
        this.context = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    private void AgentReview(String agent_id) {
        progress.setVisibility(View.VISIBLE);

        // Emptied before each request so a reload replaces the entries instead of appending; the
        // adapter is only notified once new items are added.
        dataList.clear();
        String encoded="";
        try{
            // Both ids are URL-encoded into a form body, for example "agent_id=12&user_id=7".
            encoded = "agent_id="+ URLEncoder.encode(agent_id,"UTF-8")+"&user_id="+ URLEncoder.encode(AppPreferences.getID(getActivity()),"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        ServerConnector connector=new ServerConnector(encoded);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try{
                    // Hidden before parsing so the spinner goes away even when the JSON is
                    // invalid.
                    progress.setVisibility(View.GONE);
                    JSONObject json=new JSONObject(response);
                    int Code=json.getInt("Code");
                    if(Code==200){
                        JSONArray Payload=json.getJSONArray("Payload");
                        // Each Payload entry becomes one AgentReview; a missing key makes
                        // getString or getInt throw, which jumps to the catch and skips the notify
                        // below.
                        for(int i=0;i<Payload.length();i++){
                            JSONObject obj=Payload.getJSONObject(i);
                            AgentReview obj1=new AgentReview();
                            obj1.review_id=obj.getString("review_id");
                            obj1.review_message=obj.getString("review_message");
                            obj1.review_time=obj.getString("review_time");
                            obj1.user_name=obj.getString("user_name");
                            obj1.user_image=obj.getString("user_image");
                            obj1.rating=obj.getInt("rating");
dataList.add(obj1);
                        }
                        // One full refresh after the loop rather than one per item.
                        adapter.notifyDataSetChanged();
                    }else {
                        // On a non-200 code Message is shown as a toast, and the list stays empty
                        // because it was cleared before the request.
                        String Message=json.getString("Message");
                        AppUtils.toast(context,Message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.Agent_Review);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the write-review request is handled, and only when an Intent came back; the result
        // code is not checked.
        if(requestCode==46){
            if(data!=null){
                if(AppUtils.isConnectingToInternet(getActivity())){
                    AgentReview(agentId);
                }else {
                    AppUtils.toast(getActivity(),"No internet connection");
                }
                // Runs right after the reload starts, before its response arrives, so it redraws
                // the list as it is now.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
