/*
 * Shows the counsellor for a document step from a server response passed in the "response" extra.
 * It offers three actions: dial the counsellor, open a WhatsApp chat, or go on to upload
 * documents. onCreate reads the extra before init, and init registers the click handlers and then
 * calls parseJson. parseJson fills the agent name and the two numbers that onClick later checks.
 * The upload action forwards the same response string to UploadDocumentActivity and closes this
 * screen.
 */
package com.lanraro.Activities.asia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.lanraro.R;
import com.lanraro.Utils.AppUtils;

import org.json.JSONObject;

public class YourDocumentActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;

    CardView callNow,whatsAppCounsellor,uploadDocument;

    TextView or,agentName;

    /**
     * Raw response from the extra, parsed once by parseJson and forwarded unchanged on upload.
     */
    String json;

    /**
     * Stays empty unless the response carries a non-empty, non-"null" app_agent_mobile; while
     * empty, tapping call only shows a toast.
     */
    String agent_phone_number = "";

    /**
     * Stored with every "+" removed, ready for building the WhatsApp chat id.
     */
    String agent_whatsapp_number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_document);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        getSupportActionBar().setTitle("Document Available");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        if (intent != null) {
            json = intent.getStringExtra("response");
        }

        init();
    }

    public void init() {
        or = (TextView)findViewById(R.id.or);
        agentName = (TextView)findViewById(R.id.agentName);
        callNow = (CardView) findViewById(R.id.callNow);
        whatsAppCounsellor = (CardView) findViewById(R.id.whatsAppCounsellor);
        whatsAppCounsellor.setOnClickListener(this);
        callNow.setOnClickListener(this);
        uploadDocument = (CardView)findViewById(R.id.uploadDocument);
        uploadDocument.setOnClickListener(this);
        parseJson(json);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped card's id, since the activity is the shared listener for all
        // three cards.
        switch (view.getId()) {
            case R.id.callNow:
                try {
                    if(!"".equals(agent_phone_number)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + agent_phone_number));
                        startActivity(intent);
                    } else {
                        Toast.makeText(YourDocumentActivity.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.whatsAppCounsellor:
                if(!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(YourDocumentActivity.this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.uploadDocument:
                Intent ii = new Intent(YourDocumentActivity.this, UploadDocumentActivity.class);
                ii.putExtra("response",json);
                startActivity(ii);
                // finish removes this screen, so going back from the upload screen skips it.
                finish();
                break;
        }
    }

    /**
     * Checks for an installed package by asking PackageManager for its info; NameNotFoundException
     * means it is not installed. The argument is a package name despite the parameter's name.
     */
    private boolean whatsappInstalledOrNot(String uri) {

        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    private void openWhatsApp(){
        if(whatsappInstalledOrNot("com.whatsapp")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.setComponent(new ComponentName("com.whatsapp",
                    "com.whatsapp.Conversation"));
            intent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number)
                    + "@s.whatsapp.net");

            startActivity(intent);
        } else {
            // Without WhatsApp, the user is told so and sent to its store listing.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(YourDocumentActivity.this,"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Fields are read only when Code is "200" and Payload exists; otherwise the server's Message
     * is shown as a toast. Each key is optional, and empty or "null" values leave the defaults.
     * Any parse failure is caught, leaving both numbers empty.
     */
    public void parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if ("200".equalsIgnoreCase(obj.getString("Code"))) {
                if (obj.has("Payload")) {
                    JSONObject jsonObject = obj.getJSONObject("Payload");

                    String app_agent_name = "";
                    if (jsonObject.has("app_agent_name")) {

                        app_agent_name = jsonObject.getString("app_agent_name");
                        if (!"".equals(app_agent_name) && !"null".equals(app_agent_name)) {
                            // An empty or "null" name clears the label rather than showing the
                            // prefix alone.
                            agentName.setText("Your Counsellor : "+app_agent_name);
                        } else {
                            agentName.setText("");
                        }
                    }

                    String app_agent_mobile = "";
                    if (jsonObject.has("app_agent_mobile")) {
                        app_agent_mobile = jsonObject.getString("app_agent_mobile");

                        if (!"".equals(app_agent_mobile) && !"null".equals(app_agent_mobile)) {
                            agent_phone_number = app_agent_mobile;
                        }
                    }

                    String app_agent_whatsup = "";
                    if (jsonObject.has("app_agent_whatsup")) {
                        app_agent_whatsup = jsonObject.getString("app_agent_whatsup");

                        if (!"".equals(app_agent_whatsup) && !"null".equals(app_agent_whatsup)) {
                            agent_whatsapp_number = app_agent_whatsup.replace("+","");
                        }
                    }
                } else {
                    AppUtils.toast(YourDocumentActivity.this, obj.getString("Message"));
                }
            } else {
                AppUtils.toast(YourDocumentActivity.this, obj.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
