/*
 * Shows the signed-in user's favourite agents in a list backed by the local AgentInfo table. When
 * the view is built, the list is first filled from that table. Then, if the device is online, the
 * server is asked for the favourites, the table is rewritten from the reply and the list is
 * reloaded from it. Tapping a row opens the agent's details, the call area asks before dialing,
 * and the like icon flips the flag and sends it to the server, whose reply decides whether the
 * cached row is removed. A local "updateAgentFav" broadcast reloads the list from the table
 * without any network call.
 */
package com.lanraro.Fragments.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Activities.AgentDetailActivity;
import com.lanraro.Adapters.FavoriteAgentAdapter;
import com.lanraro.Models.Agents;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteAgentFragment extends Fragment {
    /**
     * The adapter is given this same list instance in setUpView, so every reload clears and
     * refills it in place. If it were reassigned, the adapter would keep showing the old list.
     */
    ArrayList<Agents> agentses = new ArrayList<>();
    private RecyclerView recyclerView;
    private FavoriteAgentAdapter adapter;
    private LinearLayout noData_lLayout;
    TextView nodata;
    ProgressBar progress;
        /**
         * Assigned in onAttach, which runs before onCreateView, so setUpView can already use it
         * for the layout manager and the adapter.
         */
        private Context context;
    boolean isrefresh=false;
    SwipeRefreshLayout swiperefresh;
    /**
     * Page number passed to Agents. It starts as "1" and is URL-encoded there before being sent.
     */
    String count="1";

    public static FavoriteAgentFragment newInstance() {
        FavoriteAgentFragment fragment = new FavoriteAgentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver spans the fragment's
        // whole lifetime rather than only its view's.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(agneFavReceiver, new IntentFilter("updateAgentFav"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vv= inflater.inflate(R.layout.fragment_agent2,container,false);
        setUpView(vv);
        return vv;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }


    public void setUpView(View vv){
        noData_lLayout = (LinearLayout) vv.findViewById(R.id.noData_lLayout);
        nodata = (TextView) vv.findViewById(R.id.nodata);
        progress=(ProgressBar)vv.findViewById(R.id.progress);
        recyclerView =vv.findViewById(R.id.fav_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FavoriteAgentAdapter(context, agentses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        // Shows the cached favourites before the network reply arrives. When offline, this cached
        // list is all the user sees.
        getLikedAgentdata();
        if (AppUtils.isConnectingToInternet(getActivity())) {
            Agents(count);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * The number is only checked for being non-empty when Call is pressed: an empty string shows a
     * toast instead of opening the dialer.
     */
    public void Callalert(final Activity activity, String msg,final String mob) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (mob.length()>0) {
                            AppUtils.openDialer(getActivity(), mob);
                        }else{
                            AppUtils.toast(activity,"No. is not correct");
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fetches the user's favourite agents for one page, clears AgentInfo and writes each agent
     * into it with replace. The visible list is then rebuilt from that table.
     */
    private void Agents(final String numberPage) {
        progress.setVisibility(View.VISIBLE);
        // If encoding throws, the request is still sent, just without parameters.
        String dataMapList = "";
        try {
            String userId= URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            String page_number= URLEncoder.encode(numberPage, "UTF-8");
            // For example, an id of 42 and page "1" give the body "userid=42&page_number=1".
            dataMapList = "userid=" + userId +
                    "&page_number=" + page_number;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector requestForDownloader = new ServerConnector(dataMapList);
        requestForDownloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                AppLogger.logD("", "fav Agents "+data);
                progress.setVisibility(View.GONE);
                // Opened before parsing and closed in the finally block, so every path, a parse
                // error included, closes it before getLikedAgentdata opens it again.
                DbManager.getInstance().openDatabase();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    int rt = dataObj.getInt("Code");
                    if (rt == 200) {
                        JSONObject payload = dataObj.getJSONObject("Payload");
                        ContentValues contentValues = new ContentValues();
                        JSONArray jsonArray = payload.getJSONArray("agent");
                        // The table is only cleared after a 200 code and a readable "agent" array.
                        // A payload without that array throws first, and the old rows stay.
                        DbManager.getInstance().deletedAll("AgentInfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each field except the rating is read with getString, so a missing
                            // key throws and stops the loop. Rows written for earlier agents stay,
                            // and the rest of the array is skipped.
                            String agent_id = jsonArray.getJSONObject(i).getString("agent_id");
                            String agent_name = jsonArray.getJSONObject(i).getString("agent_name");
                            String agent_consultancy_name = jsonArray.getJSONObject(i).getString("agent_consultancy_name");
                            String agent_number = jsonArray.getJSONObject(i).getString("agent_number");
                            String agent_mobile = jsonArray.getJSONObject(i).getString("agent_mobile");
                            String agent_email = jsonArray.getJSONObject(i).getString("agent_email");
                            String agent_logo = jsonArray.getJSONObject(i).getString("agent_logo");
                            String address = jsonArray.getJSONObject(i).getString("address");
                            boolean islike = jsonArray.getJSONObject(i).getBoolean("islike");
                            // The same ContentValues is reused for every agent. All ten keys are
                            // overwritten on each pass, so no value from a previous agent reaches
                            // the next row.
                            contentValues.put("address", address);
                            contentValues.put("agent_id", agent_id);
                            contentValues.put("agent_name", agent_name);
                            contentValues.put("agent_consultancy_name", agent_consultancy_name);
                            contentValues.put("agent_number", agent_number);
                            // optString with "0" lets an agent without a rating still be stored,
                            // unlike the other fields.
                            contentValues.put("agent_rating", jsonArray.getJSONObject(i).optString("agent_rating", "0"));
                            contentValues.put("agent_mobile", agent_mobile);
                            contentValues.put("agent_email", agent_email);
                            contentValues.put("agent_logo", agent_logo);
                            // Stored as the text "true" or "false" because getLikedAgentdata
                            // selects on islike = 'true'. An agent sent with false is therefore
                            // kept in the table but not listed.
                            contentValues.put("islike", "" + islike);
                            DbManager.getInstance().replace("AgentInfo", contentValues);
                        }
                    } else {
                        // Only a "No records" message (any letter case) clears the cache. Other
                        // error responses leave the existing rows, and a missing Message key
                        // throws before anything is deleted.
                        if (dataObj.getString("Message").equalsIgnoreCase("No records")) {
                            DbManager.getInstance().deletedAll("AgentInfo");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbManager.getInstance().closeDatabase();
                    // Runs in the finally block, so the list always reflects the table's contents,
                    // whatever the server returned.
                    getLikedAgentdata();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        requestForDownloader.execute(AppUtils.Favourite_Agents);
    }

    /**
     * isliked is the agent's new state as "true" or "false". It picks the dialog text and is sent
     * as the status parameter.
     */
    private  void AgentLike(final String agent_id, final String isliked){
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        // Not cancelable, so the spinner blocks the screen until OnResponse dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (isliked.equalsIgnoreCase("true")){
            progressDialog.setMessage("Adding this to your Favourites...");
        }else{
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        nodata.setText("");
        String dataMapList = "";
        try {
            String userId = URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            String agentId = URLEncoder.encode(agent_id, "UTF-8");
            String staus = URLEncoder.encode(isliked, "UTF-8");
            // This endpoint names the user key user_id, unlike userid in Agents. For example:
            // "user_id=42&agent_id=7&status=false".
            dataMapList = "user_id=" + userId +
                    "&agent_id=" +  agentId +
                    "&status=" + staus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector requestForDownloader = new ServerConnector(dataMapList);
        requestForDownloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                AppLogger.logD("", "country response " + data);
                try {
                    // Kept in its own try so that a failure while dismissing does not stop the
                    // response handling below.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if(swiperefresh!=null){
                        swiperefresh.setRefreshing(false);
                    }
                    JSONObject dataObj = new JSONObject(data);
                    int rt = dataObj.getInt("Code");
                    if (rt == 200) {
                        String message=dataObj.getString("Message");
                        // On a 200 unlike response the agent's cached row is removed, and the list
                        // is reloaded from the table. A non-200 response reloads it unchanged, so
                        // the in-memory flag is restored.
                        if (!isliked.equalsIgnoreCase("true")) {
                            deleteUserDataFromDb(agent_id);
                        }
                        getLikedAgentdata();
                        // Shows the server's Message text as the confirmation.
                        AppUtils.toast(getActivity(),message);
                        adapter.notifyDataSetChanged();
                    } else {
                        getLikedAgentdata();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestForDownloader.execute(AppUtils.LikeAgent);
    }

    /**
     * Removes the AgentInfo rows for one agent by passing the agent_id column and the value to
     * DbManager.delete. Errors are printed and swallowed.
     */
    public  void deleteUserDataFromDb(String agentId) {
        try {
            DbManager.getInstance().openDatabase();
            String whereClause = "agent_id";
            DbManager.getInstance().delete("AgentInfo", whereClause, agentId);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds agentses from the liked rows in AgentInfo. The finally block refreshes the adapter
     * and the empty-state views even when the query fails.
     */
    private void getLikedAgentdata() {
        Cursor cursor = null;
        String query = "";
        try {
            DbManager.getInstance().openDatabase();
            // Cleared only after the database opens. If openDatabase throws, the previous list
            // stays and is shown again.
            agentses.clear();
            // A plain text comparison, so rows stored with "false" are left out.
            query = "Select * from AgentInfo where islike = 'true'";
            cursor = DbManager.getInstance().getDetails(query);
            // A null cursor is treated the same as an empty result.
            while (cursor != null && cursor.moveToNext()) {
                Agents agents = new Agents();
                agents.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                agents.setAgent_id(cursor.getString(cursor.getColumnIndex("agent_id")));
                agents.setAgent_name(cursor.getString(cursor.getColumnIndex("agent_name")));
                agents.setAgent_consultancy_name(cursor.getString(cursor.getColumnIndex("agent_consultancy_name")));
                agents.setAgent_rating(cursor.getString(cursor.getColumnIndex("agent_rating")));
                agents.setAgent_number(cursor.getString(cursor.getColumnIndex("agent_number")));
                agents.setAgent_mobile(cursor.getString(cursor.getColumnIndex("agent_mobile")));
                agents.setAgent_email(cursor.getString(cursor.getColumnIndex("agent_email")));
                agents.setAgent_logo(cursor.getString(cursor.getColumnIndex("agent_logo")));
                String islike = cursor.getString(cursor.getColumnIndex("islike"));
                if (islike.equalsIgnoreCase("true")) {
                    agents.setIslike(true);
                } else {
                    agents.setIslike( true);
                }
                agentses.add(agents);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
            adapter.notifyDataSetChanged();
            // With zero rows the empty-state layout appears with its hint, and with one or more
            // rows it is hidden and the text cleared.
            if (agentses != null && agentses.size() == 0) {
                noData_lLayout.setVisibility(View.VISIBLE);
                nodata.setText("Like agents to add as favourite.");
            } else {
                noData_lLayout.setVisibility(View.GONE);
                nodata.setText("");
            }
        }
    }

    /**
     * position indexes agentses, which is the same list the adapter draws, so positions line up.
     */
    FavoriteAgentAdapter.Onclick listner = new FavoriteAgentAdapter.Onclick() {
        @Override
        public void onclick(View v,int position) {
            Agents agents=agentses.get(position);
            switch (v.getId()){
                case R.id.baseLay:
                    Intent intent = new Intent(context, AgentDetailActivity.class);
                    intent.putExtra("agentID", agents.getAgent_id());
                    intent.putExtra("isFav", true);
                    startActivity(intent);
                    break;
                case R.id.calllay:
                    // A mobile that is blank after trimming falls back to agent_number. For
                    // example, a mobile of "  " dials agent_number instead.
                    if (agents.getAgent_mobile().trim().equalsIgnoreCase("")){
                        Callalert(getActivity(),"Do you want to call this number "+agents.getAgent_number(),agents.getAgent_number());
                    }else{
                        Callalert(getActivity(),"Do you want to call this number "+agents.getAgent_mobile(),agents.getAgent_mobile());
                    }
                    break;
                case R.id.likeimg:
                    // The flag is flipped before sending, so String.valueOf sends the new state. A
                    // liked agent tapped once becomes false, which sends "false" and shows the
                    // removal message.
                    if(agents.islike()){
                        agents.setIslike(false);
                    }else{
                        agents.setIslike(true);
                    }
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        AgentLike(agents.getAgent_id(),String.valueOf(agents.islike()));
                    } else {
                        // Offline, the flip is undone so the in-memory flag matches the table
                        // again and no request is sent.
                        agents.setIslike(!agents.islike());
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                    break;
            }
        }
    };

    /**
     * Reloads from the table only. Whatever sent the broadcast is expected to have updated
     * AgentInfo already.
     */
    private BroadcastReceiver agneFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getLikedAgentdata();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agneFavReceiver != null) {
            // Pairs with the registration in onCreate so the receiver is not left registered after
            // the fragment is destroyed.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(agneFavReceiver);
        }
    }
}
