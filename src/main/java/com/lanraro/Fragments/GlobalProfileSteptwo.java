/*
 * Loads, edits and saves the second step of a global profile: a residential address, a mailing
 * address and an emergency contact. When the view is created, the fields are bound, the country
 * dropdowns are loaded, and stored records (or preference defaults) are written into the form. A
 * checkbox copies the residential fields into the mailing fields when it is ticked. While it stays
 * ticked, every later residential edit is copied too. Tapping next copies the form into three
 * model objects, validates them in a fixed order and saves all three. Only if every save succeeds
 * does it notify the host listener and start a background service.
 */
package com.lanraro.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.GlobalApplicationActivity;
import com.lanraro.Models.Address;
import com.lanraro.Models.Country;
import com.lanraro.Models.EmergencyContact;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.Validation;
import com.lanraro.db.CountryManager;
import com.lanraro.db.GblProfileManager;
import com.lanraro.services.GlobalProfileFutureUpdateService;

import java.util.List;

/**
 * Handles its own clicks; onClick is registered only on the next button.
 */
public class GlobalProfileSteptwo extends Fragment implements View.OnClickListener  {

    ScrollView gpa_stepone_scrollView;
    /**
     * Checkbox that, when ticked, makes the mailing address a copy of the residential one; it is
     * pre-ticked when the loaded addresses already match.
     */
    CheckBox reminder;


    RelativeLayout next;

    /**
     * Callback supplied by the host activity through setListner; if it is still null when next is
     * tapped, the data is saved but the host is not told and the service is not started.
     */
    GlobalApplicationActivity.onChange listner;
    EditText etStreetNo, etAddress, etCitytown, etState, etZipcode;

    private AutoCompleteTextView etCountry;
    /**
     * Country picked from the residential dropdown, or the one loaded from storage or preferences;
     * typing in the field alone does not change it, and its id, not the typed text, is what gets
     * saved.
     */
    private Country selectedCountry;
    private List<Country> countries;

    EditText mailstreet, mailaddress, mailcity, mailstate, mailzipcode;
    private AutoCompleteTextView etCountryMail;
    /**
     * Same role as selectedCountry for the mailing address; it is also overwritten with
     * selectedCountry whenever the residential address is copied.
     */
    private Country selectedCountryMail;

    EditText email, mobilenumber, relationship, lastname, firstname;

    private static final String TAG = "GlobalProfileSteptwo";
    /**
     * Records loaded in setDataIntoForm; getFormValues reuses them when present, so saving writes
     * into the same objects, and creates new ones only when nothing was stored.
     */
    private Address regidentialAddress, mailingAddress;
    private EmergencyContact emergencyContact;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so the fragment framework, not the inflater, adds the view to the
        // container.
        View view = inflater.inflate(R.layout.globalprofilesteptwo, container,  false);
        // All field lookups and data loading happen here, so every field is null until
        // onCreateView has run.
        init(view);

