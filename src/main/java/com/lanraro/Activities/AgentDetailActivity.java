/*
 * Shows one agent's profile. It fetches the agent by the id passed in the intent, fills in the
 * header, rating and favourite icon, then builds an About tab and a Review tab. The server
 * response is copied into the shared AgentDetails object info, which is also handed to
 * AboutFragment, so the pager is set up only after a successful response. The favourite toggle
 * flips info.islike first and sends that value to the server. On the reply it updates the icon and
 * the local database and notifies listeners through local broadcasts. The call button prefers the
 * mobile number and falls back to the landline number.
 */
package com.lanraro.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.agentDetail.AboutFragment;
import com.lanraro.Fragments.agentDetail.AgentMassegeFragment;
import com.lanraro.Fragments.agentDetail.AgentReviewFragment;
import com.lanraro.Models.AgentDetails;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AgentDetailActivity extends AppCompatActivity implements
        View.OnClickListener {

    private TabLayout tabLayout;
    ProgressDialog progressDialog;
    ViewPagerAdapter adapter; public ViewPager viewPager;
    private FragmentManager fragmentManager;
    TextView nameTxt,addOneTxt;
    LinearLayout calllay,like_lay,complete_lay;
    String consultancy_name="",agentMobileNo="",agentPhoneNumber = "";
    private ImageView logo;
    private RatingBar userRating;
    private ImageView like_img;
    private AgentDetails info = new AgentDetails();
    private boolean isFromFav = false;
    private String agent_id;
    private String agent_rating = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_detail);
        // This dialog is the one shown while the agent details load; AgentLike builds its own.
        progressDialog=new ProgressDialog(AgentDetailActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog
                .setMessage("You can leave a review or call and message agents directly from this app");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation arrow acts like the back button and closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Agent Details");
        setUpView();
    }


    public void setUpView() {
        // Reads the launch extras: the agent id, whether the screen was opened from favourites
        // (false by default), and a rating string.
        agent_id =getIntent().getStringExtra("agentID");
        isFromFav =getIntent().getBooleanExtra("isFav",false);
        agent_rating =getIntent().getStringExtra("rating");
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are bound to the pager before it has an adapter; the tab titles appear once
        // setupViewPager sets one after the details arrive.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(getResources().getColor(R.color.apply_bg_color), getResources().getColor(R.color.black));

        nameTxt=(TextView) findViewById(R.id.nameTxt);
        addOneTxt=(TextView) findViewById(R.id.addOneTxt);
        calllay=findViewById(R.id.calllay);
        like_lay=findViewById(R.id.like_lay);
        complete_lay=findViewById(R.id.complete_lay);
        logo=(ImageView)findViewById(R.id.logo);
        like_img=(ImageView)findViewById(R.id.like_img);
        userRating =(RatingBar)findViewById(R.id.user_rating);

        // The request is sent only when a connection is available; otherwise only a toast is shown
        // and nothing is loaded.
        if (AppUtils.isConnectingToInternet(AgentDetailActivity.this))
            AgentDetail(agent_id);
        else
            AppUtils.toast(this,"No internet connection");

        calllay.setOnClickListener(this);
        like_lay.setOnClickListener(this);
    }

    /**
     * Builds the three tabs (about, reviews, message). AboutFragment receives info as a Serializable argument, so info must
     * already hold the server data. AgentReviewFragment is created from the agent id alone.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(fragmentManager);
        AboutFragment fragment= new AboutFragment();
        Bundle bundle= new Bundle();
        bundle.putSerializable("infoDetails",info);
        fragment.setArguments(bundle);
        adapter.addFrag(fragment, "ABOUT");
        adapter.addFrag(AgentReviewFragment.newInstance(agent_id), "REVIEW");
        adapter.addFrag(AgentMassegeFragment.newInstance(agent_id), "MESSAGE");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.calllay:
                // A mobile number that is blank after trim sends the call to agentPhoneNumber
                // instead. For example, mobile " " and phone "123" prompt for "123".
                if (agentMobileNo.trim().equalsIgnoreCase("")){

                    Callalert(AgentDetailActivity.this, "Do you want to call this number "+agentPhoneNumber, agentPhoneNumber);
                }else {
                    Callalert(AgentDetailActivity.this, "Do you want to call this number "+agentMobileNo, agentMobileNo);
                }
                break;

            case R.id.like_lay:
                // info.islike is flipped before the request, so the status sent is the new value
                // as "true" or "false". For example, an agent that is already liked sends "false"
                // and shows the removing message.
                info.islike=!info.islike;
                if (AppUtils.isConnectingToInternet(AgentDetailActivity.this))
                    AgentLike(agent_id,info.islike+"");
                else {
                    info.islike=!info.islike;
                    AppUtils.toast(this,"No internet connection");
                }
                break;
        }
    }

    /**
     * Asks the user to confirm before dialing; an empty number shows a toast instead of opening
     * the dialer.
     */
    public void Callalert(final Activity activity, String titleName, final String mobile){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(titleName)
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (mobile.length()>0){
                            AppUtils.openDialer(AgentDetailActivity.this, mobile);
                        }else {
                            AppUtils.toast(activity,"No. is not correct");
                        }
                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });
        builder.create().show();

    }


    /**
     * Posts agent_id and the stored user id as a URL-encoded form body to AppUtils.AgentDetail and
     * handles the reply in the listener callback.
     */
    private void AgentDetail(final String agent_id) {
        if (progressDialog!=null)
            progressDialog.show();

        // The details container stays hidden until a response with Code 200 makes it visible
        // again.
        complete_lay.setVisibility(View.GONE);
        String body="";
        // If encoding throws, for example on a null id, the exception is printed and the empty
        // body is still sent.
        try {
            body = "agent_id=" + URLEncoder.encode(agent_id, "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(AgentDetailActivity.this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(body);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                try{
                    Log.e("Respnse",response);
                    if(progressDialog!=null)
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    // Payload is read only once Code is 200, so a reply without it still shows
                    // its message.
                    JSONObject respson = new JSONObject(response);
                    int code = respson.getInt("Code");
                    if(code==200){
                        JSONObject payload =respson.getJSONObject("Payload");
                        // Each getString throws if its key is missing, so all of these keys must
                        // be present; only establish is optional.
                        info.agentId =payload.getString("agent_id");
                        info.agent_name=payload.getString("agent_name");
                        info.agent_consultancy_name=payload.getString("agent_consultancy_name");
                        info.agent_rating=payload.getString("agent_rating");
                        info.agent_number=payload.getString("agent_number");
                        info.agent_mobile=payload.getString("agent_mobile");
                        info.agent_email=payload.getString("agent_email");
                        info.agent_logo=payload.getString("agent_logo");
                        info.address=payload.getString("address");
                        info.agent_service=payload.getString("agent_service");
                        info.islike=payload.getBoolean("islike");
                        if (payload.has("establish"))
                        info.EstablishedYear=payload.getString("establish");

                        consultancy_name =payload.getString("agent_consultancy_name");
                        String logoUrl=payload.getString("agent_logo");
                        agentMobileNo=payload.getString("agent_mobile");
                        agentPhoneNumber =payload.getString("agent_number");
                        nameTxt.setText(consultancy_name);
                        addOneTxt.setText(info.address);
                        // The call button is hidden only when both the mobile and the landline
                        // numbers are empty.
                        if(info.agent_mobile.equalsIgnoreCase("") &&  info.agent_number.equalsIgnoreCase(""))
                            calllay.setVisibility(View.GONE);
                        else
                            calllay.setVisibility(View.VISIBLE);

                        try{
                            Picasso.with(AgentDetailActivity.this).load(logoUrl.trim()).into(logo);
                        }catch(Exception e){
                            e.printStackTrace();
                        }



                        if (info.islike){
                            like_img.setImageResource(R.drawable.fav_h);
                        }else {
                            like_img.setImageResource(R.drawable.fav);
                        }

                        complete_lay.setVisibility(View.VISIBLE);
                        // The pager is built here so that AboutFragment gets info after it has
                        // been filled; each successful load creates a new adapter.
                        setupViewPager(viewPager);
                        if (!info.agent_rating.equalsIgnoreCase("")){

                            try{
                                // The rating is truncated to whole stars, so "4.7" becomes 4. A
                                // value that does not parse is printed and leaves the bar as it
                                // was.
                                float value = Float.parseFloat(info.agent_rating);
                                int convertToIntValue = (int) value;
                                userRating.setRating(convertToIntValue);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                    else{
                        AppUtils.toast(AgentDetailActivity.this, respson.getString("Message"));
                    }
                    // The remaining message count is read from the top-level object and stored for
                    // both 200 and non-200 replies, as long as a 200 reply carried Payload.
                    int remaingMsgCount = respson.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(AgentDetailActivity.this,remaingMsgCount);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        connector.execute(new String[]{ AppUtils.AgentDetail});
    }

    /**
     * Sends user_id, agent_id and the new status to AppUtils.LikeAgent behind a dialog that cannot
     * be cancelled. The status decides whether the adding or the removing message is shown.
     */
    private void AgentLike(final String agent_id,String status) {
        final ProgressDialog progressDialog=new ProgressDialog(AgentDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if(status.equalsIgnoreCase("true")){
            progressDialog.setMessage("Adding this to your Favourites...");
        }
        else{
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        String body="";
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(AgentDetailActivity.this), "UTF-8")
                    + "&agent_id=" + URLEncoder.encode(agent_id, "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(body);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                try{
                    if(progressDialog!=null)
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    JSONObject respson = new JSONObject(response);
                    String meassge =respson.getString("Message");
                    // A refused like keeps the previous state.
                    if (respson.getInt("Code") != 200) {
                        info.islike = !info.islike;
                        AppUtils.toast(AgentDetailActivity.this, meassge);
                        return;
                    }

                    // The icon follows info.islike as set in onClick, not a value from the reply.
                    if (info.islike){
                        like_img.setImageResource(R.drawable.fav_h);
                    }else {
                        like_img.setImageResource(R.drawable.fav);
                    }
                    // likeUpdate goes out on every successful parse. updateAgentFav is sent only
                    // when this screen was opened from favourites.
                    Intent intent = new Intent("likeUpdate");
                    LocalBroadcastManager.getInstance(AgentDetailActivity.this).sendBroadcast(intent);
                    
                    // Unliking also removes the agent's row from the local AgentInfo table.
                    if (!info.islike){
                        deleteUserDataFromDb(agent_id);
                    }
                    if (isFromFav)
                        updateBroadcast();
                    AppUtils.toast(AgentDetailActivity.this,meassge);

                }
                catch(Exception e){
                    info.islike = !info.islike;
                    e.printStackTrace();
                }
                finally {
                    // The dialog is dismissed here as well, so it closes even when parsing the
                    // reply throws.
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                
            }
        });
        connector.execute(new String[]{ AppUtils.LikeAgent});
    }

    /**
     * Opens the shared DbManager and deletes the AgentInfo rows whose agent_id matches. The close
     * runs in finally, so it happens even if the delete throws.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("AgentInfo", "agent_id", id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Sends updateAgentFav through LocalBroadcastManager, so only receivers in this app registered
     * for that action get it.
     */
    public void updateBroadcast() {
        Intent intent = new Intent("updateAgentFav");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
