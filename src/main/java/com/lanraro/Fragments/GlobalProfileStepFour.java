package com.lanraro.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.GlobalApplicationActivity;
import com.lanraro.Models.FinantialSupport;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.db.GblProfileManager;

/**
 * Last step of the global application: financial support (who pays for the studies and the
 * amount available, table gbl_finantial_support). Submit validates, saves and calls onchange(4),
 * which makes the host finish the application.
 */
public class GlobalProfileStepFour extends Fragment implements View.OnClickListener {

    private static final String[] SUPPORTERS = {"Select", "Self", "Parents", "Relatives", "Sponsor", "Bank Loan", "Scholarship"};

    GlobalApplicationActivity.onChange listner;
    RelativeLayout submit;
    Spinner whoIsSupporting;
    EditText amount;
    private FinantialSupport finantialSupport;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.globalprofilestepfour, container, false);
        submit = view.findViewById(R.id.next);
        whoIsSupporting = view.findViewById(R.id.who_is_supporting);
        amount = view.findViewById(R.id.amount);
        submit.setOnClickListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, SUPPORTERS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        whoIsSupporting.setAdapter(adapter);
        setDataIntoForm();
        return view;
    }

    private void setDataIntoForm() {
        finantialSupport = GblProfileManager.getFinantialSupport(AppPreferences.getID(getActivity()));
        if (finantialSupport != null) {
            for (int i = 0; i < SUPPORTERS.length; i++) {
                if (SUPPORTERS[i].equalsIgnoreCase(finantialSupport.getWhoIsSupporting())) {
                    whoIsSupporting.setSelection(i);
                }
            }
            if (finantialSupport.getHowMutch() > 0) {
                amount.setText(String.valueOf(finantialSupport.getHowMutch()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                if (whoIsSupporting.getSelectedItemPosition() == 0) {
                    AppUtils.toast(getActivity(), "Select who is supporting your studies");
                    whoIsSupporting.requestFocus();
                    return;
                }
                int value;
                try {
                    value = Integer.parseInt(amount.getText().toString().trim());
                } catch (NumberFormatException e) {
                    AppUtils.toast(getActivity(), "Enter the amount you have access to");
                    amount.requestFocus();
                    return;
                }
                if (value <= 0) {
                    AppUtils.toast(getActivity(), "Enter the amount you have access to");
                    amount.requestFocus();
                    return;
                }
                if (finantialSupport == null) {
                    finantialSupport = new FinantialSupport();
                }
                finantialSupport.setUserID(AppPreferences.getID(getActivity()));
                finantialSupport.setWhoIsSupporting(SUPPORTERS[whoIsSupporting.getSelectedItemPosition()]);
                finantialSupport.setHowMutch(value);
                if (GblProfileManager.saveFinantialSupport(finantialSupport)) {
                    if (listner != null) {
                        listner.onchange(4);
                    }
                } else {
                    AppUtils.toast(getActivity(), getString(R.string.error_msg_saving_in_db));
                }
                break;
        }
    }
}
