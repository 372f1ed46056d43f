/*
 * Lets the user pick a time slot for a participant in a mandatory event, plus a table option when
 * the server offers any, and returns both ids to the caller as the activity result. onCreate reads
 * the event and participant ids, wires the submit button and the slot list, resets paging state
 * and loads page 1. getTimeSlotTask fetches one page from the time slot API; each successful page
 * is appended to timeSlotList, while table options are taken once and turned into radio buttons by
 * setTableData. Further pages are requested by the endless scroll listener as the list scrolls,
 * and the submit button stays hidden until a page returns code 200.
 */
package com.lanraro.Activities.instituteConsultant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.lanraro.Adapters.TImeSlotAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.timeSlot.TableOption;
import com.lanraro.Models.timeSlot.TimeSlotForEvent;
import com.lanraro.Models.timeSlot.TimeSlotResponse;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.application.MySingleton;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

public class TimeSlotAndTableOptionActivity extends AppCompatActivity {
    private static final String TAG = "TimeSlotAndTableOptionActivity";

    /**
     * EXTRA_TIME_SLOT_ID and EXTRA_TABLE_ID key the result that the submit handler puts in its
     * intent.
     */
    public static final String EXTRA_TIME_SLOT_ID="time slot id";
    public static final String EXTRA_TABLE_ID="table id";
    public static final String EXTRA_TIME_SLOT_LIST="time slot list";
    public static final String EXTRA_TABLE_OPTION_LIST="table list";

    /**
     * The index in this list equals the view id given to each table radio button, which the submit
     * handler relies on.
     */
    private ArrayList<TableOption> tableOptionList=new ArrayList<>();
    private ArrayList<TimeSlotForEvent> timeSlotList=new ArrayList<>();

    private String mandatoryEventId="";
    private String participantId="";
    /**
     * Set by the adapter's selection callback; while it is empty, submit is refused.
     */
    private String selectedTimeSlotId="";

    private RecyclerView recyclerView;
    private TImeSlotAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private ProgressDialog progressDialog;
    private Button btnSubmit;
    private RadioGroup rgTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_slot_and_table_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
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
        toolbar.setTitle(getString(R.string.msg_time_slot));

