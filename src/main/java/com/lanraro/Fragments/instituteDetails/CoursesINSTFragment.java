/*
 * Shows one institute's courses in a paged, price-sorted list, with a favourite toggle and a
 * button for messaging the institute. The institute record comes from the newInstance arguments or
 * from setListner, and setUpView wires every control to it. A spinner selection clears the shared
 * info list, installs a new endless-scroll listener and asks Courses for page "1". Later pages
 * come through that listener, and each parsed page is appended to info, which the adapter
 * displays. A successful like request flips Data.is_like, updates the local InstitutesInfo table,
 * calls the LikeUpdate callback and sends the "updateInstituteFav" local broadcast.
 */
package com.lanraro.Fragments.instituteDetails;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.InstituteCoursesAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.InstituteCourse;
import com.lanraro.Models.InstituteDetail;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.interfaces.ISendMessageToInstitute;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursesINSTFragment extends Fragment {
    /**
     * The institute on show. When arguments exist, onCreate replaces this with the serialized
     * copy, so a value passed to setListner before onCreate is overwritten.
     */
    private InstituteDetail Data=new InstituteDetail();
    /**
     * Must be set through setListner before a like succeeds, because InstituteLike calls it
     * without a null check.
     */
    private LikeUpdate listner;
    private ImageView likeimg,iconImg;
    private Context context;
    private RecyclerView recyclerView;
    private ProgressBar progress;
    private InstituteCoursesAdapter adapter;
    /**
     * This list is owned here and shared by reference with the adapter. Courses appends to it, a
     * sort change clears it, and adapter.notifyDataSetChanged must follow any change.
     */
    private ArrayList<InstituteCourse>info=new ArrayList<InstituteCourse>();
    private boolean isFromFav;

    private Spinner list_sort;
    TextView txt_sort;
    LinearLayout lin_sort;
    EndlessRecyclerViewScrollListener listener;

    LinearLayoutManager mLayoutManager;
    /**
     * Stays "1" and is only used as the first page number after a sort change.
     */
    private String count="1";
    LinearLayout calllay;
    private ISendMessageToInstitute iSendMessageToInstitute;
    private String sort_list[]={"Low to High","High to Low"};
    /**
     * Sent as sort_by. "1" means the spinner shows "Low to High" and "2" means "High to Low".
     */
    private String sortedBy="1";

    private static final String ARG_PARAM1 = "param1";


    /**
     * The value "crm" (any case) routes Courses to the CRM endpoint. It also goes to the adapter,
     * so it only takes effect if the four-argument setListner runs before onCreateView.
     */
    private String coursesType = "";
    public CoursesINSTFragment() {
        // Required empty public constructor
    }

    public static CoursesINSTFragment newInstance(InstituteDetail param1) {
        CoursesINSTFragment fragment = new CoursesINSTFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves coursesType unchanged, so the default endpoint is used unless it was set earlier.
     */
    public void setListner(LikeUpdate liker, InstituteDetail data, boolean isf){
        this.listner=liker;
        this.Data =data;
        isFromFav =isf;
    }

    public void setListner(LikeUpdate liker, InstituteDetail data, boolean isf, String coursesType){
        this.listner=liker;
        this.Data =data;
        isFromFav =isf;
        this.coursesType = coursesType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context =context;
        try {
            // The host activity must implement ISendMessageToInstitute. Otherwise attaching fails
            // with a ClassCastException that names the context.
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement ISendMessageToInstitute");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courses, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view)
    {
        progress=view.findViewById(R.id.progress);
        recyclerView=view.findViewById(R.id.coursesRecyclerView);
        likeimg=view.findViewById(R.id.likeimg);

         calllay=view.findViewById(R.id.calllay);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps the same info list, so courses appended later show up after
        // notifyDataSetChanged.
        adapter=new InstituteCoursesAdapter(context,info,coursesType);
        recyclerView.setAdapter(adapter);
        iconImg = view.findViewById(R.id.iconImg);


        // A null or empty image URL hides the icon instead of leaving an empty slot.
        if (Data.institute_image!=null&&!Data.institute_image.equalsIgnoreCase("")){
            Picasso.with(getActivity()).load(Data.institute_image.trim()).into(iconImg);
        }else{
            iconImg.setVisibility(View.GONE);
        }

        calllay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message request is forwarded only while the stored remaining-message count
                // is above zero. At zero or below, the limit dialog is shown.
                if(AppPreferences.getRemainingMessageCount(getContext())>0) {
                    if (iSendMessageToInstitute != null) {
                        iSendMessageToInstitute.sendMsgToInstitute(Data.id);
                    }
                }else {
                    AppUtils.showMessageLimitEndDialog(getContext(),getContext().getString(R.string.message_limit_reach_text));
                }
            }
        });

        if(Data.is_like)
        {
            likeimg.setImageResource(R.drawable.fav_h);
        }
        else
        {
            likeimg.setImageResource(R.drawable.fav);
        }

        likeimg.setOnClickListener((v) -> {
            if(AppUtils.isConnectingToInternet(getActivity()))
            {
                // The status sent is the wanted new state. For example, is_like false sends
                // "true", which asks the server to add the favourite.
                InstituteLike(Data.id,String.valueOf(!Data.is_like),Data);
            }
            else {
                AppUtils.toast(getActivity(),"No internet connection");
            }
        });

        lin_sort=view.findViewById(R.id.lin_sort);
        list_sort=view.findViewById(R.id.list_sort);
        txt_sort=view.findViewById(R.id.txt_sort);

        ArrayAdapter aa = new ArrayAdapter(context,R.layout.custom_textview,sort_list);
        list_sort.setAdapter(aa);
        list_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                txt_sort.setText(list_sort.getSelectedItem().toString());
                // Maps the chosen label to sortedBy. A label matching neither string keeps the
                // previous value.
                if(txt_sort.getText().toString().equalsIgnoreCase("Low to High"))
                {
                    sortedBy="1";

                }
                else if(txt_sort.getText().toString().equalsIgnoreCase("High to Low"))
                {
                    sortedBy="2";
                }
                if(AppUtils.isConnectingToInternet(getActivity()))
                {
                    // Clearing first keeps pages loaded under the old sort order from mixing with
                    // the new results.
                    if (info != null)
                    info.clear();
                    if (adapter != null)
                    adapter.notifyDataSetChanged();
                    // A new listener object replaces the previous one, so only one scroll listener
                    // drives loading.
                    setListener(mLayoutManager);
                    Courses(count,Data.id,sortedBy);
                }
                else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        lin_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_sort.performClick();
            }
        });
    }

    /**
     * Removes any earlier listener before adding a new one, so one scroll never triggers two load
     * requests.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager){
        if (listener != null){
            recyclerView.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if(AppUtils.isConnectingToInternet(getActivity()))
                {
                    // Page 1 is skipped here because the sort handler already requests the first
                    // page.
                    if (page>1)
                    {
                        Courses(String.valueOf(page),Data.id,sortedBy);
                    }
                }
                else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);

        return listener;
    }
    public interface LikeUpdate{
        void likeUpdate(InstituteDetail bean);
    }

    private void Courses(String page_number, final String instituteId, String sortedBy)  {
        progress.setVisibility(View.VISIBLE);

        // If any encoding step throws, the whole assignment is skipped and the request is sent
        // with empty parameters.
        String strParams="";
        try {
            strParams = "page_number=" + URLEncoder.encode(page_number, "UTF-8")+"&user_id="+URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")+"&sort_by="+URLEncoder.encode(sortedBy, "UTF-8")+"&" +
                    AppUtils.Key.KEY_AGENT_ID+"="+ URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")+"&institute_id="+URLEncoder.encode(instituteId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sc = new ServerConnector(strParams);
        sc.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String res) {

                try {
                    // The progress bar is hidden before parsing, so it disappears even when the
                    // response cannot be parsed.
                    progress.setVisibility(View.GONE);
                    AppLogger.logD("","Course response "+res);
                    JSONObject jObj = new JSONObject(res);
                    if (jObj.getInt("Code") == 200)
                    {

                        JSONArray jarr = jObj.getJSONArray("Payload");

                        // Each payload object becomes one InstituteCourse appended to info. A
                        // missing field throws partway through; items added before the failure
                        // stay in info, but notifyDataSetChanged is not called for them.
                        for(int i=0;i<jarr.length();i++)
                        {
                            InstituteCourse bean = new InstituteCourse();
                            bean.course_id=jarr.getJSONObject(i).getString("course_id");
                            bean.course_name=jarr.getJSONObject(i).getString("course_name");
                            bean.application_fee=jarr.getJSONObject(i).getString("application_fee");
                            bean.approx_fee=jarr.getJSONObject(i).getString("approx_fee");
                            bean.is_eligible=jarr.getJSONObject(i).getBoolean("is_eligible");
                            info.add(bean);
                        }

                        adapter.notifyDataSetChanged();

                    }
                    else
                    {
                        String message=jObj.getString("Message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A coursesType of "crm" (any case) selects AppUtils.CRMInstituteCourses; any other value
        // uses AppUtils.InstituteCourses.
        sc.execute(coursesType.equalsIgnoreCase("crm") ? AppUtils.CRMInstituteCourses : AppUtils.InstituteCourses);
    }

    private void InstituteLike(final String instituteId, String status, final InstituteDetail bean) {


        // This dialog cannot be cancelled, which blocks the screen until the response callback
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The status string decides the wording: "true" means adding a favourite, and anything
        // else means removing one.
        if(status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        }else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();


        String strParams="";
        try {
            strParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")+"&institute_id="+URLEncoder.encode(instituteId, "UTF-8")
                    +"&" + AppUtils.Key.KEY_AGENT_ID+"="+ URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")+"&status="+
                    URLEncoder.encode(status, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sc = new ServerConnector(strParams);
        sc.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String res) {
                try {
                    // Dismissal has its own try block, so a failure here does not stop the
                    // response from being processed.
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject jObj = new JSONObject(res);
                    if (jObj.getInt("Code") == 200)
                    {
                        // Runs before the flip, so it stores the new state. For example, is_like
                        // false stores "true", then Data.is_like becomes true. When unliking, the
                        // row is first written with "false" and then deleted below.
                        insertlikeInDb(bean);
                        Data.is_like=!Data.is_like;
                        if(Data.is_like)
                            likeimg.setImageResource(R.drawable.fav_h);
                        else {
                            likeimg.setImageResource(R.drawable.fav);
                            // An unliked institute's rows are removed from InstitutesInfo. They
                            // should not stay there with islike "false".
                            deleteUserDataFromDb(instituteId);
                        }

                        // Lets the owner update its own copy of the institute with the new like
                        // state.
                        listner.likeUpdate(Data);
                        // Tells other local receivers that favourites changed. The broadcast
                        // carries no extras, so receivers must reload what they show.
                        updateBroadcast();
                        String message=jObj.getString("Message");
                        AppUtils.toast(getActivity(),message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sc.execute(AppUtils.LikeInstitute);
    }

    /**
     * Deletes the InstitutesInfo rows whose institute_id matches. Any exception is swallowed, and
     * closeDatabase is skipped if an earlier step throws.
     */
    public void deleteUserDataFromDb(String  instituteId) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo", "institute_id", instituteId);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
        }
    }
    public void updateBroadcast() {
        // Receivers register for this exact action string. Renaming it on only one side breaks the
        // refresh.
        Intent intent = new Intent("updateInstituteFav");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);


    }
    public void insertlikeInDb(InstituteDetail institute) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("institute_id", institute.id);
            contentValues.put("institute_name", institute.name);
            contentValues.put("institute_image", institute.institute_image);
            contentValues.put("address", institute.address);
            // Stores the inverse of the current flag, because InstituteLike calls this before it
            // flips is_like.
            contentValues.put("islike",!institute.is_like+"");

            DbManager.getInstance().replace("InstitutesInfo", contentValues);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The finally block closes the database even when building or writing the row fails,
            // keeping the openDatabase and closeDatabase calls paired.
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Only replaces the reference. The icon, like image and loaded courses are not refreshed until
     * the related actions run again.
     */
    public void updateData(InstituteDetail data){

        Data = data;
    }
}
