/*
 * Collects the first step of a mini profile: whether education is completed or ongoing, course and
 * institute names, level of education, country, and a grade with one of its divisions. Levels and
 * grades are fetched from the server and turned into radio buttons. Countries are looked up by
 * name prefix in a local table that feeds an autocomplete field. Taps on the buttons record the
 * chosen ids in fields, where -1 or an empty string means nothing chosen. validate then checks
 * those fields in a fixed order, writes them to MiniProfilePrefence, and either saves this step
 * alone or asks the host to move to the next step.
 */
package com.lanraro.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Models.Country;
import com.lanraro.Models.GradesModel;
import com.lanraro.Models.HighereducationBean;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.Utils.UpdateMiniProfile;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for step one of the mini profile; it handles its own Next and Save clicks through
 * onClick.
 */
public class MiniProfileStepone extends Fragment implements View.OnClickListener {
    ProgressBar searchprogress;
    TextView titleTxt, countryname, gradingtv;
    EditText coursename;
    private EditText instituteName;
    AutoCompleteTextView autoCompleteTextView1;
    RelativeLayout next, save_rl;
    LinearLayout countrylay, educationlay, gradelay,gradingSystem_ll,hle_with_courseName_ll,hle_with_courseType_ll;
    AppCompatRadioButton radiocomplete, radiooutgoing;
    /**
     * Host callback told to move on when Next passes validation; it may be null, and then Next
     * only stores the values.
     */
    MiniProfileActivity.onChange listner;
    /**
     * Grades parsed from the server, each with its own list of divisions; the list index doubles
     * as the grade button's view id.
     */
    ArrayList<GradesModel> grades = new ArrayList<>();
    ProgressDialog pd;
    ScrollView scrollView;
    /**
     * Every country row read by GetCountry is added here, and the list is never cleared between
     * searches.
     */
    ArrayList<Country> countrys = new ArrayList<>();
    ArrayList<HighereducationBean> educations = new ArrayList<>();
    /**
     * country_list holds the names shown in the dropdown and country_id holds the matching ids at
     * the same positions; both are cleared and refilled together.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<String> country_id = new ArrayList<>();
    /**
     * "" until a status radio is picked, then "true" for completed or "false" for ongoing;
     * validate rejects "".
     */
    String education_status = "";
    /**
     * Server ids of the chosen level, grade and grade division, or -1 when none is chosen;
     * validate treats -1 as missing.
     */
    int selected_education = -1, selected_grade = -1, selected_subgrade = -1;

    public MiniProfileStepone() {
        //No-arg
    }

    /**
     * isEdit makes onActivityCreated load stored values and preselect matching buttons;
     * isEduLoaded makes sure the level preselection happens only once.
     */
    boolean isEdit = false;
    boolean isEduLoaded = false;

