/*
 * Shows the user's own QR code and looks up another user's code, entered by hand, scanned by
 * camera or sent in a local broadcast. The QR image is built on a background AsyncTask from the
 * stored unique code, at the screen's pixel width. Each lookup goes through
 * searchOrganizationQRCodeTask, which posts the code to the server and opens a student or agent
 * detail screen from the JSON reply. onAttach must store the context before onCreateView uses it.
 * The broadcast receiver is live only between onResume and onPause. The Google API client connects
 * in onStart and disconnects in onStop, and displayLocation saves the city that is sent with each
 * lookup.
 */
package com.lanraro.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.ScannedAgentDetail;
import com.lanraro.Activities.StudentDetailActivity;
import com.lanraro.Activities.instituteConsultant.BarCodeScannerActivity;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Listners.ScanListener;
import com.lanraro.Models.studentScanCode.StudentScanCodeResponse;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.application.MySingleton;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.lanraro.notificationhandler.MyNotificationReceivedHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Of the listener methods, only onClick does real work: showScannedUser only shows a toast, and
 * the three Google API connection callbacks are empty.
 */
public class ScanStudentQRFragment extends Fragment implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ScanListener {


    public static final String TAG = ScanStudentQRFragment.class.getName();
    MyNotificationReceivedHandler myNotificationReceivedHandler;
    /**
     * The receiver's filter matches only this action, and LOCAL_BROADCAST_SOURCE is the key of the
     * string extra holding the notification's JSON.
     */
    public static final String LOCAL_BROADCAST_ACTION = "com.unicaa.broadcast.activity.LOCAL_BROADCAST";
    public static final String LOCAL_BROADCAST_SOURCE = "SCANNED_USER_ID";
    LocalBroadcastManager localBroadcastManager;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onPause, so broadcasts
     * are handled only while the fragment is resumed.
     */
    private NotificationBroadcastListener notificationBroadcastListener = null;
    /**
     * Set in onAttach and cast in restoreActionbar to AppCompatActivity and HomeInstAgentActivity,
     * so the host activity must be both or the cast throws ClassCastException.
     */
    private Context context;
    ProgressBar progress_bar;
    ImageView qrcode;
    TextView uniccodetv;
    /**
     * Screen width in pixels, read in initViews before the QR task starts, and passed to
     * AppUtils.generateQRCode as the bitmap size.
     */
    int width=0;
    IntentFilter intentFilter =new IntentFilter();
    private Button btn_search;
    private CardView cardView_scanCode;
    private EditText et_unicaCode;

    private String code;
    /**
     * One dialog shared by all lookups; each new request dismisses the old one, and the response
     * handler and onDestroy dismiss it.
     */
    private ProgressDialog pd;
    public static ScanStudentQRFragment newInstance(){
        ScanStudentQRFragment scanStudentQRFragment = new ScanStudentQRFragment();
        return scanStudentQRFragment;
    }

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;

