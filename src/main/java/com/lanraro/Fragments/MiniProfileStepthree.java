/*
 * Collects the third step of a mini profile: whether the user already holds exam scores and which
 * ones, or otherwise an English proficiency level. init wires the static views, then GetExams
 * downloads the exam catalogue into validExamses, from which setExamdata builds one checkbox per
 * exam and setEnglishScore builds the IELTS/TOEFL IBT rows. Checkbox and radio listeners keep
 * valid_exams_score, the isGreSelected/isGmatSelected/isSatSelected flags and the visibility of
 * the GRE, GMAT and SAT forms in step with each other. validate walks a fixed chain of checks,
 * stops at the first failure with a toast, and otherwise writes everything to MiniProfilePrefence.
 * setPreviousData reads those same values back when the fragment is opened for editing.
 */
package com.lanraro.Fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Adapters.EnglishScoreAdapter;
import com.lanraro.Models.EnglishScores;
import com.lanraro.Models.ValidExams;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.Utils.UpdateMiniProfile;
import com.lanraro.async.ServerConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for next and save_rl and as the TextWatcher attached to the score and
 * date fields, so onClick branches on the view id while afterTextChanged reacts the same way
 * whichever field changed.
 */
public class MiniProfileStepthree extends Fragment implements View.OnClickListener, TextWatcher {
    CardView ieltslay, ptelay, grelay, gmatlay, satlay;
    /**
     * Static checkboxes from the layout. Only ieltscb, ptecb, grecb, gmatcb and satcb have a case
     * in onCheckedChangeListener, so toggling toefibtlcb or toefcbtlcb changes no layout.
     */
    CheckBox ieltscb, toefibtlcb, toefcbtlcb, ptecb, grecb, gmatcb, satcb;
    RadioGroup educationradio;
    AppCompatRadioButton radiodont, radiohave;
    RelativeLayout next;
    EditText sat_rawscore, sat_mathscore, sat_readingscore, sat_writingscore, sat_languagescore;
    EditText gre_verbal, gre_verbal_percent, gre_quantative, gre_quantative_percentage, gre_analytical, gre_analytical_percent;
    EditText gmat_verbal, gmat_verbal_percent, gmat_quantative, gmat_quantative_percentm, gmat_analytical, gmat_analytical_percentage, gmat_total_score, gmat_total_score_percentage;
    LinearLayout validexamlay, haveScore_ll;
    RelativeLayout rl_sat_date, rl_gmat_date, rl_gre_date;
    EditText gmat_date, gre_date, sat_date;
    RelativeLayout save_rl;
    ScrollView scrolllay;
    /**
     * Date field whose picker was opened most recently; the shared date listener writes the picked
     * date into it, so each field's click handler sets it before showing its dialog.
     */
    EditText selectedview;
    CardView englishscorelay;
    /**
     * Shared by all three date pickers. It keeps the last picked date, so a picker opened
     * afterwards starts on that date rather than on today.
     */
    Calendar myCalendar;
    ListView englishexam;
    EnglishScoreAdapter englishScoreAdapter;
    /**
     * Captured once in init and used as the upper bound of every date picker, so no date later
     * than the moment the view was built can be picked.
     */
    Calendar maxCalendar;

    /**
     * Must be called before the view is created, because init reads isEdit to decide between
     * restoring saved answers and starting blank.
     */
    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    /**
     * Receives onChange(3) when Next passes validation; may be null, in which case Next saves the
     * data but moves nowhere.
     */
    MiniProfileActivity.onChange listner;
    /**
     * Exam catalogue from the server, one entry per exam with its score options in inputparams.
     * The position of an exam here doubles as its checkbox id in setExamdata, and the list is only
     * appended to.
     */
    ArrayList<ValidExams> validExamses = new ArrayList<>();
    /**
     * True while the user has answered that they hold exam scores; it gates every exam check in
     * validate and decides whether the English level is saved.
     */
    boolean valid_scores = false;

