/*
 * Shows the user's notifications as a paged list loaded from the server, and lets the user open a
 * notification or accept or reject it. onAttach(Context) stores the host context, and onCreateView
 * then calls setUpView, which sets up the action bar, the RecyclerView and adapter, and, when
 * online, clears the list, installs an endless-scroll listener and requests page 1. Each page
 * response is parsed into NotificationModel objects and appended to notificationModelArrayList,
 * the one list shared by the adapter, the click handler and both response callbacks. Scrolling
 * near the end asks for later pages. A successful accept or reject updates the clicked model in
 * place.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.lanraro.Activities.UrlRedirectionActivity;
import com.lanraro.Adapters.NewNotificationAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Listners.HomeActionListener;
import com.lanraro.Models.NotificationModel;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.SpacesItemDecoration;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NotificationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationsFragment extends Fragment {


    /**
     * Set in onAttach(Context) and used by setUpView and restoreActionbar, so the fragment must be
     * attached before its view is built.
     */
    private Context context;
    /**
     * Static, so the title set by newInstance is shared by every instance; it is shown only by an
     * instance whose fragment arguments carry no title.
     */
    private static String frgtitle = "";
    private RecyclerView rv_notifications;
    private NewNotificationAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private HomeActionListener homeActionListener;
    private ProgressBar progress_bar;
    /**
     * The current endless-scroll listener, kept so that setListener can remove it before adding a
     * new one and the RecyclerView never holds more than one.
     */
    private EndlessRecyclerViewScrollListener listener;
    private TextView tv_noData;
    /**
     * The values sent as action_status and, after a successful update, stored on the model; ACCEPT
     * and REJECT must stay as these exact strings.
     */
    private final String ACCEPT_NOTI_STATUS = "accept";
    private final String REJECT_NOTI_STATUS = "reject";
    /**
     * Pages are appended to this list in arrival order and it is emptied only by
     * resetRecyclerState; clicked positions from the adapter index into it directly.
     */
    private ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();

    public NotificationsFragment() {
        // Required empty public constructor
    }

    /**
     * The title goes both into the arguments and into the static field, so restoreActionbar can
     * read it from either place.
     */
    public static NotificationsFragment newInstance(String str) {
        NotificationsFragment notificationsFragment = new NotificationsFragment();
        frgtitle = str;
        Bundle args = new Bundle();
        args.putString("title", str);
        notificationsFragment.setArguments(args);
        return notificationsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement HomeActionListener, the field stays null.
        if (activity instanceof HomeActionListener) {
            homeActionListener = (HomeActionListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        setUpView(view);


        return view;
    }

    /**
     * restoreActionbar runs first because it needs the attached context, not this view.
     */
    public void setUpView(View view) {
        restoreActionbar();

        progress_bar = view.findViewById(R.id.progress_bar);
        tv_noData = view.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(context);

        rv_notifications = view.findViewById(R.id.rv_notifications);
        rv_notifications.setLayoutManager(mLayoutManager);
        rv_notifications.addItemDecoration(new SpacesItemDecoration(6));
        adapter = new NewNotificationAdapter(context, notificationModelArrayList);
        rv_notifications.setAdapter(adapter);
        // Routes card, accept and reject clicks to the listner handler declared below.
        adapter.setListner(listner);

        // When offline, no request is made and no scroll listener is added, so only items already
        // in the list are shown.
        if (AppUtils.isConnectingToInternet(getContext())) {
            resetRecyclerState();
            // setListener removes the listener that resetRecyclerState just added, so exactly one
            // scroll listener stays attached.
            setListener(mLayoutManager);
            getNotificationList(1);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    /**
     * Category "2" opens the notification's redirection URL in UrlRedirectionActivity. Category
     * "3" restarts HomeActivity in a cleared task, passing the page id under activityToBeOpened.
     * Any other category does nothing on click.
     */
    private NewNotificationAdapter.Onclick listner = (view, position) -> {

        NotificationModel notificationModel = notificationModelArrayList.get(position);

        switch (view.getId()) {
            case R.id.cardView_notification:
                if (notificationModel.getNotification_category().equals("2")) { //url based
                    Intent intent = new Intent(context, UrlRedirectionActivity.class);
                    intent.putExtra("url", notificationModel.getUnica_redirection_url());
                    startActivity(intent);
                } else if (notificationModel.getNotification_category().equals("3")) {//page based
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("activityToBeOpened", notificationModel.getAap_redirect_page_id());
                    startActivity(intent);

                }
                break;

            case R.id.tvAccept:
                // The clicked view is cast to TextView, so the tvAccept and tvReject ids must
                // belong to TextViews in the item layout.
                acceptRejectNotification(notificationModel, ACCEPT_NOTI_STATUS, (TextView) view);
                break;

            case R.id.tvReject:
                acceptRejectNotification(notificationModel, REJECT_NOTI_STATUS, (TextView) view);
                break;
        }

    };


    /**
     * Whatever page number the scroll listener hands to onLoadMore is passed straight to
     * getNotificationList, after the same connectivity check used at startup.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (listener != null) {

            rv_notifications.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    getNotificationList(page);

                } else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        };
        rv_notifications.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Empties the shared list and refreshes the adapter before swapping in a new scroll listener,
     * so no stale rows stay visible while page 1 loads.
     */
    private void resetRecyclerState() {
        if (notificationModelArrayList != null) {
            notificationModelArrayList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    /**
     * Builds a form-encoded body with user_id, the agent-id key and page_number; for page 2 it
     * ends in "&page_number=2". If encoding throws, params stays "" and the request is still sent.
     */
    private void getNotificationList(final int pageNumber) {
        progress_bar.setVisibility(View.VISIBLE);

        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode("" + pageNumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector.onAsyncTaskComplete dataDowmloadListner = new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    L.e(response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {

                        JSONObject payLoadObj = jsonObject.getJSONObject("Payload");
                        JSONArray messagesarr = payLoadObj.getJSONArray("messages");
                        int len = messagesarr.length();
                        // Each element becomes one model appended to the list without checking for
                        // duplicates, so loading the same page twice shows its items twice. A
                        // missing key leaves that model field at its default.
                        for (int i = 0; i < len; i++) {
                            JSONObject messageElement = messagesarr.getJSONObject(i);
                            NotificationModel notificationModel = new NotificationModel();
                            if (messageElement.has("id")) {
                                notificationModel.setId(messageElement.getString("id"));
                            }

                            if (messageElement.has("notification_category")) {
                                notificationModel.setNotification_category(checkNullString(messageElement.getString("notification_category")));
                            }

                            if (messageElement.has("title")) {
                                notificationModel.setTitle(checkNullString(messageElement.getString("title")));
                            }

                            // aap_redirect_page_id is read as an int. A value that cannot be
                            // converted throws, but the error is caught here, so only this field
                            // is skipped and the rest of the message is still parsed.
                            try {
                                if (messageElement.has("aap_redirect_page_id")) {
                                    notificationModel.setAap_redirect_page_id(messageElement.getInt("aap_redirect_page_id"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (messageElement.has("message")) {
                                notificationModel.setMessage(checkNullString(messageElement.getString("message")));
                            }

                            if (messageElement.has("address")) {
                                notificationModel.setAddress(checkNullString(messageElement.getString("address")));
                            }

                            if (messageElement.has("image_url")) {
                                notificationModel.setImage_url(checkNullString(messageElement.getString("image_url")));
                            }

                            if (messageElement.has("sender_id")) {
                                notificationModel.setSender_id(checkNullString(messageElement.getString("sender_id")));
                            }

                            if (messageElement.has("sender_type")) {
                                notificationModel.setSender_type(checkNullString(messageElement.getString("sender_type")));
                            }

                            if (messageElement.has("event_id")) {
                                notificationModel.setEvent_id(checkNullString(messageElement.getString("event_id")));
                            }

                            if (messageElement.has("unica_redirection_url")) {
                                notificationModel.setUnica_redirection_url(checkNullString(messageElement.getString("unica_redirection_url")));
                            }

                            if (messageElement.has("isUnread")) {
                                notificationModel.setIsUnread(checkNullString(messageElement.getString("isUnread")));
                            }

                            // need_action is true only for "1" (any case); any other value,
                            // including "null", gives false.
                            if (messageElement.has("need_action")) {
                                if (checkNullString(messageElement.getString("need_action")).equalsIgnoreCase("1")) {
                                    notificationModel.setNeed_action(true);
                                } else {
                                    notificationModel.setNeed_action(false);
                                }
                            }

                            // When actionStatus is missing it is set to "", so a model never keeps
                            // a stale status from an earlier value.
                            if (messageElement.has("actionStatus")) {
                                notificationModel.setActionStatus(checkNullString(messageElement.getString("actionStatus")));
                            } else {
                                notificationModel.setActionStatus("");
                            }
                            notificationModelArrayList.add(notificationModel);
                        }
                        // Refreshes the whole adapter once after the loop. If parsing fails
                        // partway, items added before the failure stay in the list but are not
                        // refreshed until a later notify.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        String message = jsonObject.getString("Message");
                        // A server error message is shown only for the first page; a failure while
                        // loading later pages is silent.
                        if (pageNumber <= 1) {

                            AppUtils.toast(getActivity(), message);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        // The endpoint constant is passed to execute, and the result comes back through the
        // OnResponse callback set here.
        ServerConnector async = new ServerConnector(params);
        async.setDataDowmloadListner(dataDowmloadListner);
        async.execute(AppUtils.GetNotificationsList);
    }

    /**
     * Sends userid, notification_id, the agent id and action_status, reading the id from the model
     * that was clicked.
     */
    private void acceptRejectNotification(final NotificationModel notificationModel, final String notiStatus, final TextView
            textView) {
        progress_bar.setVisibility(View.VISIBLE);
        String params = "";
        try {
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "notification_id=" + URLEncoder.encode(notificationModel.getId(), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "action_status=" + URLEncoder.encode(notiStatus, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector.onAsyncTaskComplete dataDowmloadListner = new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    // On Code 200 the model's actionStatus becomes the status that was sent.
                    // Because the model is the same object held in the shared list, notifying the
                    // adapter redraws that row with its new state.
                    if (code == 200) {
                        if (notiStatus.equalsIgnoreCase(ACCEPT_NOTI_STATUS)) {
                            notificationModel.setActionStatus(ACCEPT_NOTI_STATUS);
                        } else if (notiStatus.equalsIgnoreCase(REJECT_NOTI_STATUS)) {
                            notificationModel.setActionStatus(REJECT_NOTI_STATUS);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other code shows the server's Message, and the model's status is
                        // left unchanged.
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        ServerConnector async = new ServerConnector(params);
        async.setDataDowmloadListner(dataDowmloadListner);
        async.execute(AppUtils.UpdateNotificationWithId);
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;

    }


    /**
     * The host context is cast to AppCompatActivity and later to HomeActivity, so this fragment
     * can only be shown inside HomeActivity, and that activity must have a support action bar.
     */
    private void restoreActionbar() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) context;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        Bundle args = getArguments();
        // Prefers the title stored in this instance's arguments and falls back to the static title
        // only when no title argument exists.
        actionBar.setTitle(args != null && args.containsKey("title") ? args.getString("title") : frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Turns the drawer toggle back on and declares that the fragment has an options menu,
        // undoing the action-bar changes another screen may have made.
        setHasOptionsMenu(true);

    }

    /**
     * The org.json getString call returns the text "null" for a JSON null, so both a Java null and
     * "null" become "". For example, "null" gives "", while "Hello" is returned unchanged.
     */
    private String checkNullString(String value) {
        if (value != null) {
            if (!"null".equals(value)) {
                return value;
            }

        }
        return "";
    }
}
