package com.lanraro.Activities.instituteConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.Activities.BusinessCardFullView;
import com.lanraro.Models.businessCards.BusinessCardModel;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read-only view of one scanned business card (extra "business card detail", a parcelled
 * BusinessCardModel). The card image opens full screen, the email opens a mail app and the mobile
 * number the dialer. EDIT opens EditBusinessCardDetailActivity; when that saves, this screen
 * closes with RESULT_OK so that the card list (request 1017) reloads.
 */
public class BusinessCardDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_BUSINESS_CARD_DETAIL = "business card detail";
    private static final int REQUEST_EDIT_CARD = 1016;

    private BusinessCardModel businessCardModel;
    private ImageView iv_cardImage;
    private TextView tv_delegateName, tv_title, tv_designation, tv_orgName, tv_email, tv_mobile,
            tv_location, tv_attendingEvent, tv_action, tv_category, tv_emailDate, tv_remarks;
    private Button btn_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Business Card");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        initViews();

        if (getIntent() != null && getIntent().hasExtra(EXTRA_BUSINESS_CARD_DETAIL)) {
            businessCardModel = getIntent().getParcelableExtra(EXTRA_BUSINESS_CARD_DETAIL);
        }
        if (businessCardModel == null) {
            AppUtils.showToastShort(this, "Business card not found");
            btn_edit.setEnabled(false);
            return;
        }
        fillDetails();
        if (AppUtils.isConnectingToInternet(this)) {
            getActionsTask();
            getCategoriesTask();
        }
    }

    private void initViews() {
        iv_cardImage = findViewById(R.id.iv_cardImage);
        tv_delegateName = findViewById(R.id.tv_delegateName);
        tv_title = findViewById(R.id.tv_title);
        tv_designation = findViewById(R.id.tv_designation);
        tv_orgName = findViewById(R.id.tv_orgName);
        tv_email = findViewById(R.id.tv_email);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_location = findViewById(R.id.tv_location);
        tv_attendingEvent = findViewById(R.id.tv_attendingEvent);
        tv_action = findViewById(R.id.tv_action);
        tv_category = findViewById(R.id.tv_category);
        tv_emailDate = findViewById(R.id.tv_emailDate);
        tv_remarks = findViewById(R.id.tv_remarks);
        btn_edit = findViewById(R.id.btn_edit);

        iv_cardImage.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_mobile.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
    }

    private void fillDetails() {
        setValue(tv_delegateName, businessCardModel.getDelegate_name());
        setValue(tv_title, businessCardModel.getTitle());
        setValue(tv_designation, businessCardModel.getDesignaion());
        setValue(tv_orgName, businessCardModel.getOrg_name());
        setValue(tv_email, businessCardModel.getEmail());
        setValue(tv_mobile, businessCardModel.getMobile());
        setValue(tv_location, businessCardModel.getLocation());
        setValue(tv_attendingEvent, businessCardModel.getAttending_event());
        setValue(tv_remarks, businessCardModel.getRemarks());
        // The server sends "0000-00-00" when no follow-up mail date was chosen.
        String emailDate = businessCardModel.getEmail_date();
        if (isEmpty(emailDate) || "0000-00-00".equals(emailDate.trim())) {
            tv_emailDate.setText("-");
        } else {
            tv_emailDate.setText(AppUtils.dateFormat(emailDate.trim(), "yyyy-MM-dd", "dd/MM/yyyy"));
        }
        // Until the master lists arrive the ids are all there is to show.
        setValue(tv_action, businessCardModel.getAction());
        setValue(tv_category, businessCardModel.getCategory());

        if (!isEmpty(businessCardModel.getCard_image())) {
            Picasso.with(this).load(businessCardModel.getCard_image()).into(iv_cardImage);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cardImage:
                if (businessCardModel != null && !isEmpty(businessCardModel.getCard_image()))
                    BusinessCardFullView.startWithUri(this, businessCardModel.getCard_image());
                break;
            case R.id.tv_email:
                if (businessCardModel != null && !isEmpty(businessCardModel.getEmail()))
                    AppUtils.sendMailTo(this, businessCardModel.getEmail().trim());
                break;
            case R.id.tv_mobile:
                if (businessCardModel != null && !isEmpty(businessCardModel.getMobile()))
                    AppUtils.openDialer(this, businessCardModel.getMobile().trim());
                break;
            case R.id.btn_edit:
                if (businessCardModel != null) {
                    Intent intent = new Intent(this, EditBusinessCardDetailActivity.class);
                    intent.putExtra(EditBusinessCardDetailActivity.EXTRA_STRING_BUSINESS_DETAIL, businessCardModel);
                    startActivityForResult(intent, REQUEST_EDIT_CARD);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved edit makes the list stale: report it and go back to the list.
        if (requestCode == REQUEST_EDIT_CARD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Replaces the action id with its title from the master action list.
     */
    private void getActionsTask() {
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(output -> {
            String title = findTitle(output, "action_lists", businessCardModel.getAction());
            if (title != null)
                tv_action.setText(title);
        });
        serverConnector.execute(AppUtils.MasterActions);
    }

    /**
     * Replaces the category id with its title from the master category list.
     */
    private void getCategoriesTask() {
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(output -> {
            String title = findTitle(output, "category_lists", businessCardModel.getCategory());
            if (title != null)
                tv_category.setText(title);
        });
        serverConnector.execute(AppUtils.MasterCategories);
    }

    /**
     * Looks the id up in Payload.[listKey][{id, title}]; null when the reply or the id is missing.
     */
    private String findTitle(String output, String listKey, String id) {
        if (output == null || isEmpty(id) || isFinishing())
            return null;
        try {
            JSONObject jsonObject = new JSONObject(output);
            if (jsonObject.getInt("Code") != 200)
                return null;
            JSONArray list = jsonObject.getJSONObject("Payload").getJSONArray(listKey);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (id.trim().equals(item.optString("id")))
                    return item.optString("title");
            }
        } catch (Exception e) {
            L.e("Business card master list: " + e.getMessage());
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim()) || "null".equalsIgnoreCase(value.trim());
    }

    private static void setValue(TextView textView, String value) {
        textView.setText(isEmpty(value) ? "-" : value.trim());
    }
}
