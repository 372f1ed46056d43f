/*
 * Shows contact details fetched from the server and lets the user dial, email or text them.
 * onCreate binds the toolbar, the four text rows with their cells and the tap targets, then sends
 * the request only when a connection is present. The response callback stores the email, phone,
 * mobile and address strings in fields and shows each cell only when its value has more than one
 * character. The dial, email and SMS handlers read those same fields when tapped, so they act on
 * whatever the last successful response stored; before it arrives the fields are still null.
 */
package com.lanraro.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {
    /**
     * Address text from the last successful response; it is shown in cell4.
     */
    String adress;
    RelativeLayout cell1,cell2,cell3,cell4,cell5;
    /**
     * Filled by the response callback and read by the tap handlers at tap time, not when the
     * handlers are bound.
     */
    String mobiles, emails, phones,second_phone;
    TextView mobile, phone, address, mail;
    ImageView call1, call2, msgImg, mainImg;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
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
        toolbar.setTitle("Contact Us");
        cell1=findViewById(R.id.cell1);
        cell2=findViewById(R.id.cell2);
        cell3=findViewById(R.id.cell3);
        cell4=findViewById(R.id.cell4);
        cell5=findViewById(R.id.cell5);
        msgImg = findViewById(R.id.msgImg);
        mainImg = findViewById(R.id.mainImg);
        progress = findViewById(R.id.progress);
        mobile = findViewById(R.id.mobile_no);
        phone = findViewById(R.id.phone_no);
        address = findViewById(R.id.addresss);
        mail = findViewById(R.id.email);
        call1 = findViewById(R.id.call1);
        call2 = findViewById(R.id.call2);
        // call1 dials the mobile value and call2 the phone value, after any reshaping the callback
        // applied to it.
        call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDialer(ContactUsActivity.this, mobiles);
            }
        });
        call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDialer(ContactUsActivity.this, phones);
            }
        });
        mainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.OpenEmail(ContactUsActivity.this, emails);
            }
        });
        msgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.OpenSms(ContactUsActivity.this, "", mobiles);
            }
        });
        // Without a connection no request is made, so the cells keep their layout visibility and
        // the tap fields stay null.
        if (AppUtils.isConnectingToInternet(this)) {
            ContactUs();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    /**
     * Sends the contact request and fills the screen from the reply; the progress bar stays
     * visible until the callback runs.
     */
    private void ContactUs() {
        progress.setVisibility(View.VISIBLE);
        ServerConnector connector = new ServerConnector("");
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The bar is hidden before parsing, so a malformed reply, which throws and is
                    // only printed, still clears it.
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(response);
                    // Any other code shows the server's Message as a toast and leaves every field
                    // and cell unchanged.
                    if (object.getInt("Code") == 200) {
                        JSONObject jsonObject = object.getJSONObject("Payload");
                        emails = jsonObject.getString("email");
                        phones = jsonObject.getString("phone");
                        second_phone=jsonObject.getString("second_phone");
                        mobiles = jsonObject.getString("mobile");
                        adress = jsonObject.getString("adress");
                        // The split happens before the checks below; "123/456" gives two parts,
                        // "123" and "456".
                        String []separated = phones.split("/");
                        // Each value needs at least two characters to be shown, so a one-character
                        // value such as "-" hides its cell.
                        if (emails != null && emails.length() > 1) {
                            mail.setText(emails);
                            cell3.setVisibility(View.VISIBLE);
                        } else {
                            cell3.setVisibility(View.GONE);
                        }
                        if (phones != null && phones.length() > 1) {
                            // show the part after the slash when the phone field holds two numbers
                            if(separated.length > 1 && separated[1]!=null){
                                phones=separated[1];
                            }
                            // Because phones itself is overwritten, call2 dials only the second
                            // number as well: for "123/456" both the label and the dialer get
                            // "456".
                            phone.setText(phones);
                            cell2.setVisibility(View.VISIBLE);
                        } else {
                            cell2.setVisibility(View.GONE);

                        }
                        if (mobiles != null && mobiles.length() > 1) {
                            mobile.setText(mobiles);
                            cell1.setVisibility(View.VISIBLE);
                        } else {
                            cell1.setVisibility(View.GONE);
                        }
                        if (adress != null && adress.length() > 1) {
                            address.setText(adress);
                            cell4.setVisibility(View.VISIBLE);
                        } else {
                            cell4.setVisibility(View.GONE);
                        }

                    } else {
                        String meg = object.getString("Message");
                        AppUtils.toast(ContactUsActivity.this, meg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        });
        // The request runs asynchronously; the listener set above handles its reply.
        connector.execute(AppUtils.ContactUs);
    }
}
