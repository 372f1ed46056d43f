/*
 * Shows the user's favourite courses as a list backed by the local CourceInfo table. When the view
 * is created, the list is filled from the table first. If the device is online, the favourites are
 * then fetched from the server, the table is rewritten and the list is rebuilt from it. Tapping a
 * row opens the course detail screen. Tapping the like icon flips the model's flag and posts the
 * new status; a successful unlike deletes the local row. A local "updateCourseFav" broadcast
 * rebuilds the list from the table without a network call. The courses list is handed to the
 * adapter, and every reload clears and refills it in place before calling notifyDataSetChanged.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.CourceDetailActivity;
import com.lanraro.Adapters.FavCoursesAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Models.CoursesModel;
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

public class FavoriteCourceFragment extends Fragment {
    private FavCoursesAdapter adapter;
    private Context context;
    private LinearLayout noData_lLayout;
    TextView nodata;
    private ProgressBar progress;
    private RecyclerView recyclerView;
    /**
     * Page number sent as page_number. It is never reassigned in this class, so the first page is
     * always requested.
     */
    String count = "1";
    ArrayList<CoursesModel> courses = new ArrayList<>();
    boolean isrefresh = false;
    /**
     * Fallback title for restoreActionbar. It is used only when an instance has no "title"
     * argument.
     */
    static String frgTitle = "";

    public static FavoriteCourceFragment newInstance(String title) {
        FavoriteCourceFragment fragment = new FavoriteCourceFragment();
        // frgTitle is static and shared; each instance also keeps its own title in its arguments,
        // which the system restores when it recreates the fragment.
        frgTitle = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseFavReceiver, new IntentFilter("updateCourseFav"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_course, container, false);
        // Runs on every view creation, so coming back to this fragment resets the title, hides any
        // custom action bar view and turns off the up arrow.
        restoreActionbar();
        setUpView(view);
        return view;
    }

    private void restoreActionbar() {
        // context is set in onAttach, which runs before onCreateView, so it is non-null here; the
        // host needs a support action bar (HomeActivity or ShortListedFavActivity).
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The argument wins over the static field. For example, newInstance("Courses") stores
        // "Courses" under "title", so frgTitle is read only when there are no arguments or the key
        // is absent.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        // Only a HomeActivity host has the drawer toggle, so other hosts skip this step.
        if (context instanceof HomeActivity) ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    private void setUpView(View view) {
        noData_lLayout = view.findViewById(R.id.noData_lLayout);

        nodata = view.findViewById(R.id.nodata);

        progress = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.agent_recycler_view);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(LayoutManager);
        // The adapter is bound to courses before any load, so each later clear-and-refill followed
        // by notifyDataSetChanged updates the visible rows.
        adapter = new FavCoursesAdapter(context, courses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        // The cached rows are shown at once, even offline. The asynchronous fetch below may
        // replace them when its response arrives.
        getLikedCoursedata();
        if (AppUtils.isConnectingToInternet(getActivity()))
            Courses(count);
        else
            AppUtils.toast(getActivity(), "No internet connection");
    }

    /**
     * Dispatches on the id of the tapped child view. Ids other than baseLay and likeimg fall
     * through and do nothing.
     */
    FavCoursesAdapter.Onclick listner = new FavCoursesAdapter.Onclick() {
        @Override
        public void onclick(View v, int postion) {
            // postion indexes courses, which getLikedCoursedata clears and refills; the adapter
            // must be notified after each refill so positions stay in step.
            CoursesModel info = courses.get(postion);
            switch (v.getId()) {
                case R.id.baseLay:
                    Intent profile = new Intent(context, CourceDetailActivity.class);
                    profile.putExtra("courceID", courses.get(postion).getCourse_id());
                    profile.putExtra("country", courses.get(postion).getCourse_country());
                    profile.putExtra("logo", courses.get(postion).getLogo());
                    // isFav is always true here, because every listed course comes from rows
                    // stored with is_like "true".
                    profile.putExtra("isFav", true);
                    startActivity(profile);
                    break;
                // The flag is flipped before the request; with no connection or a failed request
                // the list is reloaded from the table so the model matches the stored state.
                case R.id.likeimg:
                    if (info.islike()) {
                        info.setIslike(false);
                    } else {
                        info.setIslike(true);
                    }
                    if (AppUtils.isConnectingToInternet(getActivity()))
                        CourceLike(info.getCourse_id(), String.valueOf(info.islike()));
                    else {
                        // The rebuild creates fresh models with islike true, which discards the
                        // flip made above. For example, an offline unlike goes true, then false,
                        // then back to a liked row.
                        getLikedCoursedata();
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                    break;
            }
        }
    };


    /**
     * Rebuilds only from the local table. It does not contact the server.
     */
    private BroadcastReceiver courseFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getLikedCoursedata();
        }
    };


    /**
     * Sends status "true" or "false" for one course. On Code 200 the row is deleted locally
     * when the status is "false".
     */
    private void CourceLike(final String courseId, String status) {


        // Not cancelable, so it blocks the screen until OnResponse dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();


        nodata.setText("");

        // If building the body throws, postData stays empty and the request is still sent.
        String postData = "";
        try {
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "course_id=" + URLEncoder.encode(courseId, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloadTask = new ServerConnector(postData);
        downloadTask
                .setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                    @Override
                    public void OnResponse(String result) {
                        AppLogger.logD("", "country response " + result);

                        try {
                            // Dismissed before parsing, so the dialog closes even when the
                            // response is not valid JSON.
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
                                // On "true" the table is left as it is; the row is already there
                                // because the tapped course was read from it.
                                if (status.equalsIgnoreCase("false"))
                                    deleteUserDataFromDb(courseId);
                                // After a delete, the rebuild drops the unliked course from the
                                // list. When the table becomes empty, the empty-state layout
                                // appears.
                                getLikedCoursedata();
                                AppUtils.toast(getActivity(), message);
                                adapter.notifyDataSetChanged();
                            } else {
                                // A non-200 response rebuilds from the table, which turns the
                                // flipped flag back to liked.
                                getLikedCoursedata();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        downloadTask.execute(AppUtils.LikeCource);

    }

    /**
     * Deletes the CourceInfo row whose id column equals the given course id. Any exception is
     * printed and not rethrown.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();

            DbManager.getInstance().delete("CourceInfo", "id", id);

            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the adapter, the layout manager, intents, the action bar cast and
        // unregistering in onDestroy.
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // LocalBroadcastManager.getInstance returns one instance per application, so this
        // unregisters from the same manager used in onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(courseFavReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the given page of favourites, clears CourceInfo and stores each one with is_like
     * forced to "true". Only "1" is passed in the shown code.
     */
    private void Courses(String count) {

        nodata.setText("");

        String postData = "";
        try {
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(count, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloadTask = new ServerConnector(postData);
        downloadTask
                .setDataDowmloadListner(result -> {
                    // Opened before parsing; the finally block closes it on every path.
                    DbManager.getInstance().openDatabase();

                    try {
                        JSONObject res = new JSONObject(result);
                        int success = res.getInt("Code");
                        String Message = res.getString("Message");

                        if (success == 200) {
                            // One ContentValues object is reused for all courses. Each pass
                            // overwrites the same six keys, so each replace writes only the
                            // current course.
                            ContentValues values = new ContentValues();
                            JSONArray msgArray = res.getJSONArray("Payload");
                            // The table is cleared only after Payload has parsed as an array. If
                            // Payload is missing or not an array, getJSONArray throws first and
                            // the cached rows survive.
                            DbManager.getInstance().deletedAll("CourceInfo");
                            for (int i = 0; i < msgArray.length(); i++) {
                                String id = msgArray.getJSONObject(i).getString("course_id");
                                String title = msgArray.getJSONObject(i).getString("course_name");
                                String image_url = msgArray.getJSONObject(i).getString("course_image");
                                String course_country = msgArray.getJSONObject(i).getString("course_country");
                                String institute_name = msgArray.getJSONObject(i).getString("Univercity_name");
                                CoursesModel coursesModel = new CoursesModel();
                                coursesModel.setCourse_id(id);
                                coursesModel.setCourse_name(title);
                                coursesModel.setCourse_country(course_country);
                                values.put("id", id);
                                values.put("title", title);
                                values.put("country_image", image_url);
                                // Forced to "true" so every stored row matches the is_like filter
                                // in getLikedCoursedata.
                                values.put("is_like", "true");
                                values.put("course_country", course_country);
                                values.put("institute_name", institute_name);

                                DbManager.getInstance().replace("CourceInfo", values);
                            }


                        } else {
                            // Only "No records" (case-insensitive) empties the table. With any
                            // other failure message the cached rows stay listed.
                            if (Message.equalsIgnoreCase("No records")) {
                                DbManager.getInstance().deletedAll("CourceInfo");
                            }
                            String msg2 = res.getString("Message");
                            nodata.setText(msg2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DbManager.getInstance().closeDatabase();
                        getLikedCoursedata();
                        adapter.notifyDataSetChanged();
                    }
                });
        downloadTask.execute(AppUtils.FavCoursesList);

    }


    /**
     * Rebuilds courses from the local table. Each row gets setIslike(true) on both branches, so
     * every listed item shows as liked.
     */
    private void getLikedCoursedata() {

        Cursor cursor = null;

        try {


            DbManager.getInstance().openDatabase();
            // Cleared before the query, so a query error leaves the list empty and the empty-state
            // layout is shown.
            courses.clear();
            String query = "Select * from CourceInfo where is_like = 'true'";

            cursor = DbManager.getInstance().getDetails(query);
            // getColumnIndex returns -1 for a missing column, and getString then throws. Rows
            // added before that point stay, and the rest are skipped.
            while (cursor != null && cursor.moveToNext()) {
                CoursesModel info = new CoursesModel();
                info.setCourse_id(cursor.getString(cursor.getColumnIndex("id")));
                info.setCourse_name(cursor.getString(cursor.getColumnIndex("title")));
                info.setLogo(cursor.getString(cursor.getColumnIndex("country_image")));
                info.setCourse_university(cursor.getString(cursor.getColumnIndex("institute_name")));
                info.setCourse_country(cursor.getString(cursor.getColumnIndex("course_country")));
                String isLike = cursor.getString(cursor.getColumnIndex("is_like"));
                if (isLike.equalsIgnoreCase("" + true)) {
                    info.setIslike(true);
                } else {
                    info.setIslike(true);
                }
                courses.add(info);

            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        // Runs after the finally block, so the adapter and the empty-state view are updated even
        // when reading failed.
        adapter.notifyDataSetChanged();
        if (courses.size() == 0) {
            noData_lLayout.setVisibility(View.VISIBLE);
            nodata.setText("Like courses to add as favourite.");

        } else {

            noData_lLayout.setVisibility(View.GONE);
            nodata.setText("");
        }
    }

}
