/*
 * Shows the result of a payment whose gateway response arrives as JSON text in the "payment_id"
 * extra, then reports that result to the server. onCreate binds the views and builds the progress
 * dialog, then getJsonReport parses the response, fills a label/value table and reads payment_for,
 * reference_number and course_id from the JSON nested in Description to decide success or failure.
 * Depending on payment_for, applyCourse or registerForScholarship posts the raw response with a
 * success flag through ServerConnector and updates the screen from the reply. Back is disabled, so
 * the user leaves only through the continue button or the alert's buttons.
 */
package com.lanraro.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.HomeActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessActivity extends AppCompatActivity {

    /**
     * Despite its name, this holds the whole gateway response as JSON text, not just an id; it is
     * parsed in getJsonReport and sent unchanged as payment_response.
     */
    String payment_id;

    /**
     * Filled one-to-one from the same-named keys of the response JSON in getJsonReport;
     * PaymentStatus may later be forced to "failed" by the course id check.
     */
    String PaymentId, AccountId, ResponseMessage, MerchantRefNo,
            Amount, DateCreated, Description,
            Mode, IsFlagged, BillingName,
            BillingAddress, BillingCity, BillingState,
            BillingPostalCode, BillingCountry, BillingPhone,
            BillingEmail, DeliveryName, DeliveryAddress,
            DeliveryCity, DeliveryState, DeliveryPostalCode,
            DeliveryCountry, DeliveryPhone, PaymentStatus,
            PaymentMode, SecureHash;

    Button btn_payment_success;

    TextView tv_payment_success_title, tv_registration_success_msg;

    LinearLayout rl_registrationMsg;

    ProgressDialog pDialog;

    /**
     * Compared case-insensitively with the payment_for value inside Description to choose the
     * course flow; the scholarship constant below is matched the same way.
     */
    public static String PAYMENT_COURSE_APPLY = "Payment for course apply";

    public static String PAYMENT_SCHOLARSHIP_REGISTRATION = "Payment for scholarship registration";

    /**
     * Set only on the course-apply path, from the last "#"-separated segment of course_id; it is
     * forwarded to the questionnaire and to the apply-course request.
     */
    String COURSE_ID = "";

    /**
     * Stays empty if Description cannot be parsed or payment_for matches neither constant, so the
     * continue button then does nothing.
     */
    String PAYMENT_FOR = "";

    String REFERENCE_NUMBER = "";

    /**
     * Shown when the response cannot be parsed, payment_for is unknown, or the apply-course reply
     * cannot be read.
     */
    String unCompleteTransactionMsg = "Unable to complete payment.\nPlease try again.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_payment_success);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Payment Details");
        rl_registrationMsg = (LinearLayout)findViewById(R.id.rl_registrationMsg);
        rl_registrationMsg.setVisibility(View.GONE);
        tv_registration_success_msg = (TextView)findViewById(R.id.tv_registration_success_msg);
        btn_payment_success = (Button) findViewById(R.id.btn_payment_success);
        tv_payment_success_title = (TextView)findViewById(R.id.tv_payment_success_title);


        // The extra must be present; a null value makes getJsonReport throw from toString() before
        // its JSONException handler can apply.
        payment_id = getIntent().getStringExtra("payment_id");

        // PAYMENT_FOR is read at click time, so it reflects what getJsonReport parsed; with any
        // other value the click has no effect.
        btn_payment_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)){
                    Intent intent = new Intent(PaymentSuccessActivity.this, QuestionnaireActivity.class);
                    intent.putExtra("course_id",COURSE_ID);
                    startActivity(intent);
                    finish();
                }else if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_SCHOLARSHIP_REGISTRATION)){
                    // NEW_TASK together with CLEAR_TASK drops this screen and the rest of the back
                    // stack, so no finish() call is needed here.
                    Intent intent = new Intent(PaymentSuccessActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }
        });

        // Built before getJsonReport runs, because that method goes on to applyCourse or
        // registerForScholarship, which show this dialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);

        getJsonReport();

    }

    @Override
    public void onBackPressed() {
        // Back does nothing, so the user cannot leave before the server call has recorded the
        // payment result.
        return;
    }


    private void getJsonReport() {

        String jsonString = payment_id;


        try {
            // Parsing the data to get the individual details
            JSONObject jsonObject = new JSONObject(jsonString.toString());

            // getString throws JSONException for any missing key, which sends control to the catch
            // below: the button is hidden and the generic message is shown.
            PaymentId = jsonObject.getString("PaymentId");
            AccountId = jsonObject.getString("AccountId");
            ResponseMessage = jsonObject.getString("ResponseMessage");
            MerchantRefNo = jsonObject.getString("MerchantRefNo");
            Amount = jsonObject.getString("Amount");
            DateCreated = jsonObject.getString("DateCreated");
            Description = jsonObject.getString("Description");
            Mode = jsonObject.getString("Mode");
            IsFlagged = jsonObject.getString("IsFlagged");
            BillingName = jsonObject.getString("BillingName");
            BillingAddress = jsonObject.getString("BillingAddress");
            BillingCity = jsonObject.getString("BillingCity");
            BillingState = jsonObject.getString("BillingState");
            BillingPostalCode = jsonObject.getString("BillingPostalCode");
            BillingCountry = jsonObject.getString("BillingCountry");
            BillingPhone = jsonObject.getString("BillingPhone");
            BillingEmail = jsonObject.getString("BillingEmail");
            DeliveryName = jsonObject.getString("DeliveryName");
            DeliveryAddress = jsonObject.getString("DeliveryAddress");
            DeliveryCity = jsonObject.getString("DeliveryCity");
            DeliveryState = jsonObject.getString("DeliveryState");
            DeliveryPostalCode = jsonObject.getString("DeliveryPostalCode");
            DeliveryCountry = jsonObject.getString("DeliveryCountry");
            DeliveryPhone = jsonObject.getString("DeliveryPhone");
            PaymentStatus = jsonObject.getString("PaymentStatus");
            PaymentMode = jsonObject.getString("PaymentMode");
            SecureHash = jsonObject.getString("SecureHash");

            //Create an array list to set the individual details in an Table Layout View
            TableLayout tableLayout = (TableLayout) findViewById(R.id.table_payment);
            // labelArray and valueArray are parallel lists paired by index in the loop below, so
            // they must keep the same length and order.
            List<String> labelArray = new ArrayList<String>();
            labelArray.add("PaymentId");
            labelArray.add("Amount");
            labelArray.add("DateCreated");
            labelArray.add("BillingName");
            labelArray.add("BillingAddress");
            labelArray.add("BillingCity");
            labelArray.add("BillingState");
            labelArray.add("BillingPostalCode");
            labelArray.add("BillingCountry");
            labelArray.add("BillingPhone");
            labelArray.add("BillingEmail");
            labelArray.add("PaymentMode");
            List<String> valueArray = new ArrayList<String>();
            valueArray.add(PaymentId);
            valueArray.add(Amount);
            valueArray.add(DateCreated);
            valueArray.add(BillingName);
            valueArray.add(BillingAddress);
            valueArray.add(BillingCity);
            valueArray.add(BillingState);
            valueArray.add(BillingPostalCode);
            valueArray.add(BillingCountry);
            valueArray.add(BillingPhone);
            valueArray.add(BillingEmail);
            valueArray.add(PaymentMode);

            // Each pass builds one row of label, ":  " and the bold value; for j = 1 that row is
            // "Amount", ":  " and the Amount string.
            for (int j = 0; j < labelArray.size(); j++) {
                TableRow tablerow = new TableRow(this);

                TextView labeltextview = new TextView(this);
                TextView divider = new TextView(this);
                TextView valuetextview = new TextView(this);

                labeltextview.setText(labelArray.get(j));
                divider.setText(":  ");
                valuetextview.setText(valueArray.get(j));
                valuetextview.setTypeface(null, Typeface.BOLD);

                labeltextview.setPadding(0, 8, 0, 8);
                divider.setPadding(0, 8, 0, 8);
                valuetextview.setPadding(0, 8, 0, 8);

                tablerow.addView(labeltextview);
                tablerow.addView(divider);
                tablerow.addView(valuetextview);

                tableLayout.addView(tablerow);


            }

            //Here get encoded description from json.
            JSONObject jsonObjDescription = new JSONObject(Description);

            PAYMENT_FOR = jsonObjDescription.getString("payment_for");

            REFERENCE_NUMBER = jsonObjDescription.getString("reference_number");

            // Only the course flow carries course_id; it is split on "#", the last segment becomes
            // COURSE_ID and the string built by the loop is Base64-decoded as UTF-8 into
            // singleHash.
            if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)){

                String[] course_id_encoded = jsonObjDescription.getString("course_id").split("#");

                String singleHash = "";

                if(course_id_encoded.length > 0)
                {
                    String single_hash = "";
                    for (int i = 0; i < course_id_encoded.length - 1; i++)
                    {
                        single_hash += course_id_encoded[0];
                    }

                    String course_id = course_id_encoded[course_id_encoded.length - 1];
                    COURSE_ID = course_id;
                    try {
                        // If decoding throws, singleHash keeps its initial value and the
                        // comparison below decides the status from that.
                        byte[] byteSH = Base64.decode(single_hash, Base64.DEFAULT);
                        singleHash = new String(byteSH, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The decoded hash has to match the course id, otherwise the payment is treated as failed
                if (!singleHash.equals(COURSE_ID)){
                    PaymentStatus = "failed";
                }
            }

            // A failed payment is still reported to the server with isPaymentSuccess false, so the
            // server records the attempt while the user sees the gateway's ResponseMessage.
            if (PaymentStatus.equalsIgnoreCase("failed")) {

                btn_payment_success.setVisibility(View.INVISIBLE);
                tv_payment_success_title.setText("Transaction failed");
                showAlert(ResponseMessage);
                if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)){
                    applyCourse(PaymentId,COURSE_ID,Amount,payment_id.toString(),false);
                }else if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_SCHOLARSHIP_REGISTRATION)){
                    registerForScholarship(Amount,PaymentId,payment_id.toString(),false,REFERENCE_NUMBER);
                }
            } else {
                btn_payment_success.setVisibility(View.VISIBLE);
                tv_payment_success_title.setText("Thanks");

                //After getting success call apply course api
                if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_COURSE_APPLY)){
                    applyCourse(PaymentId,COURSE_ID,Amount,payment_id.toString(),true);
                }else if (PAYMENT_FOR.equalsIgnoreCase(PAYMENT_SCHOLARSHIP_REGISTRATION)){
                    registerForScholarship(Amount,PaymentId,payment_id.toString(),true,REFERENCE_NUMBER);
                }else {
                    // A successful payment whose payment_for matches neither flow is not reported;
                    // the table and button are hidden and the generic failure alert is shown.
                    tableLayout.setVisibility(View.INVISIBLE);
                    btn_payment_success.setVisibility(View.INVISIBLE);
                    showAlert(unCompleteTransactionMsg);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            btn_payment_success.setVisibility(View.INVISIBLE);
            showAlert(unCompleteTransactionMsg);
        }

    }

    /**
     * Not cancelable, so it can only be closed by one of its buttons, and both of them finish this
     * activity whatever text they show.
     */
    public void showAlert(String ResponseMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSuccessActivity.this);
        builder.setCancelable(false).setMessage(ResponseMessage)
                .setPositiveButton("Try again!",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int id) {
                                di.dismiss();
                                PaymentSuccessActivity.this.finish();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di,
                                                int id) {
                                di.dismiss();
                                PaymentSuccessActivity.this.finish();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void iterateBundleKey() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Objects.toString(bundle.get(key));
            }
        }
    }

    /**
     * Sends a URL-encoded form with the user id, course, amount, the payment id and the raw
     * response; intake_id is sent empty and unica_payment always "true".
     */
    private void applyCourse(String paymentId, String course_id, String amount, String paymentResponse, final boolean isPaymentSuccess){

        // If any encoding step throws, params stays empty and the request is still sent with no
        // body fields.
        String params="";
        try {

            params = "userid=" + URLEncoder.encode(AppPreferences.getID(PaymentSuccessActivity.this), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(course_id, "UTF-8")
                    + "&intake_id=" + URLEncoder.encode("", "UTF-8")
                    + "&payment_id=" + URLEncoder.encode(paymentId, "UTF-8")
                    + "&amount=" + URLEncoder.encode(amount, "UTF-8")
                    + "&unica_payment=" + URLEncoder.encode("true", "UTF-8")
                    + "&payment_response=" + URLEncoder.encode(paymentResponse,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pDialog != null) {
            pDialog.show();
        }
        // ServerConnector takes the form body in its constructor, and the listener receives the
        // reply text once execute runs against the given URL.
        ServerConnector mRegisterAsync = new ServerConnector(params);
        mRegisterAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    String message = jsonObject.getString("Message");
                    // Server errors only reach the user when the payment succeeded; on a failed
                    // payment the failure alert is already showing, so the reply is ignored.
                    if (code != 200 && isPaymentSuccess) {
                        btn_payment_success.setVisibility(View.INVISIBLE);
                        showAlert(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (isPaymentSuccess) {
                        btn_payment_success.setVisibility(View.INVISIBLE);
                        showAlert(unCompleteTransactionMsg);
                    }
                } finally {
                    // The finally block closes the progress dialog on every outcome, including an
                    // unparseable reply.
                    try {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        mRegisterAsync.execute(AppUtils.ApplyCourseUrl);
    }

    /**
     * Posts amount, user id, payment id, reference number and the raw response to the scholarship
     * endpoint; isPaymentSuccess decides only what is shown afterwards.
     */
    private void registerForScholarship(String amount, String paymentId, String paymentResponse, final boolean isPaymentSuccess,String referenceNumber){


        String params="";
        try {

            params = "amount=" + URLEncoder.encode(amount, "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(PaymentSuccessActivity.this), "UTF-8")
                    + "&payment_id=" + URLEncoder.encode(paymentId, "UTF-8")
                    + "&reference_number=" + URLEncoder.encode(referenceNumber, "UTF-8")
                    + "&payment_response=" + URLEncoder.encode(paymentResponse,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pDialog != null) {
            pDialog.show();
        }
        ServerConnector mRegisterAsync = new ServerConnector(params);
        mRegisterAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    String message = jsonObject.getString("Message");
                    // The server message is shown only on code 200 after a successful payment; a
                    // missing Payload object throws, skips this display and is only logged.
                    if(code == 200){
                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");
                        if (isPaymentSuccess){
                            rl_registrationMsg.setVisibility(View.VISIBLE);
                            tv_registration_success_msg.setText(message);
                        }else {
                            rl_registrationMsg.setVisibility(View.GONE);
                            tv_registration_success_msg.setText("");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        mRegisterAsync.execute(AppUtils.Scholarship_register);
    }
}
