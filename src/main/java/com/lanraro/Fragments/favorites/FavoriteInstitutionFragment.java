/*
 * Lists the user's favourite institutes from the local InstitutesInfo table, refreshing the table
 * from the server when the device is online. When the view is created, the cached rows are shown
 * first. The server response then replaces the table, keeping each institute's islike flag as
 * sent, and the list is rebuilt from rows whose islike is "true". Tapping a row opens the
 * institute detail screen. Tapping the like icon flips the model flag and posts the new status; a
 * successful unlike deletes the row and reloads. A local "updateInstituteFav" broadcast reloads
 * from the table only. The institute list is given to the adapter and cleared and refilled in
 * place on every reload.
 */
package com.lanraro.Fragments.favorites;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Adapters.FavInstitudeAdapter;
import com.lanraro.Models.InstituteModel;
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

public class FavoriteInstitutionFragment extends Fragment {
    private Context context;
    private LinearLayout noData_lLayout;
    TextView nodata;


    ProgressBar progress;
    private RecyclerView recyclerView;
    FavInstitudeAdapter adapter;
    /**
     * Sent as page_number. Nothing in this class reassigns it, so only page "1" is requested.
     */
    String count = "1";
    ArrayList<InstituteModel> institute = new ArrayList<>();
    boolean isrefresh = false;

    public FavoriteInstitutionFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored and no arguments are set.
     */
    public static FavoriteInstitutionFragment newInstance(String param1, String param2) {
        FavoriteInstitutionFragment fragment = new FavoriteInstitutionFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(instituteFavReceiver, new IntentFilter("updateInstituteFav"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_institution, container, false);
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        noData_lLayout = view.findViewById(R.id.noData_lLayout);

        nodata = view.findViewById(R.id.nodata);

        progress = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.agent_recycler_view);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(LayoutManager);
        adapter = new FavInstitudeAdapter(getActivity(), institute);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        // Cached rows appear first. The fetch below runs only when a connection is reported.
        getLikedInstitutes();
        if (AppUtils.isConnectingToInternet(getActivity()))
            Institute(count);
        else
            AppUtils.toast(getActivity(), "No internet connection");

    }


