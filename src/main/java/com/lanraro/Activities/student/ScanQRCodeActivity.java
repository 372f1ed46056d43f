/*
 * Lets the user type a code or scan one with BarCodeScannerActivity, looks it up on the server and
 * opens ScanInstitutionDetailActivity with the raw reply. The search button path (submit) and the
 * scan result path (onActivityResult) both end in searchOrganizationQRCodeTask. That method shows
 * the shared ProgressDialog pd and dismisses it when the reply comes back. The detail screen
 * parses the reply itself, so only Code and Message are read here.
 */
package com.lanraro.Activities.student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.lanraro.Activities.instituteConsultant.BarCodeScannerActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ScanQRCodeActivity extends AppCompatActivity {

    /**
     * Key under which the scanner's result intent carries the scanned text, read in
     * onActivityResult.
     */
    public static final String EXTRA_SCAN_CODE = "scan code";
    /**
     * Request code given to startActivityForResult and matched in onActivityResult to recognise
     * the scanner's result.
     */
    public static final int REQUEST_SCAN_CODE = 1042;
    EditText codeET;
    ProgressDialog pd;
    Button searchBtn;
    String userType = "";
    private CardView scanQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView pageTitle = (TextView) toolbar.findViewById(R.id.pageTitle);

        pageTitle.setText("Scan Student QR Code");

        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_36);

        Intent i = getIntent();
        if (i != null) {
            userType = i.getStringExtra("userType");
        }

        // getStringExtra gives null when the extra is absent, and "".equals(null) is false, so the
        // university title appears only when the extra is exactly the empty string.
        if ("".equals(userType)) {
            pageTitle.setText("Scan University QR Code");
        }


        scanQRCode = (CardView) findViewById(R.id.scanQRCode);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        codeET = (EditText) findViewById(R.id.codeET);

        scanQRCode.setOnClickListener(v -> {
            Intent newInt = new Intent(ScanQRCodeActivity.this, BarCodeScannerActivity.class);
            startActivityForResult(newInt, REQUEST_SCAN_CODE);
        });

        searchBtn.setOnClickListener(v -> {
            submit();
        });
    }

    /**
     * The emptiness check trims, but the untrimmed text is sent, so "  AB12 " is searched with its
     * spaces.
     */
    public void submit() {
        if ("".equals(codeET.getText().toString().trim())) {
            Toast.makeText(this, "Please enter QR Code", Toast.LENGTH_SHORT).show();
        } else {
            searchOrganizationQRCodeTask(codeET.getText().toString(), "true");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow finishes this screen; the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted as long as an intent came back.
        if (requestCode == REQUEST_SCAN_CODE && data != null) {
            try {
                String result = data.getStringExtra(EXTRA_SCAN_CODE);
                searchOrganizationQRCodeTask(result, "true");

                L.e("Result : " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same value both as unica_code and as org_reference_number, along with the stored
     * user id, the current location and a fixed user_type of "I". Both callers pass "true" for
     * isScanning, even for typed codes.
     */
    private void searchOrganizationQRCodeTask(String value, String isScanning) {

        // A new dialog is created on every call and kept in pd so the callback can dismiss it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String params = "";

        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getApplicationContext()), "UTF-8") +
                    "&unica_code=" + URLEncoder.encode(value, "UTF-8") +
                    "&org_reference_number=" + URLEncoder.encode(value, "UTF-8") +
                    "&isScanning=" + URLEncoder.encode(isScanning, "UTF-8") +
                    "&city_name=" + URLEncoder.encode(AppPreferences.getCurrentLocation(getApplicationContext()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode("I", "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        L.e("Scan params :" + params);
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            L.e("ORG Scan QR Code Response : " + response);
            if (getApplicationContext() != null) {
                if (response != null) {
                    try {

                        L.e("Scan Response :" + response);
                        JSONObject jObj = new JSONObject(response);
                        // On 200 the whole reply string, not just its payload, goes to the detail
                        // screen, which reads Code and Payload from it.
                        if (jObj.getInt("Code") == 200) {
                            Intent newInt = new Intent(this, ScanInstitutionDetailActivity.class);
                            newInt.putExtra("json", response);
                            startActivity(newInt);
                        } else {
                            AppUtils.showToastLong(getApplicationContext(),
                                    jObj.getString("Message"));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pd != null)
                            pd.dismiss();
                    }
                } else {
                    if (pd != null)
                        pd.dismiss();
                }
            }
        });

        serverConnector.execute(AppUtils.SearchORGQRCode);
    }
}
