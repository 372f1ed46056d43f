/*
 * Runs the second step of a mini-profile form, collecting four answers: a level of education, a
 * course type, a year of admission and an area of study. The education levels and course types
 * come from two server calls. Their callbacks fill `educations` and `course_types` and then build
 * a radio group and a spinner. The years are the current year plus the next three, and areas of
 * study are read from the local `Areastudy` table into an autocomplete field. `setListner` must be
 * called before `onActivityCreated`, because its edit flag decides whether stored answers are
 * loaded and pre-selected. Next and Save both run `validate`, which writes the answers to
 * `MiniProfilePrefence` and then either saves the profile or moves the host to step 2.
 */
package com.lanraro.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Adapters.CourseTypeAdapter;
import com.lanraro.Models.CourseModel;
import com.lanraro.Models.HighereducationBean;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.Utils.UpdateMiniProfile;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniProfileSteptwo extends Fragment implements View.OnClickListener {
    /**
     * Proceeds to the following step without saving remotely; see `onClick`.
     */
    RelativeLayout next;
    /**
     * Saves directly. It is only shown when the mini profile is already marked complete.
     */
    RelativeLayout save_rl;
    /**
     * Container into which `setEducationdata` appends the inflated radio-group layout once the
     * education list arrives.
     */
    LinearLayout educationlay;
    LinearLayout studyLevelInterested_ll, courseType_ll, interestedYear_ll, areaOfStudy_ll;
    /**
     * Education levels from the server. Each radio button's view id is its index in this list, so
     * `checkedId` maps straight back to an element.
     */
    ArrayList<HighereducationBean> educations = new ArrayList<>();
    MiniProfileActivity.onChange listner;
    Spinner coursetype, interestedyear;
    /**
     * Course types for the spinner. Index 0 is always the "Select Course Type" placeholder added
     * in `GetCourseType`, so spinner position equals list index.
     */
    ArrayList<CourseModel> course_types = new ArrayList<>();
    ArrayList<CourseModel> all_area_of_study = new ArrayList<>();
    /**
     * Ids from `Areastudy`, kept at the same indices as the names in `areaofstudy`.
     */
    ArrayList<String> Parallelcourse_typesId = new ArrayList<>();
    ArrayList<String> areaofstudy = new ArrayList<>();
    /**
     * Numeric id of the chosen education level. Both -1 (nothing chosen) and 0 are rejected by
     * `validate`.
     */
    int selected_education = -1;
    CourseTypeAdapter adapter;
    ArrayAdapter<String> adp;
    AutoCompleteTextView areaOfStudyInput;
    /**
     * Selected year text, or "" when the label row is selected.
     */
    String selectedyear = "";
    String selected_coursetype = "";
    String selected_areaofstudy = "";
    /**
     * Area-of-study ids backing the text field. The field's text watcher empties it on every edit,
     * so it is only non-empty right after a dropdown pick or a prefill.
     */
    ArrayList<String> selectedcategory = new ArrayList<>();
    private boolean isEdit = false;
    /**
     * Ids loaded from preferences in edit mode, kept so they can be restored after `setText`
     * triggers the clearing watcher.
     */
    private ArrayList<String> previousArea = new ArrayList<>();

    /**
     * Must run before `onActivityCreated`: `isEdit` controls prefilling in `setPreviousData`,
     * `yearadapter`, `setEducationdata` and `GetCourseType`.
     */
    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.miniprofilesteptwo, container, false);
        // Views are bound here, before `onActivityCreated`, so `setPreviousData` can already write
        // into the area-of-study field and its watchers are active.
        init(v);
        return v;
    }

    private void init(View v) {
        next = (RelativeLayout) v.findViewById(R.id.next);
        next.setOnClickListener(this);
        save_rl = (RelativeLayout) v.findViewById(R.id.save_rl);
        save_rl.setOnClickListener(this);
        // Save is offered only once the mini profile has been completed before; otherwise only
        // Next is visible.
        save_rl.setVisibility(AppPreferences.getIsMiniProfileComplete(getContext()) ? View.VISIBLE : View.GONE);

        educationlay = (LinearLayout) v.findViewById(R.id.educationlay);
        interestedyear = (Spinner) v.findViewById(R.id.interestedyear);

        studyLevelInterested_ll = v.findViewById(R.id.studyLevelInterested_ll);
        courseType_ll = v.findViewById(R.id.courseType_ll);
        interestedYear_ll = v.findViewById(R.id.interestedYear_ll);
        areaOfStudy_ll = v.findViewById(R.id.areaOfStudy_ll);

        coursetype = (Spinner) v.findViewById(R.id.coursetype);
        coursetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Position 0 is the placeholder row, so choosing it clears the course type and
                    // `validate` will reject it.
                    if (position == 0)
                        selected_coursetype = "";
                    else {
                        if (course_types.size() > 0)
                            selected_coursetype = course_types.get(position).getId();
                        selected_coursetype = course_types.get(position).getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        areaOfStudyInput = (AutoCompleteTextView) v.findViewById(R.id.areaofstudy);
        areaOfStudyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Removes any error on the field as soon as the user has typed something.
                if (text.toString().length() > 0) {
                    areaOfStudyInput.setError(null);
                }
            }
        });
        // A dropdown pick replaces the text first, which fires the clearing watcher; only then
        // does this listener store the single id that matches the picked name.
        areaOfStudyInput.setOnItemClickListener((parent, view, position, id) -> {
            // Closes the popup at once and again 100 ms later, after the selection's text change
            // has been processed.
            areaOfStudyInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    areaOfStudyInput.dismissDropDown();
                }
            }, 100);
            areaOfStudyInput.dismissDropDown();
            String areaname = adp.getItem(position).toString();
            // Only one area is kept: any earlier id is dropped before the new one is added.
            if (selectedcategory.size() > 0) {
                selectedcategory.clear();
            }
            selectedcategory.add(getAreaIdFromName(areaname));
        });
        areaOfStudyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // any edit of the text invalidates the picked area of study
                selectedcategory.clear();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored answers are loaded before the adapters are built and before the network callbacks
        // run, so those callbacks can use them to pre-select items.
        if (isEdit) {
            setPreviousData();
        }

        // Gives the spinner an adapter over the still-empty list; `GetCourseType` rebuilds it once
        // data arrives.
        setcourseadapter();
        yearadapter();
        // When offline, no education or course-type lists are loaded, so `validate` cannot pass
        // the first two checks.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetEducation();
            GetCourseType();
        } else
            AppUtils.toast(getActivity(), "No internet connection");
        // Area-of-study names come from the local database and are loaded whether or not there is
        // a connection.
        getAreaOFStudy("");
    }

    /**
     * Copies the stored answers into the selection fields and fills the area-of-study text from
     * the stored JSON id array. For example, a stored ["12"] yields id 12, whose name is looked up
     * in the database and shown.
     */
    public void setPreviousData() {
        String education = MiniProfilePrefence.getInterestedEducation(getActivity());
        String coursetype = MiniProfilePrefence.getselected_coursetype(getActivity());
        String year = MiniProfilePrefence.getselectedyear(getActivity());
        String studyarea = MiniProfilePrefence.getselected_areaofstudy(getActivity());
        Log.e("Profile", education + " : " + coursetype + " : " + year + " : " + studyarea);
        selectedyear = year;
        selected_coursetype = coursetype;
        selected_areaofstudy = studyarea;
        try {
            // A non-numeric or missing stored value leaves `selected_education` at -1.
            selected_education = Integer.valueOf(education);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String area_of_study_name_str = "";
        try {
            JSONArray jsonArray = new JSONArray(studyarea);
            for (int i = 0; i < jsonArray.length(); i++) {
                // `getInt` also accepts the string ids that `validate` stores, so ["12"] gives 12.
                int data = jsonArray.getInt(i);
                previousArea.add("" + data);
                selectedcategory.add("" + data);
                area_of_study_name_str += getAreaNameFromId("" + data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Drops a leading comma if the joined names begin with one.
        if (area_of_study_name_str.startsWith(","))
            area_of_study_name_str = area_of_study_name_str.substring(1, area_of_study_name_str.length());
        // `setText` fires the watcher that empties `selectedcategory`, which is why the stored ids
        // are restored on the next two lines.
        areaOfStudyInput.setText(area_of_study_name_str);
        selectedcategory.clear();
        selectedcategory.addAll(previousArea);
    }

    private void setcourseadapter() {
        // The fragment may be detached when the course-type response arrives; in that case there
        // is no context for the adapter.
        if (getActivity() == null)
            return;
        adapter = new CourseTypeAdapter(getActivity(), R.layout.spinner_rows, course_types, getResources());
        coursetype.setAdapter(adapter);
        coursetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Position 0 is the placeholder, so any position above 0 indexes a real course
                    // type.
                    if (position > 0) {
                        selected_coursetype = course_types.get(position).getId();
                    } else
                        selected_coursetype = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Returns the index of the course type whose id equals `selected_coursetype`, ignoring case,
     * or 0 (the placeholder) if none matches.
     */
    public int findCourseTypePosition() {
        int i = 0;
        for (i = 0; i < course_types.size(); i++) {
            if (course_types.get(i).getId().equalsIgnoreCase(selected_coursetype)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the year spinner: a label row, then the current year and the next three. If the
     * current year is Y, the rows are the label, Y, Y+1, Y+2 and Y+3.
     */
    private void yearadapter() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String[] yearArray = new String[5];
        yearArray[0] = "Interested Year Of Admission";
        for (int i = 1; i < yearArray.length; i++) {
            yearArray[i] = (i - 1 + year) + "";
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, yearArray);
        yearAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        interestedyear.setAdapter(yearAdapter);
        interestedyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position > 0) {
                    int pos = position;
                    selectedyear = (String) parent.getItemAtPosition(pos);
                } else
                    selectedyear = "";
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // In edit mode, the stored year is selected only if it is one of the four offered years;
        // otherwise the label row stays selected.
        if (isEdit) {
            if (selectedyear.equalsIgnoreCase(yearArray[1])) {
                interestedyear.setSelection(1);
            } else if (selectedyear.equalsIgnoreCase(yearArray[2])) {
                interestedyear.setSelection(2);
            } else if (selectedyear.equalsIgnoreCase(yearArray[3])) {
                interestedyear.setSelection(3);
            } else if (selectedyear.equalsIgnoreCase(yearArray[4])) {
                interestedyear.setSelection(4);
            }
        }
    }

    /**
     * Inflates the education layout and adds one radio button per fetched level. In edit mode, the
     * button whose id matches `selected_education` is checked.
     */
    private void setEducationdata() {
        try {
            if (getContext() != null) {
                LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater1.inflate(R.layout.highereducation, null);
                RadioGroup rg = (RadioGroup) view.findViewById(R.id.education);
                for (int i = 0; i < educations.size(); i++) {
                    AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
                    // The button's id is its list index, which the change listener uses to look up
                    // the education id.
                    radioButton.setId(i);
                    radioButton.setText(educations.get(i).getName());
                    if (isEdit && educations.get(i).getId().equalsIgnoreCase(selected_education + ""))
                        radioButton.setChecked(true);
                    else
                        radioButton.setChecked(false);
                    AppUtils.setbuttoncolor(getActivity(), radioButton);
                    rg.addView(radioButton);
                }
                rg.setOnCheckedChangeListener((group, checkedId) -> {
                    try {
                        selected_education = Integer.valueOf(educations.get(checkedId).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                // Each call appends a new group to `educationlay`.
                educationlay.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads education levels. It expects `{"Code":200,"Payload":{"degree":[{"id","name"}]}}`
     * and builds the radio group even if parsing fails, using whatever entries were added.
     */
    private void GetEducation() {
        ServerConnector connector = new ServerConnector("");
        connector.setDataDowmloadListner(payload -> {
            AppLogger.logD("Mini1", "Education response " + payload);
            try {
                JSONObject object = new JSONObject(payload);
                if (object.getInt("Code") == 200) {
                    JSONArray array = object.getJSONObject("Payload").getJSONArray("degree");
                    for (int i = 0; i < array.length(); i++) {
                        String id = array.getJSONObject(i).getString("id");
                        String name = array.getJSONObject(i).getString("name");
                        HighereducationBean bean = new HighereducationBean();
                        bean.setId(id);
                        bean.setName(name);
                        educations.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setEducationdata();
        });
        connector.execute(AppUtils.Educations);
    }

    /**
     * Downloads course types. The placeholder is inserted before parsing, so index 0 is always the
     * placeholder even when the response is bad. The adapter is then rebuilt over the refilled
     * list.
     */
    private void GetCourseType() {
        ServerConnector connector = new ServerConnector("");
        connector.setIsget(true);
        connector.setDataDowmloadListner(payload -> {
            try {
                course_types.clear();
                CourseModel model = new CourseModel();
                model.setId("0");
                model.setName("Select Course Type");
                course_types.add(model);
                JSONObject object = new JSONObject(payload);
                if (object.getInt("Code") == 200) {
                    JSONArray array = object.getJSONObject("Payload").getJSONArray("courses_type");
                    for (int i = 0; i < array.length(); i++) {
                        String id = array.getJSONObject(i).getString("id");
                        String name = array.getJSONObject(i).getString("name");
                        model = new CourseModel();
                        model.setId(id);
                        model.setName(name);
                        course_types.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setcourseadapter();
            if (isEdit)
                coursetype.post(() -> coursetype.setSelection(findCourseTypePosition()));
        });
        connector.execute(AppUtils.COURSE_TYPE);
    }

    /**
     * Reads every `Areastudy` row into the parallel name and id lists, then binds the names to the
     * autocomplete field. The database is opened and closed on each call.
     */
    private void getAreaOFStudy(String str) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from Areastudy";
            cursor = DbManager.getInstance().getDetails(query);
            areaofstudy.clear();
            Parallelcourse_typesId.clear();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                CourseModel model = new CourseModel();
                model.setId(id);
                model.setName(name);
                all_area_of_study.add(model);
                Parallelcourse_typesId.add(id);
                areaofstudy.add(name);
            }
            setstudyadapter();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns the name of the first row with this id, or "" if there is no row or the query fails.
     */
    private String getAreaNameFromId(String areaId) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from Areastudy where id = " + areaId;
            cursor = DbManager.getInstance().getDetails(query);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
        return "";
    }

    /**
     * Returns the id of the first row with this exact name, or "" if there is no match or the
     * query fails.
     */
    private String getAreaIdFromName(String areaName) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // quotes in the name are doubled to keep the SQL literal intact
            String query = "Select * from Areastudy where name = '" + areaName.replace("'", "''") + "'";
            cursor = DbManager.getInstance().getDetails(query);
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
        return "";
    }

    private void setstudyadapter() {
        adp = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, areaofstudy);
        // Suggestions appear after a single typed character.
        areaOfStudyInput.setThreshold(1);
        areaOfStudyInput.setAdapter(adp);
        adp.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                validate(false);
                break;

            case R.id.save_rl:
                validate(true);
                break;
        }
    }

    /**
     * Checks the answers in a fixed order and stops at the first failure, showing a toast and
     * focusing that section. Typed text that was not picked from the list leaves
     * `selectedcategory` empty, so it fails with "Select valid area of study".
     */
    private void validate(boolean bStepOneSave) {
        selected_areaofstudy = areaOfStudyInput.getText().toString();
        if (selected_education == -1 || selected_education == 0) {
            AppUtils.toast(getActivity(), "Select level of education");
            AppUtils.requestFocus(studyLevelInterested_ll);
        } else if (selected_coursetype.equals("")) {
            AppUtils.toast(getActivity(), "Select Course Type");
            AppUtils.requestFocus(courseType_ll);
        } else if (selectedyear.equals("")) {
            AppUtils.toast(getActivity(), "Select Interested Year Of Admission");
            AppUtils.requestFocus(interestedYear_ll);
        } else if (selected_areaofstudy.equals("")) {
            AppUtils.toast(getActivity(), "Select area of study");
            AppUtils.requestFocus(areaOfStudy_ll);
        } else if (selectedcategory.size() == 0) {
            AppUtils.toast(getActivity(), "Select valid area of study");
            AppUtils.requestFocus(areaOfStudy_ll);
        } else {
            // The area ids are stored as a JSON array of strings, the form `setPreviousData`
            // parses back.
            JSONArray jsonArray = new JSONArray();
            for (String data : selectedcategory) {
                jsonArray.put(data);
            }
            MiniProfilePrefence.setInterestedEducation(getActivity(), String.valueOf(selected_education));
            MiniProfilePrefence.setselected_coursetype(getActivity(), selected_coursetype);
            MiniProfilePrefence.setselectedyear(getActivity(), selectedyear);
            MiniProfilePrefence.setselected_areaofstudy(getActivity(), jsonArray.toString());
            // Save updates the profile through `UpdateMiniProfile`. Next instead tells the host to
            // switch to step 2, if a listener was set.
            if (bStepOneSave) {
                new UpdateMiniProfile(getActivity()).update();
            } else if (listner != null)
                listner.onChange(2);
        }
    }


}