        return view;
    }

    /**
     * Must be called by the host before the user taps next, otherwise the step-complete callback
     * is skipped.
     */
    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    private void init(View view){
        gpa_stepone_scrollView = view.findViewById(R.id.gpa_stepone_scrollView);
        reminder  = view.findViewById(R.id.reminder);

        next = view.findViewById(R.id.next);
        next.setOnClickListener(this);


        etStreetNo  = view.findViewById(R.id.streetno);
        etAddress  = view.findViewById(R.id.address);
        etCitytown  = view.findViewById(R.id.citytown);
        etState  = view.findViewById(R.id.state);
        etZipcode  = view.findViewById(R.id.zipcode);
        etCountry  = view.findViewById(R.id.country);

        mailstreet  = view.findViewById(R.id.mailstreet);
        mailaddress  = view.findViewById(R.id.mailaddress);
        mailcity  = view.findViewById(R.id.mailcity);
        mailstate  = view.findViewById(R.id.mailstate);
        mailzipcode  = view.findViewById(R.id.mailzipcode);
        etCountryMail  = view.findViewById(R.id.mailcountry);

        email  = view.findViewById(R.id.email);
        mobilenumber  = view.findViewById(R.id.mobilenumber);
        relationship  = view.findViewById(R.id.relationship);
        lastname  = view.findViewById(R.id.lastname);
        firstname  = view.findViewById(R.id.firstname);

        // Watchers go on the residential fields only, so editing a mailing field never changes the
        // residential ones.
        etStreetNo.addTextChangedListener(generalTextWatcher);
        etAddress.addTextChangedListener(generalTextWatcher);
        etCitytown.addTextChangedListener(generalTextWatcher);
        etState.addTextChangedListener(generalTextWatcher);
        etZipcode.addTextChangedListener(generalTextWatcher);
        etCountry.addTextChangedListener(generalTextWatcher);

        // Adapters are set before the form is filled, so the country fields already hold the
        // dropdown list when text is put into them.
        setupCountriesForSelection();
        // Filling the residential fields here fires generalTextWatcher, but it copies only when
        // the reminder box is ticked.
        setDataIntoForm();


        // The listener is attached after setDataIntoForm, so the setChecked(true) in
        // setReminderCheckBox neither copies nor clears anything; only later user taps do.
        reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setFieldValueOnReminderCheckListener(isChecked);
            }
        });



    }


    /**
     * Shared by all six residential fields; only onTextChanged does work, and by then the field
     * already holds the new text, so the copy sees the latest input.
     */
    private TextWatcher generalTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (reminder != null){
                if (reminder.isChecked()){
                    // Copies without the completeness check used when the box is ticked, so
                    // partial input such as an empty zip code is copied as well.
                    copyResidentialToMailing();
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Unconditional copy from residential to mailing, used while typing. The country text comes
     * from selectedCountry's name rather than the residential field text, so a typed but unpicked
     * country leaves the last picked name in the mailing field.
     */
    private void copyResidentialToMailing(){

        String StreetNo = etStreetNo.getText().toString();
        String Address = etAddress.getText().toString();
        String Citytown = etCitytown.getText().toString();
        String State = etState.getText().toString();
        String Zipcode = etZipcode.getText().toString();
        // Stays an empty string when no country is selected, so the mailing country field is
        // cleared rather than set to null.
        String Country = "";
        if (selectedCountry != null) {
            Country = selectedCountry.getName();
        }
        mailstreet.setText(StreetNo);
        mailaddress.setText(Address);
        mailcity.setText(Citytown);
        mailstate.setText(State);
        mailzipcode.setText(Zipcode);
        etCountryMail.setText(Country);
        // Both fields then point to the same Country object, so both addresses save the same
        // country id.
        selectedCountryMail = selectedCountry;
    }

    /**
     * Runs on checkbox changes. Ticking copies only when all six residential values are non-empty;
     * otherwise a toast is shown, the box stays ticked and the mailing fields are left as they
     * were. Unticking always clears every mailing field and the mailing country.
     */
    private void setFieldValueOnReminderCheckListener(boolean isChecked){

        String StreetNo = etStreetNo.getText().toString();
        String Address = etAddress.getText().toString();
        String Citytown = etCitytown.getText().toString();
        String State = etState.getText().toString();
        String Zipcode = etZipcode.getText().toString();
        String Country = "";
        if (selectedCountry != null) {
            Country = selectedCountry.getName();
        }

        if (isChecked){

            // Uses the non-short-circuit |, so every comparison is evaluated; any single empty
            // value, for example an empty State, blocks the copy.
            if ( StreetNo.equals("") | Address.equals("") | Citytown.equals("") | State.equals("") | Zipcode.equals("") | Country.equals("")){
                AppUtils.toast(getActivity(), "Fill Residential Address all detail.");

            }else{
                mailstreet.setText(StreetNo);
                mailaddress.setText(Address);
                mailcity.setText(Citytown);
                mailstate.setText(State);
                mailzipcode.setText(Zipcode);
                etCountryMail.setText(Country);
                selectedCountryMail = selectedCountry;
            }

        }else{
            // Clearing here also wipes anything typed into the mailing fields before unticking.
            mailstreet.setText("");
            mailaddress.setText("");
            mailcity.setText("");
            mailstate.setText("");
            mailzipcode.setText("");
            etCountryMail.setText("");
            selectedCountryMail = null;
        }
    }


    /**
     * Order matters: both addresses must already be in the fields before setReminderCheckBox
     * compares them.
     */
    private void setDataIntoForm(){
        setDataIntoRegidentialAddressForm();
        setDataIntoMailingAddressForm();
        setReminderCheckBox();
        setDataIntoEmergencyContactForm();
    }

    /**
     * Loads the stored residential address for the current user id; the type key "regidential"
     * must match what getFormValues writes, or saved data will not be found again.
     */
    private void setDataIntoRegidentialAddressForm(){
        regidentialAddress = GblProfileManager.getAddress(AppPreferences.getID(getActivity()), "regidential");

        if (regidentialAddress != null){
            etStreetNo.setText(regidentialAddress.getStreetNumber());
            etAddress.setText(regidentialAddress.getAddress());
            etCitytown.setText(regidentialAddress.getCity());
            etState.setText(regidentialAddress.getState());
            // The stored country is an id that CountryManager turns back into a Country; if none
            // is found, the field is left empty and selectedCountry is null.
            selectedCountry = CountryManager.getCountry(regidentialAddress.getCountry());
            etCountry.setText(selectedCountry != null ? selectedCountry.getName() : "");
            etZipcode.setText(regidentialAddress.getPostalCode());
        }else{
            // With no stored address, only city and country are prefilled from preferences; the
            // other residential fields keep their layout values.
            etCitytown.setText(AppPreferences.getRegCity(getActivity()));
            selectedCountry = CountryManager.getCountry(AppPreferences.getCountryId(getActivity()));
            etCountry.setText(selectedCountry != null ? selectedCountry.getName() : "");
        }

        // Places the cursor after the existing street number; for example "221B" puts it at
        // position 4.
        int position = etStreetNo.getText().toString().length();
        etStreetNo.setSelection(position);
    }

    /**
     * Loads the stored mailing address; when none exists, the mailing fields keep their layout
     * values and selectedCountryMail stays null.
     */
    private void setDataIntoMailingAddressForm(){
        mailingAddress = GblProfileManager.getAddress(AppPreferences.getID(getActivity()), "mailing");
        if (mailingAddress != null){
            mailstreet.setText(mailingAddress.getStreetNumber());
            mailaddress.setText(mailingAddress.getAddress());
            mailcity.setText(mailingAddress.getCity());
            mailstate.setText(mailingAddress.getState());
            selectedCountryMail = CountryManager.getCountry(mailingAddress.getCountry());
            etCountryMail.setText(selectedCountryMail != null ? selectedCountryMail.getName() : "");
            mailzipcode.setText(mailingAddress.getPostalCode());
        }
    }

    private void setReminderCheckBox(){
        if (isSameResidenceMalling()){
            if (reminder != null){
                reminder.setChecked(true);
            }
        }
    }

    /**
     * Compares the six residential and mailing texts in pairs, ignoring case, and returns false at
     * the first difference. Example: "12 Main St" and "12 main st" count as equal. If both forms
     * are entirely empty, every pair matches and it returns true.
     */
    private boolean isSameResidenceMalling(){
        String str_etStreetNo = etStreetNo.getText().toString();
        String str_etAddress = etAddress.getText().toString();
        String str_etCitytown = etCitytown.getText().toString();
        String str_etState = etState.getText().toString();
        String str_etCountry = etCountry.getText().toString();
        String str_etZipcode = etZipcode.getText().toString();

        String str_mailstreet = mailstreet.getText().toString();
        String str_mailaddress = mailaddress.getText().toString();
        String str_mailcity = mailcity.getText().toString();
        String str_mailstate = mailstate.getText().toString();
        String str_etCountryMail = etCountryMail.getText().toString();
        String str_mailzipcode = mailzipcode.getText().toString();

        if (!str_etStreetNo.equalsIgnoreCase(str_mailstreet)){
            return false;
        }
        if (!str_etAddress.equalsIgnoreCase(str_mailaddress)){
            return false;
        }
        if (!str_etCitytown.equalsIgnoreCase(str_mailcity)){
            return false;
        }
        if (!str_etState.equalsIgnoreCase(str_mailstate)){
            return false;
        }
        // Compares the visible country names, not the selected Country objects.
        if (!str_etCountry.equalsIgnoreCase(str_etCountryMail)){
            return false;
        }
        if (!str_etZipcode.equalsIgnoreCase(str_mailzipcode)){
            return false;
        }
        return true;
    }

    /**
     * Fills the contact fields only when a stored contact exists; otherwise they keep their layout
     * values.
     */
    private void setDataIntoEmergencyContactForm(){
        emergencyContact = GblProfileManager.getEmergencyContact(AppPreferences.getID(getActivity()));
        if (emergencyContact != null){
            firstname.setText(emergencyContact.getFirstName());
            lastname.setText(emergencyContact.getLastName());
            relationship.setText(emergencyContact.getRelationship());
            mobilenumber.setText(emergencyContact.getPhoneNumber());
            email.setText(emergencyContact.getEmail());
        }
    }

    /**
     * Copies the current field text into the three model objects without checking it; validate
     * reads the objects, not the fields, so this must run first.
     */
    private void getFormValues(){
        //residential
        String streetno = etStreetNo.getText().toString();
        String address = etAddress.getText().toString();
        String city = etCitytown.getText().toString();
        String state = etState.getText().toString();
        String zipCode = etZipcode.getText().toString();
        String country = etCountry.getText().toString();

        if (regidentialAddress == null){
            regidentialAddress = new Address();
        }
        // User id and type are set every time, so a newly created Address is tagged the same way
        // as a loaded one.
        regidentialAddress.setUserId(AppPreferences.getID(getActivity()));
        regidentialAddress.setAddressType("regidential");
        regidentialAddress.setStreetNumber(streetno);
        regidentialAddress.setAddress(address);
        regidentialAddress.setCity(city);
        regidentialAddress.setState(state);
        regidentialAddress.setPostalCode(zipCode);
        // Country comes from the selected Country's id, not the field text; a null selection
        // leaves the country null, which validate reports.
        regidentialAddress.setCountry(selectedCountry != null ? selectedCountry.getId(): null);

        //mailing
        String streetnomailstreet = mailstreet.getText().toString();
        String addressmailaddress = mailaddress.getText().toString();
        String citymailaddress = mailcity.getText().toString();
        String statemailaddress = mailstate.getText().toString();
        String zipCodemailaddress = mailzipcode.getText().toString();
        String countrymailaddress = etCountryMail.getText().toString();

        if (mailingAddress == null){
            mailingAddress = new Address();
        }
        mailingAddress.setUserId(AppPreferences.getID(getActivity()));
        mailingAddress.setAddressType("mailing");
        mailingAddress.setStreetNumber(streetnomailstreet);
        mailingAddress.setAddress(addressmailaddress);
        mailingAddress.setCity(citymailaddress);
        mailingAddress.setState(statemailaddress);
        mailingAddress.setPostalCode(zipCodemailaddress);
        mailingAddress.setCountry(selectedCountryMail != null ? selectedCountryMail.getId(): null);


        String contactEmail = email.getText().toString();
        String contactPhone = mobilenumber.getText().toString();
        String contactRelationship = relationship.getText().toString();
        String contactLastName = lastname.getText().toString();
        String contactFirstName = firstname.getText().toString();
        // Like the addresses, a fresh contact is created only when none was loaded.
        if (emergencyContact == null){
            emergencyContact = new EmergencyContact();
        }
        emergencyContact.setUserId(AppPreferences.getID(getActivity()));
        emergencyContact.setFirstName(contactFirstName);
        emergencyContact.setLastName(contactLastName);
        emergencyContact.setRelationship(contactRelationship);
        emergencyContact.setPhoneNumber(contactPhone);
        emergencyContact.setEmail(contactEmail);
    }

    /**
     * Checks the residential fields, then the mailing fields, then the contact fields, in a fixed
     * order. It stops at the first failure, shows one toast and focuses that field. It returns
     * true only when every check passes.
     */
    private boolean validate(){

        if (Validation.isEmpty(regidentialAddress.getStreetNumber())) {
            AppUtils.toast(getActivity(), "Enter Residential House Number");
            requestFocus(etStreetNo);
            return false;
        }else if (Validation.isEmpty(regidentialAddress.getAddress())) {
            AppUtils.toast(getActivity(), "Enter Residential Address");
            requestFocus(etAddress);
            return false;
        }else if (Validation.isEmpty(regidentialAddress.getCity())) {
            AppUtils.toast(getActivity(), "Enter Residential City");
            requestFocus(etCitytown);
            return false;
        }else if (Validation.isEmpty(regidentialAddress.getState())) {
            AppUtils.toast(getActivity(), "Enter Residential State");
            requestFocus(etState);
            return false;
        }else if (Validation.isEmpty(regidentialAddress.getPostalCode())) {
            AppUtils.toast(getActivity(), "Enter Residential Zip Code");
            requestFocus(etZipcode);
            return false;
        }else if (Validation.isEmpty(regidentialAddress.getCountry())) {
            AppUtils.toast(getActivity(), "Enter Residential Country");
            requestFocus(etCountry);
            return false;
        }


        else if (Validation.isEmpty(mailingAddress.getStreetNumber())) {
            AppUtils.toast(getActivity(), "Enter Mailing House Number");
            requestFocus(mailstreet);
            return false;
        }else if (Validation.isEmpty(mailingAddress.getAddress())) {
            AppUtils.toast(getActivity(), "Enter Mailing Address");
            requestFocus(mailaddress);
            return false;
        }else if (Validation.isEmpty(mailingAddress.getCity())) {
            AppUtils.toast(getActivity(), "Enter Mailing City");
            requestFocus(mailcity);
            return false;
        }else if (Validation.isEmpty(mailingAddress.getState())) {
            AppUtils.toast(getActivity(), "Enter Mailing State");
            requestFocus(mailstate);
            return false;
        }else if (Validation.isEmpty(mailingAddress.getPostalCode())) {
            AppUtils.toast(getActivity(), "Enter Mailing Zip code");
            requestFocus(mailzipcode);
            return false;
        }else if (Validation.isEmpty(mailingAddress.getCountry())) {
            AppUtils.toast(getActivity(), "Enter Mailing Country");
            requestFocus(etCountryMail);
            return false;
        }

        else if (Validation.isEmpty(emergencyContact.getFirstName())) {
            AppUtils.toast(getActivity(), "Enter First Name");
            requestFocus(firstname);
            return false;
        }else if (Validation.isEmpty(emergencyContact.getLastName())) {
            AppUtils.toast(getActivity(), "Enter Last Name");
            requestFocus(lastname);
            return false;
        }else if (Validation.isEmpty(emergencyContact.getRelationship())) {
            AppUtils.toast(getActivity(), "Enter Relationship");
            requestFocus(relationship);
            return false;
        }else if (TextUtils.isEmpty(emergencyContact.getPhoneNumber())) {
            AppUtils.toast(getActivity(), "Enter Phone Number");
            requestFocus(mobilenumber);
            return false;
        }else if (!TextUtils.isEmpty(emergencyContact.getPhoneNumber())  && emergencyContact.getPhoneNumber().length() < 6) {
            AppUtils.toast(getActivity(), "Phone number length must be at least 6.");
            requestFocus(mobilenumber);
            return false;
        } else if (TextUtils.isEmpty(emergencyContact.getEmail())) {
            AppUtils.toast(getActivity(), "Enter Email Id");
            requestFocus(email);
            return false;
        } else if (!Validation.isValidEmail(emergencyContact.getEmail())) {
            AppUtils.toast(getActivity(), "Enter Valid Email Id");
            requestFocus(email);
            return false;
        }

        return true;
    }

    /**
     * Asks the parent to bring the view on screen, for example by scrolling the scroll view to it,
     * and then gives it focus; a null view is ignored.
     */
    private void requestFocus(View view) {
        if (view != null) {
            view.getParent().requestChildFocus(view,view);
            view.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                // Runs before validate, since validate checks the model objects rather than the
                // fields.
                getFormValues();
                boolean isValidate = validate();
                if (isValidate){
                    // All three saves run even if an earlier one fails; a later failure shows the
                    // error toast, but nothing saved here is undone.
                    boolean isSaveRegidentialAddress = GblProfileManager.saveAddress(regidentialAddress);
                    boolean isSaveMailingAddress = GblProfileManager.saveAddress(mailingAddress);
                    boolean isSaveEmergencyContact = GblProfileManager.saveEmergencyContact(emergencyContact);
                    if (isSaveRegidentialAddress && isSaveMailingAddress && isSaveEmergencyContact) {
                        if (listner != null) {
                            // Passes 2 to the host, then starts the update service; both happen
                            // only when a listener is set.
                            listner.onchange(2);
                            Intent it = new Intent(getContext(), GlobalProfileFutureUpdateService.class);
                            getContext().startService(it);
                        }
                    }else{
                        AppUtils.toast(getActivity(), getString(R.string.error_msg_saving_in_db));
                    }
                }
                break;
        }
    }

    /**
     * Loads the country list once and shares it between both dropdowns; ArrayAdapter shows each
     * entry using Country's toString.
     */
    private void setupCountriesForSelection(){
        countries = CountryManager.getCountries();

        ArrayAdapter<Country> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        etCountry.setAdapter(adapter);
        etCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter rather than the countries list because
                // filtering changes positions; after typing "Ca", position 0 is the first filtered
                // match, not countries.get(0).
                selectedCountry = (Country) parent.getAdapter().getItem(position);
                Log.d(TAG, selectedCountry.getId() + " - " + selectedCountry.getName());
                if (reminder != null && reminder.isChecked()) {
                    copyResidentialToMailing();
                }
            }
        });


        ArrayAdapter<Country> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        etCountryMail.setAdapter(adapter2);
        etCountryMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a mailing country updates only selectedCountryMail; if the box is
                // ticked, the next residential edit overwrites it with selectedCountry.
                selectedCountryMail = (Country) parent.getAdapter().getItem(position);
                AppLogger.logD(TAG, selectedCountryMail.getId() + " - " + selectedCountryMail.getName());
            }
        });

    }

}
