/*
 * Shows one editable education form per Education entry and lets the user pick a qualification
 * level or a grade from dialogs. The constructor loads education levels and grades from
 * EducationLevelManager and GradesDataManager. onBindViewHolder fills each form from its entry,
 * turning the stored level, country and grade values into display names, and decides which of the
 * add-more and remove-this links appear. Clicks on those links go through OnAddMoreClickedListener
 * with the row's layout position. The adapter itself never adds or removes entries. The grade
 * dialog is built from a JSON string read from AppPreferences and parsed into header and child
 * rows.
 */
package com.lanraro.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.Country;
import com.lanraro.Models.Education;
import com.lanraro.Models.EducationLevel;
import com.lanraro.Models.Grade;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.ViewUtil;
import com.lanraro.db.CountryManager;
import com.lanraro.db.EducationLevelManager;
import com.lanraro.db.GradesDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GblEducationAdapter extends RecyclerView.Adapter<GblEducationAdapter.EducationFormViewHolder> {

    private Context mContext;
    private List<Education> mEducationList;
    /**
     * This listener receives add-more and remove-this clicks. While it is null, those clicks do
     * nothing.
     */
    private OnAddMoreClickedListener listener;
    /**
     * The levels are fetched once in the constructor. The level picker lists their titles in this
     * same order, so a dialog index maps straight to an entry here.
     */
    private List<EducationLevel> mEducationLevelList;
    private List<Grade> mGradesList;
    private List<Country> mCountries;

    public GblEducationAdapter(Context mContext, List<Education> mEducationList, List<Country> mCountries){
        this.mContext= mContext;
        this.mEducationList = mEducationList;
        this.mCountries = mCountries;
        mEducationLevelList = EducationLevelManager.getEducationLevelsList();
        mGradesList = GradesDataManager.getGrades();
    }

    @Override
    public EducationFormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.education_form, parent, false);
        return new EducationFormViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EducationFormViewHolder holder, int position) {
        Education education = mEducationList.get(position);
        // Each field gets a tag made of its name plus the row position, for example "etStartYear1"
        // for the second form. Tags are rewritten on every bind because a recycled holder can move
        // to another position.
        holder.etEducationLavel.setTag("etEducationLavel" + position);
        holder.etStartYear.setTag("etStartYear" + position);
        holder.etCompletionYear.setTag("etCompletionYear" + position);
        holder.etCountry.setTag("etCountry" + position);
        holder.etInstituteName.setTag("etInstituteName" + position);
        holder.etInstituteAddress.setTag("etInstituteAddress" + position);
        holder.etProgrammeName.setTag("etProgrammeName" + position);
        holder.etPrimaryLanguage.setTag("etPrimaryLanguage" + position);
        holder.etGrades.setTag("etGrades" + position);

        // A level or country that doesn't resolve is shown as empty text instead of failing the
        // bind.
        EducationLevel educationLevel = EducationLevelManager.getEducationLevel(education.getEducationLevel());
        ViewUtil.setText(holder.etEducationLavel,(educationLevel != null)?educationLevel.getTitle():"");
        ViewUtil.setText(holder.etStartYear,education.getStartYear());
        ViewUtil.setText(holder.etCompletionYear,education.getCompletionYear());
        Country country = CountryManager.getCountry(education.getCountryOfEducation());
        ViewUtil.setText(holder.etCountry,country != null?country.getName():"");
        ViewUtil.setText(holder.etInstituteName,education.getInstituteName());
        ViewUtil.setText(holder.etInstituteAddress,education.getInstituteAddress());
        ViewUtil.setText(holder.etProgrammeName,education.getProgrammeName());
        ViewUtil.setText(holder.etPrimaryLanguage,education.getPrimaryLanguageOfInstitute());
        String gradeName = GradesDataManager.getGradeName(education.getGrade());
        ViewUtil.setText(holder.etGrades, gradeName);
        // The add-more link appears only on the last row, and only while the list has fewer than
        // three entries. Remove-this is hidden only when there is a single entry. For example,
        // with two entries row 0 shows only remove-this and row 1 shows both links. With three
        // entries, row 2 falls into the second branch and shows only remove-this.
        if(position == 0 && (mEducationList.size()-1)==0){
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.GONE);
        }else if(position == mEducationList.size()-1 && position==2){// means last position
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }else if(position == mEducationList.size()-1 && position < 2){// means last position
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }else{
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }
        // A new country adapter backed by mCountries is created on every bind, so the autocomplete
        // suggests from the list passed to the constructor.
        ArrayAdapter adapter= new ArrayAdapter<Country>(mContext, android.R.layout.simple_dropdown_item_1line,mCountries);
        holder.etCountry.setAdapter(adapter);
        // Listeners are attached again on each bind so they capture the current holder. A chosen
        // level title is written into the field only, not into the Education entry.
        holder.etEducationLavel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Titles come from mEducationLevelList in order, so "which" indexes both this
                // array and that list.
                final String[] levelNames = getEducationLevelsArray();
                builder.setTitle("Select highest qualification")
                        .setItems(levelNames, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                holder.etEducationLavel.setText(levelNames[which]);
                            }
                        }).create().show();
            }
        });
        // The grade list is parsed again from preferences each time the field is clicked.
        holder.etGrades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.dialog_grade_list);

                // Header and division rows share one flat list. The dialog's positions index this
                // same list, which is why the callback reads its title from here.
                final ArrayList<MyCustomGradeModel> myCustomGradeModels = getGeadesArrayNew();
                RecyclerView recyclerView = (RecyclerView)dialog.findViewById(R.id.rv_grade);
                CustomGradeAdapter adapter =  new CustomGradeAdapter(mContext, myCustomGradeModels);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(adapter);
                adapter.setListener(new CustomGradeAdapter.Onclick() {
                    @Override
                    public void onclick(View v, int position) {
                        // This position is within the dialog's grade list, not this form row.
                        holder.etGrades.setText(myCustomGradeModels.get(position).getTitle());
                        // The dialog closes after a single pick.
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return mEducationList.size();
    }

    /**
     * Only one listener is kept, and setting another one replaces it.
     */
    public void setOnAddOrRemoveClickedListener(OnAddMoreClickedListener listener) {
        this.listener = listener;
    }

    public interface OnAddMoreClickedListener {
        void onAddMoreClicked(View view, int position);
        void onRemoveThisClicked(View view, int position);
    }

    /**
     * This is an inner class, not a static one, so that onClick can read the adapter's listener
     * field.
     */
    class EducationFormViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        private EditText etEducationLavel;
        private EditText etStartYear;
        private EditText etCompletionYear;
        private AutoCompleteTextView etCountry;
        private EditText etInstituteName;
        private EditText etInstituteAddress;
        private EditText etProgrammeName;
        private EditText etPrimaryLanguage;
        private EditText etGrades;
        private TextView tvAddMore;
        private TextView tvRemoveThis;
        RelativeLayout relLayEduLevelContainer;
        RelativeLayout gradesEtContainer;

        public EducationFormViewHolder(View itemView) {
            super(itemView);
            relLayEduLevelContainer = (RelativeLayout) itemView.findViewById(R.id.edu_level_container);
            gradesEtContainer = (RelativeLayout) itemView.findViewById(R.id.grades_et_container);
            etEducationLavel = (EditText) itemView.findViewById(R.id.et_edu_lavel);
            etStartYear = (EditText) itemView.findViewById(R.id.et_course_start_year);
            etCompletionYear = (EditText) itemView.findViewById(R.id.et_course_completion_year);
            etCountry = (AutoCompleteTextView) itemView.findViewById(R.id.auto_country_of_edu);
            etInstituteName = (EditText) itemView.findViewById(R.id.et_institute_name);
            etInstituteAddress = (EditText) itemView.findViewById(R.id.institute_address);
            etProgrammeName = (EditText) itemView.findViewById(R.id.et_programme_name);
            etPrimaryLanguage = (EditText) itemView.findViewById(R.id.et_primary_language);
            etGrades = (EditText) itemView.findViewById(R.id.et_grades);
            tvAddMore = (TextView) itemView.findViewById(R.id.tv_add_more);
            tvAddMore.setOnClickListener(this);
            tvRemoveThis = (TextView) itemView.findViewById(R.id.tv_remove_this);
            tvRemoveThis.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // One handler serves both links and tells them apart by view id.
            if(v.getId() == R.id.tv_add_more){
                if(listener != null){
                    // getLayoutPosition is the position as of the latest layout pass, which can
                    // lag behind the adapter's data while updates are pending.
                    listener.onAddMoreClicked(v, getLayoutPosition());
                }
            }else if(v.getId() == R.id.tv_remove_this) {
                if(listener != null){
                    listener.onRemoveThisClicked(v, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Builds the picker's titles, one per loaded level, in list order.
     */
    private String[] getEducationLevelsArray(){
        String[] levels =  new String[mEducationLevelList.size()];
        for (int i =0; i<mEducationLevelList.size();i++){
            levels[i] = mEducationLevelList.get(i).getTitle();
        }
        return levels;
    }

    /**
     * Collects grade names from mGradesList in list order.
     */
    private String[] getGeadesArray(){
        String[] grades =  new String[mGradesList.size()];
        for (int i =0; i<mGradesList.size();i++){
            grades[i] = mGradesList.get(i).getGradeName();
        }
        return grades;
    }
    /**
     * Expects an object whose "Payload" array holds groups, each with "id", "name" and a
     * "divisions" array. Each group becomes a header row followed by one child row per division.
     * For example, a group with two divisions yields three rows: header, child, child.
     */
    private ArrayList<MyCustomGradeModel> getGeadesArrayNew(){
        ArrayList<MyCustomGradeModel> gradesHeaderNchild = new ArrayList<MyCustomGradeModel>();
        // Any parse error, such as a missing key or malformed JSON, is printed, and the rows built
        // so far are returned. The dialog may then show a partial or empty list.
        try {
            JSONObject jsonObj = new JSONObject(AppPreferences.getGradeString(mContext));

            JSONArray jsonArray = jsonObj.getJSONArray("Payload");
            for (int i = 0; i < jsonArray.length(); i++) {
                String id = jsonArray.getJSONObject(i).getString("id");
                String name = jsonArray.getJSONObject(i).getString("name");

                JSONArray divisionsArray = jsonArray.getJSONObject(i).getJSONArray("divisions");

                MyCustomGradeModel myCustomGradeModel = new MyCustomGradeModel();
                myCustomGradeModel.setIsHeader(true);
                myCustomGradeModel.setTitle(name);
                myCustomGradeModel.setId(id);
                gradesHeaderNchild.add(myCustomGradeModel);

                for (int j = 0; j < divisionsArray.length(); j++) {
                    JSONObject object = divisionsArray.getJSONObject(j);

                    MyCustomGradeModel child = new MyCustomGradeModel();
                    child.setIsHeader(false);
                    child.setId(object.getString("id"));
                    child.setTitle(object.getString("name"));

                    gradesHeaderNchild.add(child);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradesHeaderNchild;
    }

    /**
     * One row of the grade dialog, either a group header or a division under it.
     */
    class MyCustomGradeModel{
        private String id;
        private boolean isHeader;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean getIsHeader() { return isHeader; }

        public void setIsHeader(boolean isHeader) {
            this.isHeader = isHeader;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the title, so any view that renders items through toString shows the title.
         */
        @Override public String toString() {
            return this.title;
        }
    }

}
