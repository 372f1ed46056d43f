/*
 * Drives an institute agent's home screen. It shows a self-scrolling banner pager, two grids of
 * event and student-fair menu entries, and a spinner and dialog for choosing or adding the
 * attending event. It also offers business-card capture and QR scanning, shows badge counts in the
 * action bar, and looks up the device's city once. onCreateView builds the views through
 * setUpView, then starts ServerConnector calls whose replies fill the shared banner and event
 * lists and write to the views and AppPreferences. Menu data comes from the host's menuPayload,
 * and several methods cast the host to HomeInstAgentActivity, so only that activity can host this
 * fragment. Lifecycle pairs must stay matched: the Play services client connects in onStart and
 * disconnects in onStop, the banner timer stops in onPause and restarts in onResume, and the
 * chat-dialog receiver lives from setUpView to onDestroyView.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Activities.instituteConsultant.UploadBusinessCardDetailActivity;
import com.lanraro.Activities.qbChat.DialogsActivity;
import com.lanraro.Adapters.EventsMenuAdapter;
import com.lanraro.Adapters.SlidingImageAdapter;
import com.lanraro.Adapters.b2b.B2BMenuAdapter;
import com.lanraro.Adapters.sfadapter.StudentFairMenuAdapter;
import com.lanraro.Fragments.ScanStudentQRFragment;
import com.lanraro.Fragments.student.AllStudentParticipantsFragment;
import com.lanraro.Models.BannerModel;
import com.lanraro.Models.MenuModel;
import com.lanraro.Models.event.OrgEventResponse;
import com.lanraro.Models.event.OrganizationEvent;
import com.lanraro.Models.menu.MenuNavigation;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.CirclePageIndicator;
import com.lanraro.Utils.MySpinner;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two cards and the event views. It is also the connection
 * callback and failure listener of the location client built in buildGoogleApiClient.
 */