    private void Institute(String count) {

        nodata.setText("");

        String postData = "";
        try {
            // This request sends userid without an underscore and no agent id, unlike the like
            // request below, which sends user_id.
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(count, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloadTask = new ServerConnector(postData);
        downloadTask
                .setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                    @Override
                    public void OnResponse(String result) {
                        try {
                            // Opened inside the try block; the finally block closes it even when
                            // parsing throws.
                            DbManager.getInstance().openDatabase();
                            JSONObject res = new JSONObject(result);
                            int success = res.getInt("Code");
                            if (success == 200) {
                                ContentValues values = new ContentValues();
                                // Here Payload is an object wrapping an institute array, not the
                                // array itself.
                                JSONObject payload = res.getJSONObject("Payload");
                                JSONArray msgArray = payload.getJSONArray("institute");
                                // Cleared only after both Payload and its institute array have
                                // parsed, so a malformed response keeps the cached rows.
                                DbManager.getInstance().deletedAll("InstitutesInfo");

                                for (int i = 0; i < msgArray.length(); i++) {
                                    String institute_id = msgArray.getJSONObject(i).getString("institute_id");
                                    String name = msgArray.getJSONObject(i).getString("institute_name");
                                    String image_url = msgArray.getJSONObject(i).getString("institute_image");
                                    String address = msgArray.getJSONObject(i).getString("address");
                                    // org.json getBoolean accepts a JSON boolean or the strings
                                    // "true"/"false" in any case. It throws on anything else,
                                    // which stops the loop and keeps the rows already written.
                                    boolean islike = msgArray.getJSONObject(i).getBoolean("islike");
                                    values.put("address", address);
                                    values.put("institute_id", institute_id);
                                    values.put("institute_name", name);
                                    values.put("institute_image", image_url);
                                    // Stored as the string "true" or "false". Rows stored as
                                    // "false" are kept in the table but are filtered out by
                                    // getLikedInstitutes.
                                    values.put("islike", "" + islike);
                                    DbManager.getInstance().replace("InstitutesInfo", values);
                                }

                            } else {
                                String msg2 = res.getString("Message");
                                // Only "No records" empties the table. With other messages the
                                // cached institutes remain listed.
                                if (msg2.equalsIgnoreCase("No records")) {
                                    DbManager.getInstance().deletedAll("InstitutesInfo");
                                }
                                nodata.setText(msg2);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            DbManager.getInstance().closeDatabase();
                            // Runs after every response, including parse failures, so the list
                            // always reflects the table.
                            getLikedInstitutes();
                            adapter.notifyDataSetChanged();
                        }
                    }

                });
        downloadTask.execute(AppUtils.FavInstituteList);

    }


    private BroadcastReceiver instituteFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getLikedInstitutes();
        }
    };
    /**
     * Handles row taps. Ids other than baseLay and likeimg are ignored.
     */
    FavInstitudeAdapter.Onclick listner = new FavInstitudeAdapter.Onclick() {
        @Override
        public void onclick(View v, int postion) {

            InstituteModel info = institute.get(postion);
            switch (v.getId()) {
                case R.id.baseLay:
                    Intent profile = new Intent(context, InstituteDetailActivity.class);
                    profile.putExtra("instituteID", institute.get(postion).getInstitute_id());
                    profile.putExtra("instituteName", institute.get(postion).getInstitute_name());
                    // Country and logo are sent as empty strings. Only the id, the name and isFav
                    // carry data.
                    profile.putExtra("country", "");
                    profile.putExtra("logo", "");
                    profile.putExtra("isFav", true);
                    startActivity(profile);
                    break;
                case R.id.likeimg:
                    // The toggle is undone when there is no connection; a failed request reloads the list.
                    if (info.islike()) {
                        info.setIslike(false);
                    } else {
                        info.setIslike(true);
                    }
                    if (AppUtils.isConnectingToInternet(getActivity()))
                        InstituteLike(info.getInstitute_id(), String.valueOf(info.islike()));
                    else {
                        // Flips the flag back without reloading. For example, a liked institute
                        // goes true, then false, then true, so the icon state is unchanged.
                        info.setIslike(!info.islike());
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                    break;
            }
        }
    };



    /**
     * Rebuilds institute from rows whose islike column is "true". Both branches set the model flag
     * to true, so every listed item shows as liked.
     */
    private void getLikedInstitutes() {

        Cursor cursor = null;

        try {


            DbManager.getInstance().openDatabase();
            // Cleared before querying, so a query error leaves an empty list and the empty-state
            // message.
            institute.clear();
            String query = "Select * from InstitutesInfo where islike = 'true'";

            cursor = DbManager.getInstance().getDetails(query);
            while (cursor != null && cursor.moveToNext()) {
                InstituteModel info = new InstituteModel();
                info.setInstitute_id(cursor.getString(cursor.getColumnIndex("institute_id")));
                info.setInstitute_name(cursor.getString(cursor.getColumnIndex("institute_name")));
                info.setInstitute_image(cursor.getString(cursor.getColumnIndex("institute_image")));
                info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                // If a column is missing, getColumnIndex returns -1 and getString throws. The
                // exception is caught, and the rows read so far are kept.
                String isLike = cursor.getString(cursor.getColumnIndex("islike"));
                if (isLike.equalsIgnoreCase("" + true)) {
                    info.setIslike(true);
                } else {
                    info.setIslike(true);
                }
                institute.add(info);

            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        // Runs after the finally block, so the adapter and the empty-state view update even when
        // reading failed.
        adapter.notifyDataSetChanged();
        if (institute.size() == 0) {
            noData_lLayout.setVisibility(View.VISIBLE);
            nodata.setText("Like institutes to add as favourite.");

        } else {

            noData_lLayout.setVisibility(View.GONE);
            nodata.setText("");
        }
    }

    /**
     * On Code 200 the row is deleted locally only when status is "false". Unlike the course
     * version, a non-200 response shows the server message.
     */
    private void InstituteLike(final String instituteId, String status) {


        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();


        String postData = "";
        try {
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "institute_id=" + URLEncoder.encode(instituteId, "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Computed once and captured by the callback. For example, status "false" gives liked
        // false, so a 200 response deletes the row.
        final boolean liked = status.equalsIgnoreCase("true");
        ServerConnector downloadTask = new ServerConnector(postData);
        downloadTask
                .setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                    @Override
                    public void OnResponse(String result) {
                        AppLogger.logD("", "country response " + result);

                        try {
                            // Dismissed before parsing, so the dialog closes on every response,
                            // even a malformed one.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject res = new JSONObject(result);

                            int success = res.getInt("Code");
                            if (success == 200) {
                                String message = res.getString("Message");
                                if (!liked)
                                    deleteUserDataFromDb(instituteId);
                                // The reload removes a deleted institute from the list and shows
                                // the empty state when nothing is left.
                                getLikedInstitutes();
                                AppUtils.toast(getActivity(), message);
                                adapter.notifyDataSetChanged();

                            } else {
                                String message = res.getString("Message");
                                // The reload turns the flipped flag back to liked, and the toast
                                // shows the server's message.
                                getLikedInstitutes();
                                AppUtils.toast(getActivity(), message);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error also reloads, so the model flag goes back to the
                            // stored state.
                            getLikedInstitutes();
                        }
                    }

                });
        downloadTask.execute(AppUtils.LikeInstitute);

    }

    /**
     * Deletes the InstitutesInfo row matching institute_id. Exceptions are swallowed without
     * logging.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();

            DbManager.getInstance().delete("InstitutesInfo", "institute_id", id);

            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // LocalBroadcastManager keeps one instance per application, so this reaches the same
        // manager the receiver was registered with in onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(instituteFavReceiver);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