    public ScanStudentQRFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_student_qr, container, false);
        // Works only because onAttach has already stored the context; the fragment lifecycle runs
        // onAttach before onCreateView.
        restoreActionbar();

        // When Play services are missing, mGoogleApiClient stays null, and onStart and onStop skip
        // connect and disconnect.
        if (checkPlayServices()) {

            // Building the GoogleApi client
            buildGoogleApiClient();
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        notificationBroadcastListener = new NotificationBroadcastListener();
        intentFilter.addAction(LOCAL_BROADCAST_ACTION);

        initViews(view);
        return view;
    }

    private void initViews(View view) {

        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        uniccodetv = (TextView) view.findViewById(R.id.uniccodetv);
        qrcode = (ImageView) view.findViewById(R.id.qrcode);
        qrcode.setOnClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;


        // Must run after progress_bar and qrcode are found and width is set, because onPreExecute
        // and doInBackground read those fields.
        new GenerateCodeInBackgroundTask().execute();
        uniccodetv.setText(AppPreferences.getUniqueCode(getActivity()));
        et_unicaCode = (EditText) view.findViewById(R.id.et_unicaCode);
        btn_search = (Button) view.findViewById(R.id.btn_search);

        btn_search.setOnClickListener(this);
        cardView_scanCode = (CardView) view.findViewById(R.id.cardView_scanCode);
        cardView_scanCode.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void restoreActionbar() {
        AppCompatActivity activity = (AppCompatActivity) context;
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Scan QR Code");
        ((HomeInstAgentActivity)context).toggle.setDrawerIndicatorEnabled(true);

    }

    @Override
    public void onClick(View view) {
        // Tapping the QR image and tapping the scan card do the same thing: both open the scanner.
        switch(view.getId()){

            case R.id.qrcode:
                openScan();
                break;

            case R.id.btn_search:

                // Input is trimmed first, so a code of only spaces counts as empty: the field gets
                // focus and a toast is shown instead of a request.
                if (!et_unicaCode.getText().toString().trim().isEmpty()) {

                    if (AppUtils.isConnectingToInternet(getContext())) {

                        searchOrganizationQRCodeTask(et_unicaCode.getText().toString().trim(), "Y");
                    } else {
                        AppUtils.showToastLong(getContext(), "No internet connection");
                    }
                } else {
                    AppUtils.requestFocus(et_unicaCode);
                    AppUtils.showToastLong(getContext(), "Please enter QR code");
                }
                break;
            case R.id.cardView_scanCode:
                openScan();
                break;
        }
    }

    public void openScan(){
        if (checkCameraPermission()) {

            openScanActivity();
        } else {

            requestCameraPermission();
        }
    }

    private void openScanActivity() {
        Intent intent = new Intent(getContext(), BarCodeScannerActivity.class);
        // Request code 1042 is not checked when the result comes back; onActivityResult matches
        // only the result code.
        startActivityForResult(intent, 1042);
    }

    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // Once the user has denied the permission and the system reports a rationale should be
        // shown, a dialog about the app settings is shown instead of a new permission request.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

            AppUtils.openSettingIntentDialog(getContext(), "Camera permission is required. Please allow this permission in App Settings.");

        } else {
            // Code 1012 is matched in onRequestPermissionsResult, which opens the scanner as soon
            // as the permission is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1012);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the permission is denied or the grant array is empty, nothing happens for either
        // request code.
        if (requestCode == 1012) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanActivity();
            }
        } else if (requestCode == 1014) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                displayLocation();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tests resultCode, not requestCode, so the scanner must finish with result code
        // BarCodeScannerActivity.RESULT_SCAN_CODE. Any other result, including a cancel, is
        // ignored. The data intent is read without a null check once the code matches.
        if (resultCode == BarCodeScannerActivity.RESULT_SCAN_CODE) {

            // The scanner returns the code in the "scan code" extra; a null value skips the lookup
            // and leaves the text field unchanged.
            String scanCode = data.getStringExtra("scan code");
            if (scanCode != null) {
                et_unicaCode.setText(scanCode);
                if (AppUtils.isConnectingToInternet(getContext()))
                    searchOrganizationQRCodeTask(et_unicaCode.getText().toString().trim(), "Y");
                else {
                    AppUtils.showToastShort(getContext(), "No internet connection");
                }

            }
        }
    }

    /**
     * Sends one code lookup. isScanning is "Y" for typed or camera-scanned codes and "N" for codes
     * from a notification.
     */
    private void searchOrganizationQRCodeTask(String scanCode, String isScanning) {
        // Dismissing the old dialog before making a new one keeps only one progress dialog on
        // screen when lookups overlap.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String POST_PARAMS = "";
        try {

            // The same code goes in both unica_code and org_reference_number, and each value is
            // URL-encoded, so "AB 12" is sent as "AB+12". If any part throws, for example a null
            // preference value, the assignment never completes and the request is sent with an
            // empty body.
            POST_PARAMS = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&unica_code=" + URLEncoder.encode(scanCode, "UTF-8")
                    + "&org_reference_number=" + URLEncoder.encode(scanCode, "UTF-8")
                    + "&isScanning=" + URLEncoder.encode(isScanning, "UTF-8")
                    + "&city_name=" + URLEncoder.encode(AppPreferences.getCurrentLocation(getActivity()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");


        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.logD(TAG, "Scan params :" + POST_PARAMS);
        ServerConnector sc = new ServerConnector(POST_PARAMS);
        // The server reply arrives here as a raw string and is parsed as JSON with a numeric
        // "Code" field, plus "Payload" and "Message".
        sc.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                L.e("ORG Scan QR Code Response : " + data);
                // If the fragment is detached when the response arrives, everything is skipped.
                // The progress dialog has then already been dismissed in onDestroy.
                if(getContext()!=null) {
                    try {

                        if (data != null) {
                            AppLogger.logD(TAG, "Scan Code match Result " + data);

                            JSONObject ob = new JSONObject(data);
                            // Every failure branch shows the server's "Message" as a toast. If
                            // "Message" is missing, getString throws and the catch shows the
                            // generic error toast instead.
                            if (ob.getInt("Code") == 200) {

                                if (ob.has("Payload")) {
                                    JSONObject payloadObject = ob.getJSONObject("Payload");

                                    if (payloadObject.has("scaned_user_type")) {

                                        // An empty scaned_user_type means a student. The payload
                                        // is wrapped so that {"Code":200,"Payload":{...}} becomes
                                        // {"Code":200,"Payload":{"student_detail":{...}}}, which
                                        // matches the Gson model read through
                                        // getPayload().getStudent_detail(). A non-empty type opens
                                        // the agent screen with the raw payload JSON string.
                                        if (payloadObject.getString("scaned_user_type").equalsIgnoreCase("")) {

                                            Gson gson = new GsonBuilder().create();
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("student_detail", payloadObject);
                                            ob.put("Payload", jsonObject);

                                            StudentScanCodeResponse studentScanCodeResponse = gson.fromJson(ob.toString(), StudentScanCodeResponse.class);
                                            Intent intent = new Intent(getActivity(), StudentDetailActivity.class);
                                            // "show detail" is false on both screens.
                                            intent.putExtra("student details", studentScanCodeResponse.getPayload().getStudent_detail());
                                            intent.putExtra("show detail", false);
                                            startActivity(intent);

                                        } else {

                                            Intent intent = new Intent(getActivity(), ScannedAgentDetail.class);
                                            intent.putExtra("agent details", payloadObject.toString());
                                            intent.putExtra("show detail", false);
                                            startActivity(intent);
                                        }


                                    } else {
                                        AppUtils.showToastLong(getContext(), ob.getString("Message"));
                                    }

                                } else {
                                    AppUtils.showToastLong(getContext(), ob.getString("Message"));
                                }
                            } else {
                                AppUtils.showToastLong(getContext(), ob.getString("Message"));
                            }

                        }

                    } catch (Exception e) {
                        // Catches JSON parse errors, missing keys, and Gson or intent failures,
                        // and turns them all into one generic toast.
                        e.printStackTrace();
                        AppUtils.showToastLong(getContext(), "Something went wrong. Please try again.");
                    } finally {

                        // Runs whatever the outcome, including a null reply, so the input field is
                        // cleared and the dialog closed after each response that arrives while the
                        // fragment is attached.
                        et_unicaCode.setText("");
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            }
        });

        // The endpoint URL comes from AppUtils.SearchORGQRCode; the request runs asynchronously
        // and this method returns at once.
        sc.execute(AppUtils.SearchORGQRCode);

    }




    @Override
    public void showScannedUser(final String user_id) {

        // Uses the context saved in onAttach, not getContext().
        Toast.makeText(context, user_id, Toast.LENGTH_SHORT).show();
    }


    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // Returns false after showing either Google's resolution dialog (request code 1013) or a
        // toast. onResume calls it again and ignores the result, so the dialog can reappear on
        // every resume.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getContext());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                        1013).show();
            } else {
                AppUtils.showToastShort(getContext().getApplicationContext(), "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    @Override
    public void onResume() {
        super.onResume();

        checkPlayServices();
        // Registering here and unregistering in onPause keeps each registration paired with one
        // unregistration.
        localBroadcastManager.registerReceiver((notificationBroadcastListener), intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        localBroadcastManager.unregisterReceiver(notificationBroadcastListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            // The client is built only in onCreateView, so onStart connects it only when it was
            // created there.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Saves the city of the last known location, or asks to turn on the GPS
     */
    private void displayLocation() {
        // Also reached from the permission callback, which can arrive when the fragment is no
        // longer attached.
        if (getContext() == null) {
            return;
        }

        // A request is made only when neither fine nor coarse location is granted, and only fine
        // location is requested. A grant with code 1014 comes back through
        // onRequestPermissionsResult and calls this method again.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1014);
            return;
        }


        // The fused provider gives only a cached fix, which can be null when the device has none.
        // That case falls through to the GPS check below.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            //getting ordinates

            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();

            // Only the first geocoder result is used. Its locality is saved and later sent as
            // city_name; a null locality keeps the earlier saved city.
            Geocoder geocoder = new Geocoder(getContext(), Locale.US);
            try {
                List<Address> addressList;
                addressList = geocoder.getFromLocation(latitude, longitude, 1);

                if (addressList.size() > 0) {
                    String loc = addressList.get(0).getLocality();
                    String country = addressList.get(0).getCountryName();
                    if (loc != null) {
                        AppPreferences.setCurrentLocation(getContext(), loc);
                    }
                }

            } catch (IOException e) {
                // When the geocoder service fails, the saved location stays as it was.
                e.printStackTrace();
            }


        } else {

            boolean gps_enabled;
            LocationManager lm1 = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            gps_enabled = lm1.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // The dialog appears only when there is no cached location and the GPS provider is
            // off. Ok records the GPS flag as on and opens the system location settings.
            if (!gps_enabled) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setMessage("Please turn on the GPS.");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                        paramDialogInterface.dismiss();
                        AppPreferences.setIsGpsOn(getContext(), true);
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                });
                AlertDialog alert11 = dialog.create();
                alert11.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment. A later response then
        // skips its handling because getContext() is null.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Handles push data relayed inside the app. Only a sender_type of "SRQ" with a notification_id
     * starts a lookup, using that id as the code. If the string is not valid JSON or sender_type
     * is missing, it throws before all notifications are cleared.
     */
    public class NotificationBroadcastListener extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if (LOCAL_BROADCAST_ACTION.equals(intent.getAction())) {

                String notification_data = intent.getStringExtra(LOCAL_BROADCAST_SOURCE);

                try {
                    JSONObject object = new JSONObject(notification_data);

                    if ("SRQ".equals(object.getString("sender_type"))) {

                        if(object.has("notification_id")){

                            String scanCode = object.getString("notification_id");

                            if (AppUtils.isConnectingToInternet(getContext())) {
                                searchOrganizationQRCodeTask(scanCode, "N");
                            } else {
                                AppUtils.showToastLong(getContext(), "No internet connection");
                            }
                        }
                    }

                    ((NotificationManager) MySingleton.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs after the try block, so the raw data is logged even when parsing failed.
                L.e("Notification Data : " + notification_data);
            }
        }
    }

    /**
     * Builds the QR bitmap off the main thread and shows it. The progress bar is visible only
     * while the task runs.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void, Void, Bitmap>{


        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try{
                String unique_code = AppPreferences.getUniqueCode(getActivity());
                L.e("Unique Code : " + unique_code);
                // An empty stored code yields no bitmap; any exception in reading or generating is
                // swallowed and also yields null, which leaves the image unchanged.
                if(!"".equals(unique_code)){
                    bitmap = AppUtils.generateQRCode(unique_code, width);
                }
            }catch (Exception e){

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try{
                if(bitmap!=null){
                    qrcode.setImageBitmap(bitmap);
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Hidden in finally, so the progress bar goes away even when setting the image
                // throws.
                if(progress_bar!=null){
                    progress_bar.setVisibility(View.GONE);
                }
            }
        }
    }
}