public class HomeInstAgentFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the host activity's class name, not this fragment's; the spinner listener uses it as
     * its log tag.
     */
    public static final String TAG = HomeInstAgentActivity.class.getName();
    /**
     * Banner box size in pixels, computed in onCreate and applied in setUpView; being static,
     * every instance of the fragment shares the last computed values.
     */
    private static int width, height;
    /**
     * Request code sent with the camera permission request from the web-login menu item; the
     * switch in this fragment's onRequestPermissionsResult has no case for it.
     */
    public static final int RC_CAMERA_AND_STORAGE_PERMISSION = 5;
    private FragmentManager fragmentManager;
    /**
     * Index of the next banner page the auto-scroll will show; setBanner resets it to 0 and the
     * scroll runnable wraps it when it reaches NUM_PAGES.
     */
    private static int currentPage = 0;
    /**
     * Number of banner pages, taken from the banner list size in setBanner; the auto-scroll uses
     * it to wrap around.
     */
    private static int NUM_PAGES = 0;
    private static changeNavigation navigationChangeListener;
    /**
     * Banners parsed from the last successful banner reply; they stay on the fragment instance, so
     * a recreated view can reuse them without a new request.
     */
    private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<>();
    /**
     * Spinner data. After a successful load, index 0 is always the "Select Event" placeholder and
     * real events start at index 1.
     */
    private ArrayList<OrganizationEvent> eventsArrayList = new ArrayList<>();
    private RelativeLayout relPage;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private ProgressBar banner_progress;
    private Timer swipeTimer;
    private Context context;
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set once a banner reply with code 200 arrives; onResume then rebuilds the pager from
     * imageBannerArrayList.
     */
    private boolean bannerFetched;
    private MySpinner spnrUpcomingEvents;
    /**
     * Where the camera writes its picture. openCameraIntent sets it before the camera starts, and
     * onActivityResult reads it back for request 1001.
     */
    private Uri cameraImageFileUri;
    private CardView cv_scanBusinessCard, cv_scanQRCode;
    /**
     * End date sent as end_date by addAttendingEventTask. The date picker sets it through
     * AppUtils.dateFormat, called with the patterns dd/MM/yyyy and yyyy-MM-dd. It stays empty
     * until a date is picked.
     */
    private String dateEventEnd = "";
    /**
     * The add-event dialog. It is built on first use and reused after that, so its name and date
     * fields keep their text between openings.
     */
    private AlertDialog dateDialogBuilder;
    private RelativeLayout rl_attendingEvent;
    private TextView tv_attendingEvent;
    private TextView tv_notification_count, tv_unread_chat_count;
    private TextView tv_eventName, tv_isAttendingEvent;
    private ImageView iv_editEvent;
    private RecyclerView rvEvents, rvSFEvents;

    /**
     * Items behind rvEvents and rvSFEvents. updateEventMenu clears and refills these same list
     * objects, which the adapters hold, so notifyDataSetChanged is enough to show the change.
     */
    private ArrayList<MenuModel> eventMenuList = new ArrayList<>();
    private ArrayList<MenuModel> sfEventMenuList = new ArrayList<>();
    private EventsMenuAdapter eventMenuAdapter;
    private StudentFairMenuAdapter studentFairMenuAdapter;
    private TextView tv_event;
    TextView tv_SF_event;
    /**
     * Created in onCreate on the main thread. Runnables that the banner Timer posts through it
     * therefore run where the ViewPager may be touched.
     */
    private Handler handler;

    /**
     * Listens for the local "update chat dialog" broadcast and ignores a null intent or any other
     * action.
     */
    private BroadcastReceiver receiverForDialogUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals("update chat dialog")) {
                return;
            } else {
                getAllUnreadQBChatMessage();
            }
        }
    };


    /**
     * Callback type for the listener passed to newInstance; change receives an int selection.
     */
    public interface changeNavigation {
        public void change(int selectedSide);
    }


    /**
     * The listener goes into a static field, not into the fragment arguments. Every instance
     * therefore shares it, and each call replaces it.
     */
    public static HomeInstAgentFragment newInstance(changeNavigation navigation) {
        HomeInstAgentFragment fragment = new HomeInstAgentFragment();
        navigationChangeListener = navigation;
        return fragment;
    }

    public HomeInstAgentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // Height is the width divided by 2.2, truncated: a 1080 px wide screen gives 1080 / 2.2 =
        // 490.9, so 490 px.
        height = (int) (displayMetrics.widthPixels / 2.2);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_inst_agent, container, false);
        // restoreActionbar reads context, which onAttach sets before onCreateView runs.
        restoreActionbar();

        // setUpView must run before the calls below, because the replies of getEventsTask and the
        // text set by setCurrentEvent go into views it looks up.
        setUpView(view);

        // The location client is built only when Play services are usable; otherwise
        // mGoogleApiClient stays null and onStart and onStop skip it.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
        // Offline, neither the event list nor the stored current event is loaded, and only a toast
        // appears; setUpView gates the banners separately.
        if (AppUtils.isConnectingToInternet(getContext())) {
            getEventsTask();
            setCurrentEvent();
        } else {
            AppUtils.showToastShort(getContext(), "No internet connection");
        }

        return view;
    }


    /**
     * Shows the event name stored in AppPreferences, or "Select Event" when that value is null or
     * only whitespace.
     */
    public void setCurrentEvent() {
        if (AppPreferences.getAttendingEvent(getActivity()) != null && !AppPreferences.getAttendingEvent(getActivity()).trim().isEmpty())
            tv_attendingEvent.setText(AppPreferences.getAttendingEvent(getActivity()));
        else
            tv_attendingEvent.setText("Select Event");
    }

    /**
     * Looks up the views and wires the cards and event views to onClick. It also starts the banner
     * request when needed, builds both menu grids and fills them through updateEventMenu. Last, it
     * registers the chat-dialog receiver, which onDestroyView unregisters.
     */
    public void setUpView(View view) {

        relPage = (RelativeLayout) view.findViewById(R.id.relPager);
        // The banner box takes the size computed in onCreate; on a 1080 px wide screen that is
        // 1080 by 490 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        relPage.setLayoutParams(lp);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Pages are transformed by DepthPageTransformer; the true argument makes the pager draw
        // pages from last to first.
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        banner_progress = (ProgressBar) view.findViewById(R.id.banner_progress);
        float density = getResources().getDisplayMetrics().density;
        // The dot radius is 5 dp converted to pixels; at density 3.0 that is 15 px.
        indicator.setRadius(5 * density);
        spnrUpcomingEvents = (MySpinner) view.findViewById(R.id.spnr_upcoming_events);
        cv_scanBusinessCard = (CardView) view.findViewById(R.id.cv_scanBusinessCard);
        cv_scanBusinessCard.setOnClickListener(this);
        cv_scanQRCode = (CardView) view.findViewById(R.id.cv_scanQRCode);
        cv_scanQRCode.setOnClickListener(this);
        tv_event = view.findViewById(R.id.tv_event);

        tv_attendingEvent = view.findViewById(R.id.tv_attendingEvent);
        rl_attendingEvent = view.findViewById(R.id.rl_attendingEvent);
        tv_eventName = (TextView) view.findViewById(R.id.tv_eventName);


        tv_isAttendingEvent = (TextView) view.findViewById(R.id.tv_isAttendingEvent);
        tv_isAttendingEvent.setOnClickListener(this);

        iv_editEvent = (ImageView) view.findViewById(R.id.iv_editEvent);
        iv_editEvent.setOnClickListener(this);

        // This is the manager holding this fragment, so the replace calls below swap this fragment
        // out of R.id.container.
        fragmentManager = getFragmentManager();

        // Banners are requested only when online and none are held yet. When the view is recreated
        // on the same instance, the kept list is reused and onResume rebuilds the pager.
        if (AppUtils.checkInternetConnection(getContext()) && imageBannerArrayList.size() <= 0) {
            getBanners();
        }


        rvEvents = view.findViewById(R.id.rvEvents);
        // Two columns by default; updateEventMenu switches to one column when there is a single
        // entry.
        rvEvents.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapters get the context saved in onAttach and the same list objects that
        // updateEventMenu refills.
        eventMenuAdapter = new EventsMenuAdapter(context, eventMenuList, iClickListener);
        rvEvents.setAdapter(eventMenuAdapter);
        // Nested scrolling is off for both grids, so they move with their scrolling parent.
        ViewCompat.setNestedScrollingEnabled(rvEvents, false);


        tv_SF_event = view.findViewById(R.id.tv_SF_event);
        rvSFEvents = view.findViewById(R.id.rvSFEvents);
        rvSFEvents.setLayoutManager(new GridLayoutManager(getContext(), 2));
        studentFairMenuAdapter = new StudentFairMenuAdapter(context, sfEventMenuList, isfClickListener);
        rvSFEvents.setAdapter(studentFairMenuAdapter);
        ViewCompat.setNestedScrollingEnabled(rvSFEvents, false);

        updateEventMenu();

        getAllUnreadQBChatMessage();
        registerBroadcastForDialogUpdate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps menu items added earlier out of this fragment's notification menu.
        menu.clear();
        inflater.inflate(R.menu.notification, menu);
        // The chat and notification items use custom action views. Their clicks are therefore set
        // on those views here, and do not arrive in onOptionsItemSelected.
        View chatMenuItem = menu.findItem(R.id.action_chat).getActionView();
        View actionNotification = menu.findItem(R.id.action_notification).getActionView();
        menu.findItem(R.id.action_web_login);

        // The badge views are kept in fields for setNotificationCount and
        // setChatUnreadNotificationCount; both stay null until this menu is built.
        tv_unread_chat_count = (TextView) chatMenuItem.findViewById(R.id.tv_unread_chat_count);
        tv_notification_count = (TextView) actionNotification.findViewById(R.id.tv_notification_count);
        // A menu built after the events reply shows the count that reply brought.
        setNotificationCount(unreadNotificationCount);

        chatMenuItem.setOnClickListener(v -> {
            // The chat screen opens only when a QB id is stored.
            if (!TextUtils.isEmpty(AppPreferences.getQbId(getContext()))) {
                DialogsActivity.start(getContext());
            }
        });

        actionNotification.setOnClickListener(v -> {
            // The notification list replaces this fragment and goes on the back stack, so Back
            // returns here.
            fragmentManager.beginTransaction().replace(R.id.container, NotificationAgentFragment.newInstance(),
                    NotificationAgentFragment.TAG).addToBackStack(NotificationAgentFragment.TAG).commit();
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_web_login:
                // Below Android M, the camera permission is granted at install time, so the scan
                // starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The grant is handled by HomeInstAgentActivity's
                        // onRequestPermissionsResult, which starts the scan.
                        this.requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_CAMERA_AND_STORAGE_PERMISSION);
                    } else {
                        ((HomeInstAgentActivity) getActivity()).performQrScanner();
                    }
                } else {
                    ((HomeInstAgentActivity) getActivity()).performQrScanner();
                }
                // Returning true marks the item as handled, so it does not reach super.
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Last notification count given to setNotificationCount, kept so a menu built later can show
     * it.
     */
    private String unreadNotificationCount;

    /**
     * Caches the count and updates the badge when it exists. A null count is cached but leaves the
     * badge as it was.
     */
    private void setNotificationCount(String count) {
        unreadNotificationCount = count;
        if (tv_notification_count != null && count != null) {
            // The text "0" hides the badge; any other text, such as "12", is shown exactly as
            // given.
            if (count.equalsIgnoreCase("0")) {
                tv_notification_count.setVisibility(View.GONE);
                tv_notification_count.setText(count);
            } else {
                tv_notification_count.setVisibility(View.VISIBLE);
                tv_notification_count.setText(count);
            }
        }
    }

    /**
     * A null or zero count hides and clears the chat badge, and a count of 7 shows "7". Before the
     * menu exists, nothing changes.
     */
    private void setChatUnreadNotificationCount(Integer count) {
        if (tv_unread_chat_count != null) {
            if (count == null || count == 0) {
                tv_unread_chat_count.setVisibility(View.GONE);
                tv_unread_chat_count.setText("");
            } else {
                tv_unread_chat_count.setVisibility(View.VISIBLE);
                tv_unread_chat_count.setText(count + "");
            }
        }
    }

    /**
     * Called from setUpView and from the chat-dialog receiver; it returns at once when offline or
     * when no QB id is stored.
     */
    private void getAllUnreadQBChatMessage() {
        if (!AppUtils.isConnectingToInternet(getContext()) || TextUtils.isEmpty(AppPreferences.getQbId(getContext()))) {
            return;
        }
    }

    /**
     * Rebuilds both menu grids from the host's menuPayload, keeping only entries whose dashboard
     * flag is "Y" in any case. Any exception is caught and printed, leaving the grids as they
     * were; this covers a host that is not HomeInstAgentActivity and a missing menuPayload.
     */
    public void updateEventMenu() {
        try {
            ArrayList<MenuNavigation> eventList = ((HomeInstAgentActivity) getActivity()).menuPayload.getMenus();
            ArrayList<MenuNavigation> studentFairList = ((HomeInstAgentActivity) getActivity()).menuPayload.getStudentmenus();
            // When the event menus are null, the section header is hidden and both lists keep
            // their old items, student-fair list included.
            if (eventList == null) {
                tv_event.setVisibility(View.GONE);
                return;
            }
            tv_event.setVisibility(View.VISIBLE);
            eventMenuList.clear();
            sfEventMenuList.clear();

            // A single entry gets a one-column grid so it spans the full width; zero or several
            // entries get two columns.
            if (eventList != null && eventList.size() == 1) {
                rvEvents.setLayoutManager(new GridLayoutManager(getContext(), 1));
            } else {
                rvEvents.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }

            if (studentFairList != null && studentFairList.size() == 1) {
                rvSFEvents.setLayoutManager(new GridLayoutManager(getContext(), 1));
            } else {
                rvSFEvents.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }

            if (eventList != null && eventList.size() > 0) {
                for (int i = 0; i < eventList.size(); i++) {
                    MenuNavigation menuNavigation = eventList.get(i);
                    // Entries whose dashboard flag is not "Y" stay off the grid; names are trimmed
                    // before display.
                    if (menuNavigation.getDashboard().equalsIgnoreCase("Y")) {
                        MenuModel menuModel = new MenuModel(-1, menuNavigation.getIcon(), menuNavigation.getName().trim(), menuNavigation.getType(), menuNavigation.getAction(), false, false, menuNavigation.getUrl());
                        eventMenuList.add(menuModel);
                    }
                }
            }

            if (studentFairList != null && studentFairList.size() > 0) {
                for (int i = 0; i < studentFairList.size(); i++) {
                    MenuNavigation menuNavigation = studentFairList.get(i);
                    if (menuNavigation.getDashboard().equalsIgnoreCase("Y")) {
                        MenuModel menuModel = new MenuModel(-1, menuNavigation.getIcon(), menuNavigation.getName().trim(), menuNavigation.getType(), menuNavigation.getAction(), false, false, menuNavigation.getUrl());
                        sfEventMenuList.add(menuModel);
                    }
                }
            }

            // The student-fair header shows only if at least one student-fair entry passed the
            // dashboard filter; three entries all flagged "N" hide it.
            if (sfEventMenuList.size() > 0)
                tv_SF_event.setVisibility(View.VISIBLE);
            else
                tv_SF_event.setVisibility(View.GONE);

            // Both adapters are notified only after both lists are refilled, since they hold those
            // same list objects.
            eventMenuAdapter.notifyDataSetChanged();
            studentFairMenuAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds eventsArrayList to the spinner, so ArrayAdapter shows each OrganizationEvent through
     * its toString, and reacts to picks.
     */
    private void setEventSpinnerAdapter() {
        ArrayAdapter<OrganizationEvent> adapterSpinner = new ArrayAdapter<>(getContext(), R.layout.text_black, eventsArrayList);
        adapterSpinner.setDropDownViewResource(R.layout.item_spinner_layout_text_black);
        spnrUpcomingEvents.setAdapter(adapterSpinner);

        spnrUpcomingEvents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Event" placeholder, so choosing it sends nothing.
                if (position > 0) {
                    OrganizationEvent event = eventsArrayList.get(position);
                    // An event named "Other", in any case, opens the add-event dialog instead of
                    // sending a change request.
                    if (event.getEvent_name().equalsIgnoreCase("Other"))
                        addEventDialog();
                    else {
                        // Any other event goes to changeEventTask with its name and id, but only
                        // when online.
                        if (AppUtils.isConnectingToInternet(getContext()))
                            changeEventTask(event.getEvent_name(), event.getEvent_id());
                        else
                            AppUtils.showToastShort(getContext(), "Please check your internet Connection");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AppLogger.logD(TAG, "onNothingSelected");
            }
        });
    }

    /**
     * Builds the dialog on the first call and shows the same instance on later calls. OK requires
     * a non-blank name and a chosen date, and the end date it sends is dateEventEnd, not the
     * field's text.
     */
    private void addEventDialog() {
        if (dateDialogBuilder == null) {
            AlertDialog.Builder addEventbuilder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_add_attending_event, null);
            EditText et_eventName = (EditText) dialogView.findViewById(R.id.et_eventName);
            TextView tv_EffDate = (TextView) dialogView.findViewById(R.id.tv_endDate);
            Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);

            addEventbuilder.setView(dialogView);
            dateDialogBuilder = addEventbuilder.create();
            tv_EffDate.setOnClickListener(v -> {
                openDatePickerDialog(tv_EffDate);
            });
            btn_ok.setOnClickListener(v -> {
                if (et_eventName.getText().toString().trim().isEmpty())
                    AppUtils.showToastShort(getContext(), "Please enter event name");
                else if (tv_EffDate.getText().toString().trim().isEmpty())
                    AppUtils.showToastShort(getContext(), "Please select end date");
                else {
                    // After a valid OK the dialog closes even when offline, in which case nothing
                    // is sent.
                    if (AppUtils.isConnectingToInternet(getContext()))
                        addAttendingEventTask(et_eventName.getText().toString().trim(), dateEventEnd);
                    else
                        AppUtils.showToastShort(getContext(), "Please check your internet Connection");
                    dateDialogBuilder.dismiss();
                }
            });
            // Cancel only hides the dialog; its fields keep what was typed.
            btn_cancel.setOnClickListener(v -> {
                dateDialogBuilder.dismiss();
            });
        }
        dateDialogBuilder.show();
    }

    /**
     * Opens a date picker on today's date, writes the chosen day into tvDate as dd/MM/yyyy and
     * then sets dateEventEnd from that text.
     */
    private void openDatePickerDialog(final TextView tvDate) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    String date = simpleDateFormat.format(calendar.getTime());
                    tvDate.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvDate.setText(dayOfMonth + "/" + month + "/" + year);
                }
                // dateEventEnd is derived from the text tvDate shows, so the two stay in step.
                dateEventEnd = AppUtils.dateFormat(tvDate.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The minimum date is the current time, so days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for restoreActionbar and the menu adapters, which use this field rather than
        // getContext().
        this.context = context;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The client exists only if Play services were usable in onCreateView; a successful
        // connect leads to onConnected, which reads the location.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnects what onStart connected, so the client is only connected while the fragment
        // is started.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When banners were already fetched, the pager and its timer are rebuilt here, since
        // onPause cancelled the timer.
        if (bannerFetched) {
            if (banner_progress != null)
                banner_progress.setVisibility(View.GONE);
            setBanner(imageBannerArrayList);
        }
        // The result is ignored; the call only shows the Play services dialog or toast again if
        // the services are still unusable.
        checkPlayServices();
    }

    /**
     * Resets the host's action bar to the plain "Home" title with no custom view or up arrow, and
     * re-enables the drawer indicator. It needs context to be a HomeInstAgentActivity, because it
     * reads that activity's toggle field.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Home");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cv_scanBusinessCard:

                // Business-card capture first needs the storage permission; when it is missing, a
                // grant comes back through code 1003 and opens pickImageOptionDialog.
                if (checkStoragePermission()) {
                    pickImageOptionDialog();
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.cv_scanQRCode:
                // The QR scan screen replaces this fragment and goes on the back stack.
                fragmentManager.beginTransaction().replace(R.id.container, ScanStudentQRFragment.newInstance(),
                        ScanStudentQRFragment.TAG).addToBackStack(ScanStudentQRFragment.TAG).commit();
                break;

            // The edit icon and the attending-event text both open the same add-event dialog.
            case R.id.iv_editEvent:
                addEventDialog();
                break;
            case R.id.tv_isAttendingEvent:
                addEventDialog();
                break;
        }

    }


    /**
     * Handles three results in turn. A gallery pick (1002) or camera shot (1001) goes to the
     * cropper, and the cropper's own result opens the upload screen with the cropped file's path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedImageUri;
        Cursor cursor;
        String columnIndexData;
        // The switch runs only on RESULT_OK, so a cancelled pick or shot does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:

                    if (data != null) {
                        selectedImageUri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // Reads the DATA column of the picked image; the cropper is then started
                        // with the content URI whatever the query returns.
                        cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0)
                                columnIndexData = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            cursor.close();
                        }
                        startImageCropping(selectedImageUri);
                    }
                    break;

                case 1001:
                    try {
                        // The camera wrote to cameraImageFileUri, so that URI is cropped; the
                        // returned data intent is not used for this case.
                        startImageCropping(cameraImageFileUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
        // This check runs for any resultCode, because the cropper reports failure with its own
        // error code rather than RESULT_OK.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The path of the crop output URI goes to the upload screen as a plain string
                // under the "image path" extra.
                Uri resultUri = result.getUri();

                Intent intent = new Intent(getActivity(), UploadBusinessCardDetailActivity.class);
                intent.putExtra("image path", resultUri.getPath());
                startActivity(intent);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // A crop error shows a toast, while a plain cancel shows nothing.
                AppUtils.showToastShort(getContext(), "Unable to crop image.");
            }
        }
    }


    /**
     * Passing this fragment sends the crop result to this fragment's onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startImageCropping(Uri imageUri) {

        CropImage.activity(imageUri)
                .start(getContext(), this);
    }

    /**
     * Offers Gallery, Camera and Cancel. Gallery starts at once with request 1002. Camera first
     * needs the camera permission, which comes back through code 1012 when it is missing.
     */
    private void pickImageOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Please select option");
        builder.setPositiveButton("Gallery", (dialog, which) -> {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, 1002);
            dialog.dismiss();
        });
        builder.setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("Camera", (dialog, which) -> {
            if (checkCameraPermission()) {
                openCameraIntent();
            } else {
                requestCameraPermission();
            }
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Starts the camera with an output file only when some app handles ACTION_IMAGE_CAPTURE and
     * the file could be created; otherwise nothing happens and no message is shown.
     */
    private void openCameraIntent() {
        Intent pictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            //Create a file to store the image
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // From Lollipop on, the file is shared as a content URI through FileProvider under
                // the given authority; older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraImageFileUri = FileProvider.getUriForFile(getContext(),
                            "com.unicaa.fileprovider", photoFile);
                } else {
                    cameraImageFileUri = Uri.fromFile(photoFile);
                }
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                startActivityForResult(pictureIntent, 1001);
            }
        }

    }


    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * When the rationale check is true, the user gets a dialog pointing to app settings instead of
     * a new prompt; otherwise the system prompt opens with code 1003.
     */
    private void requestStoragePermission() {

        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.openSettingIntentDialog(getContext(), "External Storage permission allows us to do store images. Please allow this permission in App Settings.");
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
        }
    }

    /**
     * True only when the CAMERA permission is granted.
     */
    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * When the rationale check is true, the user gets a settings dialog; otherwise the system
     * prompt opens with code 1012.
     */
    private void requestCameraPermission() {

        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            AppUtils.openSettingIntentDialog(getContext(), "Camera permission is required.Please allow this permission in App Settings.");
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1012);
        }
    }

    /**
     * Resumes the flows that were waiting on a permission: 1003 reopens the image option dialog,
     * 1012 starts the camera and 1014 retries the location lookup. Each acts only when the first
     * result is a grant; denials and other codes do nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // an interrupted request delivers no results
        if (grantResults.length == 0)
            return;

        switch (requestCode) {

            case 1003:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageOptionDialog();
                }
                break;

            case 1012:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraIntent();
                }
                break;
            case 1014:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    displayLocation();
                break;
        }
    }

    /**
     * Posts user_id and user_type to AppUtils.GetBannersUrl; if building the parameters throws, an
     * empty parameter string is sent.
     */
    private void getBanners() {

        String params = "";

        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            params += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            params = "";
        }

        ServerConnector bannerConnector = new ServerConnector(params);
        bannerConnector.setDataDowmloadListner(response -> {

            try {
                // Expects a JSON object with an integer "Code". Only 200 replaces the banner list,
                // using objects with "banner_url" and "link_url" from the "Payload" array.
                JSONObject jsonData = new JSONObject(response);
                int errorCode = jsonData.getInt("Code");

                if (errorCode == 200) {
                    // bannerFetched is set before parsing, so if an item fails to parse, onResume
                    // still shows the banners added before it.
                    bannerFetched = true;
                    JSONArray payload_obj = jsonData.getJSONArray("Payload");
                    // Clearing before refilling keeps a repeated reply from duplicating banners.
                    imageBannerArrayList.clear();


                    for (int i = 0, count = payload_obj.length(); i < count; i++) {
                        JSONObject jsonObject = (JSONObject) payload_obj.get(i);
                        BannerModel item = new BannerModel();
                        item.setBanner_url(jsonObject.getString("banner_url"));
                        item.setLink_url(jsonObject.getString("link_url"));
                        imageBannerArrayList.add(item);
                    }
                    setBanner(imageBannerArrayList);
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // In finally, the progress bar hides on success, on a non-200 code and on a parse
                // failure alike.
                banner_progress.setVisibility(View.GONE);
            }
        });
        bannerConnector.execute(AppUtils.GetBannersUrl);

    }

    /**
     * For a non-empty list, sets a new pager adapter and starts the auto-scroll; a null or empty
     * list leaves the pager as it was.
     */
    private void setBanner(ArrayList<BannerModel> imageBannerArrayList) {

        if (imageBannerArrayList != null && imageBannerArrayList.size() > 0) {
            viewPager.setAdapter(new SlidingImageAdapter(getActivity(), imageBannerArrayList));
            indicator.setViewPager(viewPager);

            // AutoScroll Starts Here on Viewpager
            NUM_PAGES = imageBannerArrayList.size();

            // Starting again at 0 means each rebuild, such as on every resume, scrolls from the
            // first banner.
            currentPage = 0;

            // With 3 banners, the first three ticks show pages 0, 1 and 2. On the fourth tick
            // currentPage is 3, which equals NUM_PAGES, so it resets and page 0 shows again.
            final Runnable Update = () -> {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            };

            // Any earlier timer is cancelled first, so two timers never advance the pager
            // together.
            if (swipeTimer != null)
                swipeTimer.cancel();
            swipeTimer = new Timer();
            // The first tick comes after 2000 ms, then one every 3000 ms. Ticks run on the Timer's
            // thread, so they only post Update to the main-thread handler.
            swipeTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 2000, 3000);
            //AutoScroll Ends Here on Viewpager
        }
    }

    @Override
    public void onPause() {

        // Stops the auto-scroll while the fragment is paused; onResume starts it again when
        // banners are held.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onPause();
    }

    /**
     * Lets pages moving left slide normally, while pages moving right stay in place, fading and
     * shrinking.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        /**
         * Smallest scale a page reaches, at position 1.
         */
        private static final float MIN_SCALE = 0.75f;

        /**
         * position is the page's offset from the centred page, in page widths: 0 is centred, -1
         * one page to the left, 1 one page to the right.
         */
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // The reset is needed because a reused view may still carry the fade, offset and
                // scale from its time on the right.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5 the page has alpha 0.5 and is shifted by minus half its width,
                // cancelling the slide. Its scale is 0.75 + 0.25 × 0.5 = 0.875.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Sends a new event's name and end date. On code 200 it stores the name as the attending event
     * and shows it in both text views; otherwise it toasts the server's "Message". The progress
     * dialog closes in finally either way.
     */
    private void addAttendingEventTask(final String eventName, final String eventEndDate) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        String param = "";
        try {
            // If any value is null, the encoding throws before the assignment, param stays empty
            // and the request goes out without parameters.
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "" +
                    "&name=" + URLEncoder.encode(eventName, "UTF-8") + "" +
                    "&end_date=" + URLEncoder.encode(eventEndDate, "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector parseData = new ServerConnector(param);
        parseData.setDataDowmloadListner(result -> {
            // A reply that arrives after the fragment has detached is dropped, so no view or
            // preference call gets a null context.
            if (getContext() == null)
                return;
            try {

                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    AppPreferences.setAttendingEvent(getContext(), eventName);
                    tv_attendingEvent.setText(eventName);
                    // tv_eventName is filled by reading back from AppPreferences the name just
                    // stored.
                    tv_eventName.setText(AppPreferences.getAttendingEvent(getContext()));
                } else {
                    AppUtils.showToastLong(getContext(), message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }

        });

        parseData.execute(AppUtils.AddAttendingEventAPI);
    }

    /**
     * Works like addAttendingEventTask but switches to an existing event by id. On success it also
     * stores the id as the mandatory event id, then calls the host's GetMandatoryEventIdTask.
     */
    private void changeEventTask(final String eventName, final String eventId) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "" +
                    "&name=" + URLEncoder.encode(eventName, "UTF-8") + "" +
                    "&event_id=" + URLEncoder.encode(eventId, "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector parseData = new ServerConnector(param);
        parseData.setDataDowmloadListner(result -> {
            L.e("Change Event Response : " + result);
            if (getContext() == null)
                return;
            try {

                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    AppPreferences.setMandatoryEventId(getActivity(), eventId);
                    AppPreferences.setAttendingEvent(getContext(), eventName);
                    tv_attendingEvent.setText(eventName);
                    tv_eventName.setText(AppPreferences.getAttendingEvent(getContext()));

                    ((HomeInstAgentActivity) getActivity()).GetMandatoryEventIdTask();
                } else {
                    AppUtils.showToastLong(getContext(), message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }

        });

        parseData.execute(AppUtils.ChangeAttendingEventAPI);
    }

    /**
     * Fetches the server's current attending event and copies it into AppPreferences and
     * tv_attendingEvent, behind a progress dialog that closes in finally.
     */
    private void getMyAttendingEventTask() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector parseData = new ServerConnector(param);
        parseData.setDataDowmloadListner(result -> {
            L.e("Attending Event View  : " + result);
            if (getContext() == null)
                return;

            try {

                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    JSONObject payload_obj = jsonObject.getJSONObject("Payload");
                    // Only the first element of Payload.event is read; an empty array throws, the
                    // exception is caught, and the shown text stays as it was.
                    JSONArray events = payload_obj.getJSONArray("event");

                    JSONObject obj = events.getJSONObject(0);
                    String name = obj.getString("name");
                    String id = obj.getString("id");
                    // A blank name, like a non-200 code, clears the stored event and shows "Select
                    // Event".
                    if (name != null && !name.trim().isEmpty()) {
                        AppPreferences.setAttendingEvent(getContext(), name);
                        tv_attendingEvent.setText(obj.getString("name"));
                    } else {
                        tv_attendingEvent.setText("Select Event");
                        AppPreferences.setAttendingEvent(getContext(), "");
                    }


                } else {
                    AppPreferences.setAttendingEvent(getContext(), "");
                    tv_attendingEvent.setText("Select Event");
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

        });

        parseData.execute(AppUtils.GetAttendingEventAPI);
    }

    /**
     * True only when dateEn, in yyyy-MM-dd, is a day before today; today itself does not count as
     * expired, and an unparseable date returns false.
     */
    private boolean isEventDateExpire(String dateEn) {
        boolean dateExpired = false;
        SimpleDateFormat sdf_now = new SimpleDateFormat("yyyy-MM-dd");

        // Formatting today and parsing it back gives today at midnight, so the time of day plays
        // no part in the comparison.
        String currentTime = sdf_now.format(Calendar.getInstance().getTime());
        try {
            Date d_now = sdf_now.parse(currentTime);
            if (sdf_now.parse(dateEn).before(d_now)) {
                dateExpired = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateExpired;
    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder. Its name is JPEG_, a
     * yyyyMMdd_HHmmss timestamp and an underscore, followed by the digits File.createTempFile adds
     * to keep it unique.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Called once the connect() from onStart succeeds.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Reads the last known location and, when there is one, stores the city found by reverse
     * geocoding as the current location. With no location and GPS off, it offers to open the
     * location settings. Without location permission it asks for fine location with code 1014, and
     * a grant calls this method again.
     */
    private void displayLocation() {

        // Returns when detached, since the permission checks and the geocoder need a context.
        if (getContext() == null)
            return;
        // Either the fine or the coarse permission is enough to read the last location.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Can be null when no fix is cached, which leads to the GPS branch below.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLastLocation != null) {
                double latitude = mLastLocation.getLatitude();
                double longitude = mLastLocation.getLongitude();
                Geocoder geocoder = new Geocoder(getContext(), Locale.US);
                List<Address> addresses = null;

                try {
                    // Asks for at most one address; Locale.US selects US English for the names it
                    // returns.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses.size() > 0) {
                        String cityName = addresses.get(0).getLocality();
                        String countryName = addresses.get(0).getCountryName();

                        // Only a non-null locality is stored.
                        if (cityName != null) {
                            AppPreferences.setCurrentLocation(getContext(), cityName);
                        }
                    }


                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            } else {
                // The dialog appears only when the GPS provider is off; with GPS on but no cached
                // fix, nothing is shown.
                LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Please turn on the GPS.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The IsGpsOn flag is set to true as soon as the user taps Ok, before
                            // the settings screen opens and whatever the user then chooses there.
                            AppPreferences.setIsGpsOn(getContext(), true);
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }

            }
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1014);
        }
    }

    /**
     * Builds a location API client without connecting it, with this fragment as both callbacks;
     * onStart does the connecting.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A problem the user can fix shows the Play services error
        // dialog with request code 1013; any other problem shows a toast.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getContext());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                        1013).show();
            } else {
                AppUtils.showToastShort(getContext().getApplicationContext(),
                        "This device is not supported.");

            }
            return false;
        }
        return true;
    }

    /**
     * Loads the organization's events and the unread notification count. On code 200 it rebuilds
     * the spinner list with the placeholder first and the server's events after it, then passes
     * the count to setNotificationCount. Other codes show the server's message.
     */
    private void getEventsTask() {
        String param = "";

        try {

            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector parseData = new ServerConnector(param);
        parseData.setDataDowmloadListner(response -> {
            L.e("Event Response : " + response);

            if (getContext() == null || response == null)
                return;

            // Gson maps the whole reply onto OrgEventResponse; a null response has already
            // returned above, and a null parse result returns below.
            Gson gson = new GsonBuilder().create();

            OrgEventResponse orgEventResponse = gson.fromJson(response, OrgEventResponse.class);

            if (orgEventResponse == null)
                return;


            if (orgEventResponse.getCode() == 200) {

                eventsArrayList.clear();
                // The placeholder, with id "-1", holds index 0, so the spinner listener can skip
                // it and real events start at 1.
                eventsArrayList.add(new OrganizationEvent("-1", "Select Event", ""));
                eventsArrayList.addAll(orgEventResponse.getPayload().getEvents());
                setEventSpinnerAdapter();
                setNotificationCount(orgEventResponse.getPayload().getUnread_notification_count());

            } else {
                AppUtils.showToastShort(getContext(), orgEventResponse.getMessage());
            }

        });
        parseData.execute(AppUtils.EventsOfOrganization);

    }

    /**
     * Returns the index of the last event whose name equals the argument exactly, case included,
     * or 0, the placeholder, when none match. With Select Event, A and B loaded, "B" returns 2.
     */
    private int setAttendingEvent(String attendingEvent) {
        int pos = 0;
        if (eventsArrayList != null && eventsArrayList.size() > 0) {
            for (int i = 0; i < eventsArrayList.size(); i++) {
                if (eventsArrayList.get(i).getEvent_name().equals(attendingEvent))
                    pos = i;
            }

        }
        return pos;
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver.
     */
    private void registerBroadcastForDialogUpdate() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverForDialogUpdate,
                new IntentFilter("update chat dialog"));
    }

    private void unRegisterBroadcastForDialogUpdate() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverForDialogUpdate);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setUpView, once per view, so recreating the view never
        // leaves the receiver registered twice.
        unRegisterBroadcastForDialogUpdate();
    }

    /**
     * Action codes compared with MenuModel.getAction() in the menu click listeners.
     */
    private static final String ACTION1 = "1";
    private static final String ACTION2 = "2";
    private static final String ACTION3 = "3";
    private static final String ACTION4 = "4";
    private static final String ACTION5 = "5";

    /**
     * Click handler for the event grid. Type "W", in any case, opens the entry's URL when it has
     * one. Other types open the screen chosen by action "1" to "4", passing the host menuPayload's
     * event id and adding it to the back stack; any other action does nothing.
     */
    private EventsMenuAdapter.IOnItemClickListener iClickListener = new EventsMenuAdapter.IOnItemClickListener() {
        @Override
        public void onItemClick(View view, MenuModel dataModel, int pos) {
            if (dataModel != null) {
                if (dataModel.getMenuType().equalsIgnoreCase("W")) {

                    if (!TextUtils.isEmpty(dataModel.getUrl())) {
                        AppUtils.openLinkInWeb(dataModel.getUrl());
                    }
                } else {
                    String eventId = ((HomeInstAgentActivity) getActivity()).menuPayload.getEvent_id();

                    switch (dataModel.getAction()) {
                        case ACTION1:
                            fragmentManager.beginTransaction().replace(R.id.container,
                                    ViewParticipantsAllReceivedSentFragment.newInstance(eventId), ViewParticipantsAllReceivedSentFragment.TAG).addToBackStack(ViewParticipantsAllReceivedSentFragment.TAG).commit();
                            break;
                        case ACTION2:
                            fragmentManager.beginTransaction().replace(R.id.container, MyScheduleFragment.newInstance(eventId), MyScheduleFragment.TAG).addToBackStack(MyScheduleFragment.TAG).commit();
                            break;
                        case ACTION3:
                            fragmentManager.beginTransaction().replace(R.id.container, MeetingReportFragment.newInstance(eventId), MeetingReportFragment.TAG).addToBackStack(MeetingReportFragment.TAG).commit();
                            break;
                        case ACTION4:

                            fragmentManager.beginTransaction().replace(R.id.container, ParticipantsAllEventsFragment.newInstance(eventId, 0), ParticipantsAllEventsFragment.TAG).addToBackStack(ParticipantsAllEventsFragment.TAG).commit();
                            break;
                    }
                }
            }
        }
    };
    /**
     * Click handler for the student-fair grid. It does everything iClickListener does, and action
     * "5" also opens the student participants list.
     */
    private StudentFairMenuAdapter.IOnItemClickListener isfClickListener = new StudentFairMenuAdapter.IOnItemClickListener() {
        @Override
        public void onItemClick(View view, MenuModel dataModel, int pos) {
            if (dataModel != null) {
                if (dataModel.getMenuType().equalsIgnoreCase("W")) {

                    if (!TextUtils.isEmpty(dataModel.getUrl())) {
                        AppUtils.openLinkInWeb(dataModel.getUrl());
                    }
                } else {
                    String eventId = ((HomeInstAgentActivity) getActivity()).menuPayload.getEvent_id();

                    switch (dataModel.getAction()) {
                        case ACTION1:
                            fragmentManager.beginTransaction().replace(R.id.container,
                                    ViewParticipantsAllReceivedSentFragment.newInstance(eventId), ViewParticipantsAllReceivedSentFragment.TAG).addToBackStack(ViewParticipantsAllReceivedSentFragment.TAG).commit();
                            break;
                        case ACTION2:
                            fragmentManager.beginTransaction().replace(R.id.container, MyScheduleFragment.newInstance(eventId), MyScheduleFragment.TAG).addToBackStack(MyScheduleFragment.TAG).commit();
                            break;
                        case ACTION3:
                            fragmentManager.beginTransaction().replace(R.id.container, MeetingReportFragment.newInstance(eventId), MeetingReportFragment.TAG).addToBackStack(MeetingReportFragment.TAG).commit();
                            break;
                        case ACTION4:
                            fragmentManager.beginTransaction().replace(R.id.container, ParticipantsAllEventsFragment.newInstance(eventId, 0), ParticipantsAllEventsFragment.TAG).addToBackStack(ParticipantsAllEventsFragment.TAG).commit();
                            break;
                        case ACTION5:
                            fragmentManager.beginTransaction().replace(R.id.container, AllStudentParticipantsFragment.newInstance(eventId), AllStudentParticipantsFragment.TAG).addToBackStack(AllStudentParticipantsFragment.TAG).commit();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Click handler for B2BMenuAdapter entries, with the same dispatch as iClickListener: URLs for
     * type "W", and actions "1" to "4" for the rest.
     */
    private B2BMenuAdapter.IOnItemClickListener ib2bClickListener = new B2BMenuAdapter.IOnItemClickListener() {
        @Override
        public void onItemClick(View view, MenuModel dataModel, int pos) {
            if (dataModel != null) {
                if (dataModel.getMenuType().equalsIgnoreCase("W")) {

                    if (!TextUtils.isEmpty(dataModel.getUrl())) {
                        AppUtils.openLinkInWeb(dataModel.getUrl());
                    }
                } else {
                    String eventId = ((HomeInstAgentActivity) getActivity()).menuPayload.getEvent_id();

                    switch (dataModel.getAction()) {
                        case ACTION1:
                            fragmentManager.beginTransaction().replace(R.id.container,
                                    ViewParticipantsAllReceivedSentFragment.newInstance(eventId), ViewParticipantsAllReceivedSentFragment.TAG).addToBackStack(ViewParticipantsAllReceivedSentFragment.TAG).commit();
                            break;
                        case ACTION2:
                            fragmentManager.beginTransaction().replace(R.id.container, MyScheduleFragment.newInstance(eventId), MyScheduleFragment.TAG).addToBackStack(MyScheduleFragment.TAG).commit();
                            break;
                        case ACTION3:
                            fragmentManager.beginTransaction().replace(R.id.container, MeetingReportFragment.newInstance(eventId), MeetingReportFragment.TAG).addToBackStack(MeetingReportFragment.TAG).commit();
                            break;
                        case ACTION4:
                            fragmentManager.beginTransaction().replace(R.id.container, ParticipantsAllEventsFragment.newInstance(eventId, 0), ParticipantsAllEventsFragment.TAG).addToBackStack(ParticipantsAllEventsFragment.TAG).commit();
                            break;
                    }
                }
            }
        }
    };
}
