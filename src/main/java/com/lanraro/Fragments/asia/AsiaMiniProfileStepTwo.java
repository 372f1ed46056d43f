/*
 * Collects the second step of a mini profile: the user says whether they hold valid exam scores,
 * then either picks exams and score bands loaded from the server or picks one English level row.
 * On Next the answers are checked, stored in preferences and uploaded with other mini-profile
 * values read from preferences. init wires the views, restores saved answers through
 * setPreviousData in edit mode, and then calls GetExams, whose response fills validExamses.
 * setExamdata turns that list into checkbox rows and setEnglishScore turns it into English rows.
 * The listeners and validate share valid_exams_score, the GRE/GMAT/SAT flags, valid_scores and
 * examstatus, and validate reads these to decide which checks run.
 */
package com.lanraro.Fragments.asia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Adapters.EnglishScoreAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Models.EnglishScores;
import com.lanraro.Models.ValidExams;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for the Next button and as the text watcher for the
 * score fields, so both routes arrive at methods of this fragment.
 */
public class AsiaMiniProfileStepTwo extends Fragment implements View.OnClickListener, TextWatcher {
    ScrollView scrolllay;
    MiniProfileActivity.onChange listner;
    ListView englishexam;
    EnglishScoreAdapter englishScoreAdapter;
    CardView englishscorelay;


    /**
     * Call this before the view is created, because init reads isEdit to decide whether to restore
     * saved answers and whether to clear the yes/no radio group. The listener is only stored here.
     */
    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    LinearLayout haveScore_ll;
    AppCompatRadioButton radiodont, radiohave;
    RelativeLayout next;
    LinearLayout validexamlay;
    CardView grelay, gmatlay, ieltslay, ptelay, satlay;
    CheckBox grecb, gmatcb, ieltscb, toefibtlcb, toefcbtlcb, ptecb, satcb;
    RadioGroup educationradio;
    /**
     * Remembers which of the three date fields opened the picker; the shared date callback reads
     * it to decide which field gets the formatted date.
     */
    EditText selectedview, gre_date, gre_verbal, gre_verbal_percent, gre_quantative,
            gre_quantative_percentage, gre_analytical, gre_analytical_percent, gmat_date,
            gmat_verbal, gmat_verbal_percent, gmat_quantative, gmat_quantative_percentm, gmat_analytical,
            gmat_analytical_percentage, gmat_total_score, gmat_total_score_percentage, sat_date,
            sat_rawscore, sat_mathscore, sat_readingscore, sat_writingscore, sat_languagescore;
    RelativeLayout rl_gre_date, rl_gmat_date, rl_sat_date;
    /**
     * myCalendar holds the last picked date and seeds every picker, so the GRE, GMAT and SAT date
     * fields all open at whatever date was chosen last. maxCalendar is fixed when init runs and is
     * used as each picker's maximum, so a date after that moment cannot be picked.
     */
    Calendar myCalendar, maxCalendar;
    /**
     * Exams parsed from the server response, in response order. setExamdata uses each position as
     * the id of that exam's checkbox and reads the exam back by that index, so the order must not
     * change while the rows are on screen.
     */
    ArrayList<ValidExams> validExamses = new ArrayList<>();
    /**
     * True once the "have scores" radio is chosen. Every score check in validate needs it, and
     * when it is false validate saves the English level instead.
     */
    boolean valid_scores = false;

    /**
     * Snapshot of the score fields taken at the start of validate. UploadMiniProfile sends these
     * values, so it is only meaningful after validate has filled them.
     */
    String str_gre_date, str_gre_verbal, str_gre_verbal_percent, str_gre_quantative,
            str_gre_quantative_percentage, str_gre_analytical, str_gre_analytical_percent,
            str_gmat_date, str_gmat_verbal, str_gmat_verbal_percent, str_gmat_quantative,
            str_gmat_quantative_percentm, str_gmat_analytical, str_gmat_analytical_percentage,
            str_gmat_total_score, str_gmat_total_score_percentage, str_sat_date, str_sat_rawscore,
            str_sat_mathscore, str_sat_readingscore, str_sat_writingscore, str_sat_languagescore;

    /**
     * Keyed by exam id. The value is "" for a chosen exam whose score band is not picked yet,
     * "input" for an exam whose scores come from the GRE, GMAT or SAT text fields, or otherwise
     * the id of the picked band. validate rejects the form while any value is "".
     */
    HashMap<String, String> valid_exams_score = new HashMap<>();

    /**
     * Set by the row checkboxes in setExamdata and cleared by the "don't have" radio. Each flag
     * turns on one block of field checks in validate.
     */
    boolean isGreSelected = false, isSatSelected = false, isGmatSelected = false;

    /**
     * Rows of the English level list. Each row pairs an IELTS band (score1) with the TOEFL IBT
     * band (score2) at the same position.
     */
    ArrayList<EnglishScores> englishScoresarray = new ArrayList<>();
    /**
     * Index of the chosen English row. It stays -1 until a row is tapped or matched in edit mode.
     */
    int selectedenglishpos = -1;
    /**
     * "" means neither yes/no radio has been chosen yet; validate stops at its first check while
     * it is empty.
     */
    String examstatus = "";

    public AsiaMiniProfileStepTwo() {
        // Required empty public constructor
    }


    boolean isclicked = false;

