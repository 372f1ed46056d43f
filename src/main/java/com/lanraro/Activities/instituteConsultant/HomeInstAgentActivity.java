package com.lanraro.Activities.instituteConsultant;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.lanraro.Activities.qbChat.DialogsActivity;
import com.lanraro.Fragments.ScanStudentQRFragment;
import com.lanraro.Fragments.UnscheduledMeetingsFragment;
import com.lanraro.Fragments.ViewBusinessCardsFragment;
import com.lanraro.Fragments.ViewInterestedStudentsFragment;
import com.lanraro.Fragments.organizationRelatedFragments.HomeInstAgentFragment;
import com.lanraro.Fragments.organizationRelatedFragments.MeetingReportFragment;
import com.lanraro.Fragments.organizationRelatedFragments.MyScheduleFragment;
import com.lanraro.Fragments.organizationRelatedFragments.NotificationAgentFragment;
import com.lanraro.Fragments.organizationRelatedFragments.ParticipantsAllEventsFragment;
import com.lanraro.Fragments.organizationRelatedFragments.ViewParticipantsAllReceivedSentFragment;
import com.lanraro.Fragments.student.AllStudentParticipantsFragment;
import com.lanraro.Models.menu.MenuNavigation;
import com.lanraro.Models.menu.MenuPayload;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Home of the institution/consultant (B2B) side. It holds the toolbar and drawer (the fragments
 * turn the drawer indicator back on through {@link #toggle}), hosts HomeInstAgentFragment and the
 * B2B screens in R.id.container, keeps the server menu of the attending event
 * ({@link #menuPayload}: drawer entries, the two dashboard grids and the event id the dashboard
 * actions open), runs the web-login QR scan and opens the screen a push notification points at
 * ("activityToBeOpened" = "ParticipantDetail" or "EXPRESSION_RECORD_REQUEST").
 */
public class HomeInstAgentActivity extends AppCompatActivity {

    /**
     * Menu of the mandatory (attending) event: POST user_id, user_type, event_id →
     * Payload{event_id, event_name, menus[MenuNavigation], studentmenus[MenuNavigation]}.
     */
    public static final String GetMandatoryEventId = AppUtils.BASE_URL + "GetMandatoryEventId";
    /**
     * Web login by QR: POST user_id, user_type, qr_code → Code, Message.
     */
    public static final String WebLoginByQRCode = AppUtils.BASE_URL + "WebLoginByQRCode";

    private static final int REQUEST_WEB_LOGIN_SCAN = 1042;

    private static final String ACTION1 = "1";
    private static final String ACTION2 = "2";
    private static final String ACTION3 = "3";
    private static final String ACTION4 = "4";
    private static final String ACTION5 = "5";

    public ActionBarDrawerToggle toggle;
    /**
     * Never null: until the server answers it holds only the stored event id.
     */
    public MenuPayload menuPayload = new MenuPayload();
    /**
     * Title of the "participants (all events)" screen: the name of the menu entry that opened it.
     */
    public String participantAllEventTitle = "Participant (ALL EVENT)";

    private DrawerLayout drawer;
    private CoordinatorLayout coordinatorLayout;
    private ListView lv_drawerMenu;
    private TextView tv_name, tv_email;
    private ImageView iv_profile;
    private FragmentManager fragmentManager;
    private final List<DrawerEntry> drawerEntries = new ArrayList<>();
    private ArrayAdapter<DrawerEntry> drawerAdapter;
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * One drawer row: a fixed screen of this side, or a server menu entry.
     */
    private static class DrawerEntry {
        final String name;
        final String fixed;
        final MenuNavigation menu;
        final boolean studentFair;

        DrawerEntry(String name, String fixed) {
            this.name = name;
            this.fixed = fixed;
            this.menu = null;
            this.studentFair = false;
        }

        DrawerEntry(MenuNavigation menu, boolean studentFair) {
            this.name = menu.getName() == null ? "" : menu.getName().trim();
            this.fixed = null;
            this.menu = menu;
            this.studentFair = studentFair;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final String HOME = "home";
    private static final String SCAN_QR = "scan qr";
    private static final String BUSINESS_CARDS = "business cards";
    private static final String INTERESTED_STUDENTS = "interested students";
    private static final String UNSCHEDULED_MEETINGS = "unscheduled meetings";
    private static final String NOTIFICATIONS = "notifications";
    private static final String CHAT = "chat";
    private static final String LOGOUT = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a signed-in institution or consultant belongs here.
        if (!AppPreferences.isUserLoggedIn(this)) {
            Intent intent = new Intent(this, LoginInstOrConsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_home_inst_agent);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = findViewById(R.id.cordinatorLayout);
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // With the up indicator showing, a toolbar tap goes through onBackPressed.
        toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        fragmentManager = getSupportFragmentManager();
        menuPayload.setEvent_id(AppPreferences.getMandatoryEventId(this));

        initDrawer();

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, HomeInstAgentFragment.newInstance(selectedSide -> { }), HomeInstAgentFragment.TAG)
                    .commit();
        }

        if (AppUtils.isConnectingToInternet(this)) {
            GetMandatoryEventIdTask();
            sendRegistrationToServer(AppPreferences.getToken(this));
        } else {
            AppUtils.toast(this, "No internet connection");
        }

        redirectOnNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        redirectOnNotification(intent);
    }

    /**
     * Opens the screen a notification names. The "EX" extras are renamed to the keys
     * RecordExpressionActivity reads.
     */
    private void redirectOnNotification(Intent intent) {
        if (intent == null || intent.getStringExtra("activityToBeOpened") == null)
            return;
        String target = intent.getStringExtra("activityToBeOpened");
        if ("ParticipantDetail".equals(target)) {
            Intent detail = new Intent(this, ParticipantDetailsActivity.class);
            detail.putExtra("eventId", intent.getStringExtra("eventId"));
            detail.putExtra("participantId", intent.getStringExtra("participantId"));
            startActivity(detail);
        } else if ("EXPRESSION_RECORD_REQUEST".equals(target)) {
            Intent record = new Intent(this, RecordExpressionActivity.class);
            String eventId = intent.getStringExtra("mandatory_event_id");
            record.putExtra("mandatory event id", TextUtils.isEmpty(eventId) ? AppPreferences.getMandatoryEventId(this) : eventId);
            if (intent.hasExtra("participant_id"))
                record.putExtra("participant id", intent.getIntExtra("participant_id", 0));
            startActivity(record);
        }
        // Handled once; a recreation must not open it again.
        intent.removeExtra("activityToBeOpened");
    }

    private void initDrawer() {
        View header = findViewById(R.id.nav_header);
        tv_name = header.findViewById(R.id.tv_name);
        tv_email = header.findViewById(R.id.tv_email);
        iv_profile = header.findViewById(R.id.iv_profile);
        tv_name.setText(AppPreferences.getName(this));
        tv_email.setText(AppPreferences.getEmail(this));
        if (!TextUtils.isEmpty(AppPreferences.getImage(this))) {
            Picasso.with(this).load(AppPreferences.getImage(this)).error(R.drawable.profile_placeholder).into(iv_profile);
        }

        lv_drawerMenu = findViewById(R.id.lv_drawerMenu);
        drawerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, drawerEntries);
        lv_drawerMenu.setAdapter(drawerAdapter);
        lv_drawerMenu.setOnItemClickListener((parent, view, position, id) -> {
            drawer.closeDrawer(GravityCompat.START);
            onDrawerEntrySelected(drawerEntries.get(position));
        });
        buildDrawerEntries();
    }

    /**
     * Home first, then the event menu and the student-fair menu from the server, then the fixed
     * screens of this side.
     */
    private void buildDrawerEntries() {
        drawerEntries.clear();
        drawerEntries.add(new DrawerEntry("Home", HOME));
        if (menuPayload.getMenus() != null) {
            for (MenuNavigation menu : menuPayload.getMenus()) {
                if (menu != null && !TextUtils.isEmpty(menu.getName()))
                    drawerEntries.add(new DrawerEntry(menu, false));
            }
        }
        if (menuPayload.getStudentmenus() != null) {
            for (MenuNavigation menu : menuPayload.getStudentmenus()) {
                if (menu != null && !TextUtils.isEmpty(menu.getName()))
                    drawerEntries.add(new DrawerEntry(menu, true));
            }
        }
        drawerEntries.add(new DrawerEntry("Scan QR Code", SCAN_QR));
        drawerEntries.add(new DrawerEntry("Business Cards", BUSINESS_CARDS));
        drawerEntries.add(new DrawerEntry("Interested Students", INTERESTED_STUDENTS));
        drawerEntries.add(new DrawerEntry("Unscheduled Meetings", UNSCHEDULED_MEETINGS));
        drawerEntries.add(new DrawerEntry("Notifications", NOTIFICATIONS));
        if (!TextUtils.isEmpty(AppPreferences.getQbId(this)))
            drawerEntries.add(new DrawerEntry("Chat", CHAT));
        drawerEntries.add(new DrawerEntry("Logout", LOGOUT));
        drawerAdapter.notifyDataSetChanged();
    }

    private void onDrawerEntrySelected(DrawerEntry entry) {
        if (entry.menu != null) {
            openServerMenu(entry.menu, entry.studentFair);
            return;
        }
        switch (entry.fixed) {
            case HOME:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case SCAN_QR:
                changeFragment(ScanStudentQRFragment.newInstance(), ScanStudentQRFragment.TAG);
                break;
            case BUSINESS_CARDS:
                changeFragment(ViewBusinessCardsFragment.newInstance(), ViewBusinessCardsFragment.TAG);
                break;
            case INTERESTED_STUDENTS:
                changeFragment(ViewInterestedStudentsFragment.newInstance(), ViewInterestedStudentsFragment.TAG);
                break;
            case UNSCHEDULED_MEETINGS:
                // Its TAG repeats the interested-students one, so a tag of its own is used here.
                changeFragment(UnscheduledMeetingsFragment.newInstance(), "UnscheduledMeetingsFragment");
                break;
            case NOTIFICATIONS:
                changeFragment(NotificationAgentFragment.newInstance(), NotificationAgentFragment.TAG);
                break;
            case CHAT:
                DialogsActivity.start(this);
                break;
            case LOGOUT:
                confirmLogout();
                break;
        }
    }

    /**
     * Same routing as the dashboard grids: type "W" opens the url, otherwise the action picks
     * the screen, for the event of the current menu.
     */
    private void openServerMenu(MenuNavigation menu, boolean studentFair) {
        if ("W".equalsIgnoreCase(menu.getType())) {
            if (!TextUtils.isEmpty(menu.getUrl()))
                AppUtils.openLinkInWeb(menu.getUrl());
            return;
        }
        String eventId = menuPayload.getEvent_id();
        String action = menu.getAction() == null ? "" : menu.getAction();
        switch (action) {
            case ACTION1:
                changeFragment(ViewParticipantsAllReceivedSentFragment.newInstance(eventId), ViewParticipantsAllReceivedSentFragment.TAG);
                break;
            case ACTION2:
                changeFragment(MyScheduleFragment.newInstance(eventId), MyScheduleFragment.TAG);
                break;
            case ACTION3:
                changeFragment(MeetingReportFragment.newInstance(eventId), MeetingReportFragment.TAG);
                break;
            case ACTION4:
                participantAllEventTitle = TextUtils.isEmpty(menu.getName()) ? "Participant (ALL EVENT)" : menu.getName().trim();
                changeFragment(ParticipantsAllEventsFragment.newInstance(eventId, 0), ParticipantsAllEventsFragment.TAG);
                break;
            case ACTION5:
                if (studentFair)
                    changeFragment(AllStudentParticipantsFragment.newInstance(eventId), AllStudentParticipantsFragment.TAG);
                break;
            default:
                break;
        }
    }

    public void changeFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Reloads the menu of the mandatory (attending) event and redraws the drawer and the
     * dashboard grids. HomeInstAgentFragment calls it after the attending event changes.
     */
    public void GetMandatoryEventIdTask() {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(AppPreferences.getMandatoryEventId(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(param);
        connector.setDataDowmloadListner(response -> {
            L.e("Mandatory event menu : " + response);
            if (isFinishing() || response == null)
                return;
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200 && jsonObject.has("Payload")) {
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    MenuPayload newPayload = new Gson().fromJson(payload.toString(), MenuPayload.class);
                    if (newPayload != null) {
                        if (TextUtils.isEmpty(newPayload.getEvent_id())) {
                            newPayload.setEvent_id(AppPreferences.getMandatoryEventId(this));
                        } else {
                            AppPreferences.setMandatoryEventId(this, newPayload.getEvent_id());
                        }
                        String eventName = AppUtils.parseJsonValue(payload, "event_name");
                        if (!TextUtils.isEmpty(eventName) && TextUtils.isEmpty(AppPreferences.getAttendingEvent(this).trim()))
                            AppPreferences.setAttendingEvent(this, eventName);
                        menuPayload = newPayload;
                        buildDrawerEntries();
                        Fragment home = fragmentManager.findFragmentByTag(HomeInstAgentFragment.TAG);
                        if (home instanceof HomeInstAgentFragment && home.isAdded() && home.getView() != null) {
                            ((HomeInstAgentFragment) home).updateEventMenu();
                            ((HomeInstAgentFragment) home).setCurrentEvent();
                        }
                    }
                } else {
                    L.e("Mandatory event menu: " + jsonObject.optString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(GetMandatoryEventId);
    }

    /**
     * Web login: the user scans the QR code a browser shows, and the code is sent to the server,
     * which signs that browser session in as this user.
     */
    public void performQrScanner() {
        startActivityForResult(new Intent(this, BarCodeScannerActivity.class), REQUEST_WEB_LOGIN_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WEB_LOGIN_SCAN && resultCode == BarCodeScannerActivity.RESULT_SCAN_CODE && data != null) {
            String code = data.getStringExtra(BarCodeScannerActivity.EXTRA_SCAN_CODE);
            if (TextUtils.isEmpty(code)) {
                AppUtils.toast(this, "Wrong QR Code");
            } else if (AppUtils.isConnectingToInternet(this)) {
                webLoginTask(code.trim());
            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }
    }

    private void webLoginTask(String qrCode) {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&qr_code=" + URLEncoder.encode(qrCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(param);
        connector.setDataDowmloadListner(response -> {
            L.e("Web login : " + response);
            try {
                if (response == null) {
                    AppUtils.toast(this, "Server error! Please try again.");
                    return;
                }
                JSONObject jsonObject = new JSONObject(response);
                AppUtils.toast(this, jsonObject.optString("Message", jsonObject.getInt("Code") == 200 ? "Logged in on the web" : "Web login failed"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(WebLoginByQRCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dashboard asks for the camera with code 5 before the web-login scan but has no case
        // for it; the grant arrives here too (the fragment index sits in the upper bits).
        if ((requestCode & 0xffff) == HomeInstAgentFragment.RC_CAMERA_AND_STORAGE_PERMISSION
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            performQrScanner();
        }
    }

    /**
     * Sends the push token so notifications reach this institution/consultant.
     */
    private void sendRegistrationToServer(String token) {
        if (TextUtils.isEmpty(token))
            return;
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&deviceToken=" + URLEncoder.encode(token, "UTF-8")
                    + "&deviceType=" + URLEncoder.encode("A", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(param);
        connector.setDataDowmloadListner(response -> L.e("Token Response: " + response));
        connector.execute(AppUtils.UpdateTokenAPI);
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("YES", (dialog, which) -> {
                    dialog.dismiss();
                    AppPreferences.Logout(this);
                    Intent intent = new Intent(this, LoginInstOrConsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton("NO", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Closes an open drawer first, then steps back through the opened screens; on the home screen
     * a second press within 2 s exits.
     */
    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Snackbar.make(coordinatorLayout, "Press again to exit", Snackbar.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }
}