        if (getIntent().hasExtra("mandatory event id")) {
            mandatoryEventId = getIntent().getStringExtra("mandatory event id");
        }
        if (getIntent().hasExtra("participant id")) {
            participantId = getIntent().getStringExtra("participant id");
        }
        btnSubmit=findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.GONE);
        rgTable=findViewById(R.id.rg_table);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A slot is always required; a table choice is required only when table options
                // were loaded, otherwise tableId is returned as an empty string.
                if(TextUtils.isEmpty(selectedTimeSlotId)){
                    AppUtils.showToastShort(TimeSlotAndTableOptionActivity.this,"Please select a Time Slot");
                    return;
                }
                String tableId="";
                if(tableOptionList.size()>0){

                    if(rgTable.getCheckedRadioButtonId()==-1){
                        AppUtils.showToastShort(TimeSlotAndTableOptionActivity.this,"Please select Table option");
                        return;
                    }
                    // The checked id is used as a list index because setTableData gives button i
                    // the id i; for example, with three options, checking the second gives id 1
                    // and tableOptionList.get(1).
                    int selectedId = rgTable.getCheckedRadioButtonId();
                    tableId=tableOptionList.get(selectedId).getTableId();
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_TIME_SLOT_ID, selectedTimeSlotId);
                intent.putExtra(EXTRA_TABLE_ID, tableId);
                // Only this path sets a result; leaving through back navigation returns none.
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        // The layout manager and adapter are built on the application context from MySingleton
        // rather than on the activity.
        mLayoutManager = new LinearLayoutManager(MySingleton.getContext());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TImeSlotAdapter(MySingleton.getContext(), timeSlotList, new TImeSlotAdapter.IClickListener() {
            @Override
            public void onRBSelected(View view, int position) {
                // Records the slot id at the tapped row's position in the same list the adapter
                // displays.
                selectedTimeSlotId=timeSlotList.get(position).getSlotId();
            }
        });
        recyclerView.setAdapter(adapter);

        // Clears the list and attaches a fresh scroll listener before page 1 is requested, so
        // paging starts from an empty list with one listener attached.
        resetRecyclerState();
        getTimeSlotTask("1");
    }

    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager manager) {
        // Removing the previous listener first keeps exactly one attached; two would each call
        // onLoadMore and request the same page twice.
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }

        // The page number supplied by the listener is sent as a string, matching the "1" used for
        // the first load.
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                getTimeSlotTask(String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    private void resetRecyclerState() {

        // Clearing in place keeps the same list object that the adapter was built with.
        if (timeSlotList != null) {
            timeSlotList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setListener(mLayoutManager);
    }

    private void getTimeSlotTask(final String pageNo) {
        // Without a connection nothing is requested and no dialog is shown, so that page is simply
        // not loaded.
        if (!AppUtils.isConnectingToInternet(this)) {
            AppUtils.toast(this, "No internet connection");
            return;
        }

        // The dialog is only created on the first call and shown on every request; later calls
        // reuse it.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }

        String url = "";


        try {
            // Parameters are form-encoded as UTF-8; if encoding throws, url stays empty, because
            // the assignment happens only after the whole expression is built.
            url = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type="
                    + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&event_id="
                    + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&participantId="
                    + URLEncoder.encode(String.valueOf(participantId), "UTF-8")
                    + "&pageNumber="
                    + URLEncoder.encode(pageNo, "UTF-8")
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The query string goes to the ServerConnector constructor, while the endpoint is passed
        // to execute.
        ServerConnector serverConnector = new ServerConnector(url);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                // A null response only dismisses the progress dialog; parsing runs inside this
                // branch.
                if (data != null) {
                    try {

                        TimeSlotResponse timeSlotResponse = new GsonBuilder()
                                .create()
                                .fromJson(data, TimeSlotResponse.class);

                        if (timeSlotResponse != null) {
                            if (timeSlotResponse.getCode() == 200) {
                                //success

                                                        if (timeSlotResponse.getPayload().getTimeSlots() != null &&
                            timeSlotResponse.getPayload().getTimeSlots().size() > 0) {
                        // Pages are appended rather than replaced, so the list grows as more pages
                        // load; a missing or empty slot list leaves it unchanged.
                        timeSlotList.addAll(timeSlotResponse.getPayload().getTimeSlots());
                    }
                                adapter.notifyDataSetChanged();

                                //set table options if not added yet
                                if(rgTable.getChildCount()<1){
                                    // Reached only while the radio group has no buttons, so the
                                    // first page that carries options builds them, and later pages
                                    // neither rebuild them nor drop the user's choice.
                                    tableOptionList.clear();
                                    if (timeSlotResponse.getPayload().getTable_option() != null &&
                                            timeSlotResponse.getPayload().getTable_option().size() > 0) {
                                        tableOptionList.addAll(timeSlotResponse.getPayload().getTable_option());
                                        setTableData();
                                    }
                                }
                                // Shown after any code-200 page, even one that carried no slots.
                                btnSubmit.setVisibility(View.VISIBLE);
                            } else {
                                // When scrolling requests a page past the end, the server's
                                // message is not toasted again; parseInt fails only on a
                                // non-numeric page string.
                                try {
                                    //show the message only for the first page
                                    if (Integer.parseInt(pageNo) == 1) {
                                        AppUtils.showToastLong(MySingleton.getContext(), timeSlotResponse.getMessage());
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or threw, so the dialog never stays up
                        // after a non-null response.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(AppUtils.GetTimeSlotApi);
    }


    private void setTableData(){
        if(tableOptionList.size()>0) {
            rgTable.clearCheck();
            rgTable.removeAllViews();
            rgTable.setVisibility(View.VISIBLE);
            for (int i = 0; i < tableOptionList.size(); i++) {
                // Zero width with weight 1 makes the buttons share the group's width equally when
                // the group is laid out horizontally.
                final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.weight = 1;
                params.rightMargin=5;
                AppCompatRadioButton appCompatRadioButton=new AppCompatRadioButton(this);
                // The loop index becomes the view id, which the submit handler maps back into
                // tableOptionList.
                appCompatRadioButton.setId(i);
                appCompatRadioButton.setText(tableOptionList.get(i).getTableName());
                appCompatRadioButton.setLayoutParams(params);
                appCompatRadioButton.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                appCompatRadioButton.setPadding(5,24,5,24);

                rgTable.addView(appCompatRadioButton);

            }
        }
        else{
            // With no options, the group is hidden.
            rgTable.setVisibility(View.GONE);
        }
    }
}
