/*
 * Shows a paged list of notifications for the signed-in user and opens a screen or link when one
 * is tapped. setUpView binds a RecyclerView whose adapter wraps notificationModelArrayList; when
 * online it clears that list, attaches a fresh endless-scroll listener and asks for page 1.
 * getNotificationList sends user id, user type, event id and page number as a form-encoded body
 * through ServerConnector. Its response callback parses the messages into models, appends them to
 * the shared list and notifies the adapter. Later pages are requested from the scroll listener's
 * onLoadMore, and the click listener reads the same list by adapter position.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Activities.instituteConsultant.RecordExpressionActivity;
import com.lanraro.Adapters.AgentNotificationAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.NotificationAgentModel;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.SpacesItemDecoration;
import com.lanraro.application.MySingleton;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationAgentFragment extends Fragment
{
    public static final String TAG = "NotificationAgentFragment";
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when setUpView builds the
     * layout manager and adapter.
     */
    private Context context;
    private RecyclerView rv_notifications;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private AgentNotificationAdapter adapter;
    /**
     * Created with the fragment and never replaced, so it is never null. The adapter shows it, the
     * response callback appends to it and the click listener indexes into it.
     */
    private ArrayList<NotificationAgentModel> notificationModelArrayList=new ArrayList<>();
    /**
     * Kept so setListener can detach the previous listener before adding a new one, leaving one
     * attached at a time.
     */
    private EndlessRecyclerViewScrollListener listener;
    private ProgressBar progress_bar;

    public static NotificationAgentFragment newInstance()
    {
        NotificationAgentFragment fragment = new NotificationAgentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_notification_agent, container, false);
        // The views are bound and the first request started before the view is returned.
        setUpView(v);
        return v;
    }

    public void setUpView(View v)
    {
        // Casts the host to AppCompatActivity, so the fragment needs a host with a support action
        // bar.
        restoreActionbar();
        progress_bar = v.findViewById(R.id.progress_bar);
        tv_noData = v.findViewById(R.id.tv_noData);
        // Stays hidden unless a first-page response fails or carries no data.
        tv_noData.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(context);
        rv_notifications = v.findViewById(R.id.rv_notifications);

        rv_notifications.setLayoutManager(mLayoutManager);
        rv_notifications.addItemDecoration(new SpacesItemDecoration(6));
        adapter = new AgentNotificationAdapter(context,notificationModelArrayList);
        rv_notifications.setAdapter(adapter);

        adapter = new AgentNotificationAdapter(context,notificationModelArrayList);
        rv_notifications.setAdapter(adapter);
        // The click listener goes on the adapter that the RecyclerView ends up holding.
        adapter.setListner(listner);
        // Offline, no request is made: the list stays empty, the no-data text stays hidden and
        // only a toast is shown.
        if (AppUtils.isConnectingToInternet(getContext()))
        {
            // The list field outlives the view, so items from an earlier view are cleared before
            // page 1 is loaded again.
            resetRecyclerState();
            setListener(mLayoutManager);
            getNotificationList(1);
        }
        else
        {
            AppUtils.showToastShort(getContext(), "No internet connection");
        }
    }

    /**
     * position comes from the adapter and indexes notificationModelArrayList, so adapter and list
     * must stay in step. Sender types other than RQ, EX and U do nothing.
     */
    private AgentNotificationAdapter.Onclick listner = new AgentNotificationAdapter.Onclick() {
        @Override
        public void onclick(View view, int position)
        {
            NotificationAgentModel notificationAgentModel=notificationModelArrayList.get(position);
            if (notificationAgentModel.getSender_type().equals("RQ"))
            {
                Intent intent=new Intent(getContext(), ParticipantDetailsActivity.class);
                intent.putExtra("eventId",notificationAgentModel.getEvent_id());
                intent.putExtra("participantId",notificationAgentModel.getParticipant_id());
                startActivity(intent);
            }
            else if (notificationAgentModel.getSender_type().equals("EX"))
            {
                // Stays 0 when parsing fails; for example, a JSON null becomes "" through
                // checkNullString, parseInt throws, and 0 is sent.
                int participant_id = 0;
                try
                {
                    participant_id = Integer.parseInt(notificationAgentModel.getParticipant_id());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getContext(), RecordExpressionActivity.class);
                // Extras are keyed by plain strings, so changing a key here changes what the
                // receiving activity is given.
                intent.putExtra("mandatory event id", notificationAgentModel.getEvent_id());
                intent.putExtra("participant id", participant_id);
                startActivityForResult(intent, 1015);
            }
            else if (notificationAgentModel.getSender_type().equals("U"))
            {
                // Open URL
                if(!TextUtils.isEmpty(notificationAgentModel.getRedirection_url()))
                {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationAgentModel.getRedirection_url()));
                    // The activity is started from the context MySingleton returns rather than
                    // from this fragment's activity, and starting an activity from a non-activity
                    // context needs FLAG_ACTIVITY_NEW_TASK.
                    linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // With no app able to open the URL, nothing happens instead of startActivity
                    // throwing ActivityNotFoundException.
                    if (linkIntent.resolveActivity(MySingleton.getContext().getPackageManager()) != null)
                    {
                        MySingleton.getContext().startActivity(linkIntent);
                    }
                }
            }
        }
    };

    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager)
    {
        if(listener!=null)
        {
            rv_notifications.removeOnScrollListener(listener);
        }

        listener=new EndlessRecyclerViewScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                // An offline load-more shows a toast and sends no request.
                if(AppUtils.isConnectingToInternet(getActivity()))
                {
                    getNotificationList(page);
                }
                else
                {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        rv_notifications.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Empties the list and refreshes the adapter before a new scroll listener is attached, so old
     * rows are not shown. adapter may still be null when this runs first.
     */
    private void resetRecyclerState()
    {
        if(notificationModelArrayList!=null)
        {
            notificationModelArrayList.clear();
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    private void restoreActionbar()
    {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Notifications");
    }

    /**
     * Each value is URL-encoded as UTF-8; page 2 yields "page_number=2". If any step in the try
     * throws, data stays empty and the request is still sent with an empty body.
     */
    private void getNotificationList(final int pageNumber)
    {
        String data = "";
        // The callback hides this before parsing, so it is hidden even when the response cannot be
        // parsed.
        progress_bar.setVisibility(View.VISIBLE);

        try
        {
            data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&user_type" + "=" +
                    URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8") + "&event_id" + "=" +
                    URLEncoder.encode(AppPreferences.getMandatoryEventId(getContext()), "UTF-8") + "&page_number" + "=" +
                    URLEncoder.encode(pageNumber + "", "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String response)
            {
                try
                {
                    L.e("Response : " + response);
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // Code is a field in the JSON body, not the HTTP status.
                    int Code = jsonObject.getInt("Code");

                    if (Code == 200)
                    {
                        JSONObject jsonObjectPayload=jsonObject.getJSONObject("Payload");
                        JSONArray jsonarray = jsonObjectPayload.getJSONArray("messages");

                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject object = jsonarray.getJSONObject(i);
                            NotificationAgentModel agentModel = new NotificationAgentModel();
                            // id is stored as given, so a JSON null here stays the text "null".
                            agentModel.setId(object.getString("id"));
                            // checkNullString guards a Java null and the text "null" that getString
                            // returns for a JSON null.
                            agentModel.setMessage(checkNullString(object.getString("message")));
                            agentModel.setEvent_id(checkNullString(object.getString("event_id")));
                            agentModel.setIsUnread(checkNullString(object.getString("isUnread")));
                            agentModel.setImage_url(checkNullString(object.getString("image_url")));

                            agentModel.setSender_type(checkNullString(object.getString("sender_type")));
                            agentModel.setParticipant_id(checkNullString(object.getString("participantId")));

                            agentModel.setUser_id(checkNullString(object.getString("user_id")));
                            agentModel.setUser_type(checkNullString(object.getString("user_type")));

                            agentModel.setRedirection_url(checkNullString(object.getString("url_to_redirect")));

                            // Items are appended, not replaced, so pages accumulate in the order
                            // their responses arrive.
                            notificationModelArrayList.add(agentModel);
                        }
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }

                        tv_noData.setText("");
                        tv_noData.setVisibility(View.GONE);
                    }
                    else
                    {
                        String message = jsonObject.getString("Message");

                        // A non-200 reply on page 1 shows the server's Message. On later pages the
                        // text is hidden so the loaded rows stay in view.
                        if(pageNumber == 1)
                        {
                            tv_noData.setText(message);
                            tv_noData.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            tv_noData.setText("");
                            tv_noData.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Items added before the exception stay in the list, and this refresh shows
                    // them.
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    // The error text appears only when page 1 failed and nothing was added.
                    if (pageNumber == 1 && notificationModelArrayList.isEmpty())
                    {
                        tv_noData.setText("Unable to load notifications");
                        tv_noData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.GetOrgAgentNotification);
    }

    private String checkNullString(String s)
    {
        if (s == null || "null".equals(s))
        {
            return "";
        }
        else
        {
            return s;
        }
    }
}