    /**
     * Inflates the step layout and passes it to init, which does all the wiring; nothing is read
     * from savedInstanceState.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_asia_mini_profile_step_two, container, false);
        init(view);
        return view;
    }

    /**
     * Order matters here. The views and forminit must exist before setPreviousData writes restored
     * text into them. The radio group listener must be set before setPreviousData checks a radio,
     * so that the listener runs for the restored choice. GetExams is asynchronous, so the exam
     * rows and English rows appear only when its response arrives.
     */
    private void init(final View view) {
        {
            maxCalendar = Calendar.getInstance();
        }
        {
            scrolllay = (ScrollView) view.findViewById(R.id.scrolllay);
            scrolllay.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                }
            });
            englishscorelay = (CardView) view.findViewById(R.id.englishscorelay);
            // The adapter is given englishScoresarray. setEnglishScore fills that list later and
            // then calls notifyDataSetChanged so the rows show.
            englishScoreAdapter = new EnglishScoreAdapter(getActivity(), englishScoresarray);
            englishScoreAdapter.setListner(englishlistner);
            englishexam = (ListView) view.findViewById(R.id.englishexam);
            englishexam.setAdapter(englishScoreAdapter);
            englishexam.setFocusable(false);

            radiodont = (AppCompatRadioButton) view.findViewById(R.id.radiodont);
            radiohave = (AppCompatRadioButton) view.findViewById(R.id.radiohave);


            next = (RelativeLayout) view.findViewById(R.id.next);
            next.setOnClickListener(this);

            validexamlay = (LinearLayout) view.findViewById(R.id.validexamlay);

            grelay = (CardView) view.findViewById(R.id.grelay);
            gmatlay = (CardView) view.findViewById(R.id.gmatlay);
            ieltslay = (CardView) view.findViewById(R.id.ieltslay);
            ptelay = (CardView) view.findViewById(R.id.ptelay);
            satlay = (CardView) view.findViewById(R.id.satlay);
            educationradio = (RadioGroup) view.findViewById(R.id.educationradio);
            // The switch reads the group's current checked id rather than checkedId. When the
            // group is cleared the id is -1, no case matches and nothing changes.
            educationradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    switch (group.getCheckedRadioButtonId()) {
                        // "Don't have" hides the exam rows and cards and drops every exam choice
                        // and flag, so validate skips all score checks and saves the English level
                        // instead. The score text fields keep their text, and validate still reads
                        // and sends it.
                        case R.id.radiodont:
                            validexamlay.setVisibility(View.GONE);
                            hidealllay();
                            valid_scores = false;
                            valid_exams_score.clear();
                            isGreSelected = false;
                            isGmatSelected = false;
                            isSatSelected = false;
                            examstatus = "selected";
                            englishscorelay.setVisibility(View.VISIBLE);
                            break;
                        // "Have" rebuilds the exam rows from validExamses and hides the English
                        // list. valid_exams_score is kept, so earlier picks survive a switch
                        // between the two radios unless "don't have" cleared them first.
                        case R.id.radiohave:
                            validexamlay.setVisibility(View.VISIBLE);
                            valid_scores = true;
                            setExamdata();
                            examstatus = "selected";
                            englishscorelay.setVisibility(View.GONE);
                            break;
                    }
                }
            });
            // These checkboxes from the layout only toggle the matching score cards through
            // onCheckedChangeListener. The exam rows built in setExamdata use their own listener.
            ieltscb = (CheckBox) view.findViewById(R.id.ieltscb);
            ieltscb.setOnCheckedChangeListener(onCheckedChangeListener);
            toefibtlcb = (CheckBox) view.findViewById(R.id.toefibtlcb);
            toefibtlcb.setOnCheckedChangeListener(onCheckedChangeListener);
            toefcbtlcb = (CheckBox) view.findViewById(R.id.toefcbtlcb);
            toefcbtlcb.setOnCheckedChangeListener(onCheckedChangeListener);
            ptecb = (CheckBox) view.findViewById(R.id.ptecb);
            ptecb.setOnCheckedChangeListener(onCheckedChangeListener);
            grecb = (CheckBox) view.findViewById(R.id.grecb);
            grecb.setOnCheckedChangeListener(onCheckedChangeListener);
            gmatcb = (CheckBox) view.findViewById(R.id.gmatcb);
            gmatcb.setOnCheckedChangeListener(onCheckedChangeListener);
            satcb = (CheckBox) view.findViewById(R.id.satcb);
            satcb.setOnCheckedChangeListener(onCheckedChangeListener);

        }
        {
            forminit(view);
        }
        // Restoring runs before GetExams starts, so preValidExam, preValidScore, IELTS_Score and
        // TOEFL_Score are already filled when the response builds the rows and marks the saved
        // ones.
        if (isEdit) {
            setPreviousData();
            examstatus = "selected";
        }
        // Without a connection the exam list is never fetched, so no exam rows or English rows
        // appear.
        if (AppUtils.isConnectingToInternet(getActivity()))
            GetExams();
        else
            AppUtils.toast(getActivity(), "No internet connection");
        myCalendar = Calendar.getInstance();
        // For a new profile both radios start unchecked. clearCheck makes the listener run with id
        // -1, which matches no case, and examstatus is reset to "" so validate asks for a choice.
        if (!isEdit) {
            educationradio.clearCheck();
            examstatus = "";
            englishscorelay.setVisibility(View.GONE);
        }
    }

    /**
     * One callback serves all three date pickers. It writes the picked values into myCalendar
     * first, so the next picker opens there, and then formats the date into the field named by
     * selectedview.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (selectedview != null)
                updateLabel(selectedview);
        }

    };

    /**
     * The date goes into the field whose id matches, formatted with a zero-padded month and day in
     * Locale.US so the digits are ASCII. Calendar months start at 0, so a picked monthOfYear of 2
     * is written as "03".
     */
    private void updateLabel(EditText editText) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        switch (editText.getId()) {
            case R.id.gmat_date:
                gmat_date.setText(sdf.format(myCalendar.getTime()));
                break;
            case R.id.gre_date:
                gre_date.setText(sdf.format(myCalendar.getTime()));
                break;
            case R.id.sat_date:
                sat_date.setText(sdf.format(myCalendar.getTime()));
                break;
        }
    }

    /**
     * Looks up every GRE, GMAT and SAT field. The date fields open a DatePickerDialog when
     * clicked, and the score fields are given this fragment as text watcher so that typing clears
     * error marks.
     */
    private void forminit(View view) {
        rl_gre_date = (RelativeLayout) view.findViewById(R.id.rl_gre_date);
        gre_date = (EditText) view.findViewById(R.id.gre_date);
        gre_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedview = gre_date;
                // The picker opens at myCalendar's date, which is the last date picked in any of
                // the three fields, or the time of init if none has been picked.
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the moment init ran.
                dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dialog.show();
            }
        });
        gre_verbal = (EditText) view.findViewById(R.id.gre_verbal);
        gre_verbal.addTextChangedListener(this);
        gre_verbal_percent = (EditText) view.findViewById(R.id.gre_verbal_percent);
        gre_verbal_percent.addTextChangedListener(this);
        gre_quantative = (EditText) view.findViewById(R.id.gre_quantative);
        gre_quantative.addTextChangedListener(this);
        gre_quantative_percentage = (EditText) view.findViewById(R.id.gre_quantative_percentage);
        gre_quantative_percentage.addTextChangedListener(this);
        gre_analytical = (EditText) view.findViewById(R.id.gre_analytical);
        gre_analytical.addTextChangedListener(this);
        gre_analytical_percent = (EditText) view.findViewById(R.id.gre_analytical_percent);
        gre_analytical_percent.addTextChangedListener(this);
        rl_gmat_date = (RelativeLayout) view.findViewById(R.id.rl_gmat_date);
        gmat_date = (EditText) view.findViewById(R.id.gmat_date);
        gmat_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedview = gmat_date;
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dialog.show();
            }
        });
        gmat_date.addTextChangedListener(this);
        gmat_verbal = (EditText) view.findViewById(R.id.gmat_verbal);
        gmat_verbal.addTextChangedListener(this);
        gmat_verbal_percent = (EditText) view.findViewById(R.id.gmat_verbal_percent);
        gmat_verbal_percent.addTextChangedListener(this);
        gmat_quantative = (EditText) view.findViewById(R.id.gmat_quantative);
        gmat_quantative.addTextChangedListener(this);
        gmat_quantative_percentm = (EditText) view.findViewById(R.id.gmat_quantative_percent);
        gmat_quantative_percentm.addTextChangedListener(this);
        gmat_analytical = (EditText) view.findViewById(R.id.gmat_analytical);
        gmat_analytical.addTextChangedListener(this);
        gmat_analytical_percentage = (EditText) view.findViewById(R.id.gmat_analytical_percentage);
        gmat_analytical_percentage.addTextChangedListener(this);
        gmat_total_score = (EditText) view.findViewById(R.id.gmat_total_score);
        gmat_total_score.addTextChangedListener(this);
        gmat_total_score_percentage = (EditText) view.findViewById(R.id.gmat_total_score_percentage);
        gmat_total_score_percentage.addTextChangedListener(this);
        rl_sat_date = (RelativeLayout) view.findViewById(R.id.rl_sat_date);
        sat_date = (EditText) view.findViewById(R.id.sat_date);
        sat_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedview = sat_date;
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dialog.show();
            }
        });
        sat_date.addTextChangedListener(this);
        sat_rawscore = (EditText) view.findViewById(R.id.sat_rawscore);
        sat_rawscore.addTextChangedListener(this);
        sat_mathscore = (EditText) view.findViewById(R.id.sat_mathscore);
        sat_mathscore.addTextChangedListener(this);
        sat_readingscore = (EditText) view.findViewById(R.id.sat_readingscore);
        sat_readingscore.addTextChangedListener(this);
        sat_writingscore = (EditText) view.findViewById(R.id.sat_writingscore);
        sat_writingscore.addTextChangedListener(this);
        sat_languagescore = (EditText) view.findViewById(R.id.sat_languagescore);
        sat_languagescore.addTextChangedListener(this);
    }

    /**
     * Unchecking the layout checkboxes makes onCheckedChangeListener run for each one, which sets
     * the same cards GONE again; the explicit setVisibility calls still hide cards whose box was
     * already unchecked.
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
     * Each exam checkbox from the layout shows or hides its card. toefibtlcb and toefcbtlcb match
     * no case here, so checking them changes no card.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.grecb:
                    grelay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                case R.id.gmatcb:
                    gmatlay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                case R.id.ieltscb:
                    ieltslay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                case R.id.ptecb:
                    ptelay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                case R.id.satcb:
                    satlay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    /**
     * Fetches the exam catalogue for the agent with a GET request. If encoding the agent id
     * throws, param stays "" and the request is sent without it.
     */
    private void GetExams() {
        String param = "";

        try {
            param = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector async = new ServerConnector(param);
        async.setIsget(true);

        async.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                AppLogger.logD("", "GetExams response " + data);
                try {
                    JSONObject jsonObject_main = new JSONObject(data);
                    int code = jsonObject_main.getInt("Code");
                    // Any other Code, or a parse failure caught below, leaves validExamses as it
                    // was and builds no rows.
                    if (code == 200) {
                        JSONArray jsonarr = jsonObject_main.getJSONObject("Payload")
                                .getJSONArray("exams");
                        // Each exam object needs id, title, sub_title and an inputparameters array
                        // whose items need id, title and value. A missing key throws, and the
                        // catch drops the exams after that point, while the exams already added
                        // stay in validExamses.
                        for (int i = 0; i < jsonarr.length(); i++) {

                            String id = jsonarr.getJSONObject(i).getString("id");
                            String title = jsonarr.getJSONObject(i).getString("title");
                            String sub_title = jsonarr.getJSONObject(i).getString("sub_title");
                            JSONArray inputparams = jsonarr.getJSONObject(i).getJSONArray("inputparameters");
                            ArrayList<ValidExams> inputdata = new ArrayList<>();
                            for (int j = 0; j < inputparams.length(); j++) {
                                String input_id = inputparams.getJSONObject(j).getString("id");
                                String input_title = inputparams.getJSONObject(j).getString("title");
                                String input_value = inputparams.getJSONObject(j).getString("value");
                                ValidExams validExam = new ValidExams();
                                validExam.setId(input_id);
                                validExam.setName(input_title);
                                validExam.setValue(input_value);
                                inputdata.add(validExam);
                            }
                            ValidExams validExams = new ValidExams();
                            validExams.setId(id);
                            validExams.setName(title);
                            validExams.setSub_title(sub_title);
                            validExams.setInputparams(inputdata);
                            // Exams are appended to validExamses without clearing it first.
                            validExamses.add(validExams);
                        }
                        // setExamdata runs before setEnglishScore. Both read validExamses, and
                        // setEnglishScore also marks the stored English row when isEdit is set.
                        setExamdata();
                        setEnglishScore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        async.execute(AppUtils.Valid_Exams);
    }

    /**
     * Builds one English row per IELTS input parameter, then adds the TOEFL IBT value and id at
     * the same index. With IELTS bands A, B and TOEFL bands X, Y the rows become A/X and B/Y.
     */
    private void setEnglishScore() {
        for (int i = 0; i < validExamses.size(); i++) {
            if (validExamses.get(i).getName().equalsIgnoreCase("IELTS")) {
                for (int j = 0; j < validExamses.get(i).getInputparams().size(); j++) {
                    EnglishScores scores = new EnglishScores();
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
        // The stored pair must be marked before notifyDataSetChanged so the restored row shows as
        // selected on the first draw.
        if (isEdit) {
            setEditEnglishScore();
        }
        englishScoreAdapter.notifyDataSetChanged();
        // The list's height is recomputed after the rows change.
        AppUtils.setListViewHeightBasedOnChildren(englishexam);
    }


    /* Need to Set Selected English Score  on Edit Mode */

    public void setEditEnglishScore() {
        try {
            // A row is marked only when both its IELTS id and its TOEFL id match the stored pair.
            // If several rows match, the last one becomes selectedenglishpos. Any exception ends
            // the scan early, keeping the rows already marked.
            for (int i = 0; i < englishScoresarray.size(); i++) {
                EnglishScores enlish = englishScoresarray.get(i);
                if (enlish.getScore1Id().equalsIgnoreCase(IELTS_Score) && enlish.getScore2Id().equalsIgnoreCase(TOEFL_Score)) {
                    enlish.setSelected(true);
                    selectedenglishpos = i;
                    englishScoresarray.set(i, enlish);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single choice: the tapped row becomes selected and every other row is cleared. validate
     * later reads the row at selectedenglishpos.
     */
    EnglishScoreAdapter.onClick englishlistner = new EnglishScoreAdapter.onClick() {
        @Override
        public void onClick(int pos) {
            selectedenglishpos = pos;
            for (int i = 0; i < englishScoresarray.size(); i++) {
                if (i == pos)
                    englishScoresarray.get(i).setSelected(true);
                else
                    englishScoresarray.get(i).setSelected(false);
            }
            englishScoreAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Rebuilds one row per exam in validExamses inside validexamlay. Exams with input parameters
     * get a radio group of score bands. The other exams are routed by name to the GRE, GMAT or SAT
     * card of text fields.
     */
    private void setExamdata() {
        // This runs from the asynchronous GetExams callback, so the fragment may already be
        // detached; getContext is checked before the inflater is fetched.
        if (getContext() == null) {
            return;
        }
        // Clearing first keeps repeated calls from the radio listener and from GetExams from
        // stacking duplicate rows.
        validexamlay.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < validExamses.size(); i++) {
            final ValidExams validExam = validExamses.get(i);
            final View view = inflater.inflate(R.layout.valid_exam_layout, null);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            // The checkbox id is the exam's index, so the listener can call
            // validExamses.get(buttonView.getId()). Every rebuild reuses ids from 0 upward.
            cb.setId(i);
            final RadioGroup educationGroup = (RadioGroup) view.findViewById(R.id.rb);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Exams with score bands show their radio group. A new entry in
                    // valid_exams_score starts as "", meaning not yet picked, while an existing
                    // entry such as a restored band id is kept.
                    if (validExamses.get(buttonView.getId()).getInputparams().size() > 0) {
                        if (isChecked) {
                            // The group's own listener ignores -1, so this clear leaves the stored
                            // choice in valid_exams_score untouched.
                            educationGroup.clearCheck();
                            educationGroup.setVisibility(View.VISIBLE);
                            if (valid_exams_score.get(validExam.getId()) == null) {
                                valid_exams_score.put(validExam.getId(), "");
                            }
                        } else {
                            // Unchecking drops the exam from the map, so validate no longer
                            // requires a band for it.
                            educationGroup.setVisibility(View.GONE);
                            valid_exams_score.remove(validExam.getId());
                        }
                    } else if (validExamses.get(buttonView.getId()).getName().equalsIgnoreCase("gre")) {
                        isGreSelected = isChecked;
                        if (isChecked) {
                            grelay.setVisibility(View.VISIBLE);
                            valid_exams_score.put(validExamses.get(buttonView.getId()).getId(), "input");
                        } else {
                            grelay.setVisibility(View.GONE);
                            // Unchecking also blanks the card's fields, so stale GRE scores are
                            // not sent.
                            clearGre();
                            valid_exams_score.remove(validExamses.get(buttonView.getId()).getId());
                        }
                    } else if (validExamses.get(buttonView.getId()).getName().equalsIgnoreCase("gmat")) {
                        isGmatSelected = isChecked;
                        if (isChecked) {
                            valid_exams_score.put(validExamses.get(buttonView.getId()).getId(), "input");
                            gmatlay.setVisibility(View.VISIBLE);
                        } else {
                            gmatlay.setVisibility(View.GONE);
                            clearGMat();
                            valid_exams_score.remove(validExamses.get(buttonView.getId()).getId());
                        }
                    } else if (validExamses.get(buttonView.getId()).getName().equalsIgnoreCase("sat")) {
                        isSatSelected = isChecked;
                        if (isChecked) {
                            valid_exams_score.put(validExamses.get(buttonView.getId()).getId(), "input");
                            satlay.setVisibility(View.VISIBLE);
                        } else {
                            satlay.setVisibility(View.GONE);
                            clearSat();
                            valid_exams_score.remove(validExamses.get(buttonView.getId()).getId());
                        }
                    }
                }
            });
            cb.setText(validExamses.get(i).getName());
            try {
                // In edit mode, checking a saved exam makes the listener above run, which shows
                // its radio group or card and sets the matching flag exactly as a user tap would.
                if (isEdit) {
                    if (preValidExam.contains(validExam.getId())) {
                        cb.setChecked(true);
                    }
                    if (validExam.getName().contains("gre")) {
                        isGre = true;
                    } else if (validExam.getName().contains("gmat")) {
                        isGmat = true;
                    } else if (validExam.getName().contains("sat")) {
                        isSat = true;
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each band becomes a radio button whose id is its index j, so the group listener can
            // read validExam.getInputparams().get(checkedId). The ids restart at 0 in every row,
            // which works because each lookup stays inside its own exam.
            for (int j = 0; j < validExam.getInputparams().size(); j++) {
                ValidExams inputParam = validExamses.get(i).getInputparams().get(j);
                AppCompatRadioButton button = new AppCompatRadioButton(getActivity());
                button.setId(j);
                button.setText(inputParam.getName() + " - " + inputParam.getValue());

                try {
                    if (isEdit) {
                        // A band whose id appears in the saved score list is shown as checked.
                        if (preValidScore.contains(inputParam.getId())) {
                            button.setChecked(true);
                            checked = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.setbuttoncolor(getActivity(), button);
                educationGroup.addView(button);

            }
            // Only a new profile clears the group; in edit mode the restored band stays checked.
            if (!isEdit)
                educationGroup.clearCheck();
            // This listener is added after the buttons, so the restored checks above do not run
            // it. Only later user picks write the chosen band id into the map.
            educationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // -1 comes from clearCheck and is skipped, so clearing the group never erases
                    // a stored choice.
                    if (checkedId != -1) {
                        String selectedid = validExam.getInputparams().get(checkedId).getId();
                        valid_exams_score.put(validExam.getId(), selectedid);
                    }
                    AppLogger.logD("", "valid_exams_score " + valid_exams_score);
                }
            });
            validexamlay.addView(view);
        }
    }

    /**
     * Reads every score field and then runs an ordered chain of checks. The first failing check
     * shows a toast, moves focus and stops. Only when all checks pass are the answers serialised,
     * saved and uploaded.
     */
    private void validate(boolean issave) {

        str_gre_date = gre_date.getText().toString();
        str_gre_verbal = gre_verbal.getText().toString();
        str_gre_verbal_percent = gre_verbal_percent.getText().toString();
        str_gre_quantative = gre_quantative.getText().toString();
        str_gre_quantative_percentage = gre_quantative_percentage.getText().toString();
        str_gre_analytical = gre_analytical.getText().toString();
        str_gre_analytical_percent = gre_analytical_percent.getText().toString();

        str_gmat_date = gmat_date.getText().toString();
        str_gmat_verbal = gmat_verbal.getText().toString();
        str_gmat_verbal_percent = gmat_verbal_percent.getText().toString();
        str_gmat_quantative = gmat_quantative.getText().toString();
        str_gmat_quantative_percentm = gmat_quantative_percentm.getText().toString();
        str_gmat_analytical = gmat_analytical.getText().toString();
        str_gmat_analytical_percentage = gmat_analytical_percentage.getText().toString();
        str_gmat_total_score = gmat_total_score.getText().toString();
        str_gmat_total_score_percentage = gmat_total_score_percentage.getText().toString();

        str_sat_date = sat_date.getText().toString();
        str_sat_rawscore = sat_rawscore.getText().toString();
        str_sat_mathscore = sat_mathscore.getText().toString();
        str_sat_readingscore = sat_readingscore.getText().toString();
        str_sat_writingscore = sat_writingscore.getText().toString();
        str_sat_languagescore = sat_languagescore.getText().toString();


        // false when some selected exam has no score chosen yet
        boolean empty = true;
        // empty becomes false as soon as any chosen exam still maps to "", which is the state of
        // an exam with bands where none is picked.
        Collection<String> c = valid_exams_score.keySet();

        Iterator<String> itr = c.iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            if (valid_exams_score.get(key).equals("")) {
                empty = false;
            }
        }


        // examstatus is "" only when neither yes/no radio has been chosen.
        if (examstatus.equals("")) {
            AppUtils.toast(getActivity(), "Do you have any exam score mention above");
            AppUtils.requestFocus(educationradio);

        } else if (valid_scores && valid_exams_score.size() == 0) {
            AppUtils.toast(getActivity(), "Select your exam and score");
            AppUtils.requestFocus(validexamlay);

        } else if (valid_scores && !empty) {
            AppUtils.toast(getActivity(), "Select your exam score");
            AppUtils.requestFocus(validexamlay);

        }  else if (isGreSelected && str_gre_date.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE exam Date");
            AppUtils.requestFocus(rl_gre_date);

        } else if (isGreSelected && str_gre_verbal.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE verbal score");
            AppUtils.requestFocus(gre_verbal);

        } else if (isGreSelected && parseD(str_gre_verbal) < 130 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);

        } else if (isGreSelected && parseD(str_gre_verbal) > 170 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE verbal score");
            AppUtils.requestFocus(gre_verbal);

        } else if (isGreSelected && str_gre_verbal_percent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE verbal score percentage");
            AppUtils.requestFocus(gre_verbal_percent);

        } else if (isGreSelected && (parseD(str_gre_verbal_percent) < 1 || parseD(str_gre_verbal_percent) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Verbal percentage");
            AppUtils.requestFocus(gre_verbal_percent);

        } else if (isGreSelected && str_gre_quantative.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);

        } else if (isGreSelected && parseD(str_gre_quantative) < 130 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);

        } else if (isGreSelected && parseD(str_gre_quantative) > 170 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score");
            AppUtils.requestFocus(gre_quantative);

        } else if (isGreSelected && str_gre_quantative_percentage.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);

        } else if (isGreSelected && (parseD(str_gre_quantative_percentage) < 1 || parseD(str_gre_quantative_percentage) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE Quantitative Score percentage");
            AppUtils.requestFocus(gre_quantative_percentage);

        } else if (isGreSelected && str_gre_analytical.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE analytical score");
            AppUtils.requestFocus(gre_analytical);

        } else if (isGreSelected && (parseD(str_gre_analytical) < .001 || parseD(str_gre_analytical) > 6) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE analytical score");
            AppUtils.requestFocus(gre_analytical);

        } else if (isGreSelected && str_gre_analytical_percent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);

        } else if (isGreSelected && (parseD(str_gre_analytical_percent) < 1 || parseD(str_gre_analytical_percent) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GRE analytical percentage");
            AppUtils.requestFocus(gre_analytical_percent);

        } else if (isGmatSelected && str_gmat_date.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT exam Date");
            AppUtils.requestFocus(rl_gmat_date);

        } else if (isGmatSelected && str_gmat_verbal.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT verbal score");
            AppUtils.requestFocus(gmat_verbal);

        } else if (isGmatSelected && parseD(str_gmat_verbal) < 6 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);

        } else if (isGmatSelected && parseD(str_gmat_verbal) > 51 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal score");
            AppUtils.requestFocus(gmat_verbal);

        } else if (isGmatSelected && str_gmat_verbal_percent.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);

        } else if (isGmatSelected && (parseD(str_gmat_verbal_percent) < 1 || parseD(str_gmat_verbal_percent) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Verbal percentage");
            AppUtils.requestFocus(gmat_verbal_percent);

        } else if (isGmatSelected && str_gmat_quantative.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);

        } else if (isGmatSelected && parseD(str_gmat_quantative) < 6 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);

        } else if (isGmatSelected && parseD(str_gmat_quantative) > 51 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative score");
            AppUtils.requestFocus(gmat_quantative);

        } else if (isGmatSelected && str_gmat_quantative_percentm.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);

        } else if (isGmatSelected && (parseD(str_gmat_quantative_percentm) < 1 || parseD(str_gmat_quantative_percentm) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Quantitative percentage");
            AppUtils.requestFocus(gmat_quantative_percentm);

        } else if (isGmatSelected && str_gmat_analytical.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);

        } else if (isGmatSelected && (parseD(str_gmat_analytical) < .001 || parseD(str_gmat_analytical) > 6) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT analytical score");
            AppUtils.requestFocus(gmat_analytical);

        } else if (isGmatSelected && str_gmat_analytical_percentage.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);

        } else if (isGmatSelected && (parseD(str_gmat_analytical_percentage) < 1 || parseD(str_gmat_analytical_percentage) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT analytical percentage");
            AppUtils.requestFocus(gmat_analytical_percentage);

        } else if (isGmatSelected && str_gmat_total_score.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);

        } else if (isGmatSelected && parseD(str_gmat_total_score) < 1 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Total score");
            AppUtils.requestFocus(gmat_total_score);

        } else if (isGmatSelected && str_gmat_total_score_percentage.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);

        } else if (isGmatSelected && (parseD(str_gmat_total_score_percentage) < 1 || parseD(str_gmat_total_score_percentage) > 100) && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid GMAT Total percentage");
            AppUtils.requestFocus(gmat_total_score_percentage);

        } else if (isSatSelected && str_sat_date.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT exam date");
            AppUtils.requestFocus(rl_sat_date);

        } else if (isSatSelected && str_sat_rawscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Raw score");
            AppUtils.requestFocus(sat_rawscore);

        } else if (isSatSelected && parseD(str_sat_rawscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Raw score");
            AppUtils.requestFocus(sat_rawscore);

        } else if (isSatSelected && str_sat_mathscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Math score");
            AppUtils.requestFocus(sat_mathscore);

        } else if (isSatSelected && parseD(str_sat_mathscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Math score");
            AppUtils.requestFocus(sat_mathscore);

        } else if (isSatSelected && str_sat_readingscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);

        } else if (isSatSelected && parseD(str_sat_readingscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Reading score");
            AppUtils.requestFocus(sat_readingscore);

        } else if (isSatSelected && str_sat_writingscore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);

        } else if (isSatSelected && parseD(str_sat_writingscore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Writing score");
            AppUtils.requestFocus(sat_writingscore);

        } else if (isSatSelected && str_sat_languagescore.isEmpty() && valid_scores) {
            AppUtils.toast(getActivity(), "Enter SAT Language score");
            AppUtils.requestFocus(sat_languagescore);

        } else if (isSatSelected && parseD(str_sat_languagescore) < 1 && valid_scores) {
            AppUtils.toast(getActivity(), "Enter valid SAT Language score");
            AppUtils.requestFocus(sat_languagescore);

        } else {

            // All three score objects are built whether or not their exam is ticked. The keys are
            // the local field names, which ParseScore reads back in edit mode.
            try {
                JSONObject scores = new JSONObject();

                JSONObject gre = new JSONObject();
                gre.accumulate("str_gre_date", str_gre_date);
                gre.accumulate("str_gre_verbal", str_gre_verbal);
                gre.accumulate("str_gre_verbal_percent", str_gre_verbal_percent);
                gre.accumulate("str_gre_quantative", str_gre_quantative);
                gre.accumulate("str_gre_quantative_percentage", str_gre_quantative_percentage);
                gre.accumulate("str_gre_analytical", str_gre_analytical);
                gre.accumulate("str_gre_analytical_percent", str_gre_analytical_percent);
                scores.accumulate("gre", gre);

                JSONObject gmat = new JSONObject();
                gmat.accumulate("str_gmat_date", str_gmat_date);
                gmat.accumulate("str_gmat_verbal", str_gmat_verbal);
                gmat.accumulate("str_gmat_verbal_percent", str_gmat_verbal_percent);
                gmat.accumulate("str_gmat_quantative", str_gmat_quantative);
                gmat.accumulate("str_gmat_quantative_percentm", str_gmat_quantative_percentm);
                gmat.accumulate("str_gmat_analytical", str_gmat_analytical);
                gmat.accumulate("str_gmat_analytical_percentage", str_gmat_analytical_percentage);
                gmat.accumulate("str_gmat_total_score", str_gmat_total_score);
                gmat.accumulate("str_gmat_total_score_percentage", str_gmat_total_score_percentage);
                scores.accumulate("gmat", gmat);

                JSONObject sat = new JSONObject();
                sat.accumulate("str_sat_date", str_sat_date);
                sat.accumulate("str_sat_rawscore", str_sat_rawscore);
                sat.accumulate("str_sat_mathscore", str_sat_mathscore);
                sat.accumulate("str_sat_readingscore", str_sat_readingscore);
                sat.accumulate("str_sat_writingscore", str_sat_writingscore);
                sat.accumulate("str_sat_languagescore", str_sat_languagescore);
                scores.accumulate("sat", sat);


                // Each map entry becomes an exam_id/score_id object, and the key is also added to
                // the id list. An "input" value is sent as the score_id just like a band id.
                // HashMap iteration gives no fixed order.
                JSONArray qualifiedExamIds = new JSONArray();
                JSONArray qualifiedExamScores = new JSONArray();
                Set<String> keys = valid_exams_score.keySet();
                for (String key : keys) {
                    JSONObject joinexamScore = new JSONObject();
                    if (!valid_exams_score.get(key).equals("input")) {
                        joinexamScore.accumulate("exam_id", key);
                        joinexamScore.accumulate("score_id", valid_exams_score.get(key));
                        qualifiedExamScores.put(joinexamScore);
                        qualifiedExamIds.put(key);
                    } else {
                        joinexamScore.accumulate("exam_id", key);
                        joinexamScore.accumulate("score_id", valid_exams_score.get(key));
                        qualifiedExamScores.put(joinexamScore);
                        qualifiedExamIds.put(key);
                    }
                }

                // English level pair saved only on the "don't have" path. The IELTS and TOEFL ids
                // come from the chosen row.
                JSONObject englishexamlevel = new JSONObject();

                if (!valid_scores) {
                    try {
                        // If no row was chosen, selectedenglishpos is -1, get throws, and the
                        // catch stores empty strings for both keys.
                        englishexamlevel.accumulate("IELTS", englishScoresarray.get(selectedenglishpos).getScore1Id());
                        englishexamlevel.accumulate("TOEFLIBT", englishScoresarray.get(selectedenglishpos).getScore2Id());
                    } catch (Exception e) {
                        e.printStackTrace();
                        englishexamlevel.accumulate("IELTS", "");
                        englishexamlevel.accumulate("TOEFLIBT", "");
                    }
                    L.e("English Exam : " + englishexamlevel);
                    MiniProfilePrefence.setenglish_exam_leveles(getActivity(), englishexamlevel.toString());
                }

                // These preferences are read back by UploadMiniProfile and by setPreviousData when
                // the step is edited.
                MiniProfilePrefence.setqualified_exams(getActivity(), qualifiedExamIds.toString());
                MiniProfilePrefence.setqualified_exam_scores(getActivity(), qualifiedExamScores.toString());
                MiniProfilePrefence.setScores(getActivity(), scores.toString());

                // valid_scores is stored as the text "true" or "false"; setPreviousData compares
                // it against "true".
                MiniProfilePrefence.saveMap(getActivity(), valid_exams_score);
                MiniProfilePrefence.setvalid_scores(getActivity(), valid_scores + "");


                // Upload runs only after the preferences are written, because it reads these
                // values back.
                if (AppUtils.isConnectingToInternet(getActivity()))
                    UploadMiniProfile();
                else
                    AppUtils.toast(getActivity(), "No internet connection");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only the Next button is routed here; it starts validate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                validate(false);
                break;

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Typing any text into a watched field clears the error marks on all score fields. Clearing a
     * field to "" clears nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0)
            deselectall();
    }

    /**
     * Removes the error indicator from every GRE, GMAT and SAT field at once, including fields the
     * user has not touched.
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
     * Set only through setListner. It decides restoring in init, band restoring in setExamdata,
     * the English row match in setEnglishScore and the "Profile updated" toast.
     */
    private boolean isEdit = false;
    /**
     * Saved IELTS and TOEFL ids restored by ParseEnglishScore. setEditEnglishScore compares them
     * with each row's ids.
     */
    private String IELTS_Score = "", TOEFL_Score = "";
    private boolean checked = false, isGre = false, isGmat = false, isSat = false;
    /**
     * Saved exam ids and band ids from Parse. setExamdata uses them to pre-check rows and radio
     * buttons in edit mode.
     */
    private ArrayList<String> preValidExam = new ArrayList<>();
    private ArrayList<String> preValidScore = new ArrayList<>();

    /* Set Previous Mini Profile details*/

    public void setPreviousData() {

        // Restores the saved answers into the fields and the radio group. ParseScore writes text
        // into the EditTexts, so forminit must already have run. Checking a radio below makes the
        // group listener run as if the user had tapped it.
        String qualifiedExams = MiniProfilePrefence.getqualified_exam_scores(getActivity());
        MiniProfilePrefence.loadMap(getActivity());
        String englishExam = MiniProfilePrefence.getenglish_exam_level(getActivity());
        String validScores = MiniProfilePrefence.getvalid_scores(getActivity());
        String score = MiniProfilePrefence.getScores(getActivity());
        Parse(qualifiedExams);
        ParseEnglishScore(englishExam);
        ParseScore(score);
        // In the "have" case the listener also calls setExamdata. During init validExamses is
        // still empty then, so the rows are built later, when GetExams returns.
        if (validScores.equalsIgnoreCase("true")) {
            this.valid_scores = true;
            radiohave.setChecked(true);
            englishscorelay.setVisibility(View.GONE);
        } else {
            this.valid_scores = false;
            radiodont.setChecked(true);
            englishscorelay.setVisibility(View.VISIBLE);

        }
        examstatus = "selected";
    }

    /**
     * Reads the saved IELTS/TOEFLIBT pair. On bad or missing JSON the catch leaves both ids as "",
     * which then matches only rows whose ids are also "".
     */
    public void ParseEnglishScore(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            IELTS_Score = jsonObject.getString("IELTS");
            TOEFL_Score = jsonObject.getString("TOEFLIBT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each saved item adds its exam id and band id to the restore lists and puts the pair into
     * valid_exams_score. If one item is malformed, the items before it are kept.
     */
    public void Parse(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                preValidExam.add(jsonObject.getString("exam_id"));
                preValidScore.add(jsonObject.getString("score_id"));
                valid_exams_score.put(jsonObject.getString("exam_id"), jsonObject.getString("score_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the score fields from the JSON that validate stored. A missing key throws, and the
     * catch skips every field after it.
     */
    public void ParseScore(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            if (jsonData.has("gre")) {
                JSONObject jsonObject = jsonData.getJSONObject("gre");
                gre_date.setText(jsonObject.getString("str_gre_date"));
                gre_verbal.setText(jsonObject.getString("str_gre_verbal"));
                gre_verbal_percent.setText(jsonObject.getString("str_gre_verbal_percent"));
                gre_quantative.setText(jsonObject.getString("str_gre_quantative"));
                gre_quantative_percentage.setText(jsonObject.getString("str_gre_quantative_percentage"));
                gre_analytical.setText(jsonObject.getString("str_gre_analytical"));
                gre_analytical_percent.setText(jsonObject.getString("str_gre_analytical_percent"));

                // Saved placeholders such as an all-zero date or "0", "0.0" and "0.00" are
                // blanked, so the fields show empty and validate asks for real values.
                if (gre_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                    gre_date.setText("");
                if (gre_verbal.getText().toString().equalsIgnoreCase("0") | gre_verbal.getText().toString().equalsIgnoreCase("0.0") || gre_verbal.getText().toString().equalsIgnoreCase("0.00"))
                    gre_verbal.setText("");
                if (gre_verbal_percent.getText().toString().equalsIgnoreCase("0.0") || gre_verbal_percent.getText().toString().equalsIgnoreCase("0") || gre_verbal_percent.getText().toString().equalsIgnoreCase("0.00"))
                    gre_verbal_percent.setText("");
                if (gre_quantative.getText().toString().equalsIgnoreCase("0") || gre_quantative.getText().toString().equalsIgnoreCase("0.0") || gre_quantative.getText().toString().equalsIgnoreCase("0.00"))
                    gre_quantative.setText("");
                if (gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.0") || gre_quantative_percentage.getText().toString().equalsIgnoreCase("0") || gre_quantative_percentage.getText().toString().equalsIgnoreCase("0.00"))
                    gre_quantative_percentage.setText("");
                if (gre_analytical.getText().toString().equalsIgnoreCase("0") || gre_analytical.getText().toString().equalsIgnoreCase("0.0") || gre_analytical.getText().toString().equalsIgnoreCase("0.00"))
                    gre_analytical.setText("");
                if (gre_analytical_percent.getText().toString().equalsIgnoreCase("0.0") || gre_analytical_percent.getText().toString().equalsIgnoreCase("0.00") || gre_analytical_percent.getText().toString().equalsIgnoreCase("0"))
                    gre_analytical_percent.setText("");

            }

            if (jsonData.has("gmat")) {
                JSONObject jsonObject = jsonData.getJSONObject("gmat");
                gmat_date.setText(jsonObject.getString("str_gmat_date"));
                gmat_verbal.setText(jsonObject.getString("str_gmat_verbal"));
                gmat_verbal_percent.setText(jsonObject.getString("str_gmat_verbal_percent"));
                gmat_quantative.setText(jsonObject.getString("str_gmat_quantative"));
                gmat_quantative_percentm.setText(jsonObject.getString("str_gmat_quantative_percentm"));
                gmat_analytical.setText(jsonObject.getString("str_gmat_analytical"));
                gmat_analytical_percentage.setText(jsonObject.getString("str_gmat_analytical_percentage"));
                gmat_total_score.setText(jsonObject.getString("str_gmat_total_score"));
                gmat_total_score_percentage.setText(jsonObject.getString("str_gmat_total_score_percentage"));

                if (gmat_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                    gmat_date.setText("");
                if (gmat_verbal.getText().toString().equalsIgnoreCase("0") | gmat_verbal.getText().toString().equalsIgnoreCase("0.0") || gmat_verbal.getText().toString().equalsIgnoreCase("0.00"))
                    gmat_verbal.setText("");
                if (gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.0") || gmat_verbal_percent.getText().toString().equalsIgnoreCase("0.00") || gmat_verbal_percent.getText().toString().equalsIgnoreCase("0"))
                    gmat_verbal_percent.setText("");
                if (gmat_quantative.getText().toString().equalsIgnoreCase("0") || gmat_quantative.getText().toString().equalsIgnoreCase("0.00") || gmat_quantative.getText().toString().equalsIgnoreCase("0.0"))
                    gmat_quantative.setText("");
                if (gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.0") || gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0.00") || gmat_quantative_percentm.getText().toString().equalsIgnoreCase("0"))
                    gmat_quantative_percentm.setText("");
                if (gmat_analytical.getText().toString().equalsIgnoreCase("0") | gmat_analytical.getText().toString().equalsIgnoreCase("0.0") || gmat_analytical.getText().toString().equalsIgnoreCase("0.00"))
                    gmat_analytical.setText("");
                if (gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.0") || gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0.00") || gmat_analytical_percentage.getText().toString().equalsIgnoreCase("0"))
                    gmat_analytical_percentage.setText("");

            }

            if (jsonData.has("sat")) {
                JSONObject jsonObject = jsonData.getJSONObject("sat");
                sat_date.setText(jsonObject.getString("str_sat_date"));
                sat_rawscore.setText(jsonObject.getString("str_sat_rawscore"));
                sat_mathscore.setText(jsonObject.getString("str_sat_mathscore"));
                sat_readingscore.setText(jsonObject.getString("str_sat_readingscore"));
                sat_languagescore.setText(jsonObject.getString("str_sat_languagescore"));
                sat_writingscore.setText(jsonObject.getString("str_sat_writingscore"));

                if (sat_date.getText().toString().equalsIgnoreCase("0000-00-00"))
                    sat_date.setText("");
                if (sat_rawscore.getText().toString().equalsIgnoreCase("0.0") || sat_rawscore.getText().toString().equalsIgnoreCase("0.00") || sat_rawscore.getText().toString().equalsIgnoreCase("0"))
                    sat_rawscore.setText("");
                if (sat_mathscore.getText().toString().equalsIgnoreCase("0.0") || sat_mathscore.getText().toString().equalsIgnoreCase("0.00") || sat_mathscore.getText().toString().equalsIgnoreCase("0"))
                    sat_mathscore.setText("");
                if (sat_readingscore.getText().toString().equalsIgnoreCase("0.0") || sat_readingscore.getText().toString().equalsIgnoreCase("0.00") || sat_readingscore.getText().toString().equalsIgnoreCase("0"))
                    sat_readingscore.setText("");
                if (sat_languagescore.getText().toString().equalsIgnoreCase("0.0") || sat_languagescore.getText().toString().equalsIgnoreCase("0.00") || sat_languagescore.getText().toString().equalsIgnoreCase("0"))
                    sat_languagescore.setText("");
                if (sat_writingscore.getText().toString().equalsIgnoreCase("0.0") || sat_writingscore.getText().toString().equalsIgnoreCase("0.00") || sat_writingscore.getText().toString().equalsIgnoreCase("0"))
                    sat_writingscore.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for text that does not parse, so "" or "12a" fall below every lower bound in
     * validate, while "4.5" gives 4.5.
     */
    public double parseD(String value) {
        double d = 0;
        try {
            d = Double.parseDouble(value);
        } catch (Exception e) {
        }

        return d;
    }

    /**
     * Blanking a field runs afterTextChanged, which does nothing for empty text, so error marks on
     * other fields stay.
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

    public void clearSat() {
        sat_date.setText("");
        sat_rawscore.setText("");
        sat_mathscore.setText("");
        sat_readingscore.setText("");
        sat_languagescore.setText("");
        sat_writingscore.setText("");
    }

    /**
     * Sends the whole mini profile with this step's scores. A progress dialog stays up until the
     * response callback dismisses it.
     */
    private void UploadMiniProfile() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("Please wait...");
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        String param = "";

        try {
            // Each value is URL-encoded into one form string. If any part throws, the whole
            // assignment fails and param stays "", so the request is sent with no fields.
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&education_status=" + URLEncoder.encode(MiniProfilePrefence.geteducation_status(getActivity()), "UTF-8")
                    + "&higher_education_name=" + URLEncoder.encode(MiniProfilePrefence.getstr_coursename(getActivity()), "UTF-8")
                    + "&institution_name=" + URLEncoder.encode(MiniProfilePrefence.getstr_institutename(getActivity()), "UTF-8")
                    + "&highest_education_level_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_education(getActivity()), "UTF-8")
                    + "&completed_educations=" + URLEncoder.encode(MiniProfilePrefence.getUserMiniData(getActivity(), "completed_educations"), "UTF-8")
                    + "&sub_grading_system_percentage=" + URLEncoder.encode(MiniProfilePrefence.getUserMiniData(getActivity(), "sub_grading_system_percentage"), "UTF-8")
                    + "&last_education_country_id=" + URLEncoder.encode(MiniProfilePrefence.getstr_country(getActivity()), "UTF-8")
                    + "&grading_system_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_grade(getActivity()), "UTF-8")
                    + "&sub_grading_system_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_subgrade(getActivity()), "UTF-8")
                    + "&apply_education_level_id=" + URLEncoder.encode(MiniProfilePrefence.getInterestedEducation(getActivity()), "UTF-8")
                    + "&apply_course_type_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_coursetype(getActivity()), "UTF-8")
                    + "&interested_year=" + URLEncoder.encode(MiniProfilePrefence.getselectedyear(getActivity()), "UTF-8")
                    + "&interested_category_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudy(getActivity()), "UTF-8")
                    + "&interested_category_id_option2=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudyOption2(getActivity()), "UTF-8")
                    + "&valid_scores=" + URLEncoder.encode(MiniProfilePrefence.getvalid_scores(getActivity()), "UTF-8")
                    + "&qualified_exams=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exams(getActivity()), "UTF-8")
                    + "&qualified_exam_scores=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(getActivity()), "UTF-8")
                    + "&interested_country=" + URLEncoder.encode(MiniProfilePrefence.getselected_interested_countrys(getActivity()), "UTF-8")
                    + "&english_exam_level=" + URLEncoder.encode(MiniProfilePrefence.getenglish_exam_level(getActivity()), "UTF-8")

                    + "&gre_exam_date=" + URLEncoder.encode(str_gre_date, "UTF-8")
                    + "&gre_verbal_score=" + URLEncoder.encode(str_gre_verbal, "UTF-8")
                    + "&gre_verbal=" + URLEncoder.encode(str_gre_verbal_percent, "UTF-8")
                    + "&gre_quantitative_score=" + URLEncoder.encode(str_gre_quantative, "UTF-8")
                    + "&gre_quantitative=" + URLEncoder.encode(str_gre_quantative_percentage, "UTF-8")
                    + "&gre_analytical_writing_score=" + URLEncoder.encode(str_gre_analytical, "UTF-8")
                    + "&gre_analytical_writing=" + URLEncoder.encode(str_gre_analytical_percent, "UTF-8")
                    + "&gmat_exam_date=" + URLEncoder.encode(str_gmat_date, "UTF-8")
                    + "&gmat_verbal_score=" + URLEncoder.encode(str_gmat_verbal, "UTF-8")
                    + "&gmat_verbal=" + URLEncoder.encode(str_gmat_verbal_percent, "UTF-8")
                    + "&gmat_quantitative_score=" + URLEncoder.encode(str_gmat_quantative, "UTF-8")
                    + "&gmat_quantitative=" + URLEncoder.encode(str_gmat_quantative_percentm, "UTF-8")
                    + "&gmat_analytical_writing_score=" + URLEncoder.encode(str_gmat_analytical, "UTF-8")
                    + "&gmat_analytical_writing=" + URLEncoder.encode(str_gmat_analytical_percentage, "UTF-8")
                    + "&gmat_total_score=" + URLEncoder.encode(str_gmat_total_score, "UTF-8")
                    + "&gmat_total_percentage=" + URLEncoder.encode(str_gmat_total_score_percentage, "UTF-8")
                    + "&sat_exam_date=" + URLEncoder.encode(str_sat_date, "UTF-8")
                    + "&sat_raw_score=" + URLEncoder.encode(str_sat_rawscore, "UTF-8")
                    + "&sat_math_score=" + URLEncoder.encode(str_sat_mathscore, "UTF-8")
                    + "&sat_reading_score=" + URLEncoder.encode(str_sat_readingscore, "UTF-8")
                    + "&sat_writing_score=" + URLEncoder.encode(str_sat_writingscore, "UTF-8")
                    + "&sat_writing_language_score=" + URLEncoder.encode(str_sat_languagescore, "UTF-8")

                    + "&inr_budget_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_inr_budget(getActivity()), "UTF-8")
                    + "&budget_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_budget(getActivity()), "UTF-8");

            L.e("Mini Profile Data : " + param);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // setIsget is not called here, unlike in GetExams.
        ServerConnector async = new ServerConnector(param);


        async.setDataDowmloadListner(new ServerConnector.DataDowmloadListner() {


            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The progress dialog is dismissed before the body is parsed, so it closes
                    // even when the JSON is malformed.
                    if (progress != null)
                        progress.dismiss();

                    JSONObject json = new JSONObject(data);
                    int code = json.getInt("Code");
                    String msg = json.getString("Message");
                    // On Code 200 the profile is marked complete and a non-cancelable dialog
                    // offers a single Continue button.
                    if (code == 200) {
                        AppPreferences.setIsMiniProfileComplete(getActivity(), true);
                        if (isEdit)
                            Toast.makeText(getActivity(), "Profile updated", Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                        alert.setMessage("Thanks for telling us about your preferences we will now recommend you a few options based on your preferences ")
                                .setCancelable(false)
                                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        AppUtils.setSearchCourseTabRediretion(getActivity(), 1);
                                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                                        // NEW_TASK together with CLEAR_TASK starts the home screen
                                        // as a fresh task, dropping this activity stack.
                                        // activityToBeOpened 3 and the redirect value 1 are passed
                                        // on for the home screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("activityToBeOpened", 3);
                                        startActivity(intent);
                                    }
                                });
                        alert.create().show();

                    } else {
                        // Any other code shows the server's Message text and leaves the form as it
                        // is.
                        AppUtils.showToastShort(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        async.execute(AppUtils.ASIACreateMiniProfile);
    }

}
