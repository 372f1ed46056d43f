package com.lanraro.Fragments.viewParticipantDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanraro.Models.ParticipantDetail;
import com.lanraro.R;

/**
 * ABOUT tab of the participant detail screen: who the participant is (name, organisation,
 * designation, type and country). The participant comes in the arguments under "infoDetails",
 * the same key the INFO tab reads.
 */
public class AboutViewParticipantFragment extends Fragment {

    private ParticipantDetail info;
    private TextView nameTxt, organisationTxt, designationTxt, typeTxt, countryTxt;

    public AboutViewParticipantFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            info = (ParticipantDetail) getArguments().getSerializable("infoDetails");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_view_participant, container, false);
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        nameTxt = view.findViewById(R.id.nameTxt);
        organisationTxt = view.findViewById(R.id.organisationTxt);
        designationTxt = view.findViewById(R.id.designationTxt);
        typeTxt = view.findViewById(R.id.typeTxt);
        countryTxt = view.findViewById(R.id.countryTxt);

        // Without a participant the layout keeps its empty fields.
        if (info == null) {
            return;
        }
        setValue(nameTxt, info.getName());
        setValue(organisationTxt, info.getOrganisationName());
        setValue(typeTxt, info.getType());
        setValue(countryTxt, info.getCountry());
        if (info.getInfo() != null) {
            setValue(designationTxt, info.getInfo().getDesignation());
        } else {
            setValue(designationTxt, null);
        }
    }

    /**
     * Empty and "null" values show a dash so the label row keeps its place.
     */
    private void setValue(TextView textView, String value) {
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value.trim())) {
            textView.setText("-");
        } else {
            textView.setText(value.trim());
        }
    }
}
