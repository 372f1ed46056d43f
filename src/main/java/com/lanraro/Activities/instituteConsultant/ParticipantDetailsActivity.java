/*
 * Loads one event participant's details from a server and lets the user send, accept or cancel a
 * participation request for that participant. onCreate builds a shared progress dialog. setUpView
 * then reads the event and participant ids from the intent and calls agentDetail. The parsed
 * ParticipantDetail is kept in info, which fills the header views, the two-tab pager and up to two
 * action buttons. A button click reads the action code of the matching entry in info.buttons. Code
 * 3 leads through a reason dialog to the cancel call, while codes 1 and 2 ask for confirmation
 * first. Code 2 opens TimeSlotAndTableOptionActivity, and onActivityResult posts the accept call
 * with the chosen slot and table. A 200 reply to send, cancel or accept reloads the details and
 * broadcasts a list refresh chosen by callingTab.
 */
package com.lanraro.Activities.instituteConsultant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanraro.Activities.ImagePreviewActivity;
import com.lanraro.Activities.qbChat.BaseActivity;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.viewParticipantDetail.AboutViewParticipantFragment;
import com.lanraro.Fragments.viewParticipantDetail.InfoFragment;
import com.lanraro.Models.BaseModel;
import com.lanraro.Models.ParticipantDetail;
import com.lanraro.Models.participantForEvent.ParticipantsAction;
import com.lanraro.Models.timeSlot.TimeSlotResponse;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.CircleTransform;
import com.lanraro.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

