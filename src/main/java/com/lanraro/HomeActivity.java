/*
 * Hosts the student home screen. It builds a navigation drawer from a server-supplied menu, shows
 * fragments or starts activities keyed by integer page ids, and keeps the drawer header in step
 * with the stored profile. onCreate wires the toolbar toggle and header, then calls
 * displayFragment(1), which shows home and, when online, requests the side menu and the document
 * list. parseSideBarMenu replaces headerList, childList and gridMenuData, gives the grid to the
 * registered UpdateDashboardMenu listener and then performs any redirect requested by the
 * launching intent. A Google API client connects in onStart, and on each connection the last known
 * location is reverse-geocoded into a stored city name. Every network call goes through
 * ServerConnector with URL-encoded form parameters, and each response is handled in a callback
 * lambda.
 */
package com.lanraro;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.lanraro.Activities.CountryToStudyActivity;
import com.lanraro.Activities.FullScreenActivity;
import com.lanraro.Activities.WebviewActivity;
import com.lanraro.Activities.asia.AsiaProfileActivity;
import com.lanraro.Activities.asia.ReachUsActivity;
import com.lanraro.Activities.asia.UploadDocumentActivity;
import com.lanraro.Activities.asia.YourDocumentActivity;
import com.lanraro.Activities.asia.YourProfileActivity;
import com.lanraro.Adapters.ExpandableListStudentAdapter;
import com.lanraro.Fragments.EventFragment;
import com.lanraro.Fragments.GeneralInfoFragment;
import com.lanraro.Fragments.HomeFragment;
import com.lanraro.Fragments.MatchUnmatchCoursesFragment;
import com.lanraro.Fragments.MyApplicationFragment;
import com.lanraro.Fragments.NotificationsFragment;
import com.lanraro.Fragments.ReferFragment;
import com.lanraro.Fragments.SettingsFragment;
import com.lanraro.Fragments.ShortListedFeaturedPerfectFragment;
import com.lanraro.Listners.HomeActionListener;
import com.lanraro.Models.GridMenuData;
import com.lanraro.Models.MenuModelStudent;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.lanraro.services.GetUnicaCodeService;
import com.lanraro.view.ActionBarDrawerToggle;
import com.lanraro.view.DrawerLayout;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, HomeActionListener {

    /**
     * Request code passed to the Play services error dialog when availability fails with an error
     * the user can resolve.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private CoordinatorLayout coordinatorLayout;
    public ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private CircleImageView profile_img;
    private TextView name, email;
    /**
     * Top-level drawer entries. The expandable list adapter shows them as groups, and
     * parseSideBarMenu replaces the list whenever the server returns a non-empty menu.
     */
    List<MenuModelStudent> headerList = new ArrayList<>();
    /**
     * Maps each group model to its sub-menu list, or to null when it has none. The keys are the
     * same instances held in headerList, so lookups only work with those objects.
     */
    HashMap<MenuModelStudent, List<MenuModelStudent>> childList = new HashMap<>();
    ExpandableListStudentAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * City from the last successful reverse geocode. It is empty until displayLocation succeeds,
     * and it can become null when the geocoder gives a country but no locality.
     */
    public String CURRENT_ADDRESS_LOCALITY = "";
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private RelativeLayout relativeLayoutHeader;
    ArrayList<GridMenuData> gridMenuData;
    /**
     * Receives the dashboard grid after each non-empty menu parse. It is called without a null
     * check, so setUpdateMenuListenser must run before such a response arrives. Otherwise the
     * parse's catch swallows the exception, and the general-info and redirect steps are skipped.
     */
    private UpdateDashboardMenu dashboardManuListener;
    private FragmentManager fragmentManager = null;
    /**
     * Set by the first back press while only one back-stack entry remains. A posted runnable
     * clears it two seconds later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Page id to show once the side menu has loaded. It comes from the launching intent's int
     * extra, and nearly every displayFragment branch resets it to 0, so the redirect runs only
     * once.
     */
    int redirectTo = 0;
    /**
     * Raw response from the document-list endpoint, handed to ShortListedFeaturedPerfectFragment.
     * It stays empty until getUploadStatusCall or getUploadStatus has received a response.
     */
    String documentJson = "";
    ProgressDialog progressDialog;
    private ImageView backgroundImageHeader;
    public static boolean isQuickSearchListHasData = false;


    /**
     * Listens for local "profile" broadcasts and reloads the header photo and background from the
     * stored image URL. NO_CACHE makes Picasso fetch the image again, so a new upload under the
     * same URL still shows. The name is refreshed as well.
     */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty stored URL means no photo, so both image views keep what they currently
            // show.
            if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
                Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext()))
                        .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(profile_img);
                Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext()))
                        .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(backgroundImageHeader);
            }
            if (name != null) {
                name.setText(AppPreferences.getName(getApplicationContext()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Registered for the whole activity lifetime and removed in onDestroy. This lets profile
        // screens update the header without restarting this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(Receiver, new IntentFilter("profile"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = findViewById(R.id.cordinatorLayout);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        expandableListView = findViewById(R.id.expandableListView);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toolbar navigation click fires when the toggle shows the up arrow, and it is routed
        // to onBackPressed so it behaves like the system back key.
        toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        drawer.setDrawerListener(toggle);
        toggle.setHomeAsUpIndicator(getDrawerToggleDelegate().getThemeUpIndicator());
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();
        // The header is inflated without a parent and added to the expandable list rather than to
        // NavigationView, so it scrolls with the entries. initView must bind it before it is
        // added.
        View header = getLayoutInflater().inflate(R.layout.nav_header_main, null);
        initView(header);
        expandableListView.addHeaderView(header);

        Intent intent = getIntent();
        if (intent != null) {
            // The default of 0 means no redirect was requested.
            redirectTo = intent.getIntExtra("activityToBeOpened", 0);
        }

        // Id 1 is home, which displayFragment(1) below shows anyway. Keeping 1 would show home a
        // second time after the menu response arrives.
        if (redirectTo == 1)
            redirectTo = 0;

        // Shows home immediately. When online this also starts the side-menu request, whose
        // response later acts on redirectTo.
        displayFragment(1);

        // The client is built only when Play services is available. Otherwise mGoogleApiClient
        // stays null, and onStart and onStop skip it.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }

        // Created once and reused by getUploadStatus. Because touches outside the dialog don't
        // dismiss it, the user waits for the response.
        progressDialog = new ProgressDialog(this, 2);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Checking Document, Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // Agent details, push-token registration and the rate-us service start only if a
        // connection exists when the activity is created. Nothing here retries them later.
        if (AppUtils.isConnectingToInternet(HomeActivity.this)) {
            GetAgentDetails();
            sendRegistrationToServer(AppPreferences.getToken(this));
            startService(new Intent(this, com.lanraro.services.RateUsService.class));
        } else {
            AppUtils.toast(HomeActivity.this, "No Network Connection");
        }

    }

    /**
     * Reads the same "activityToBeOpened" key as a string and displays the page whose id it parses
     * to; parse failures are printed and ignored. getIntExtra in onCreate reads that key as an
     * int, and Android returns the default when the stored extra has the other type.
     */
    private void redirectOnNotificationClick() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getStringExtra("activityToBeOpened") != null)
                if (!intent.getStringExtra("activityToBeOpened").isEmpty()) {
                    String url = intent.getStringExtra("activityToBeOpened");
                    if ("".equals(url) && !"null".equals(url)) {
                        displayFragment(1);
                    } else {
                        try {
                            displayFragment(Integer.parseInt(url));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the header views, fills them from stored preferences, wires the two taps, and finally
     * starts the unique-code service if one is needed.
     */
    private void initView(View header) {
        profile_img = header.findViewById(R.id.profile_image);
        backgroundImageHeader = header.findViewById(R.id.backgroundImageHeader);
        AppPreferences.getImage(getApplicationContext());


        if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
            Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext()))
                    .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(profile_img);
            Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext()))
                    .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(backgroundImageHeader);


        }
        name = header.findViewById(R.id.name);
        email = header.findViewById(R.id.email);
        relativeLayoutHeader = header.findViewById(R.id.relativeLayoutHeader);
        email.setText(AppPreferences.getEmail(getApplicationContext()));
        name.setText(AppPreferences.getName(getApplicationContext()));
        // A tap anywhere on the header, outside the photo, opens the profile screen.
        relativeLayoutHeader.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, AsiaProfileActivity.class));
        });
        // A photo tap opens the full-screen viewer only when a stored image URL exists, so a
        // placeholder photo does nothing.
        profile_img.setOnClickListener(view -> {
            if (!"".equals(AppPreferences.getImage(getApplicationContext()))) {
                Intent intent = new Intent(HomeActivity.this, FullScreenActivity.class);
                intent.putExtra("image", AppPreferences.getImage(getApplicationContext()));
                startActivity(intent);
            }
        });
        getUnicacodeService();
    }

    /**
     * Starts GetUnicaCodeService only while no unique code is stored, so launches after a code has
     * been saved skip the service.
     */
    private void getUnicacodeService() {
        if (AppPreferences.getUniqueCode(HomeActivity.this).equalsIgnoreCase("")) {
            Intent intent = new Intent(getApplicationContext(), GetUnicaCodeService.class);
            startService(intent);
        }
    }

    /**
     * Scans the running services for one whose class name equals the given class's name. It
     * returns true on the first match and false when the list has none.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order of handling: an open drawer closes first. With exactly one support back-stack entry,
     * the activity finishes only if back was already pressed within the last two seconds;
     * otherwise a snackbar prompts for a second press. Beyond that, the platform fragment manager
     * is popped if it holds more than one entry, and default handling runs in every other case.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Every changeFragment call adds a back-stack entry, so a count of 1 means only the
            // first page is on the stack.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (doubleBackToExitPressedOnce) {
                    finish();
                }
                this.doubleBackToExitPressedOnce = true;
                Snackbar.make(coordinatorLayout, "Press again to exit", Snackbar.LENGTH_SHORT).show();
                // After 2000 ms the flag resets, and a single press shows the prompt again instead
                // of exiting.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            } else if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the toolbar shows no options items while the menu still counts
        // as created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar's up or home button, and it is handled the same as
        // back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer choices go through the expandable-list listeners in populateExpandableList, so a
        // NavigationView item selection is only reported as handled.
        return true;
    }

    /**
     * Finds the top back-stack entry and looks up the fragment tagged with that entry's name. This
     * works because changeFragment uses one string for both tag and back-stack name. It returns
     * null when the stack is empty.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        }
        return null;
    }

    /**
     * Implemented by whatever screen shows the dashboard grid. parseSideBarMenu passes it the
     * freshly parsed tiles.
     */
    public interface UpdateDashboardMenu {
        void updateDashboardMenu(ArrayList<GridMenuData> arrayDashboardMenu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Receiver != null) {
            LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(Receiver);
        }
    }

    /**
     * Downloads the store listing page for this package with Jsoup and takes the own text of the
     * eighth element matching the CSS selector. When that text differs from the fixed string in
     * onPostExecute and the stored dialog flag says "show", the update dialog appears.
     */
    private class CheckVersionUpdatedVersion extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (Exception e) {
                // A timeout, a network error, or a page with fewer than eight matches all return
                // null, and onPostExecute ignores null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                if (!("1.1".equalsIgnoreCase(s))) {
                    // The flag is cleared right after showing, so the dialog appears once until
                    // something stores "show" again.
                    if ("show".equalsIgnoreCase(AppUtils.getAppUpdateDailog(getApplicationContext()))) {
                        showForceUpdateDialog();
                        AppUtils.setAppUpdateDailog(getApplicationContext(), "");
                    }
                }
            }
        }
    }

    /**
     * Returns silently unless fine or coarse location permission is granted; no permission request
     * is made here. With a fix it stores the city. Without one, it asks the user to enable GPS if
     * that provider is off.
     */
    private void displayLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Last cached fix from the fused provider. It can be null when the device has no recent
        // location.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();

            // Locale.US makes locality and country names come back in English whatever the device
            // language is.
            Geocoder geocoder = new Geocoder(this, Locale.US);
            try {
                // Only the top match is requested. An IOException, for example when no geocoding
                // backend is reachable, is printed and leaves the stored location unchanged.
                List<Address> listAdresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (null != listAdresses && listAdresses.size() > 0) {
                    String city = listAdresses.get(0).getLocality();
                    String country = listAdresses.get(0).getCountryName();
                    // The country is checked rather than the city, so a null locality can still be
                    // stored when the country is known.
                    if (country != null) {
                        CURRENT_ADDRESS_LOCALITY = city;
                        AppPreferences.setUserLocation(this, city);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked. If GPS is on but no fix exists, no dialog is shown
            // and nothing is stored.
            boolean networkLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!networkLocationEnabled) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage("Please turn on the GPS.");
                alertDialogBuilder
                        .setPositiveButton("Ok",
                                (dialog, id) -> {
                                    dialog.dismiss();

                                    // The flag is set when the user agrees, before the settings
                                    // screen opens, so it records the request and not the final
                                    // setting.
                                    AppPreferences.setIsGpsOn(this, true);

                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                });

                alertDialogBuilder.setNegativeButton("Cancel",
                        (dialog, id) -> dialog.dismiss());
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            }
        }
    }

    /**
     * Adds only the location API, with this activity as both callback receiver. It must run before
     * onStart for the connect call there to happen.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Returns true only for SUCCESS. A recoverable error shows the Play services dialog, and any
     * other error shows a toast and finishes the activity. onResume calls it too, so the dialog
     * can reappear on every resume until the problem is resolved.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
    }

    @Override
    public void onConnected(Bundle bundle) {
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * Hides the soft keyboard when a tap ends outside the focused EditText. Focus is read before
     * dispatching to decide whether an EditText had it, and read again afterwards because the
     * touch may have moved focus.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(motionEvent);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null) {
                return ret;
            }
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Maps the raw screen point into the view's parent coordinates so it can be compared
            // with left, right, top and bottom. Example: a view at screen x 100 with left 20,
            // tapped at raw x 150, gives x = 150 + 20 - 100 = 70, which lies inside when right
            // exceeds 70.
            float x = motionEvent.getRawX() + w.getLeft() - scrcoords[0];
            float y = motionEvent.getRawY() + w.getTop() - scrcoords[1];

            // Only ACTION_UP counts, so a drag that started in the field but ends outside still
            // hides the keyboard on release.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;
    }

    /**
     * Posts the user id and agent id to the side-menu endpoint. The drawer list is rebuilt after
     * every response that parses as JSON, and parsing happens only when Code is "200".
     */
    private void getAsiaSideMenuList() {

        String param = "";

        try {
            // Any exception here, such as a null stored id, leaves param empty, and the request is
            // still sent.
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(HomeActivity.this),
                    "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector sc = new ServerConnector(param);
        sc.setDataDowmloadListner(response -> {
            try {
                L.e(response);
                JSONObject responseJSON = new JSONObject(response);
                if ("200".equalsIgnoreCase(responseJSON.getString("Code"))) {
                    parseSideBarMenu(responseJSON);
                }
                // Also runs for non-200 codes, so the drawer is rebuilt from whatever headerList
                // and childList already hold.
                populateExpandableList();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        sc.execute(AppUtils.AsiaStudentsidemenu);

    }

    /**
     * Walks Payload.menus, defaulting every missing field to "" or 0. Entries with navigation "Y"
     * become drawer groups and entries with dashboard "Y" become grid tiles; one entry can be
     * both. A non-empty menus array replaces all three collections, while an empty array keeps the
     * previous ones.
     */
    public void parseSideBarMenu(JSONObject jsonData) {
        try {
            if (jsonData.has("Payload")) {
                JSONObject payload = jsonData.getJSONObject("Payload");
                if (payload.has("menus")) {
                    JSONArray sideBarMenuList = payload.getJSONArray("menus");
                    if (sideBarMenuList.length() > 0) {
                        headerList = new ArrayList<>();
                        childList = new HashMap<>();
                        gridMenuData = new ArrayList<>();

                        int selected = 0;
                        int k = 0;
                        for (int i = 0; i < sideBarMenuList.length(); i++) {
                            JSONObject menuList = sideBarMenuList.getJSONObject(i);
                            String name = "";
                            if (menuList.has("name")) {
                                name = menuList.getString("name");
                            }

                            String type = "";
                            if (menuList.has("type")) {
                                type = menuList.getString("type");
                            }

                            String dashboard = "";
                            if (menuList.has("dashboard")) {
                                dashboard = menuList.getString("dashboard");
                            }

                            int action = 0;
                            if (menuList.has("action")) {
                                String id = menuList.getString("action");
                                // An empty action keeps id 0, which displayFragment treats as
                                // home. A non-numeric value throws, aborting the whole parse at
                                // the catch below with the lists only partly filled.
                                if (!"".equalsIgnoreCase(id)) {
                                    action = Integer.parseInt(id);
                                }
                            }

                            String iconSelector = "";
                            if (menuList.has("icon")) {
                                iconSelector = menuList.getString("icon");
                            }
                            String iconNormal = "";
                            if (menuList.has("icon_colored")) {
                                iconNormal = menuList.getString("icon_colored");
                            }
                            String url = "";
                            if (menuList.has("url")) {
                                url = menuList.getString("url");
                            }

                            String navigation = "";
                            if (menuList.has("navigation")) {
                                navigation = menuList.getString("navigation");
                            }
                            int order = 0;
                            if (menuList.has("navigation_order")) {
                                // getInt throws for a non-numeric order, which aborts the parse
                                // the same way a bad action does.
                                order = menuList.getInt("navigation_order");
                            }

                            int dashboardOrder = 0;
                            if (menuList.has("dashboard_order")) {
                                dashboardOrder = menuList.getInt("dashboard_order");
                            }


                            // Stays null when sub_menus is missing or empty, and that null makes
                            // the group childless.
                            List<MenuModelStudent> subMenuList = null;
                            if (menuList.has("sub_menus")) {
                                JSONArray subMenus = menuList.getJSONArray("sub_menus");
                                if (subMenus.length() > 0) {
                                    subMenuList = new ArrayList<>();
                                    for (int j = 0; j < subMenus.length(); j++) {
                                        JSONObject subMenu = subMenus.getJSONObject(j);
                                        String subName = "";
                                        if (subMenu.has("name")) {
                                            subName = subMenu.getString("name");
                                        }

                                        String subType = "";
                                        if (subMenu.has("type")) {
                                            subType = subMenu.getString("type");
                                        }


                                        String subDashboard = "";
                                        if (subMenu.has("dashboard")) {
                                            subDashboard = subMenu.getString("dashboard");
                                        }


                                        int subAction = 0;
                                        if (subMenu.has("action")) {
                                            String id = subMenu.getString("action");
                                            if (!"".equalsIgnoreCase(id)) {
                                                subAction = Integer.parseInt(id);
                                            }
                                        }

                                        String subIconSelector = "";
                                        if (subMenu.has("icon")) {
                                            subIconSelector = subMenu.getString("icon");
                                        }
                                        String subUrl = "";
                                        if (subMenu.has("url")) {
                                            subUrl = subMenu.getString("url");
                                        }

                                        // Sub-entries get no coloured icon, are not marked as
                                        // groups, and get order 0. Their dashboard flag is stored
                                        // in the model, but they are not added to the grid.
                                        subMenuList.add(new MenuModelStudent(subAction, subName, subIconSelector, "", false, false, subUrl, false, subType, subDashboard, 0, 0));

                                        if ("Y".equalsIgnoreCase(subDashboard)) {

                                        }
                                    }
                                }
                            }
                            // An exact, case-sensitive "Y" match. The type checks in the click
                            // listeners ignore case.
                            if ("Y".equals(navigation)) {
                                MenuModelStudent menuModel = new MenuModelStudent(action, name, iconSelector, iconNormal, true, subMenuList != null && !subMenuList.isEmpty(), url, false, type, dashboard, order, dashboardOrder);
                                headerList.add(menuModel);
                                if (!menuModel.hasChildren) {
                                    // A null value tells the child click listener to ignore taps
                                    // for this group. The key is this model instance, which is
                                    // also the one stored in headerList.
                                    childList.put(menuModel, null);
                                } else {
                                    childList.put(menuModel, subMenuList);
                                }
                            }
                            if ("Y".equals(dashboard)) {

                                // Colours cycle through AppUtils.dashboardColor by selected, which
                                // wraps to 0. The card index k rises by one per tile without
                                // wrapping, so dashboardCardArray needs at least as many entries
                                // as there are tiles. Example: with 3 colours, tiles 0 to 4 get
                                // colours 0,1,2,0,1 and cards 0 to 4.
                                gridMenuData.add(new GridMenuData(action, name, iconNormal, type, url, AppUtils.dashboardColor.get(selected), order, dashboardOrder, AppUtils.dashboardCardArray[k]));

                                selected++;
                                k++;
                                if (selected == AppUtils.dashboardColor.size()) {
                                    selected = 0;
                                }
                            }
                        }

                        // The parsed grid is stored in shared preferences, then handed to the
                        // dashboard listener.
                        AppUtils.saveGridMenuToSharedPrefs(HomeActivity.this, gridMenuData);

                        dashboardManuListener.updateDashboardMenu(gridMenuData);

                    }
                    // Read whenever a menus key exists, even when the array is empty, and stored
                    // as the raw string.
                    if (payload.has("general_info_links")) {
                        String general_info_links = payload.getString("general_info_links");
                        AppUtils.setGeneralInfoList(HomeActivity.this, general_info_links);
                    }
                }
            }

            // Runs after parsing so that getTitle can find the target page's name in the fresh
            // headerList. The matching displayFragment branch clears redirectTo, so the redirect
            // fires once.
            if (redirectTo != 0) {
                displayFragment(redirectTo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sorts the groups by MenuModelStudent's own ordering; a failing comparison is printed and the
     * list is used unsorted. It then binds the adapter and both click listeners and highlights
     * Home.
     */
    private void populateExpandableList() {
        try {
            Collections.sort(headerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        expandableListAdapter = new ExpandableListStudentAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);
        // A tap on a childless group acts on its type: "W" opens the URL in the in-app web view,
        // "EW" sends it to an external app, and any other type displays the page with the group's
        // id. An empty URL does nothing. Groups with children only expand or collapse.
        expandableListView.setOnGroupClickListener((expandableListView, view, i, l) -> {
            if (headerList.get(i).isGroup) {
                if (!headerList.get(i).hasChildren) {
                    if ("W".equalsIgnoreCase(headerList.get(i).getType())) {
                        if (!"".equalsIgnoreCase(headerList.get(i).getUrl())) {
                            WebviewActivity.openPage(HomeActivity.this, headerList.get(i).getMenuName(), headerList.get(i).getUrl());
                        }
                    } else if ("EW".equalsIgnoreCase(headerList.get(i).getType())) {
                        if (!"".equalsIgnoreCase(headerList.get(i).getUrl())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(headerList.get(i).getUrl()));
                            try {
                                startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    } else
                        displayFragment(headerList.get(i).id);
                }
            }

            // Recomputes the highlight by comparing menu names with the tapped group's name, then
            // pushes the list to the adapter.
            for (int j = 0; j < headerList.size(); j++) {
                MenuModelStudent model = headerList.get(j);
                if (headerList.get(i).getMenuName().equalsIgnoreCase(model.getMenuName())) {
                    headerList.get(i).setSelected(true);
                } else {
                    headerList.get(j).setSelected(false);
                }
            }
            expandableListAdapter.updateData(headerList);

            // Returning false lets the list perform its default expand or collapse for the tap.
            return false;
        });

        // Looks up the tapped child through the group model used as the map key. Groups whose
        // entry is null are ignored. Children follow the same "W", "EW" and page-id dispatch as
        // childless groups.
        expandableListView.setOnChildClickListener((expandableListView, view, i, i1, l) -> {
            if (childList.get(headerList.get(i)) != null) {

                // i1 indexes the sub-menu list in server order, which the adapter receives
                // unchanged.
                MenuModelStudent model = childList.get(headerList.get(i)).get(i1);

                if ("W".equalsIgnoreCase(model.getType())) {
                    if (!"".equalsIgnoreCase(model.getUrl())) {
                        WebviewActivity.openPage(HomeActivity.this, model.getMenuName(), model.getUrl());
                    }
                } else if ("EW".equalsIgnoreCase(model.getType())) {
                    if (!"".equalsIgnoreCase(model.getUrl())) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(model.getUrl()));
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                } else
                    displayFragment(model.id);
            }
            return false;
        });
        // Highlights Home because the activity always starts on the home page.
        menuSelection("Home");
    }


    /**
     * Central router for page ids. Each id either replaces the container fragment, adding a
     * back-stack entry, or starts an activity. The title is the name of the drawer group with that
     * id, so it is empty before the menu has loaded. Unknown ids fall back to home titled "Home".
     * Every call ends by updating the highlight and closing the drawer.
     */
    public void displayFragment(int position) {
        String toolbarText = getTitle(position);
        // Only id 1 reloads the side menu and the document list, so each return to home through id
        // 1 refreshes both. The fallback branch for unknown ids does not.
        if (position == 1) {
            changeFragment(HomeFragment.newInstance(listner, "Home"), "Home");
            if (AppUtils.isConnectingToInternet(this)) {
                getAsiaSideMenuList();
                getUploadStatusCall();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (position == 2) {
            // Clearing redirectTo in this branch and the ones below keeps a post-load redirect
            // from firing again on the next menu response.
            redirectTo = 0;
            Intent intent = new Intent(this, YourProfileActivity.class);
            intent.putExtra("isEdit", true);
            intent.putExtra("title", toolbarText);
            startActivity(intent);
        } else if (position == 3) {
            redirectTo = 0;
            changeFragment(MatchUnmatchCoursesFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 4) {
            redirectTo = 0;
            changeFragment(MyApplicationFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 5) {
            redirectTo = 0;
            // documentJson may still be empty if the document-list response has not arrived yet.
            changeFragment(ShortListedFeaturedPerfectFragment.newInstance(toolbarText, documentJson), toolbarText);
        } else if (position == 6) {
            redirectTo = 0;
            changeFragment(ReferFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 7) {
            redirectTo = 0;
            Intent intent = new Intent(this, CountryToStudyActivity.class);
            intent.putExtra("title", toolbarText);
            startActivity(intent);
        } else if (position == 8) {
            redirectTo = 0;
            Intent intent = new Intent(this, ReachUsActivity.class);
            intent.putExtra("title", toolbarText);
            startActivity(intent);
        } else if (position == 9) {
            redirectTo = 0;

            // Page 9 opens nothing directly; getUploadStatus chooses between two document
            // activities after a server round trip.
            getUploadStatus();
        } else if (position == 11) {
            redirectTo = 0;
            changeFragment(EventFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 19) {
            redirectTo = 0;
            changeFragment(com.lanraro.Fragments.asia.AsiaEventFragment.newInstance(), toolbarText);
        } else if (position == 113) {
            redirectTo = 0;
            changeFragment(com.lanraro.Fragments.UniqueCodeFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 12) {
            redirectTo = 0;
            changeFragment(GeneralInfoFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 13) {
            redirectTo = 0;
            changeFragment(SettingsFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 16) {
            redirectTo = 0;
            changeFragment(NotificationsFragment.newInstance("Notifications"), toolbarText);
        } else if (position == 15) {
            redirectTo = 0;
            changeFragment(com.lanraro.Fragments.AgentFragment.newInstance(), toolbarText);
        } else if (position == 17) {
            redirectTo = 0;
            changeFragment(com.lanraro.Fragments.MyAgentFragment.newInstance(toolbarText), toolbarText);
        } else if (position == 18) {
            redirectTo = 0;
            startActivity(new Intent(this, com.lanraro.Activities.asia.ShortListedFavActivity.class));
        } else if (position == 20) {
            redirectTo = 0;
            startActivity(new Intent(this, com.lanraro.Activities.QuickSearchMainActivity.class));
        } else if (position == 21) {
            redirectTo = 0;
            startActivity(new Intent(this, com.lanraro.Activities.student.ScanQRCodeActivity.class).putExtra("userType", ""));
        } else if (position == 22) {
            redirectTo = 0;
            startActivity(new Intent(this, com.lanraro.Activities.student.StudentNewQRCodeActivity.class));
        } else {
            // Covers 0 and every id without its own branch. It shows home without reloading the
            // menu and forces the title to "Home".
            changeFragment(HomeFragment.newInstance(listner, "Home"), "Home");
            toolbarText = "Home";
        }
        // Also runs for branches that start an activity, so the drawer highlight moves to that
        // entry's name even though this activity stays underneath.
        menuSelection(toolbarText);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Uses one string as both the fragment tag and the back-stack name, which getCurrentFragment
     * relies on. Every call adds an entry, even when the same page is chosen again.
     */
    public void changeFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }


    /**
     * Handed to each HomeFragment instance, and its callback does nothing with the page it
     * receives.
     */
    private HomeFragment.changeNavigation listner = page -> {

    };

    /**
     * Must be called before the side-menu response arrives, because parseSideBarMenu calls the
     * listener without a null check.
     */
    public void setUpdateMenuListenser(UpdateDashboardMenu listener) {
        this.dashboardManuListener = listener;
    }

    @Override
    public void displayPage(int position) {
        displayFragment(position);
    }


    /**
     * Marks the group whose name equals tag, ignoring case, as selected and clears the rest. If
     * the adapter does not exist yet, the menu has not loaded and nothing changes.
     */
    public void menuSelection(String tag) {
        try {
            if (headerList != null && expandableListAdapter != null) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent model = headerList.get(i);
                    headerList.get(i).setSelected(tag.equalsIgnoreCase(model.getMenuName()));
                }
            }
            if (expandableListAdapter != null)
                expandableListAdapter.updateData(headerList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name of the last group whose id equals position, or "" when none matches. Only
     * top-level groups are searched, so an id found only in a sub-menu gets an empty title.
     */
    public String getTitle(int position) {
        String title = "";
        try {
            if (headerList != null && headerList.size() > 0) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent model = headerList.get(i);
                    if (position == model.getId()) {
                        title = model.getMenuName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Shows a non-cancelable dialog whose OK opens this package's store page through a market URI.
     * The try covers only building and showing the dialog, because the button handlers run later,
     * outside it.
     */
    public void showForceUpdateDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("New Update Available!");
            alertDialogBuilder.setMessage("There is newer version of this application available, click OK to upgrade now.");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("OK", (dialog, id) -> {
                final String appPackageName = getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                dialog.cancel();
            }).setNegativeButton("Not Now", (dialog, id) -> dialog.cancel());
            alertDialogBuilder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Background fetch that only stores the raw document-list response for pages opened later. It
     * does no parsing and changes no UI.
     */
    private void getUploadStatusCall() {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector((param));
        serverConnector.setDataDowmloadListner(response -> {
            try {
                documentJson = response;
                L.e(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        serverConnector.execute(AppUtils.DocumentList);
    }

    /**
     * Shows the spinner and fetches the document list. If any uploaded document has status true,
     * it opens UploadDocumentActivity, otherwise YourDocumentActivity, and passes the raw response
     * to either. A non-200 code, a missing payload or an empty or missing array shows the server's
     * Message instead. The finally block dismisses the spinner on every path, early returns
     * included.
     */
    private void getUploadStatus() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector sc = new ServerConnector(param);
        sc.setDataDowmloadListner(response -> {
            try {
                // Updated before parsing, so page 5 later receives this response even when it is
                // not a success.
                documentJson = response;
                L.e(response);
                SystemClock.sleep(500);
                boolean isUploaded = false;
                JSONObject jsonObject = new JSONObject(response);
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        if (payload.has("uploded_documents")) {
                            JSONArray uplodedArray = payload.getJSONArray("uploded_documents");
                            if (uplodedArray.length() > 0) {
                                int length = uplodedArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject document = uplodedArray.getJSONObject(i);
                                    // The first document with a true status decides. getBoolean
                                    // throws for values that are neither booleans nor "true" or
                                    // "false", which lands in the outer catch and opens nothing.
                                    if (document.has("status") && document.getBoolean("status")) {
                                        isUploaded = true;
                                        break;
                                    }
                                }

                            } else {
                                Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(HomeActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    if (isUploaded) {
                        Intent intent = new Intent(HomeActivity.this, UploadDocumentActivity.class);
                        intent.putExtra("response", response);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HomeActivity.this, YourDocumentActivity.class);
                        intent.putExtra("response", response);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                /*
                Dismiss progress dialog
                 */
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        sc.execute(AppUtils.DocumentList);
    }

    /**
     * Sends a GET request with the user id and agent id. On Code 200 it stores
     * Payload.app_agent_id, which later requests read from preferences. It runs in onCreate after
     * displayFragment(1) has already sent its requests, so those carry the previously stored agent
     * id.
     */
    private void GetAgentDetails() {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" +
                    URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector((param));
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(response -> {


            try {
                L.e("Agent Details : " + response);
                JSONObject jsonObject = new JSONObject(response);
                // getInt accepts either a JSON number or a numeric string. The other handlers
                // compare Code as a string instead.
                if (jsonObject.getInt("Code") == 200) {
                    String sms = jsonObject.getString("Message");
                    JSONObject jsonData;
                    if (jsonObject.has("Payload")) {
                        jsonData = jsonObject.getJSONObject("Payload");
                        if (jsonData.has("app_agent_id")) {
                            String agent_id = jsonData.getString("app_agent_id");
                            AppPreferences.setAgentID(HomeActivity.this, agent_id);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        serverConnector.execute("https://agents.example/apknew/rest/agents/student_app/configurations.php");
    }

    /**
     * Only for logged-in users. Sends the user id, user type, device token, device type "A" and
     * agent id, and only logs the response. A null token makes encoding throw, leaving param
     * empty, and the request is still sent.
     */
    private void sendRegistrationToServer(final String token) {
        if (AppPreferences.isUserLoggedIn(this)) {
            try {
                String param = "";
                try {
                    param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&deviceToken=" + URLEncoder.encode(token, "UTF-8") + "&deviceType=" + URLEncoder.encode("A", "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" +
                            URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

                    L.e("Token Param: " + param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConnector serverConnector = new ServerConnector(param);
                serverConnector.setDataDowmloadListner(response -> {
                    L.e("Token Response: " + response);
                });
                serverConnector.execute(AppUtils.UpdateTokenAPI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
