/*
 * Shows an agent's contact details and a list of branches, placing the selected branch on a Google
 * map. onCreate wires the views and click handlers and requests the map asynchronously. Only when
 * onMapReady fires does getList post the user and agent ids to the server, so mMap is already set
 * whenever the response handler calls showOnMap. The handler fills the agent fields, builds
 * branchDataArrayList from the "branch" array and displays the first branch. The other-branches
 * button opens a dialog over the same list, and picking an item calls showOnMap for that branch.
 */
package com.lanraro.Activities.asia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanraro.Adapters.asia.BranchesAdapter;
import com.lanraro.Models.BranchData;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReachUsActivity extends AppCompatActivity  implements OnMapReadyCallback {

    Toolbar toolbar;

    String title = "";

    Button otherBranches;

    private GoogleMap mMap;

    /**
     * Agent block (name, email, phone) and the currently shown branch (type, name, address,
     * contact); the branch views are rewritten each time showOnMap runs.
     */
    TextView agentName,agentEmail,agentPhone,branchType,branchName,branchAddress,branchContact;

    ProgressBar progress_bar;

    RecyclerView recyclerView;

    CountDownTimer timer;

    /**
     * Stays null until a response with a non-empty "branch" array arrives; shared by the
     * first-branch display and the dialog adapter.
     */
    ArrayList<BranchData> branchDataArrayList = null;

    /**
     * Replaced with a new dialog on every tap of the other-branches button; the item click handler
     * dismisses it.
     */
    Dialog branchesDialog = null;

    BranchesAdapter branchesAdapter;

    LinearLayout agentCallll;

    LinearLayout agentEmailll;

    LinearLayout branchCall;

    /**
     * Holds the agent's mobile number only when the server sent a value other than empty or the
     * text "null"; while empty, the agent call row does nothing.
     */
    String agent_phone_number = "";

    /**
     * Set from the first branch's filtered number while parsing, then replaced by the selected branch's
     * filtered number in showOnMap.
     */
    String branch_phone_number = "";

    /**
     * Despite its name, filled from the agent's contact_email and used by the agent email row's
     * mailto link.
     */
    String branch_email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_us);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> finish());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Without a "title" extra, getStringExtra returns null, and that null becomes the toolbar
        // title.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
        }

        getSupportActionBar().setTitle(title);
        agentCallll = (LinearLayout)findViewById(R.id.agentCallll);
        agentEmailll = (LinearLayout)findViewById(R.id.agentEmailll);

        branchCall = (LinearLayout)findViewById(R.id.branchCall);
        branchCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Dialing is skipped while no usable branch number is known, for example
                    // before the response arrives or when the shown branch sent "null" as its
                    // phone.
                    if (!"".equals(branch_phone_number)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + branch_phone_number));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        agentEmailll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a mail app on the agent's contact_email; if no app handles mailto, the
                    // ActivityNotFoundException is swallowed and the tap has no effect.
                    Intent emailIntent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                            "mailto:" + branch_email));
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        agentCallll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!"".equals(agent_phone_number)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + agent_phone_number));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // Visible from creation until the server response arrives; the handler hides it before any
        // parsing, so it also disappears when parsing fails.
        progress_bar.setVisibility(View.VISIBLE);

        agentName = (TextView)findViewById(R.id.agentName);
        agentEmail = (TextView)findViewById(R.id.agentEmail);
        agentPhone = (TextView)findViewById(R.id.agentPhone);
        branchType = (TextView)findViewById(R.id.branchType);
        branchName = (TextView)findViewById(R.id.branchName);
        branchAddress = (TextView)findViewById(R.id.branchAddress);
        branchContact = (TextView)findViewById(R.id.branchContact);

        otherBranches = (Button)findViewById(R.id.otherBranches);
        otherBranches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReachUsDialog();
            }
        });

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * Runs once the map fragment has its GoogleMap; storing it before getList means the response
     * handler that calls showOnMap can only run after mMap is set.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        getList();
    }

    /**
     * lon carries the longitude and lnt the latitude, both parsed by the caller from the branch's
     * string coordinates. Updates the branch text fields and branch_phone_number from branchData,
     * adds a marker with its info window open, and moves the camera there. Each call adds a new
     * marker without removing earlier ones, so every branch viewed stays marked.
     */
    public void showOnMap(BranchData branchData,Double lon,Double lnt,String name,String address) {

        branch_phone_number = branchData.getPhone_number();

        branchType.setText(branchData.getBranch_type());
        branchName.setText(branchData.getName());
        branchAddress.setText(branchData.getAddress());
        branchContact.setText(branchData.getPhone_number());

        Bitmap b= ((BitmapDrawable) getResources().getDrawable(R.drawable.location_icon)).getBitmap();
        // Scales the location icon to 70 by 70 pixels, so the marker size does not depend on the
        // drawable's resolution.
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, 70,70, false);

        // LatLng takes latitude first, hence lnt before lon; a branch with latitude "10.5" and
        // longitude "20.25" lands at LatLng(10.5, 20.25).
        LatLng currentLatLng = new LatLng(lnt,lon);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(smallMarker);

        MarkerOptions options = new MarkerOptions()
                .position(currentLatLng)
                .title(name)
                .snippet(address)
                .icon(bitmapDescriptor);

        mMap.addMarker(options).showInfoWindow();

        // Centres on the branch at zoom level 14 in one camera move.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 14);
        CameraUpdateFactory.zoomTo(20f);
        mMap.moveCamera(cameraUpdate);
    }

    /**
     * Posts the user id and agent id to the ReachUs endpoint and parses the reply in the listener.
     * Any JSON error, such as a missing "agent" object, jumps to the outer catch and leaves the
     * remaining fields unfilled.
     */
    private void getList() {
        String params = "";
        try {
            // Both values are URL-encoded as form fields; if either lookup or encoding throws,
            // params stays empty and the request still goes out.
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(ReachUsActivity.this), "UTF-8") +"&"+ AppUtils.Key.KEY_AGENT_ID +"="+URLEncoder.encode(AppPreferences.getAgentID(ReachUsActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                progress_bar.setVisibility(View.GONE);
                L.e(response);
                JSONObject jsonObject = new JSONObject(response);

                // Only code "200" counts as success; any other code, or a success without
                // "Payload", shows the server's "Message" as a toast.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {

                    if (jsonObject.has("Payload")) {

                        JSONObject payload = jsonObject.getJSONObject("Payload");

                        // getJSONObject throws when "agent" is absent, which skips branch parsing
                        // entirely.
                        JSONObject agent = payload.getJSONObject("agent");

                        String name = "";
                        if (agent.has("name")) {
                            name = agent.getString("name");
                            agentName.setText(name);
                        }

                        String mobile_number = "";
                        if(agent.has("mobile_number")) {
                            mobile_number = agent.getString("mobile_number");

                            // The server may send the literal text "null"; such a value, like an
                            // empty one, leaves both the agent phone view and the stored number
                            // unset.
                            if(!"".equals(mobile_number) && !"null".equals(mobile_number)) {
                                agent_phone_number = mobile_number;
                                agentPhone.setText(agent.getString("mobile_number"));
                            }
                        }

                        String contact_email = "";
                        if(agent.has("contact_email")) {

                            contact_email = agent.getString("contact_email");

                            // Unlike the phone, the email is shown and stored without filtering,
                            // so a "null" text appears as is.
                            agentEmail.setText(contact_email);

                            branch_email = contact_email;
                        }

                        if (payload.has("branch")) {
                            JSONArray branch = payload.getJSONArray("branch");
                            if (branch.length() > 0) {
                                branchDataArrayList = new ArrayList<>();
                                // Builds one BranchData per array entry in server order. Missing
                                // keys become empty strings, so coordinate parsing can later fail
                                // for that branch.
                                for (int i = 0; i < branch.length(); i++) {
                                    JSONObject obj = branch.getJSONObject(i);
                                    String id = "";
                                    if (obj.has("id")) {
                                        id = obj.getString("id");
                                    }

                                    String branch_type = "";
                                    if (obj.has("branch_type")) {
                                        branch_type = obj.getString("branch_type");
                                    }

                                    String name1 = "";
                                    if (obj.has("name")) {
                                        name1 = obj.getString("name");
                                    }

                                    String phone_number = "";
                                    String branch_phone_number1 = "";
                                    if (obj.has("phone_number")) {
                                        branch_phone_number1 = obj.getString("phone_number");

                                        // Example: phone_number "null" yields an empty
                                        // phone_number, so the branch contact view is blank and
                                        // the branch call row does nothing for that branch.
                                        if(!"".equals(branch_phone_number1) && !"null".equals(branch_phone_number1)) {
                                            phone_number = branch_phone_number1;
                                        }

                                        // Seeds the call target with the first branch, the one
                                        // displayed initially, so the call row works even when
                                        // that branch's coordinates fail to parse and showOnMap is
                                        // never reached.
                                        if(i==0) {
                                            branch_phone_number = phone_number;
                                        }
                                    }

                                    String address = "";
                                    if (obj.has("address")) {
                                        address = obj.getString("address");
                                    }

                                    String longitude = "";
                                    if (obj.has("longitude")) {
                                        longitude = obj.getString("longitude");
                                    }

                                    String latitude = "";
                                    if (obj.has("latitude")) {
                                        latitude = obj.getString("latitude");
                                    }

                                    branchDataArrayList.add(new BranchData(id,branch_type,name1,phone_number,address,longitude,latitude));
                                }

                                // The branch dialog is offered only when there is more than one
                                // branch; with exactly one, the button is hidden.
                                if (branchDataArrayList != null && branchDataArrayList.size() > 1) {
                                    otherBranches.setVisibility(View.VISIBLE);
                                } else {
                                    otherBranches.setVisibility(View.GONE);
                                }

                                // The first branch's text is set before its coordinates are
                                // parsed, so the text remains if Double.valueOf throws on an empty
                                // or non-numeric value; the catch then skips only the map step.
                                if(branchDataArrayList != null && branchDataArrayList.size() > 0) {

                                    try {
                                        branchType.setText(branchDataArrayList.get(0).getBranch_type());
                                        branchName.setText(branchDataArrayList.get(0).getName());
                                        branchAddress.setText(branchDataArrayList.get(0).getAddress());
                                        branchContact.setText(branchDataArrayList.get(0).getPhone_number());

                                        Double lon = Double.valueOf(branchDataArrayList.get(0).getLongitude());
                                        Double lnt = Double.valueOf(branchDataArrayList.get(0).getLatitude());

                                        showOnMap(branchDataArrayList.get(0),lon, lnt, branchDataArrayList.get(0).getName(), branchDataArrayList.get(0).getAddress());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(ReachUsActivity.this, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ReachUsActivity.this, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        serverConnector.execute(AppUtils.ReachUs);
    }


    /**
     * Builds a fresh untitled dialog each time, listing branchDataArrayList in a vertical
     * RecyclerView. Tapping an item parses that branch's coordinates, shows it via showOnMap and
     * closes the dialog. The dialog closes even when the coordinates fail to parse, leaving the
     * previous branch displayed. Long presses are ignored.
     */
    public void showReachUsDialog() {
        branchesDialog = new Dialog(ReachUsActivity.this);
        branchesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        branchesDialog.setContentView(R.layout.branches_layouts);
        recyclerView = (RecyclerView) branchesDialog.findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ReachUsActivity.this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        branchesAdapter = new BranchesAdapter(ReachUsActivity.this, branchDataArrayList);
        recyclerView.setAdapter(branchesAdapter);
        branchesAdapter.setOnItemClickListener(new BranchesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                try {
                    Double lon = Double.valueOf(branchDataArrayList.get(position).getLongitude());
                    Double lnt = Double.valueOf(branchDataArrayList.get(position).getLatitude());

                    showOnMap(branchDataArrayList.get(position),lon, lnt, branchDataArrayList.get(position).getName(), branchDataArrayList.get(position).getAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                branchesDialog.dismiss();
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
        branchesDialog.show();
    }

}
