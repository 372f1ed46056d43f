package com.lanraro.Fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.GlobalApplicationActivity;
import com.lanraro.Models.Country;
import com.lanraro.Models.GblPersonalInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.Validation;
import com.lanraro.db.CountryManager;
import com.lanraro.db.GblProfileManager;
import com.lanraro.services.GlobalProfileFutureUpdateService;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * First step of the global application: personal details (first/middle/last name, country of
 * citizenship, date of birth, gender, phone, Skype id, native language, marital status). The form
 * is filled from the stored record (gbl_personal_info) or, the first time, from the registration
 * prefs. Next validates, saves the record (keeping the passport fields step three stores in the
 * same row), calls onchange(1) and starts the upload service, like GlobalProfileSteptwo.
 */
public class GlobalProfileStepone extends Fragment implements View.OnClickListener {

    private static final String[] MARITAL_STATUS = {"Select", "Single", "Married", "Divorced", "Widowed"};

    GlobalApplicationActivity.onChange listner;
    RelativeLayout next;
    EditText firstname, middlename, lastname, dob, phone, skypeId, nativeLanguage;
    AutoCompleteTextView citizenship;
    RadioGroup genderGroup;
    RadioButton male, female;
    Spinner maritalStatus;
    private Country selectedCountry;
    private GblPersonalInfo personalInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.globalprofilestepone, container, false);
        init(view);
        return view;
    }

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    private void init(View view) {
        next = view.findViewById(R.id.next);
        firstname = view.findViewById(R.id.firstname);
        middlename = view.findViewById(R.id.middlename);
        lastname = view.findViewById(R.id.lastname);
        citizenship = view.findViewById(R.id.citizenship);
        dob = view.findViewById(R.id.dob);
        genderGroup = view.findViewById(R.id.gender_group);
        male = view.findViewById(R.id.male);
        female = view.findViewById(R.id.female);
        phone = view.findViewById(R.id.phone);
        skypeId = view.findViewById(R.id.skype_id);
        nativeLanguage = view.findViewById(R.id.native_language);
        maritalStatus = view.findViewById(R.id.marital_status);

        next.setOnClickListener(this);
        dob.setFocusable(false);
        dob.setOnClickListener(this);

        ArrayAdapter<String> maritalAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, MARITAL_STATUS);
        maritalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maritalStatus.setAdapter(maritalAdapter);

        setupCountriesForSelection();
        setDataIntoForm();
    }

    private void setupCountriesForSelection() {
        List<Country> countries = CountryManager.getCountries();
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        citizenship.setAdapter(adapter);
        citizenship.setThreshold(1);
        citizenship.setOnItemClickListener((parent, v, position, id) ->
                selectedCountry = (Country) parent.getAdapter().getItem(position));
    }

    private void setDataIntoForm() {
        personalInfo = GblProfileManager.getPersonalInfo(AppPreferences.getID(getActivity()));
        String gender;
        if (personalInfo != null) {
            firstname.setText(personalInfo.getFirstName());
            middlename.setText(personalInfo.getMiddleName());
            lastname.setText(personalInfo.getLastName());
            selectedCountry = CountryManager.getCountry(personalInfo.getCountyOfCitizenship());
            dob.setText(personalInfo.getDateOfBirth());
            gender = personalInfo.getGender();
            phone.setText(personalInfo.getPhoneNumber());
            skypeId.setText(personalInfo.getSkypeId());
            nativeLanguage.setText(personalInfo.getNativeLanguage());
            String status = personalInfo.getMaritalStatus();
            for (int i = 0; i < MARITAL_STATUS.length; i++) {
                if (MARITAL_STATUS[i].equalsIgnoreCase(status)) {
                    maritalStatus.setSelection(i);
                }
            }
        } else {
            firstname.setText(AppPreferences.getFirstName(getActivity()));
            lastname.setText(AppPreferences.getLastName(getActivity()));
            selectedCountry = CountryManager.getCountry(AppPreferences.getCountryId(getActivity()));
            dob.setText(AppPreferences.getDateOfBirth(getActivity()));
            gender = AppPreferences.getGender(getActivity());
            phone.setText(AppPreferences.getMobile(getActivity()));
            nativeLanguage.setText(AppPreferences.getNativeLanguage(getActivity()));
        }
        citizenship.setText(selectedCountry != null ? selectedCountry.getName() : "", false);
        if (gender != null && gender.trim().toLowerCase(Locale.ROOT).startsWith("f")) {
            female.setChecked(true);
        } else if (gender != null && gender.trim().toLowerCase(Locale.ROOT).startsWith("m")) {
            male.setChecked(true);
        }
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) ->
                dob.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private String getSelectedGender() {
        if (male.isChecked()) {
            return "Male";
        } else if (female.isChecked()) {
            return "Female";
        }
        return "";
    }

    private boolean validate() {
        if (Validation.isEmpty(firstname.getText().toString().trim())) {
            AppUtils.toast(getActivity(), "Enter First Name");
            requestFocus(firstname);
            return false;
        } else if (Validation.isEmpty(lastname.getText().toString().trim())) {
            AppUtils.toast(getActivity(), "Enter Last Name");
            requestFocus(lastname);
            return false;
        } else if (selectedCountry == null || TextUtils.isEmpty(citizenship.getText().toString().trim())) {
            AppUtils.toast(getActivity(), "Select Country of Citizenship");
            requestFocus(citizenship);
            return false;
        } else if (Validation.isEmpty(dob.getText().toString().trim())) {
            AppUtils.toast(getActivity(), "Select Date of Birth");
            requestFocus(dob);
            return false;
        } else if (getSelectedGender().isEmpty()) {
            AppUtils.toast(getActivity(), "Select Gender");
            requestFocus(genderGroup);
            return false;
        } else if (phone.getText().toString().trim().length() < 6) {
            AppUtils.toast(getActivity(), "Phone number length must be at least 6.");
            requestFocus(phone);
            return false;
        } else if (Validation.isEmpty(nativeLanguage.getText().toString().trim())) {
            AppUtils.toast(getActivity(), "Enter Native Language");
            requestFocus(nativeLanguage);
            return false;
        } else if (maritalStatus.getSelectedItemPosition() == 0) {
            AppUtils.toast(getActivity(), "Select Marital Status");
            requestFocus(maritalStatus);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        if (view != null) {
            view.getParent().requestChildFocus(view, view);
            view.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dob:
                showDatePicker();
                break;
            case R.id.next:
                if (validate()) {
                    if (personalInfo == null) {
                        personalInfo = new GblPersonalInfo();
                    }
                    // The passport fields of an existing row are kept as they are.
                    personalInfo.setUserId(AppPreferences.getID(getActivity()));
                    personalInfo.setFirstName(firstname.getText().toString().trim());
                    personalInfo.setMiddleName(middlename.getText().toString().trim());
                    personalInfo.setLastName(lastname.getText().toString().trim());
                    personalInfo.setCountyOfCitizenship(selectedCountry.getId());
                    personalInfo.setDateOfBirth(dob.getText().toString().trim());
                    personalInfo.setGender(getSelectedGender());
                    personalInfo.setPhoneNumber(phone.getText().toString().trim());
                    personalInfo.setSkypeId(skypeId.getText().toString().trim());
                    personalInfo.setNativeLanguage(nativeLanguage.getText().toString().trim());
                    personalInfo.setMaritalStatus(MARITAL_STATUS[maritalStatus.getSelectedItemPosition()]);
                    if (GblProfileManager.savePersonalInfo(personalInfo)) {
                        AppPreferences.setNativeLanguage(getActivity(), personalInfo.getNativeLanguage());
                        if (listner != null) {
                            listner.onchange(1);
                            Intent it = new Intent(getContext(), GlobalProfileFutureUpdateService.class);
                            getContext().startService(it);
                        }
                    } else {
                        AppUtils.toast(getActivity(), getString(R.string.error_msg_saving_in_db));
                    }
                }
                break;
        }
    }
}