public class ParticipantDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ParticipantDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key for the participant id. setUpView reads it in its fallback branch, and
     * takeAction passes it on to TimeSlotAndTableOptionActivity.
     */
    public static final String EXTRA_PARTICIPANT_ID = "participant id";
    /**
     * Intent extra key whose value picks which local broadcast sendListRefreshBroadcast sends. It
     * is null when the launching intent does not carry it.
     */
    public static final String EXTRA_CALLING_TAB = "calling tab";
    /**
     * One dialog shared by every server call here: each request shows it before executing, and the
     * response callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    private Button btnOne, btnTwo;
    private FragmentManager fragmentManager;
    /**
     * Starts as an empty detail and is replaced by the payload of each successful agentDetail
     * response. onClick, setupActionButton, the pager fragments and the send and cancel calls all
     * read whatever it holds at that moment.
     */
    private ParticipantDetail info = new ParticipantDetail();
    /**
     * eventId and participantId are taken from the intent in setUpView and go into every request's
     * parameters.
     */
    private String eventId = "";
    private String participantId = "";
    private String callingTab = "";
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private boolean isClicked;
    private Dialog cancelDialog;
    TextView txt_reject_request, txt_country;
    private ImageView iv_reject_request;
    TextView nameTxt, oragnizationNameTxt, oragnizationTypeTxt;
    private ImageView logo;
    LinearLayout ll_chat, complete_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_details);
        // The dialog must exist before setUpView runs, because setUpView may start agentDetail at
        // once, and agentDetail shows this dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait.......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setToolbar();
        setUpView();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Participant Details");
    }

    public void setUpView() {
        fragmentManager = getSupportFragmentManager();

        btnOne = (Button) findViewById(R.id.btnOne);
        btnOne.setOnClickListener(this);
        btnTwo = (Button) findViewById(R.id.btnTwo);
        btnTwo.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The tabs are linked to the pager before it has an adapter. The ABOUT and INFO tabs
        // appear once setupViewPager attaches one after a successful response.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(getResources().getColor(R.color.apply_bg_color), getResources().getColor(R.color.black));

        nameTxt = (TextView) findViewById(R.id.nameTxt);
        oragnizationNameTxt = (TextView) findViewById(R.id.oragnizationNameTxt);
        txt_country = findViewById(R.id.txt_country);
        oragnizationTypeTxt = (TextView) findViewById(R.id.oragnizationTypeTxt);
        txt_reject_request = findViewById(R.id.txt_reject_request);
        iv_reject_request = findViewById(R.id.iv_reject_request);
        ll_chat = findViewById(R.id.ll_chat);
        complete_lay = findViewById(R.id.complete_lay);
        logo = (ImageView) findViewById(R.id.logo);

        ll_chat.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the chat row's space in the layout. The row becomes
        // visible only when a response carries a non-empty QB id.
        ll_chat.setVisibility(View.INVISIBLE);
        callingTab = getIntent().getStringExtra(EXTRA_CALLING_TAB);

        // When offline, only a toast is shown and no request is made. The screen keeps its empty
        // texts, no pager adapter and no configured buttons.
        if (AppUtils.isConnectingToInternet(this)) {

            Intent intent = getIntent();
            // Two launch forms are accepted. The "eventId"/"participantId" keys win when the
            // "eventId" value is non-empty. Otherwise the "mandatory event id" key and
            // EXTRA_PARTICIPANT_ID are used. For example, eventId "" falls through to the second
            // form.
            if (intent != null && intent.getStringExtra("eventId") != null && !intent.getStringExtra("eventId").isEmpty()) {
                eventId = intent.getStringExtra("eventId");
                participantId = intent.getStringExtra("participantId");
                agentDetail();
            } else {
                eventId = getIntent().getStringExtra("mandatory event id");
                participantId = getIntent().getStringExtra(EXTRA_PARTICIPANT_ID);
                agentDetail();
            }
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    /**
     * Both fragments get the same info reference under the "infoDetails" key. Because this runs
     * after every successful agentDetail, each reload installs a new adapter with new fragments
     * built from the latest detail.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(fragmentManager);
        AboutViewParticipantFragment aboutAgentFrag = new AboutViewParticipantFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoDetails", info);
        aboutAgentFrag.setArguments(bundle);

        InfoFragment infoFragment = new InfoFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("infoDetails", info);
        infoFragment.setArguments(bundle1);

        adapter.addFrag(aboutAgentFrag, "ABOUT");
        adapter.addFrag(infoFragment, "INFO");
        viewPager.setAdapter(adapter);
    }

    /**
     * Entry 0 of info.buttons drives btnOne and entry 1 drives btnTwo; any further entries are
     * ignored. Status 1 means enabled at full opacity, and any other status means disabled at 0.4
     * alpha. A btnOne label of exactly "Confirmed" gets the green filled background and stays
     * fully opaque even when disabled. Example: one entry {name "Send", status 0} gives a greyed,
     * disabled btnOne and hides btnTwo.
     */
    private void setupActionButton() {
        if (info.buttons != null && info.buttons.size() > 0) {

            ParticipantsAction participantsAction = info.getButtons().get(0);
            btnOne.setText(participantsAction.getName());
            btnOne.setEnabled(participantsAction.getStatus() == 1);
            if (!participantsAction.getName().equals("Confirmed")) {
                btnOne.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_sel_apply));
                btnOne.setAlpha(participantsAction.getStatus() == 1 ? 1.0f : 0.4f);
            } else {
                btnOne.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_rect_round_filled_green));
                btnOne.setAlpha(1.0f);
            }
            btnOne.setVisibility(View.VISIBLE);

            if (info.buttons.size() > 1) {
                ParticipantsAction onSpotParticipantsAction = info.getButtons().get(1);
                btnTwo.setText(onSpotParticipantsAction.getName());
                btnTwo.setEnabled(onSpotParticipantsAction.getStatus() == 1);
                btnTwo.setAlpha(onSpotParticipantsAction.getStatus() == 1 ? 1.0f : 0.4f);
                btnTwo.setVisibility(View.VISIBLE);
            } else if (info.buttons.size() == 1) {
                btnTwo.setVisibility(View.GONE);
            }
        } else {
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The chat row is the only registered view handled apart from the two action buttons.
        if (v.getId() == R.id.ll_chat) {
            getQbUser();
        } else {
            int type = -1;
            if (v.getId() == R.id.btnOne) {
                // The index matches what setupActionButton displayed, so button n always runs the
                // action code of info.buttons entry n as of the last successful load.
                type = info.buttons.get(0).getAction();
            } else if (v.getId() == R.id.btnTwo) {
                type = info.buttons.get(1).getAction();
            }

        /*
        type :
        1-To send request
        2-To accept request
        3-To cancel request
         */
            if (type == 3) {
                // Cancelling needs a typed reason, so it skips the yes/no prompt and opens the
                // reason dialog instead.
                showCancelReasonAlert();
            } else {
                showConfirmationAlert(type);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 60 is the one used when the slot and table chooser is launched. A missing
        // extra leaves its value as "", so the accept call still goes out with, for example,
        // slotId=&tableId=7.
        if (requestCode == 60 && resultCode == RESULT_OK && data != null) {
            String slotId = "", tableId = "";
            if (data.hasExtra("time slot id"))
                slotId = data.getStringExtra("time slot id");
            if (data.hasExtra("table id"))
                tableId = data.getStringExtra("table id");
            acceptParticipationRequestTask(slotId, tableId);
        }
    }

    /**
     * Code 1 posts the send request at once using info.getId(). Code 2 does not accept directly:
     * it opens the chooser, and onActivityResult sends the accept using the participantId field.
     * Any other code does nothing.
     */
    private void takeAction(int type) {
        switch (type) {
            case 1:
                sendParticipationRequestTask(info.getId());
                break;
            case 2:
                Intent intent = new Intent(this, TimeSlotAndTableOptionActivity.class);
                intent.putExtra("mandatory event id", eventId);
                intent.putExtra(EXTRA_PARTICIPANT_ID, participantId);
                startActivityForResult(intent, 60);
                break;
        }
    }

    public void showConfirmationAlert(final int type) {
        // The message stays empty for any type other than 1 or 2. "Yes" passes the type on to
        // takeAction unchanged.
        String MESSAGE = "";
        if (type == 1) {
            MESSAGE = getResources().getString(R.string.msg_alert_send_request);
        } else if (type == 2) {
            MESSAGE = getResources().getString(R.string.msg_alert_accept_request);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(MESSAGE).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                takeAction(type);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void agentDetail() {
        if (progressDialog != null)
            progressDialog.show();
        String str_Parameter = "";
        try {
            // Builds a form-style query string with each value URL-encoded as UTF-8. For example,
            // eventId "12" and participantId "a b" give "...&event_id=12&participantId=a+b". If
            // encoding throws, str_Parameter stays "" and the request is still sent without
            // parameters.
            str_Parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(participantId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("EventParameter", str_Parameter + "");
        // ServerConnector is given the parameter string now and the endpoint at execute time. It
        // reports the reply text through the OnResponse listener registered before execute.
        ServerConnector serverConnector = new ServerConnector(str_Parameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    AppLogger.logD(TAG, "Participant Detail response " + response);
                    Gson gson = new GsonBuilder().create();
                    BaseModel<ParticipantDetail> baseModel = gson.fromJson(response, new TypeToken<BaseModel<ParticipantDetail>>() {
                    }.getType());
                    // Only code 200 updates info and the views. Any other code shows the server
                    // message, and info keeps its previous value.
                    if (baseModel.getCode() == 200) {
                        info = baseModel.getPayload();
                        nameTxt.setText(info.getName());
                        oragnizationNameTxt.setText(info.getOrganisationName());
                        txt_country.setText(info.getCountry());
                        oragnizationTypeTxt.setText(info.getType());
                        // Reject state arrives as a string. Only the exact value "false" hides the
                        // reject icon and text; any other value shows them, filled from
                        // getRejectInfo. An exception anywhere in this block is caught and
                        // printed, so views set before it keep their new values while the pager
                        // and buttons are not rebuilt.
                        if (baseModel.getPayload().getIsRejected().equals("false")) {
                            iv_reject_request.setVisibility(View.GONE);
                            txt_reject_request.setVisibility(View.GONE);
                        } else {
                            iv_reject_request.setVisibility(View.VISIBLE);
                            txt_reject_request.setVisibility(View.VISIBLE);
                            Picasso.with(ParticipantDetailsActivity.this).load(baseModel.getPayload().getRejectInfo().getRejectedIcon())
                                    .into(iv_reject_request);

                            txt_reject_request.setText(baseModel.getPayload().getRejectInfo().getRejectedText());
                        }
                        if (!TextUtils.isEmpty(baseModel.getPayload().getQbId()))
                            ll_chat.setVisibility(View.VISIBLE);
                        else
                            ll_chat.setVisibility(View.INVISIBLE);

                        // The preview listener reads info when tapped, not when set, so after a
                        // reload it opens the newest image and name. With no image, no listener is
                        // set on this pass.
                        if (!TextUtils.isEmpty(info.getProfileImage())) {
                            Picasso.with(ParticipantDetailsActivity.this).load(info.getProfileImage()).transform(new CircleTransform()).into(logo);
                            logo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ImagePreviewActivity.start(ParticipantDetailsActivity.this, info.getProfileImage(), info.getName());
                                }
                            });
                        }
                        // The pager and buttons are built last, after info has been replaced,
                        // because both read from info.
                        setupViewPager(viewPager);
                        setupActionButton();
                    } else {
                        AppUtils.showToastLong(ParticipantDetailsActivity.this, baseModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.ViewParticipantDetailListAPI});
    }

    /**
     * The id comes from the caller (info.getId() from takeAction), not from the participantId
     * field used by the accept call.
     */
    private void sendParticipationRequestTask(String _participantId) {
        if (progressDialog != null)
            progressDialog.show();
        String str_Parameter = "";
        try {
            str_Parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(_participantId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(str_Parameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                if (ParticipantDetailsActivity.this == null || response == null) {
                    return;
                }
                try {
                    Gson gson = new GsonBuilder().create();
                    // Parsed as a raw BaseModel because only the code and message are read, not
                    // the payload.
                    BaseModel baseModel = gson.fromJson(response, BaseModel.class);

                    if (baseModel != null) {
                        if (baseModel.getCode() == 200) {
                            // On success the details are fetched again so the buttons show the new
                            // request state, and the list that launched this screen is told to
                            // refresh.
                            agentDetail();
                            sendListRefreshBroadcast();
                        } else {
                            AppUtils.showToastShort(ParticipantDetailsActivity.this, baseModel.getMessage());
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block dismisses the dialog after any parse outcome, including
                    // exceptions. It does not run on the early return for a null response.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.SendParticipationRequest});
    }

    private void showCancelReasonAlert() {
        // A new dialog is built on each call and kept in cancelDialog, so the OK and Cancel
        // listeners can close the current one.
        cancelDialog = new Dialog(this);
        cancelDialog.setContentView(R.layout.dialog_cancel_request);
        EditText reason_txt = (EditText) cancelDialog.findViewById(R.id.txt_cancelReason);
        TextView btn_ok = (TextView) cancelDialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = (TextView) cancelDialog.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strReason = reason_txt.getText().toString();
                // An empty reason keeps the dialog open and shows a toast. A non-empty reason
                // sends the cancel call for info.getId() and closes the dialog.
                if (!TextUtils.isEmpty(strReason)) {
                    cancelOrRejectRequestTask(info.getId(), strReason);
                    cancelDialog.dismiss();
                } else {
                    AppUtils.showToastShort(ParticipantDetailsActivity.this, "Please provide reason for cancel");
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });

        cancelDialog.show();
    }

    /**
     * Same parameters as the send call plus message, the user's cancel reason, encoded the same
     * way. For example, "not available" becomes message=not+available.
     */
    private void cancelOrRejectRequestTask(String _participantId, String cancelReason) {
        if (progressDialog != null)
            this.progressDialog.show();
        else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }
        String str_Parameter = "";
        try {
            str_Parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&message=" + URLEncoder.encode(cancelReason, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(_participantId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(str_Parameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (ParticipantDetailsActivity.this != null && response != null) {
                        Gson gson = new GsonBuilder().create();
                        BaseModel baseModel = gson.fromJson(response, BaseModel.class);

                        if (baseModel != null) {
                            if (baseModel.getCode() == 200) {
                                // After a 200 reply the details reload only when a connection is
                                // present. The refresh broadcast is sent either way.
                                if (AppUtils.isConnectingToInternet(ParticipantDetailsActivity.this))
                                    agentDetail();
                                else
                                    AppUtils.toast(ParticipantDetailsActivity.this, "No internet connection");
                                sendListRefreshBroadcast();
                            } else {
                                AppUtils.showToastShort(ParticipantDetailsActivity.this, baseModel.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.CancelParticipationRequest});
    }

    /**
     * Fetches time slot and table options for a participant, then opens
     * TimeSlotAndTableOptionActivity with them as parcelable lists under request code 60. The
     * choice comes back through onActivityResult just as in takeAction's path.
     */
    private void getTimeSlotTask(String _participantId) {
        if (progressDialog != null)
            this.progressDialog.show();
        else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }
        String str_Parameter = "";
        try {
            str_Parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(_participantId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(str_Parameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (response == null) {
                    return;
                }
                try {
                    AppLogger.logD(TAG, response);
                    Gson gson = new GsonBuilder().create();
                    TimeSlotResponse baseModel = gson.fromJson(response, TimeSlotResponse.class);

                    if (baseModel != null) {
                        // Only code 200 opens the chooser. Any other code shows the server message
                        // as a long toast.
                        if (baseModel.getCode() == 200) {
                            Intent intent = new Intent(ParticipantDetailsActivity.this, TimeSlotAndTableOptionActivity.class);
                            intent.putParcelableArrayListExtra("table list", baseModel.getPayload().getTable_option());
                            intent.putParcelableArrayListExtra("time slot list", baseModel.getPayload().getTimeSlots());
                            startActivityForResult(intent, 60);
                        } else {
                            AppUtils.showToastLong(ParticipantDetailsActivity.this, baseModel.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.GetTimeSlotApi});
    }

    /**
     * Sends the participantId field taken from the intent together with the chosen slot and table.
     * Either may be "" when the chooser returned no such extra; for example, slot "5" and no table
     * gives slotId=5&tableId=.
     */
    private void acceptParticipationRequestTask(String slotId, String tableId) {
        if (progressDialog != null)
            this.progressDialog.show();
        else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }
        String str_Parameter = "";
        try {
            str_Parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(participantId, "UTF-8")
                    + "&slotId=" + URLEncoder.encode(slotId, "UTF-8")
                    + "&tableId=" + URLEncoder.encode(tableId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(str_Parameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (response != null) {
                        Gson gson = new GsonBuilder().create();
                        BaseModel baseModel = gson.fromJson(response, BaseModel.class);

                        if (baseModel != null) {
                            if (baseModel.getCode() == 200) {
                                // As with cancel, the details reload only when online, and the
                                // refresh broadcast is sent regardless of connectivity.
                                if (AppUtils.isConnectingToInternet(ParticipantDetailsActivity.this))
                                    agentDetail();
                                else
                                    AppUtils.toast(ParticipantDetailsActivity.this, "No internet connection");
                                sendListRefreshBroadcast();
                            } else {
                                AppUtils.showToastShort(ParticipantDetailsActivity.this, baseModel.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.AcceptParticipationRequest});
    }

    /**
     * Maps the launching tab name to the local broadcast action of the list that should reload.
     * Matching is on exact strings, so any other value falls to the default case.
     */
    private void sendListRefreshBroadcast() {
        // an unknown or missing calling tab refreshes every list
        switch (callingTab == null ? "" : callingTab) {
            // The "slot id" tab refreshes the search-available list, not a slot list.
            case "slot id":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh search available participants list"));
                break;
            case "view received participants":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh received list"));
                break;
            case "view sent participants":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh sent list"));
                break;
            case "view all participants":
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh participant list"));
                break;

            default:
                // "refresh participant list" is the same action sent for "view all participants",
                // so that list gets it in both cases.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh participant list"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh received list"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh sent list"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh search available participants list"));
        }
    }


    private void getQbUser() {
        if (!TextUtils.isEmpty(info.getQbId()) && !isClicked) {
            isClicked = true;
        }
    }

    /**
     * Gives the base class the llRoot layout as the anchor view it asks for.
     */
    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.llRoot);
    }
}