    /**
     * Maps exam id to its chosen score: a score option id, "" when the exam is ticked but no score
     * picked yet, or "input" for GRE, GMAT and SAT whose scores are typed into a form.
     */
    HashMap<String, String> valid_exams_score = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is wired in init before being returned, so every field is non-null by the
        // time any listener can fire.
        View view = inflater.inflate(R.layout.miniprofilestepthree, container, false);
        init(view);
        return view;
    }

    /**
     * Order matters here: forminit must find the form fields before setPreviousData writes saved
     * scores into them, and the catalogue request starts only after the edit state is restored so
     * its callback can mark the saved checkboxes and English row.
     */
    private void init(final View view) {
        maxCalendar = Calendar.getInstance(); // creates calendar
        scrolllay = view.findViewById(R.id.scrolllay);
        scrolllay.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        });
        englishscorelay = view.findViewById(R.id.englishscorelay);
        // englishScoresarray is still empty at this point; rows are added later by setEnglishScore
        // once the catalogue arrives, which then refreshes the adapter.
        englishScoreAdapter = new EnglishScoreAdapter(getActivity(), englishScoresarray);
        // englishlistner records which English row the user tapped and keeps exactly one row
        // selected.
        englishScoreAdapter.setListner(englishlistner);
        englishexam
                = view.findViewById(R.id.englishexam);
        englishexam.setAdapter(englishScoreAdapter);
        englishexam.setFocusable(false);

        radiodont = view.findViewById(R.id.radiodont);
        radiohave = view.findViewById(R.id.radiohave);

        next = view.findViewById(R.id.next);
        next.setOnClickListener(this);

        save_rl = view.findViewById(R.id.save_rl);
        save_rl.setOnClickListener(this);

        // The Save shortcut appears only once the mini profile is complete; it runs the same
        // validation but persists and updates the profile instead of advancing to the next step.
        if (AppPreferences.getIsMiniProfileComplete(getContext())) {
            save_rl.setVisibility(View.VISIBLE);
        } else {
            save_rl.setVisibility(View.GONE);
        }

        validexamlay = view.findViewById(R.id.validexamlay);

        grelay = view.findViewById(R.id.grelay);
        gmatlay = view.findViewById(R.id.gmatlay);
        ieltslay = view.findViewById(R.id.ieltslay);
        ptelay = view.findViewById(R.id.ptelay);
        satlay = view.findViewById(R.id.satlay);

        educationradio = view.findViewById(R.id.educationradio);
        // Switching between the two answers reshapes the screen: having scores shows the exam
        // checkboxes and hides the English list, not having them does the reverse.
        educationradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radiohave:
                        validexamlay.setVisibility(View.VISIBLE);
                        valid_scores = true;
                        // Rebuilds the exam checkboxes from validExamses; before the catalogue has
                        // loaded the list is empty and the container simply ends up empty until
                        // GetExams calls this again.
                        setExamdata();
                        // Any non-empty examstatus satisfies the first check in validate, which
                        // only asks whether one of the two answers was chosen.
                        examstatus = "selected";
                        englishscorelay.setVisibility(View.GONE);
                        break;
                    case R.id.radiodont:
                        validexamlay.setVisibility(View.GONE);
                        hidealllay();
                        // Dropping every chosen exam and clearing the three flags makes validate
                        // skip all exam checks and save no qualified exams for this answer.
                        valid_exams_score.clear();
                        isGreSelected = false;
                        isGmatSelected = false;
                        isSatSelected = false;
                        valid_scores = false;
                        examstatus = "selected";
                        englishscorelay.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });
        // The static checkboxes share one listener that branches on the checkbox id to show or
        // hide the matching layout.
        ieltscb = view.findViewById(R.id.ieltscb);
        ieltscb.setOnCheckedChangeListener(onCheckedChangeListener);
        toefibtlcb = view.findViewById(R.id.toefibtlcb);
        toefibtlcb.setOnCheckedChangeListener(onCheckedChangeListener);
        toefcbtlcb = view.findViewById(R.id.toefcbtlcb);
        toefcbtlcb.setOnCheckedChangeListener(onCheckedChangeListener);
        ptecb = view.findViewById(R.id.ptecb);
        ptecb.setOnCheckedChangeListener(onCheckedChangeListener);
        grecb = view.findViewById(R.id.grecb);
        grecb.setOnCheckedChangeListener(onCheckedChangeListener);
        gmatcb = view.findViewById(R.id.gmatcb);
        gmatcb.setOnCheckedChangeListener(onCheckedChangeListener);
        satcb = view.findViewById(R.id.satcb);
        satcb.setOnCheckedChangeListener(onCheckedChangeListener);
        forminit(view);

        // In edit mode the saved answers are loaded into the fields and selections, and examstatus
        // is set so validate does not ask the yes/no question again.
        if (isEdit) {
            setPreviousData();
            examstatus = "selected";
        }
        // The catalogue is requested only when a connection is available; otherwise a toast is
        // shown and no exam checkboxes or English rows are built.
        if (AppUtils.isConnectingToInternet(getActivity())) {

            GetExams();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        // Date pickers open on the current date until the user has picked one.
        myCalendar = Calendar.getInstance();

        // For a new profile clearCheck leaves no answer selected; its listener call sees id -1 and
        // matches no case, and the empty examstatus makes validate insist on an answer.
        if (!isEdit) {
            educationradio.clearCheck();
            examstatus = "";
            englishscorelay.setVisibility(View.GONE);
        }

    }

    /**
     * Writes myCalendar into the date field whose id matches, as yyyy-MM-dd; Calendar months start
     * at 0, so month index 2 appears as 03. Locale.US keeps the digits and separators fixed
     * whatever the device locale, and any other id is ignored.
     */
    private void updateLabel(EditText editText) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        switch (editText.getId()) {
            case R.id.gre_date:
                gre_date.setText(sdf.format(myCalendar.getTime()));
                break;
            case R.id.gmat_date:
                gmat_date.setText(sdf.format(myCalendar.getTime()));
                break;
            case R.id.sat_date:
                sat_date.setText(sdf.format(myCalendar.getTime()));
                break;
        }
    }

    /**
     * Shared by all three pickers. DatePicker reports a zero-based month and Calendar.MONTH is
     * zero-based too, so the values are stored unchanged before the label is formatted.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // selectedview is null until one of the date fields has been tapped, so a callback
            // before that leaves every field untouched.
            if (selectedview != null) {
                updateLabel(selectedview);
            }
        }

    };

    /**
     * Finds the GRE, GMAT and SAT form fields, gives each date field a picker limited to
     * maxCalendar, and registers this fragment as the TextWatcher of the score and date fields.
     */
    private void forminit(View view) {
        rl_gre_date = view.findViewById(R.id.rl_gre_date);
        gre_date = view.findViewById(R.id.gre_date);
        gre_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog is shown so the shared date listener knows which field
                // receives the result.
                selectedview = gre_date;
                DatePickerDialog temp = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates after maxCalendar cannot be chosen in the picker.
                temp.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                temp.show();
            }
        });
        gre_verbal = view.findViewById(R.id.gre_verbal);
        // Every score field reports to this fragment's afterTextChanged, which clears the error
        // markers on all form fields at once.
        gre_verbal.addTextChangedListener(this);
        gre_verbal_percent = view.findViewById(R.id.gre_verbal_percent);
        gre_verbal_percent.addTextChangedListener(this);

        gre_quantative = view.findViewById(R.id.gre_quantative);
        gre_quantative.addTextChangedListener(this);
        gre_quantative_percentage = view.findViewById(R.id.gre_quantative_percentage);
        gre_quantative_percentage.addTextChangedListener(this);

        gre_analytical = view.findViewById(R.id.gre_analytical);
        gre_analytical.addTextChangedListener(this);
        gre_analytical_percent = view.findViewById(R.id.gre_analytical_percent);
        gre_analytical_percent.addTextChangedListener(this);

        rl_gmat_date = view.findViewById(R.id.rl_gmat_date);
        gmat_date = view.findViewById(R.id.gmat_date);
        gmat_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedview = gmat_date;
                DatePickerDialog temp = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                temp.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                temp.show();
            }
        });
        gmat_date.addTextChangedListener(this);
        gmat_verbal = view.findViewById(R.id.gmat_verbal);
        gmat_verbal.addTextChangedListener(this);
        gmat_verbal_percent = view.findViewById(R.id.gmat_verbal_percent);
        gmat_verbal_percent.addTextChangedListener(this);
        gmat_quantative = view.findViewById(R.id.gmat_quantative);
        gmat_quantative.addTextChangedListener(this);
        gmat_quantative_percentm = view.findViewById(R.id.gmat_quantative_percent);
        gmat_quantative_percentm.addTextChangedListener(this);

        gmat_analytical = view.findViewById(R.id.gmat_analytical);
        gmat_analytical.addTextChangedListener(this);
        gmat_analytical_percentage = view.findViewById(R.id.gmat_analytical_percentage);
        gmat_analytical_percentage.addTextChangedListener(this);
        gmat_total_score = view.findViewById(R.id.gmat_total_score);
        gmat_total_score.addTextChangedListener(this);
        gmat_total_score_percentage = view.findViewById(R.id.gmat_total_score_percentage);
        gmat_total_score_percentage.addTextChangedListener(this);

        rl_sat_date = view.findViewById(R.id.rl_sat_date);
        sat_date = view.findViewById(R.id.sat_date);
        sat_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedview = sat_date;
                DatePickerDialog temp = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                temp.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                temp.show();
            }
        });
        sat_date.addTextChangedListener(this);
        sat_rawscore = view.findViewById(R.id.sat_rawscore);
        sat_rawscore.addTextChangedListener(this);
        sat_mathscore = view.findViewById(R.id.sat_mathscore);
        sat_mathscore.addTextChangedListener(this);

        sat_readingscore = view.findViewById(R.id.sat_readingscore);
        sat_readingscore.addTextChangedListener(this);
        sat_writingscore = view.findViewById(R.id.sat_writingscore);
        sat_writingscore.addTextChangedListener(this);

        sat_languagescore = view.findViewById(R.id.sat_languagescore);
        sat_languagescore.addTextChangedListener(this);

    }

    /**
     * Hides every static exam layout and unticks every static checkbox; unticking also fires
     * onCheckedChangeListener, which hides the same layouts again without harm.
     */
    private void hidealllay() {
        ieltslay.setVisibility(View.GONE);
        ptelay.setVisibility(View.GONE);
        grelay.setVisibility(View.GONE);
        gmatlay.setVisibility(View.GONE);
        satlay.setVisibility(View.GONE);

        ieltscb.setChecked(false);
        toefibtlcb.setChecked(false);
        toefcbtlcb.setChecked(false);
        ptecb.setChecked(false);
        grecb.setChecked(false);
        gmatcb.setChecked(false);
        satcb.setChecked(false);
    }

    /**
     * Ties each static checkbox to its layout by id: ticked shows the layout, unticked hides it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.ieltscb:
                    if (isChecked) {
                        ieltslay.setVisibility(View.VISIBLE);
                    } else {
                        ieltslay.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ptecb:
                    if (isChecked) {
                        ptelay.setVisibility(View.VISIBLE);
                    } else {
                        ptelay.setVisibility(View.GONE);
                    }
                    break;
                case R.id.grecb:
                    if (isChecked) {
                        grelay.setVisibility(View.VISIBLE);
                    } else {
                        grelay.setVisibility(View.GONE);
                    }
                    break;
                case R.id.gmatcb:
                    if (isChecked) {
                        gmatlay.setVisibility(View.VISIBLE);
                    } else {
                        gmatlay.setVisibility(View.GONE);
                    }
                    break;
                case R.id.satcb:
                    if (isChecked) {
                        satlay.setVisibility(View.VISIBLE);
                    } else {
                        satlay.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Downloads the exam catalogue with a GET request, fills validExamses and then builds both the
     * exam checkboxes and the English score rows from it.
     */
    private void GetExams() {
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "GetExams response " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a Code of 200 is processed; any other code leaves the catalogue empty
                    // and the screen unchanged, with no message.
                    if (jsonObject.getInt("Code") == 200) {
                        // Expected shape: Payload.exams is an array of exams, each with id, title,
                        // sub_title and an inputparameters array whose items carry id, title and
                        // value.
                        JSONArray payload = jsonObject.getJSONObject("Payload").getJSONArray("exams");

                        for (int i = 0; i < payload.length(); i++) {
                            String id = payload.getJSONObject(i).getString("id");
                            String title = payload.getJSONObject(i).getString("title");
                            String sub_title = payload.getJSONObject(i).getString("sub_title");
                            JSONArray inputparameters = payload.getJSONObject(i).getJSONArray("inputparameters");
                            // Score options of the current exam, each stored as a ValidExams with
                            // id, name and value; an empty array marks an exam whose scores are
                            // typed in.
                            ArrayList<ValidExams> list = new ArrayList<>();
                            for (int j = 0; j < inputparameters.length(); j++) {
                                String input_id = inputparameters.getJSONObject(j).getString("id");
                                String input_title = inputparameters.getJSONObject(j).getString("title");
                                String value = inputparameters.getJSONObject(j).getString("value");

                                ValidExams validExams = new ValidExams();
                                validExams.setId(input_id);
                                validExams.setName(input_title);
                                validExams.setValue(value);
                                list.add(validExams);
                            }

                            ValidExams validExams = new ValidExams();
                            validExams.setId(id);
                            validExams.setName(title);
                            validExams.setSub_title(sub_title);
                            validExams.setInputparams(list);
                            // Appended in server order, which fixes the checkbox ids and labels
                            // used by setExamdata and the row order used by setEnglishScore.
                            validExamses.add(validExams);
                        }
                        // setExamdata must run before setEnglishScore here; in edit mode
                        // setEnglishScore then also restores the saved English row.
                        setExamdata();
                        setEnglishScore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.Valid_Exams);
    }

    /**
     * Builds one English row per IELTS option, then fills each row's second score from the TOEFL
     * IBT options, matched by position.
     */
    private void setEnglishScore() {
        for (int i = 0; i < validExamses.size(); i++) {
            if (validExamses.get(i).getName().equalsIgnoreCase("IELTS")) {
                for (int j = 0; j < validExamses.get(i).getInputparams().size(); j++) {
                    EnglishScores scores = new EnglishScores();
                    // A row's id and score1Id are both the IELTS option id; validate later saves
                    // score1Id under "IELTS".
                    scores.setId(validExamses.get(i).getInputparams().get(j).getId());
                    scores.setScore1Id(validExamses.get(i).getInputparams().get(j).getId());
                    scores.setName(validExamses.get(i).getInputparams().get(j).getName());
                    scores.setScore1(validExamses.get(i).getInputparams().get(j).getValue());
                    englishScoresarray.add(scores);
                }
            } else if (validExamses.get(i).getName().equalsIgnoreCase("TOEFL IBT")) {
                for (int j = 0; j < validExamses.get(i).getInputparams().size(); j++) {
                    englishScoresarray.get(j).setScore2(validExamses.get(i).getInputparams().get(j).getValue());
                    englishScoresarray.get(j).setScore2Id(validExamses.get(i).getInputparams().get(j).getId());
                }
            }
        }
        // Restoring the saved selection has to wait until the rows exist, which is why it runs
        // here rather than in setPreviousData.
        if (isEdit) {
            setEditEnglishScore();
        }
        englishScoreAdapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged so the list is sized from the rows just added.
        AppUtils.setListViewHeightBasedOnChildren(englishexam);
    }

    /**
     * Marks the row whose IELTS and TOEFL IBT ids both equal the saved IELTS_Score and
     * TOEFL_Score. For example, saved ids "a" and "b" select only a row with score1Id "a" and
     * score2Id "b"; if several rows match, the last one becomes selectedenglishpos.
     */
    public void setEditEnglishScore() {
        try {
            for (int i = 0; i < englishScoresarray.size(); i++) {
                EnglishScores scores = englishScoresarray.get(i);
                // Comparison ignores case; when nothing was saved both saved ids are empty
                // strings, so no row with real ids matches and selectedenglishpos stays -1.
                if (scores.getScore1Id().equalsIgnoreCase(IELTS_Score) && scores.getScore2Id().equalsIgnoreCase(TOEFL_Score)) {
                    scores.setSelected(true);
                    selectedenglishpos = i;
                    englishScoresarray.set(i, scores);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds one row per catalogue exam: a checkbox, plus a radio group of score options for
     * exams that have them. Called both when the user answers yes and when the catalogue arrives,
     * so it must always start from an empty container.
     */
    private void setExamdata() {
        // Returns when the fragment is no longer attached, since the inflater comes from the
        // context; this covers a catalogue response arriving after the user has left the screen.
        if (getContext() == null) {
            return;
        }
        // Without this a second call would add every exam row a second time.
        validexamlay.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < validExamses.size(); i++) {
            final ValidExams mainmodel = validExamses.get(i);
            View v = inflater.inflate(R.layout.valid_exam_layout, null);
            final CheckBox cb = v.findViewById(R.id.cb);
            // The checkbox id is the exam's position in validExamses, which is how the shared
            // listener below finds the exam again.
            cb.setId(i);
            final RadioGroup scoreGroup = v.findViewById(R.id.rb);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Exams with score options use the radio group; exams without options are
                    // recognised by name (gre, gmat, sat, ignoring case) and use the typed form
                    // instead.
                    if (validExamses.get(compoundButton.getId()).getInputparams().size() > 0) {
                        if (b) {
                            // Clearing the group fires its listener with -1, which is skipped, so
                            // a score id already in the map survives; the "" placeholder is added
                            // only when the exam has no entry yet, which makes validate report a
                            // missing score.
                            scoreGroup.clearCheck();
                            scoreGroup.setVisibility(View.VISIBLE);
                            if (valid_exams_score.get(mainmodel.getId()) == null)
                                valid_exams_score.put(mainmodel.getId(), "");
                        } else {
                            scoreGroup.setVisibility(View.GONE);
                            // Removing the key when the exam is unticked means neither validate
                            // nor the saved qualified exams count it any more.
                            valid_exams_score.remove(mainmodel.getId());
                        }
                    } else if (validExamses.get(compoundButton.getId()).getName().equalsIgnoreCase("gre")) {
                        isGreSelected = b;
                        if (b) {
                            grelay.setVisibility(View.VISIBLE);
                            // "input" marks an exam whose scores come from the GRE form; validate
                            // then checks those fields because isGreSelected is now true.
                            valid_exams_score.put(validExamses.get(compoundButton.getId()).getId(), "input");
                        } else {
                            grelay.setVisibility(View.GONE);
                            // Clearing the fields on untick matters because validate writes all
                            // three forms to preferences whether or not their exam is ticked.
                            clearGre();
                            valid_exams_score.remove(validExamses.get(compoundButton.getId()).getId());
                        }
                    } else if (validExamses.get(compoundButton.getId()).getName().equalsIgnoreCase("gmat")) {
                        isGmatSelected = b;
                        if (b) {
                            valid_exams_score.put(validExamses.get(compoundButton.getId()).getId(), "input");
                            gmatlay.setVisibility(View.VISIBLE);
                        } else {
                            gmatlay.setVisibility(View.GONE);
                            clearGMat();
                            valid_exams_score.remove(validExamses.get(compoundButton.getId()).getId());
                        }
                    } else if (validExamses.get(compoundButton.getId()).getName().equalsIgnoreCase("sat")) {
                        isSatSelected = b;
                        if (b) {
                            valid_exams_score.put(validExamses.get(compoundButton.getId()).getId(), "input");
                            satlay.setVisibility(View.VISIBLE);
                        } else {
                            satlay.setVisibility(View.GONE);
                            clearSat();
                            valid_exams_score.remove(validExamses.get(compoundButton.getId()).getId());
                        }
                    }
                }
            });
            cb.setText(validExamses.get(i).getName());
            try {
                if (isEdit) {
                    // Restoring the tick fires the checkbox listener before any option is added,
                    // so the group is empty when it is cleared and the map entry restored by Parse
                    // is kept.
                    if (preValidExam.contains(mainmodel.getId())) {
                        cb.setChecked(true);
                    }
                    if (mainmodel.getName().contains("gre")) {
                        isGre = true;
                    } else if (mainmodel.getName().contains("gmat")) {
                        isGmat = true;
                    } else if (mainmodel.getName().contains("sat")) {
                        isSat = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One radio button per score option of this exam; exams without options get an empty,
            // hidden group.
            for (int j = 0; j < mainmodel.getInputparams().size(); j++) {
                ValidExams validExams = validExamses.get(i).getInputparams().get(j);
                AppCompatRadioButton rb = new AppCompatRadioButton(getActivity());
                // The radio id is the option's index, which the group listener uses to look the
                // option up again; ids only need to be unique within one group.
                rb.setId(j);
                // Label shows option title and value, for example "Band - 7".
                rb.setText(validExams.getName() + " - " + validExams.getValue());
                try {
                    if (isEdit) {
                        // Restores a saved choice by option id; preValidScore holds the score ids
                        // of all saved exams, so the match is on id alone.
                        if (preValidScore.contains(validExams.getId())) {
                            rb.setChecked(true);
                            checked = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.setbuttoncolor(getActivity(), rb);
                scoreGroup.addView(rb);
            }
            //clear selection
            if (!isEdit) {
                scoreGroup.clearCheck();
            }

            // Records the picked option for this exam, replacing the "" placeholder.
            scoreGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // -1 arrives when the group is cleared, which is not a choice and must not
                    // overwrite the map.
                    if (i != -1) {
                        // Maps radio id to option: picking the button with id 2 stores
                        // inputparams.get(2).getId() under this exam's id.
                        valid_exams_score.put(mainmodel.getId(), mainmodel.getInputparams().get(i).getId());
                    }
                    AppLogger.logD("", "valid_exams_score " + valid_exams_score);
                }
            });
            validexamlay.addView(v);
        }
    }

    /**
     * Checks the answers in a fixed order and stops at the first problem with a toast and focus on
     * the offending view. On success it saves every answer; isSaveOnlyStepOne then updates the
     * profile at once, otherwise the activity is told to move past step 3.
     */
    private void validate(boolean isSaveOnlyStepOne) {
        String gre_date_str = gre_date.getText().toString();
        String gre_verbal_str = gre_verbal.getText().toString();
        String gre_verbal_percent_str = gre_verbal_percent.getText().toString();
        String gre_quantative_str = gre_quantative.getText().toString();
        String gre_quantative_percentage_str = gre_quantative_percentage.getText().toString();
        String gre_analytical_str = gre_analytical.getText().toString();
        String gre_analytical_percent_str = gre_analytical_percent.getText().toString();

        String gmat_date_str = gmat_date.getText().toString();
        String gmat_verbal_str = gmat_verbal.getText().toString();
        String gmat_verbal_percent_str = gmat_verbal_percent.getText().toString();
        String gmat_quantative_str = gmat_quantative.getText().toString();
        String gmat_quantative_percentm_str = gmat_quantative_percentm.getText().toString();
        String gmat_analytical_str = gmat_analytical.getText().toString();
        String gmat_analytical_percentage_str = gmat_analytical_percentage.getText().toString();
        String gmat_total_score_str = gmat_total_score.getText().toString();
        String gmat_total_score_percentage_str = gmat_total_score_percentage.getText().toString();

        String sat_date_str = sat_date.getText().toString();
        String sat_rawscore_str = sat_rawscore.getText().toString();
        String sat_mathscore_str = sat_mathscore.getText().toString();
        String sat_readingscore_str = sat_readingscore.getText().toString();
        String sat_writingscore_str = sat_writingscore.getText().toString();
        String sat_languagescore_str = sat_languagescore.getText().toString();

        // Becomes false when any ticked exam still holds the "" placeholder, meaning a score
        // option has not been picked.
        boolean valid_exams_flag = true;


        for (String key : valid_exams_score.keySet()) {
            if (valid_exams_score.get(key).equals("")) {
                valid_exams_flag = false;
            }
        }


        // Only one message is ever shown per tap, so the order of the branches decides which
        // problem the user sees first.
        if (examstatus.equals("")) {
            AppUtils.toast(getActivity(), "Do you have any exam score mention above");
            AppUtils.requestFocus(educationradio);
        } else if (valid_scores && valid_exams_score.size() == 0) {
            AppUtils.toast(getActivity(), "Select your exam and score");
            AppUtils.requestFocus(validexamlay);
        } else if (valid_scores && !valid_exams_flag) {
            AppUtils.toast(getActivity(), "Select your exam score");
            AppUtils.requestFocus(validexamlay);
        } else if (isGreSelected && gre_date_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE exam Date");
            AppUtils.requestFocus(rl_gre_date);
        } else if (isGreSelected && gre_verbal_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        } else if (isGreSelected && (parseD(gre_verbal_str) < 130) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        } else if (isGreSelected && (parseD(gre_verbal_str) > 170) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);
        } else if (isGreSelected && gre_verbal_percent_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE verbal score percentage");
            AppUtils.requestFocus(gre_verbal_percent);
        } else if (isGreSelected && (parseD(gre_verbal_percent_str) < 1 || parseD(gre_verbal_percent_str) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Verbal percentage");
            AppUtils.requestFocus(gre_verbal_percent);
        } else if (isGreSelected && gre_quantative_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        } else if (isGreSelected && (parseD(gre_quantative_str) < 130) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        } else if (isGreSelected && (parseD(gre_quantative_str) > 170) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);
        } else if (isGreSelected && gre_quantative_percentage_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);
        } else if (isGreSelected && (parseD(gre_quantative_percentage_str) < 1 || parseD(gre_quantative_percentage_str) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);
        } else if (isGreSelected && gre_analytical_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE analytical score");
            AppUtils.requestFocus(gre_analytical);
        } else if (isGreSelected && (parseD(gre_analytical_str) < 0.001 || parseD(gre_analytical_str) > 6) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE analytical score");
            AppUtils.requestFocus(gre_analytical);
        } else if (isGreSelected && gre_analytical_percent_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);
        } else if (isGreSelected && (parseD(gre_analytical_percent_str) < 1 || parseD(gre_analytical_percent_str) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);
        } else if (isGmatSelected && gmat_date_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT exam Date");
            AppUtils.requestFocus(rl_gmat_date);
        } else if (isGmatSelected && gmat_verbal_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT verbal score");
            AppUtils.requestFocus(gmat_verbal);
        } else if (isGmatSelected && (parseD(gmat_verbal_str) < 6) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);
        } else if (isGmatSelected && (parseD(gmat_verbal_str) > 51) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);
        } else if (isGmatSelected && gmat_verbal_percent_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);
        } else if (isGmatSelected && (parseD(gmat_verbal_percent_str) < 1 || parseD(gmat_verbal_percent_str) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);
        } else if (isGmatSelected && gmat_quantative_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        } else if (isGmatSelected && (parseD(gmat_quantative_str) < 6) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        } else if (isGmatSelected && (parseD(gmat_quantative_str) > 51) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);
        } else if (isGmatSelected && gmat_quantative_percentm_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);
        } else if (isGmatSelected && (parseD(gmat_quantative_percentm_str) < 1 || parseD(gmat_quantative_percentm_str) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);
        } else if (isGmatSelected && gmat_analytical_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);
        } else if (isGmatSelected && (parseD(gmat_analytical_str) < 0.001 || parseD(gmat_analytical_str) > 6) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);
        } else if (isGmatSelected && gmat_analytical_percentage_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);
        } else if (isGmatSelected && (parseD(gmat_analytical_percentage_str) < 1 || parseD(gmat_analytical_percentage_str) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);
        } else if (isGmatSelected && gmat_total_score_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);
        } else if (isGmatSelected && (parseD(gmat_total_score_str) < 1) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);
        } else if (isGmatSelected && gmat_total_score_percentage_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);
        } else if (isGmatSelected && (parseD(gmat_total_score_percentage_str) < 1 || parseD(gmat_total_score_percentage_str) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);
        } else if (isSatSelected && sat_date_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT exam date");
            AppUtils.requestFocus(rl_sat_date);
        } else if (isSatSelected && sat_rawscore_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Raw score");
            AppUtils.requestFocus(sat_rawscore);
        } else if (isSatSelected && (parseD(sat_rawscore_str) < 1) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Raw score");
            AppUtils.requestFocus(sat_rawscore);
        } else if (isSatSelected && sat_mathscore_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Math score");
            AppUtils.requestFocus(sat_mathscore);
        } else if (isSatSelected && (parseD(sat_mathscore_str) < 1) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Math score");
            AppUtils.requestFocus(sat_mathscore);
        } else if (isSatSelected && sat_readingscore_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);
        } else if (isSatSelected && (parseD(sat_readingscore_str) < 1) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);
        } else if (isSatSelected && sat_writingscore_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);
        } else if (isSatSelected && (parseD(sat_writingscore_str) < 1) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);
        } else if (isSatSelected && sat_languagescore_str.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Language score");
            AppUtils.requestFocus(sat_languagescore);
        } else if (isSatSelected && (parseD(sat_languagescore_str) < 1) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Language score");
            AppUtils.requestFocus(sat_languagescore);
        } else if (!valid_scores && selectedenglishpos == -1) {
            AppUtils.toast(getActivity(), "Select your english proficiency score");
            AppUtils.requestFocus(englishscorelay);
        } else {

            // Everything past the checks is persisted; ParseScore, Parse and ParseEnglishScore
            // read the same keys back in edit mode.
            try {
                JSONObject mainjsonobject = new JSONObject();
                // GRE
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("str_gre_date", gre_date_str);
                jsonObject.accumulate("str_gre_verbal", gre_verbal_str);
                jsonObject.accumulate("str_gre_verbal_percent", gre_verbal_percent_str);
                jsonObject.accumulate("str_gre_quantative", gre_quantative_str);
                jsonObject.accumulate("str_gre_quantative_percentage", gre_quantative_percentage_str);
                jsonObject.accumulate("str_gre_analytical", gre_analytical_str);
                jsonObject.accumulate("str_gre_analytical_percent", gre_analytical_percent_str);
                mainjsonobject.accumulate("gre", jsonObject);

                // GMAT
                jsonObject = new JSONObject();
                jsonObject.accumulate("str_gmat_date", gmat_date_str);
                jsonObject.accumulate("str_gmat_verbal", gmat_verbal_str);
                jsonObject.accumulate("str_gmat_verbal_percent", gmat_verbal_percent_str);
                jsonObject.accumulate("str_gmat_quantative", gmat_quantative_str);
                jsonObject.accumulate("str_gmat_quantative_percentm", gmat_quantative_percentm_str);
                jsonObject.accumulate("str_gmat_analytical", gmat_analytical_str);
                jsonObject.accumulate("str_gmat_analytical_percentage", gmat_analytical_percentage_str);
                jsonObject.accumulate("str_gmat_total_score", gmat_total_score_str);
                jsonObject.accumulate("str_gmat_total_score_percentage", gmat_total_score_percentage_str);
                mainjsonobject.accumulate("gmat", jsonObject);

                // SAT
                jsonObject = new JSONObject();
                jsonObject.accumulate("str_sat_date", sat_date_str);
                jsonObject.accumulate("str_sat_rawscore", sat_rawscore_str);
                jsonObject.accumulate("str_sat_mathscore", sat_mathscore_str);
                jsonObject.accumulate("str_sat_readingscore", sat_readingscore_str);
                jsonObject.accumulate("str_sat_writingscore", sat_writingscore_str);
                jsonObject.accumulate("str_sat_languagescore", sat_languagescore_str);
                mainjsonobject.accumulate("sat", jsonObject);

                JSONArray qualified_exams_array = new JSONArray();
                JSONArray qualified_exam_scores_array = new JSONArray();
                // Each ticked exam yields its id in qualified_exams and an exam_id/score_id pair
                // in qualified_exam_scores; both branches do the same, so form exams are stored
                // with score_id "input".
                for (String key : valid_exams_score.keySet()) {
                    jsonObject = new JSONObject();
                    if (!valid_exams_score.get(key).equals("input")) {
                        jsonObject.accumulate("exam_id", key);
                        jsonObject.accumulate("score_id", valid_exams_score.get(key));
                        qualified_exam_scores_array.put(jsonObject);
                        qualified_exams_array.put(key);
                    } else {
                        jsonObject.accumulate("exam_id", key);
                        jsonObject.accumulate("score_id", valid_exams_score.get(key));
                        qualified_exam_scores_array.put(jsonObject);
                        qualified_exams_array.put(key);
                    }
                }

                // The English level is saved only when the user answered no; selectedenglishpos
                // cannot be -1 here because the check above would have stopped first.
                if (!valid_scores) {
                    JSONObject checks = new JSONObject();
                    checks.accumulate("IELTS", englishScoresarray.get(selectedenglishpos).getScore1Id());
                    checks.accumulate("TOEFLIBT", englishScoresarray.get(selectedenglishpos).getScore2Id());
                    MiniProfilePrefence.setenglish_exam_leveles(getActivity(), checks.toString());
                }
                MiniProfilePrefence.setqualified_exams(getActivity(), qualified_exams_array.toString());
                MiniProfilePrefence.setqualified_exam_scores(getActivity(), qualified_exam_scores_array.toString());

                MiniProfilePrefence.setScores(getActivity(), mainjsonobject.toString());
                MiniProfilePrefence.saveMap(getActivity(), valid_exams_score);
                // Stored as the text "true" or "false", which setPreviousData compares ignoring
                // case.
                MiniProfilePrefence.setvalid_scores(getActivity(), String.valueOf(valid_scores));

                // Save updates the profile directly; Next only notifies the listener, which may be
                // null.
                if (isSaveOnlyStepOne) {
                    new UpdateMiniProfile(getActivity()).update();
                } else {
                    if (listner != null)
                        listner.onChange(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // save_rl and next share validate and differ only in what happens after the data is
        // stored.
        switch (view.getId()) {
            case R.id.save_rl:
                validate(true);
                break;
            case R.id.next:
                validate(false);
                break;
        }
    }

    /**
     * Saved IELTS and TOEFL IBT option ids, filled by ParseEnglishScore in edit mode and empty
     * otherwise; setEditEnglishScore compares rows against them.
     */
    private String IELTS_Score = "";
    private String TOEFL_Score = "";


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Any non-empty text in a watched field clears the error marker of every form field; emptying
     * a field, as clearGre and friends do, leaves them as they are.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            deselectall();
        }
    }

    /**
     * Clears errors on all GRE, GMAT and SAT fields at once rather than only on the field that
     * changed.
     */
    private void deselectall() {
        gre_date.setError(null);
        gre_verbal.setError(null);
        gre_verbal_percent.setError(null);
        gre_quantative.setError(null);
        gre_quantative_percentage.setError(null);
        gre_analytical.setError(null);
        gre_analytical_percent.setError(null);

        gmat_date.setError(null);
        gmat_verbal.setError(null);
        gmat_verbal_percent.setError(null);
        gmat_quantative.setError(null);
        gmat_quantative_percentm.setError(null);
        gmat_analytical.setError(null);
        gmat_analytical_percentage.setError(null);
        gmat_total_score.setError(null);
        gmat_total_score_percentage.setError(null);

        sat_date.setError(null);
        sat_rawscore.setError(null);
        sat_mathscore.setError(null);
        sat_readingscore.setError(null);
        sat_writingscore.setError(null);
        sat_languagescore.setError(null);
    }

    /**
     * Set only through setListner; true means saved answers are restored and the yes/no answer is
     * treated as given.
     */
    private boolean isEdit = false;
    private boolean checked = false;
    ArrayList<EnglishScores> englishScoresarray = new ArrayList<>();
    /**
     * Index of the selected English row in englishScoresarray, or -1 when none is selected.
     */
    int selectedenglishpos = -1;
    /**
     * Empty until the user picks either answer or saved data is restored; validate refuses to
     * continue while it is empty.
     */
    String examstatus = "";
    boolean isclicked = false;
    /**
     * Keeps exactly one English row selected: the tapped row is marked, every other row is
     * unmarked, and the list is redrawn.
     */
    EnglishScoreAdapter.onClick englishlistner = new EnglishScoreAdapter.onClick() {
        @Override
        public void onClick(int pos) {
            selectedenglishpos = pos;
            for (int i = 0; i < englishScoresarray.size(); i++) {
                if (i == pos) {
                    englishScoresarray.get(i).setSelected(true);
                } else {
                    englishScoresarray.get(i).setSelected(false);
                }
            }
            englishScoreAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Restores a previous save: exam choices into valid_exams_score and the pre lists, English ids
     * into IELTS_Score and TOEFL_Score, form values into the fields, and finally the yes/no
     * answer.
     */
    public void setPreviousData() {
        String prescores = MiniProfilePrefence.getqualified_exam_scores(getActivity());
        MiniProfilePrefence.loadMap(getActivity());
        String englishscores = MiniProfilePrefence.getenglish_exam_level(getActivity());
        String validscores = MiniProfilePrefence.getvalid_scores(getActivity());
        String Scores = MiniProfilePrefence.getScores(getActivity());

        // Parse and ParseEnglishScore must run before the catalogue arrives, because setExamdata
        // and setEditEnglishScore read what they fill in.
        Parse(prescores);
        ParseEnglishScore(englishscores);

        ParseScore(Scores);
        // Checking a radio here runs the educationradio listener, so the yes answer rebuilds the
        // exam list and the no answer also clears valid_exams_score, the three flags and the
        // static checkboxes.
        if (validscores.equalsIgnoreCase("true")) {
            valid_scores = true;
            radiohave.setChecked(true);
            englishscorelay.setVisibility(View.GONE);
        } else {
            valid_scores = false;
            radiodont.setChecked(true);
            englishscorelay.setVisibility(View.VISIBLE);
        }
        examstatus = "selected";
    }


    /**
     * Expects the object validate saves, with keys IELTS and TOEFLIBT; if parsing fails the ids
     * keep their previous values and, when never set before, no English row is restored.
     */
    public void ParseEnglishScore(String inp) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(inp);
            IELTS_Score = jsonObject.getString("IELTS");
            TOEFL_Score = jsonObject.getString("TOEFLIBT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exam ids and score ids from the previous save, in saved order, used by setExamdata to
     * re-tick checkboxes and re-check options.
     */
    private ArrayList<String> preValidExam = new ArrayList<>();
    private ArrayList<String> preValidScore = new ArrayList<>();
    private boolean isGre = false, isGmat = false, isSat = false;

    /**
     * Reads the qualified exam scores array that validate saved; each entry adds its exam and
     * score to the pre lists and to valid_exams_score. A repeated exam_id overwrites its map entry
     * but is added to the lists again, and a bad entry stops the loop with earlier entries kept.
     */
    public void Parse(String inp) {
        JSONArray jArr = null;
        try {
            jArr = new JSONArray(inp);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jsonObject = jArr.getJSONObject(i);
                preValidExam.add(jsonObject.getString("exam_id"));
                preValidScore.add(jsonObject.getString("score_id"));
                valid_exams_score.put(jsonObject.getString("exam_id"), jsonObject.getString("score_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the catalogue checkboxes for GRE, GMAT and SAT and reset by the no answer; each one
     * switches on the matching block of form checks in validate.
     */
    boolean isGreSelected = false, isSatSelected = false, isGmatSelected = false;

    /**
     * Fills the GRE, GMAT and SAT fields from the saved scores object, then blanks values that
     * only mean "no value": a date of 0000-00-00 and scores of 0, 0.0 or 0.00. A group missing
     * from the object is skipped, while a missing key inside a group stops the rest of the
     * parsing.
     */
    public void ParseScore(String inp) {
        JSONObject examjson;
        try {
            examjson = new JSONObject(inp);
            if (examjson.has("gre")) {
                JSONObject jsonObject = examjson.getJSONObject("gre");
                gre_date.setText(jsonObject.getString("str_gre_date"));
                gre_verbal.setText(jsonObject.getString("str_gre_verbal"));
                gre_verbal_percent.setText(jsonObject.getString("str_gre_verbal_percent"));
                gre_quantative.setText(jsonObject.getString("str_gre_quantative"));
                gre_quantative_percentage.setText(jsonObject.getString("str_gre_quantative_percentage"));
                gre_analytical.setText(jsonObject.getString("str_gre_analytical"));
                gre_analytical_percent.setText(jsonObject.getString("str_gre_analytical_percent"));

                if (gre_date.getText().toString().equalsIgnoreCase("0000-00-00")) {
                    gre_date.setText("");
                }
                // Only these three spellings are blanked, so "0.000" would stay in the field and
                // later fail the range check in validate.
                if (gre_verbal.getText().toString().equalsIgnoreCase("0") || gre_verbal.getText().toString().equalsIgnoreCase("0.0") || gre_verbal.getText().toString().equalsIgnoreCase("0.00")) {
                    gre_verbal.setText("");
                }
                if (gre_verbal_percent.getText().toString().equalsIgnoreCase("0.0") || gre_verbal_percent.getText().toString().equalsIgnoreCase("0") || gre_verbal_percent.getText().toString().equalsIgnoreCase("0.00")) {
                    gre_verbal_percent.setText("");
                }
                if (gre_quantative.getText().toString().equalsIgnoreCase("0") || gre_quantative.getText().toString().equalsIgnoreCase("0.0") || gre_quantative.getText().toString().equalsIgnoreCase("0.00")) {
                    gre_quantative.setText("");
                }
                if (gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.0") || gre_quantative_percentage.getText().toString().equalsIgnoreCase("0") || gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.00")) {
                    gre_quantative_percentage.setText("");
                }
                if (gre_analytical.getText().toString().equalsIgnoreCase("0") || gre_analytical.getText().toString().equalsIgnoreCase("0.0") || gre_analytical.getText().toString().equalsIgnoreCase("0.00")) {
                    gre_analytical.setText("");
                }
                if (gre_analytical_percent.getText().toString().equalsIgnoreCase("0.0") || gre_analytical_percent.getText().toString().equalsIgnoreCase("0.00") || gre_analytical_percent.getText().toString().equalsIgnoreCase("0")) {
                    gre_analytical_percent.setText("");
                }
            }
            if (examjson.has("gmat")) {
                JSONObject jsonObject = examjson.getJSONObject("gmat");
                gmat_date.setText(jsonObject.getString("str_gmat_date"));
                gmat_verbal.setText(jsonObject.getString("str_gmat_verbal"));
                gmat_verbal_percent.setText(jsonObject.getString("str_gmat_verbal_percent"));
                gmat_quantative.setText(jsonObject.getString("str_gmat_quantative"));
                gmat_quantative_percentm.setText(jsonObject.getString("str_gmat_quantative_percentm"));
                gmat_analytical.setText(jsonObject.getString("str_gmat_analytical"));
                gmat_analytical_percentage.setText(jsonObject.getString("str_gmat_analytical_percentage"));
                gmat_total_score.setText(jsonObject.getString("str_gmat_total_score"));
                gmat_total_score_percentage.setText(jsonObject.getString("str_gmat_total_score_percentage"));

                if (gmat_date.getText().toString().equalsIgnoreCase("0000-00-00")) {
                    gmat_date.setText("");
                }
                if (gmat_verbal.getText().toString().equalsIgnoreCase("0") || gmat_verbal.getText().toString().equalsIgnoreCase("0.0") || gmat_verbal.getText().toString().equalsIgnoreCase("0.00")) {
                    gmat_verbal.setText("");
                }
                if (gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.0") || gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.00") || gmat_verbal_percent.getText().toString().equalsIgnoreCase("0")) {
                    gmat_verbal_percent.setText("");
                }
                if (gmat_quantative.getText().toString().equalsIgnoreCase("0") || gmat_quantative.getText().toString().equalsIgnoreCase("0.00") || gmat_quantative.getText().toString().equalsIgnoreCase("0.0")) {
                    gmat_quantative.setText("");
                }
                if (gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.0") || gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.00") || gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0")) {
                    gmat_quantative_percentm.setText("");
                }
                if (gmat_analytical.getText().toString().equalsIgnoreCase("0") || gmat_analytical.getText().toString().equalsIgnoreCase("0.0") || gmat_analytical.getText().toString().equalsIgnoreCase("0.00")) {
                    gmat_analytical.setText("");
                }
                if (gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.0") || gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.00") || gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0")) {
                    gmat_analytical_percentage.setText("");
                }
            }
            if (examjson.has("sat")) {
                JSONObject jsonObject = examjson.getJSONObject("sat");
                sat_date.setText(jsonObject.getString("str_sat_date"));
                sat_rawscore.setText(jsonObject.getString("str_sat_rawscore"));
                sat_mathscore.setText(jsonObject.getString("str_sat_mathscore"));
                sat_readingscore.setText(jsonObject.getString("str_sat_readingscore"));
                sat_languagescore.setText(jsonObject.getString("str_sat_languagescore"));
                sat_writingscore.setText(jsonObject.getString("str_sat_writingscore"));

                if (sat_date.getText().toString().equalsIgnoreCase("0000-00-00")) {
                    sat_date.setText("");
                }

                if (sat_rawscore.getText().toString().equalsIgnoreCase("0.0") || sat_rawscore.getText().toString().equalsIgnoreCase("0.00") || sat_rawscore.getText().toString().equalsIgnoreCase("0")) {
                    sat_rawscore.setText("");
                }
                if (sat_mathscore.getText().toString().equalsIgnoreCase("0.0") || sat_mathscore.getText().toString().equalsIgnoreCase("0.00") || sat_mathscore.getText().toString().equalsIgnoreCase("0")) {
                    sat_mathscore.setText("");
                }
                if (sat_readingscore.getText().toString().equalsIgnoreCase("0.0") || sat_readingscore.getText().toString().equalsIgnoreCase("0.00") || sat_readingscore.getText().toString().equalsIgnoreCase("0")) {
                    sat_readingscore.setText("");
                }
                if (sat_languagescore.getText().toString().equalsIgnoreCase("0.0") || sat_languagescore.getText().toString().equalsIgnoreCase("0.00") || sat_languagescore.getText().toString().equalsIgnoreCase("0")) {
                    sat_languagescore.setText("");
                }
                if (sat_writingscore.getText().toString().equalsIgnoreCase("0.0") || sat_writingscore.getText().toString().equalsIgnoreCase("0.00") || sat_writingscore.getText().toString().equalsIgnoreCase("0")) {
                    sat_writingscore.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 for empty, null or non-numeric text instead of throwing, so "" and "abc" both give
     * 0 and "7.5" gives 7.5; the range checks in validate rely on this to reject such text.
     */
    public double parseD(String str) {
        double dbl = 0;
        try {
            dbl = Double.parseDouble(str);
        } catch (Exception e) {

        }
        return dbl;
    }

    /**
     * Empties the GRE form when its exam is unticked, so validate does not save stale values;
     * setting empty text does not trigger deselectall.
     */
    public void clearGre() {
        gre_date.setText("");
        gre_verbal.setText("");
        gre_verbal_percent.setText("");
        gre_quantative.setText("");
        gre_quantative_percentage.setText("");
        gre_analytical.setText("");
        gre_analytical_percent.setText("");
    }

    /**
     * Empties every GMAT field, including both total fields, when the GMAT exam is unticked.
     */
    public void clearGMat() {
        gmat_date.setText("");
        gmat_verbal.setText("");
        gmat_verbal_percent.setText("");
        gmat_quantative.setText("");
        gmat_quantative_percentm.setText("");
        gmat_analytical.setText("");
        gmat_analytical_percentage.setText("");
        gmat_total_score.setText("");
        gmat_total_score_percentage.setText("");
    }

    /**
     * Empties the SAT form when the SAT exam is unticked, for the same reason as clearGre.
     */
    public void clearSat() {
        sat_date.setText("");
        sat_rawscore.setText("");
        sat_mathscore.setText("");
        sat_readingscore.setText("");
        sat_languagescore.setText("");
        sat_writingscore.setText("");
    }
}