    /**
     * Must be called before onActivityCreated runs, because isEdit is only read there.
     */
    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.miniprofilestepone, container, false);
        init(v);
        return v;
    }

    /**
     * Binds views and attaches listeners. It reads nothing from the server or the database;
     * onActivityCreated starts that.
     */
    private void init(View v) {
        scrollView = v.findViewById(R.id.scrollView);
        hle_with_courseName_ll = v.findViewById(R.id.hle_with_courseName_ll);
        hle_with_courseType_ll = v.findViewById(R.id.hle_with_courseType_ll);
        gradingSystem_ll = v.findViewById(R.id.gradingSystem_ll);
        gradingtv = v.findViewById(R.id.gradingtv);
        radiocomplete = v.findViewById(R.id.radiocomplete);
        radiooutgoing = v.findViewById(R.id.radiooutgoing);
        next = v.findViewById(R.id.next);
        next.setOnClickListener(this);
        save_rl = v.findViewById(R.id.save_rl);
        save_rl.setOnClickListener(this);
        // Save is shown only once the mini profile has been completed before, so a first-time user
        // can only go forward with Next.
        if (AppPreferences.getIsMiniProfileComplete(getContext()) == true) {
            save_rl.setVisibility(View.VISIBLE);
        } else {
            save_rl.setVisibility(View.GONE);
        }
        titleTxt = v.findViewById(R.id.titleTxt);
        coursename = v.findViewById(R.id.coursename);
        instituteName = v.findViewById(R.id.instituteName);

        searchprogress = v.findViewById(R.id.searchprogress);
        autoCompleteTextView1 = v.findViewById(R.id.autoCompleteTextView1);
        // The two status buttons exclude each other by hand. When a button is checked it unchecks
        // the other, which calls the other listener with false, and that call does nothing, so the
        // two listeners do not loop.
        radiocomplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked button acts; it also sets the prompt texts that match the
                // status.
                if (b) {
                    education_status = "true";
                    titleTxt.setText("Select your Highest level of Education");
                    gradingtv.setText("Grading System");
                    radiooutgoing.setChecked(false);
                    radiocomplete.setChecked(true);
                }
            }
        });
        radiooutgoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    education_status = "false";
                    titleTxt.setText("Select the Level of the Ongoing Education");
                    gradingtv.setText("Grading System(Predictive score)");
                    radiooutgoing.setChecked(true);
                    radiocomplete.setChecked(false);
                }
            }
        });

        // Clears the error mark once the field has text again; an empty field keeps its error.
        coursename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 0) {
                    coursename.setError(null);
                }
            }
        });


        instituteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 0) {
                    instituteName.setError(null);
                }
            }
        });
        // Drives the country search. Text that already matches a listed name, for example right
        // after a pick from the dropdown, starts no new query. Other non-empty text queries the
        // local table, and empty text empties both lists and rebuilds the adapter.
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                autoCompleteTextView1.setError(null);
                if (!country_list.contains(str)) {
                    if (str.length() > 0) {

                        GetCountry(str);

                    } else {
                        country_list.clear();
                        country_id.clear();
                        setdata();
                    }
                }
            }
        });
        // The dialog is only dismissed, in GetEducation; nothing shown here displays it.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        countryname = v.findViewById(R.id.countryname);
        countrylay = v.findViewById(R.id.countrylay);
        countrylay.setOnClickListener(this);
        educationlay = v.findViewById(R.id.educationlay);
        gradelay = v.findViewById(R.id.gradelay);
    }

    /**
     * Stored values are loaded before the downloads start, so selected_education, selected_grade
     * and selected_subgrade already hold the saved ids when the buttons are built and preselected.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isEdit) {
            setPreviousData();
        }
        // Without a connection neither list is requested, so no level or grade buttons appear and
        // validate cannot get past those checks.
        if (AppUtils.isConnectingToInternet(getActivity()) == true) {
            GetGrades();
            GetEducation();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        // setdata runs after setPreviousData, so the watcher that clears selectedCountryId is not
        // yet attached when setPreviousData puts the stored country name into the field.
        setdata();
    }

    /**
     * Rebuilds the dropdown adapter over the current country_list and attaches the click and text
     * listeners. It is called again after each search and after the field is emptied.
     */
    private void setdata() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.small_dialog, country_list);

        // A threshold of 1 shows suggestions from the first typed character.
        autoCompleteTextView1.setThreshold(1);
        autoCompleteTextView1.setAdapter(adapter);
        autoCompleteTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {
                // The dropdown is closed at once and again after 100 ms, so it also closes if a
                // later text change would reopen it.
                autoCompleteTextView1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoCompleteTextView1.dismissDropDown();
                    }
                }, 100);

                autoCompleteTextView1.dismissDropDown();
                try {
                    // country_list and country_id are filled side by side in GetCountry, so the
                    // same position gives the id of the shown name. If the lists are out of step,
                    // the exception is logged and selectedCountryId keeps its previous value.
                    selectedCountryId = country_id.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Clears the chosen country id whenever the text changes. AutoCompleteTextView replaces
        // the text before it calls the item click listener, so a pick from the list sets a fresh
        // id after this clear, while typing by hand leaves the id empty and validate reports an
        // invalid country.
        autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Records the text length before each edit in the field before.
                before = s.length();
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // any edit of the text invalidates the chosen country
                selectedCountryId = "";

            }
        });
    }

    /**
     * Id of the country chosen from the dropdown, or "" when the current text was typed rather
     * than picked.
     */
    private String selectedCountryId = "";
    int before = 0;

    /**
     * Fills the form from MiniProfilePrefence for editing. Checking a status radio here runs its
     * listener, which also sets the status prompt texts.
     */
    public void setPreviousData() {
        String education_status = MiniProfilePrefence.geteducation_status(getActivity());
        String coursename1 = MiniProfilePrefence.getstr_coursename(getActivity());
        String institutename1 = MiniProfilePrefence.getstr_institutename(getActivity());
        // Seeding selectedCountryId with the stored id lets an edited profile pass validation without
        // choosing the country again.
        String countryId = selectedCountryId = MiniProfilePrefence.getstr_country(getActivity());

        // Statuses other than "true" or "false" leave both radios unchecked and education_status
        // at "".
        if (education_status.equalsIgnoreCase("true")) {
            this.education_status = "true";
            radiocomplete.setChecked(true);
        } else if (education_status.equalsIgnoreCase("false")) {
            this.education_status = "false";
            radiooutgoing.setChecked(true);
        }
        // Text is shown in upper case; a stored literal "null" becomes "NULL" and the checks
        // below, which ignore case, turn it into an empty field.
        coursename.setText(coursename1.toUpperCase());
        instituteName.setText(institutename1.toUpperCase());
        if (coursename.getText().toString().equalsIgnoreCase("null")) {
            coursename.setText("");
        }
        if (instituteName.getText().toString().equalsIgnoreCase("null")) {
            instituteName.setText("");
        }
        // The stored id is turned back into a name through the local table; an id with no row
        // gives an empty field.
        autoCompleteTextView1.setText(getCountryName(countryId));
        // Values that are empty or not numeric leave the -1 default, and the exception is only
        // logged.
        try {
            String selected_education1 = MiniProfilePrefence.getselected_education(getActivity());
            if (!selected_education1.equalsIgnoreCase("")) {
                selected_education = Integer.valueOf(selected_education1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String selected_grade1 = MiniProfilePrefence.getselected_grade(getActivity());
            String selected_subgrade1 = MiniProfilePrefence.getselected_subgrade(getActivity());

            if (!selected_grade1.equalsIgnoreCase(""))
                selected_grade = Integer.valueOf(selected_grade1);
            if (!selected_subgrade1.equalsIgnoreCase(""))
                selected_subgrade = Integer.valueOf(selected_subgrade1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Puts the cursor after the restored course name.
        int pos = coursename.getText().toString().length();
        coursename.setSelection(pos);
    }

    /**
     * Returns the name of the first countries row with this id, or "" when there is no row or the
     * query fails. The cursor and the database are closed in finally on every path.
     */
    private String getCountryName(String id) {
        Cursor c = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from countries where id = " + id;
            c = DbManager.getInstance().getDetails(query);
            while (c != null && c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("name"));
                return name;
            }
            return "";

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        return "";
    }

    /**
     * Downloads the education levels and appends each entry of Payload.degree to educations as an
     * id and name pair.
     */
    private void GetEducation() {
        ServerConnector serverConnector = new ServerConnector("");

        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    int code = jObj.getInt("Code");
                    if (code == 200) {
                        JSONObject jsonObject = jObj.getJSONObject("Payload");
                        JSONArray degree = jsonObject.getJSONArray("degree");
                        for (int i = 0; i < degree.length(); i++) {
                            String id = degree.getJSONObject(i).getString("id");
                            String name = degree.getJSONObject(i).getString("name");
                            HighereducationBean highereducationBean = new HighereducationBean();
                            highereducationBean.setId(id);
                            highereducationBean.setName(name);
                            educations.add(highereducationBean);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Runs even when the code is not 200 or parsing fails, so the group is built from
                // whatever was added before the failure, possibly nothing.
                setEducationdata();
                if (pd != null) {
                    pd.dismiss();
                }
            }
        });
        String[] str = new String[]{AppUtils.Educations};
        serverConnector.execute(str);
    }

    /**
     * Replaces the contents of educationlay with one radio group holding a button per level. A
     * checked button's view id is its index into educations, so the listener maps it back to the
     * level's server id.
     */
    private void setEducationdata() {
        try {
            if (getContext() != null && educationlay != null) {
                educationlay.removeAllViews();
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.highereducation, null);
                RadioGroup educationGroup = (RadioGroup) view.findViewById(R.id.education);
                educationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        try {
                            // For example, when the button with id 2 is checked,
                            // selected_education becomes the numeric id of educations.get(2); an
                            // id that is not a number is logged and leaves the old value.
                            selected_education = Integer.valueOf(educations.get(i).getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                for (int i = 0; i < educations.size(); i++) {
                    AppCompatRadioButton second = new AppCompatRadioButton(getActivity());
                    // the button id doubles as the index into educations
                    second.setId(i);
                    second.setText(educations.get(i).getName());


                    // Preselects the first level whose id matches the stored selection, at most
                    // once for this fragment, and only when editing.
                    if (isEdit && educations.get(i).getId().equalsIgnoreCase(selected_education + "") && !isEduLoaded) {
                        second.setChecked(true);
                        isEduLoaded = true;
                    } else {
                        second.setChecked(false);
                    }
                    AppUtils.setbuttoncolor(getActivity(), second);
                    educationGroup.addView(second);
                }
                educationlay.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one row per grade to gradelay. Each row holds a grade button and a radio group of that
     * grade's divisions, and the group is shown only while its grade is checked. The grade buttons
     * are in separate rows rather than one RadioGroup, so changebuttonselection keeps them
     * exclusive.
     */
    private void setGradedata() {
        if (getContext() != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);


            for (int i = 0; i < grades.size(); i++) {
                View view = layoutInflater.inflate(R.layout.grade_lay, null);
                AppCompatRadioButton grade = (AppCompatRadioButton) view.findViewById(R.id.grade);
                RadioGroup subeducation = (RadioGroup) view.findViewById(R.id.subeducation);
                grade.setText(grades.get(i).getName());
                grade.setId(i);
                AppUtils.setbuttoncolor(getActivity(), grade);
                final int pos = i;
                // Checking a grade stores its id and unchecks every other grade. Each grade that
                // gets unchecked hides its divisions and clears their choice, and that clearing
                // sets selected_subgrade back to -1, so switching grades forces a new division
                // choice.
                grade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            try {
                                selected_grade = Integer.valueOf(grades.get(pos).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            changebuttonselection(compoundButton.getId());
                            subeducation.setVisibility(View.VISIBLE);
                        } else {
                            subeducation.setVisibility(View.GONE);
                            subeducation.clearCheck();
                        }
                    }
                });

                // Checking the stored grade here already runs the listener above; at that point
                // this row is not yet in gradelay, so changebuttonselection only unchecks the
                // earlier rows.
                if (isEdit && grades.get(i).getId().equalsIgnoreCase(selected_grade + "")) {
                    grade.setChecked(true);
                    subeducation.setVisibility(View.VISIBLE);
                } else {
                    grade.setChecked(false);
                    subeducation.setVisibility(View.GONE);
                }

                // Each division button's view id is its index in the grade's division list, so the
                // group listener reads the checked id as an index.
                for (int sub = 0; sub < grades.get(i).getDivisions().size(); sub++) {
                    AppCompatRadioButton second = new AppCompatRadioButton(getActivity());
                    second.setText(grades.get(i).getDivisions().get(sub).getName());
                    second.setId(sub);
                    AppUtils.setbuttoncolor(getActivity(), second);
                    subeducation.addView(second);
                    // The preselection happens before the group listener below is attached, so it
                    // does not overwrite the stored selected_subgrade.
                    if (isEdit && grades.get(i).getDivisions().get(sub).getId().equalsIgnoreCase(selected_subgrade + "")) {
                        second.setChecked(true);
                    } else {
                        second.setChecked(false);
                    }
                }

                final int gradeIndex = i;
                // Here i is the checked button's id, which is the division index; on clearCheck it
                // is -1, the lookup finds no button, and selected_subgrade becomes -1.
                subeducation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        try {
                            RadioButton radioButton = (RadioButton) subeducation.findViewById(radioGroup.getCheckedRadioButtonId());
                            if (radioButton != null) {
                                if (radioButton.isChecked()) {
                                    // For example, checking the button with id 1 under grade row 0
                                    // stores the numeric id of
                                    // grades.get(0).getDivisions().get(1).
                                    selected_subgrade = Integer.valueOf(grades.get(gradeIndex).getDivisions().get(i).getId());
                                } else {
                                    selected_subgrade = -1;
                                }
                            } else {
                                selected_subgrade = -1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                gradelay.addView(view);
            }

        }
    }

    /**
     * Checks the grade button in the gradelay row at position id and unchecks the first child of
     * every other LinearLayout row, treating that first child as the grade button. A position past
     * the last row gives no child, so only the unchecking runs.
     */
    private void changebuttonselection(int id) {
        if (gradelay.getChildCount() >= id && gradelay.getChildAt(id) instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) gradelay.getChildAt(id);
            if (ll != null && ll.getChildCount() > 0) {
                RadioButton btn = (RadioButton) ll.getChildAt(0);
                btn.setChecked(true);
            }
        }
        // uncheck every other top-level grade button
        for (int i = 0; i < gradelay.getChildCount(); i++) {
            if (gradelay.getChildAt(i) instanceof LinearLayout) {
                LinearLayout ll1 = (LinearLayout) gradelay.getChildAt(i);
                if (ll1 != null && ll1.getChildCount() > 0) {
                    RadioButton button = (RadioButton) ll1.getChildAt(0);
                    if (button != null) {
                        if (i != id) {
                            button.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads the grades; each Payload entry becomes a GradesModel whose divisions are
     * GradesModels of their own.
     */
    private void GetGrades() {
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    int code = jObj.getInt("Code");
                    if (code == 200) {
                        JSONArray Payload = jObj.getJSONArray("Payload");
                        for (int i = 0; i < Payload.length(); i++) {
                            ArrayList<GradesModel> gradesModelArrayList = new ArrayList<>();
                            String id1 = Payload.getJSONObject(i).getString("id");
                            String name1 = Payload.getJSONObject(i).getString("name");
                            JSONArray divisions = Payload.getJSONObject(i).getJSONArray("divisions");
                            for (int p = 0; p < divisions.length(); p++) {
                                String id2 = divisions.getJSONObject(p).getString("id");
                                String name2 = divisions.getJSONObject(p).getString("name");
                                GradesModel gradesModel1 = new GradesModel();
                                gradesModel1.setId(id2);
                                gradesModel1.setName(name2);
                                gradesModelArrayList.add(gradesModel1);

                            }

                            GradesModel gradesModel = new GradesModel();
                            gradesModel.setId(id1);
                            gradesModel.setName(name1);
                            gradesModel.setDivisions(gradesModelArrayList);
                            grades.add(gradesModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Builds the rows even after a failed or non-200 response, from whatever was
                // parsed before the failure.
                setGradedata();
            }
        });
        String[] str = new String[]{AppUtils.GRADES};
        serverConnector.execute(str);
    }

    /**
     * Runs a prefix search on country names in the local table and refills country_list and
     * country_id side by side, then rebuilds the adapter. The spinner is hidden and the cursor and
     * database are closed in finally on every path.
     */
    private void GetCountry(String term) {
        searchprogress.setVisibility(View.VISIBLE);
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // Doubling single quotes keeps a name such as one with an apostrophe inside the SQL
            // string literal; the trailing % matches names that start with the term.
            String query = "Select * from countries where name like '" + term.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(query);
            country_list.clear();
            country_id.clear();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                Country country = new Country();
                country.setId(id);
                country.setName(name);
                countrys.add(country);
                country_list.add(name);
                country_id.add(id);
            }
            setdata();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
            searchprogress.setVisibility(View.GONE);
        }

    }

    /**
     * Next and Save run the same checks; only what happens after a successful save differs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                validate(false);
                break;
            case R.id.save_rl:
                validate(true);
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast and a focus
     * request. When all checks pass it stores every value as a string; Save pushes this step
     * through UpdateMiniProfile, while Next calls the host with 1.
     */
    private void validate(boolean isSaveOnlyStepOne) {
        String str_coursename = coursename.getText().toString();
        String str_instituteNAme = instituteName.getText().toString();
        String str_countryname = autoCompleteTextView1.getText().toString();
        if (education_status.equals("")) {
            AppUtils.toast(getActivity(), "Select your Education status");
            AppUtils.requestFocus(hle_with_courseName_ll);
        } else if (str_coursename.equals("")) {
            AppUtils.toast(getActivity(), "Enter course name");
            AppUtils.requestFocus(hle_with_courseName_ll);
        } else if (str_instituteNAme.equals("")) {
            AppUtils.toast(getActivity(), "Enter Institute name");
            AppUtils.requestFocus(hle_with_courseName_ll);
        } else if (selected_education == -1) {
            AppUtils.toast(getActivity(), "Select your Level of Education ");
            AppUtils.requestFocus(hle_with_courseType_ll);
        } else if (str_countryname.isEmpty()) {
            AppUtils.toast(getActivity(), "Enter your Country");
            AppUtils.requestFocus(autoCompleteTextView1);
        } else if (selectedCountryId.equalsIgnoreCase("")) {
            AppUtils.toast(getActivity(), "Enter your valid Country");
            AppUtils.requestFocus(autoCompleteTextView1);
        } else if (selected_grade == -1) {
            AppUtils.toast(getActivity(), "Select your Grades");
            AppUtils.requestFocus(gradingSystem_ll);
        } else if (selected_subgrade == -1) {
            AppUtils.toast(getActivity(), "Select your Grade Score");
            AppUtils.requestFocus(gradingSystem_ll);
        } else {
            MiniProfilePrefence.seteducation_status(getActivity(), education_status);
            MiniProfilePrefence.setstr_coursename(getActivity(), str_coursename);
            MiniProfilePrefence.setstr_institutename(getActivity(), str_instituteNAme);
            // Numeric selections are stored as their decimal strings, the same form that
            // setPreviousData parses back with Integer.valueOf.
            MiniProfilePrefence.setselected_education(getActivity(), selected_education + "");
            MiniProfilePrefence.setstr_country(getActivity(), selectedCountryId);
            MiniProfilePrefence.setselected_grade(getActivity(), selected_grade + "");
            MiniProfilePrefence.setselected_subgrade(getActivity(), selected_subgrade + "");

            if (isSaveOnlyStepOne) {
                UpdateMiniProfile updateMiniProfile = new UpdateMiniProfile(getActivity());
                updateMiniProfile.update();
            } else {
                if (listner != null) {
                    listner.onChange(1);
                }
            }

        }
    }
}
