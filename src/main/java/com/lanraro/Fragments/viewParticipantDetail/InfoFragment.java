/*
 * Shows a participant's contact and certification details and turns taps on them into outside
 * actions. onCreate takes the ParticipantDetail stored under "infoDetails" in the arguments.
 * onCreateView inflates the layout, and setUpView binds the views, registers this fragment as
 * their click listener and calls setData to fill them. Privacy flags on the participant's info
 * decide whether the call icons show and whether a tap on email, mobile, phone or website reaches
 * AppUtils. The view-stats label opens the certification value as a link.
 */
package com.lanraro.Fragments.viewParticipantDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanraro.Models.ParticipantDetail;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;

public class InfoFragment extends Fragment implements View.OnClickListener {

    private TextView desiginationTxt, emailTxt, mobileNumberTxt, phoneNumberTxt, websiteTxt, countryTxt;
    private TextView tv_certification, tv_view_stats;
    private RelativeLayout rl_mobileNumber, rl_phoneNumber;
    private ImageView ivCallPhone, ivCallMobile;
    /**
     * Starts as an empty ParticipantDetail. onCreate replaces it whenever arguments exist, and the
     * replacement is null if the key is absent; setData then fills nothing.
     */
    private ParticipantDetail info = new ParticipantDetail();
    private ProgressBar progress;

    public InfoFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments is non-null in onCreate but holds no "infoDetails"
     * entry until something puts one in.
     */
    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getSerializable returns null for an absent key; a value of another type stored under
            // this key would throw ClassCastException at this cast.
            info = (ParticipantDetail) getArguments().getSerializable("infoDetails");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_info_viewparticipantdetail, container, false);
        setUpView(v);
        return v;
    }

    /**
     * All lookups must finish before setData runs, since setData writes into these fields.
     */
    public void setUpView(View view) {
        tv_view_stats = view.findViewById(R.id.tv_view_stats);
        desiginationTxt = view.findViewById(R.id.desiginationTxt);
        emailTxt = view.findViewById(R.id.emailTxt);
        // The fragment is the one listener for five views, and onClick tells them apart by view
        // id.
        emailTxt.setOnClickListener(this);
        rl_mobileNumber = view.findViewById(R.id.rl_mobileNumber);
        // The whole row, not just the number text, takes the tap for the mobile number.
        rl_mobileNumber.setOnClickListener(this);

        mobileNumberTxt = view.findViewById(R.id.mobileNumberTxt);
        rl_phoneNumber = view.findViewById(R.id.rl_phoneNumber);
        rl_phoneNumber.setOnClickListener(this);

        phoneNumberTxt = view.findViewById(R.id.phoneNumberTxt);
        websiteTxt = view.findViewById(R.id.websiteTxt);
        websiteTxt.setOnClickListener(this);
        countryTxt = view.findViewById(R.id.countryTxt);
        tv_certification = view.findViewById(R.id.tv_certification);
        progress = view.findViewById(R.id.progress);
        ivCallPhone = view.findViewById(R.id.ivCallPhone);
        ivCallMobile = view.findViewById(R.id.ivCallMobile);
        tv_view_stats.setOnClickListener(this);
        setData();
    }

    private void setData() {
        // Only the outer object is checked here; getInfo() is called many times and must return a
        // non-null object.
        if (info != null) {
            desiginationTxt.setText(info.getInfo().getDesignation());
            emailTxt.setText(info.getInfo().getEmail());
            mobileNumberTxt.setText(info.getInfo().getMobileNo());

            // INVISIBLE hides the call icon but keeps its space, so the row does not shift when
            // the number is private; the number text is still shown.
            if (info.getInfo().getIsMobilePrivacy()) {
                ivCallMobile.setVisibility(View.INVISIBLE);
            } else {
                ivCallMobile.setVisibility(View.VISIBLE);
            }
            phoneNumberTxt.setText(info.getInfo().getPhoneNo());
            if (info.getInfo().getIsPhonePrivacy()) {
                ivCallPhone.setVisibility(View.INVISIBLE);
            } else {
                ivCallPhone.setVisibility(View.VISIBLE);
            }
            websiteTxt.setText(info.getInfo().getWebsite());
            countryTxt.setText(info.getInfo().getCountry());
            // The label text comes from certification_text, while a tap opens the separate
            // certification value as a URL.
            tv_view_stats.setText(info.getInfo().getCertification_text());
           // A missing certification arrives either empty or as the literal text "null", and both
           // hide the label and the link. For example, certification "null" makes both views GONE
           // even when certification_text has text.
           if (TextUtils.isEmpty(info.getInfo().getCertification()) || info.getInfo().getCertification().equals("null")) {
                tv_certification.setVisibility(View.GONE);
                tv_view_stats.setVisibility(View.GONE);
            } else {
                tv_certification.setVisibility(View.VISIBLE);
                tv_view_stats.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emailTxt:
                // Each action runs only when the shown text is non-empty and the matching privacy
                // flag is false. For example, an email with isEmailPrivacy true is still
                // displayed, but a tap does nothing.
                if (!TextUtils.isEmpty(emailTxt.getText().toString())) {
                    if (!info.getInfo().getIsEmailPrivacy()) {
                        // The address is read back from the TextView, so it is whatever setData
                        // put there.
                        AppUtils.sendMailTo(getContext(), emailTxt.getText().toString());
                    }
                }
                break;
            case R.id.rl_mobileNumber:
                if (!TextUtils.isEmpty(mobileNumberTxt.getText().toString())) {
                    if (!info.getInfo().getIsMobilePrivacy()) {
                        // Mobile and phone both go to the dialer through the Activity, while email
                        // goes through the Context.
                        AppUtils.openDialer(getActivity(), mobileNumberTxt.getText().toString());
                    }
                }
                break;
            case R.id.rl_phoneNumber:
                if (!TextUtils.isEmpty(phoneNumberTxt.getText().toString())) {
                    if (!info.getInfo().getIsPhonePrivacy()) {
                        AppUtils.openDialer(getActivity(), phoneNumberTxt.getText().toString());
                    }
                }
                break;
            case R.id.websiteTxt:
                if (!TextUtils.isEmpty(websiteTxt.getText().toString())) {
                    if (!info.getInfo().getIsWebsitePrivacy()) {
                        if (!TextUtils.isEmpty(websiteTxt.getText().toString())) {
                            // Unlike email and the phone numbers, the URL comes from the model
                            // rather than from the TextView text.
                            AppUtils.openLinkInWeb(info.getInfo().getWebsite());
                        }
                    }
                }
                break;

            case R.id.tv_view_stats:
                // Only the label's emptiness is checked. setData already hid this view when the
                // certification was empty or "null".
                if (!TextUtils.isEmpty(tv_view_stats.getText().toString())) {
                    AppUtils.openLinkInWeb(info.getInfo().getCertification());
                }
                break;
        }
    }
}
