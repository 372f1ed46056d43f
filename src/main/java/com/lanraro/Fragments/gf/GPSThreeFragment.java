/*
 * Shows the background questionnaire step. It loads the questions from a cached JSON string in
 * preferences, or from the server when that is empty, and inflates one yes/no radio-group row per
 * question into bgquestions. Each answer is recorded in answersHashmap under its question id. Once
 * the rows exist, it fills the country dropdown and replays stored answers, passport data, extra
 * details and the profile image. The row listeners share answersHashmap, rgQuesList,
 * selectedCountry and isvalidpassport as fields, and the next button hands control back to the
 * host through GPListener.
 */
package com.lanraro.Fragments.gf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanraro.Activities.GlobalApplicationActivity;
import com.lanraro.Activities.ga.GPActivity;
import com.lanraro.Listners.GPListener;
import com.lanraro.Models.Country;
import com.lanraro.Models.GblPersonalInfo;
import com.lanraro.Models.QuesResponse;
import com.lanraro.Models.QuestionsModel;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.CountryManager;
import com.lanraro.db.GblProfileManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSThreeFragment extends Fragment implements View.OnClickListener {


    /**
     * Host context, kept only when it is an Activity; every preference and profile-store lookup
     * below reads through it, so init must run after onAttach.
     */
    private Context activity;
    /**
     * Set only when the host implements GPListener; onClick calls next() on it.
     */
    GPListener gpListener;
    private CircleImageView profile_image;
    RelativeLayout browselay, next;
    LinearLayout bgquestions;
    TextView filenametxt;
    GlobalApplicationActivity.onChange listner;
    LinearLayout mainlay;
    EditText etPassportNumber;
    AutoCompleteTextView etCountry;
    /**
     * Country chosen for the passport; null when nothing is picked, when the country text is
     * blank, or after a type "1" question is answered no.
     */
    private Country selectedCountry;
    private EditText etMoreDetails;
    /**
     * Stored answers for this user, question id to QuesResponse value; when null, setPreviousData
     * restores nothing but the profile image.
     */
    private HashMap<String, Integer> savedAnswersHashmap;
    ProgressBar progress_bar;
    /**
     * Receives the title of any question whose type is "3", apart from the rows.
     */
    TextView tv_ninthQuestion;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = context;
        }
        if (context instanceof GPListener) {
            gpListener = (GPActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gpsthree, container, false);
        init(view);
        return view;
    }

    public void init(View v) {
        progress_bar = v.findViewById(R.id.progress_bar);
        next = (RelativeLayout) v.findViewById(R.id.next);
        next.setOnClickListener(this);
        mainlay = (LinearLayout) v.findViewById(R.id.mainlay);
        browselay = (RelativeLayout) v.findViewById(R.id.browselay);
        browselay.setOnClickListener(this);
        bgquestions = (LinearLayout) v.findViewById(R.id.bgquestions);
        filenametxt = (TextView) v.findViewById(R.id.filenametxt);
        tv_ninthQuestion = (TextView) v.findViewById(R.id.tv_ninthQuestion);
        etMoreDetails = (EditText) v.findViewById(R.id.et_more_detailes);
        profile_image = (CircleImageView) v.findViewById(R.id.profile_image);

        // Saved answers are copied here, but setQuestions later resets every id to unanswered, so
        // they come back only when setPreviousData re-checks the radio groups.
        savedAnswersHashmap = GblProfileManager.getQuestionoirResponse(AppPreferences.getID(activity));
        if (savedAnswersHashmap != null) {
            answersHashmap.putAll(savedAnswersHashmap);
        }

        // A non-empty cached questionnaire wins over the network; with no cache and no connection
        // only a toast is shown and no rows are built.
        if (AppPreferences.getQuestionoir(activity) != null && !AppPreferences.getQuestionoir(activity).isEmpty()) {
            getQuestionsLocal();
        } else {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                getQuestionsFromServer();
            } else {
                AppUtils.toast(getActivity(), "no internet connection");
            }
        }
    }

    /**
     * Parses the cache, a bare JSON array of objects with id, question_title and question_type,
     * then builds the rows, the country list and the restored data in that order.
     */
    private void getQuestionsLocal() {
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        String response = AppPreferences.getQuestionoir(activity);
        questionsarray.clear();
        try {
            JSONArray payloaddata = new JSONArray(response);
            for (int i = 0; i < payloaddata.length(); i++) {
                String id = payloaddata.getJSONObject(i).getString(
                        "id");
                String question_title = payloaddata.getJSONObject(i).getString(
                        "question_title");
                String question_type = payloaddata.getJSONObject(i).getString(
                        "question_type");
                QuestionsModel questionsModel = new QuestionsModel();
                questionsModel.setId(id);
                questionsModel.setQuestion_title(question_title);
                questionsModel.setQuestion_type(question_type);
                questionsarray.add(questionsModel);
            }
            setQuestions();
            setupCountriesForSelection();
            setPreviousData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so the spinner is hidden and the content shown even when parsing
        // fails, in which case no rows are built.
        progress_bar.setVisibility(View.GONE);
        mainlay.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the cache, the server reply wraps the array: Code must be 200 and the questions sit
     * in Payload.background_questions. Any other code or a parse error leaves the rows as they
     * were, while the content is already shown.
     */
    private void getQuestionsFromServer() {
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ServerConnector asyn = new ServerConnector("");
        asyn.setIsget(true);
        asyn.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {

                try {
                    progress_bar.setVisibility(View.GONE);
                    mainlay.setVisibility(View.VISIBLE);
                    AppLogger.logD("", "GetBudgets response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {
                        JSONObject payload = jsonObject
                                .getJSONObject("Payload");
                        JSONArray payloaddata = payload.getJSONArray("background_questions");
                        questionsarray.clear();
                        for (int i = 0; i < payloaddata.length(); i++) {
                            String id = payloaddata.getJSONObject(i).getString(
                                    "id");
                            String question_title = payloaddata.getJSONObject(i).getString(
                                    "question_title");
                            String question_type = payloaddata.getJSONObject(i).getString(
                                    "question_type");
                            QuestionsModel questionsModel = new QuestionsModel();
                            questionsModel.setId(id);
                            questionsModel.setQuestion_title(question_title);
                            questionsModel.setQuestion_type(question_type);
                            questionsarray.add(questionsModel);
                        }
                        setQuestions();
                        setupCountriesForSelection();
                        setPreviousData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends a GET to the address in AppUtils.Backgroundquestion; the reply arrives later in
        // OnResponse.
        asyn.execute(AppUtils.Backgroundquestion);
    }

    /**
     * Builds one row per question; it must run before setupCountriesForSelection and
     * setPreviousData, which use etCountry and rgQuesList filled here.
     */
    private void setQuestions() {
        bgquestions.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // questionsarray is cleared before each load, so every question appears once.
        int index = questionsarray.size();
        for (int i = 0; i < index; i++) {
            // viewQues holds only the latest row; each listener reaches its own row through the
            // final locals captured below.
            viewQues = inflater.inflate(
                    R.layout.background_question_item_row_new, null);
            viewQues.setTag("bgQuestionItem" + i);
            final LinearLayout passportlay = (LinearLayout) viewQues.findViewById(R.id.passportlay);
            passportlay.setVisibility(View.GONE);
            // Only the first row's passport and country fields are kept and tagged p0 and c0. The
            // listeners of every type "1" row clear these same two fields, and setPreviousData
            // finds them again by these tags.
            if (i == 0) {
                etPassportNumber = viewQues.findViewById(R.id.et_passport_number_in_ques);
                etPassportNumber.setTag("p" + i);

                etCountry = viewQues.findViewById(R.id.et_country_in_ques);
                etCountry.setTag("c" + i);

            }
            // This runs on every pass but always on the first row's field, so that field gains one
            // watcher per question; each one only drops selectedCountry when the text turns blank.
            etCountry.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.toString().trim().isEmpty()) {
                        selectedCountry = null;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            final RadioGroup answerGroup = (RadioGroup) viewQues.findViewById(R.id.answerradio);

            // The tag is the row index, which the listener uses to find its question in
            // questionsarray and which matches the rgQuesList key.
            answerGroup.setTag(i);

            rgQuesList.put(i, answerGroup);

            // Every id starts as unanswered, overwriting any saved answer copied in init.
            answersHashmap.put(questionsarray.get((int) answerGroup.getTag()).getId(), QuesResponse.QUES_UNANSWERED);
            answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Only type "1" questions toggle the passport block: yes shows it and sets
                    // isvalidpassport, and no hides it and clears the number, the country text and
                    // selectedCountry. Other types only record the answer. clearCheck reports -1,
                    // which matches neither case.
                    switch (i) {
                        case R.id.no:

                            if (questionsarray.get((int) answerGroup.getTag()).getQuestion_type().equals("1")) {
                                passportlay.setVisibility(View.GONE);
                                isvalidpassport = false;
                                etPassportNumber.setText("");
                                etCountry.setText("");
                                selectedCountry = null;
                            }
                            answersHashmap
                                    .put(questionsarray.get((int) answerGroup.getTag()).getId(), QuesResponse.QUES_ANS_NO);
                            break;
                        case R.id.yes:
                            if (questionsarray.get((int) answerGroup.getTag()).getQuestion_type()
                                    .equals("1")) {
                                passportlay.setVisibility(View.VISIBLE);
                                isvalidpassport = true;

                            }
                            answersHashmap
                                    .put(questionsarray.get((int) answerGroup.getTag()).getId(), QuesResponse.QUES_ANS_YES);
                            break;
                    }
                }
            });
            // The last question's row is never added to the screen and its answer is preset to NO.
            // Its group stays in rgQuesList, so a saved YES can still be replayed onto it. With 9
            // questions, rows 0 to 7 are shown and question 8 gets only the NO default.
            if (i == index - 1) {
                answersHashmap
                        .put(questionsarray.get((int) answerGroup.getTag()).getId(), QuesResponse.QUES_ANS_NO);
            } else {
                TextView tv = (TextView) viewQues.findViewById(R.id.questions);
                tv.setText(questionsarray.get(i).getQuestion_title());
                answerGroup.clearCheck();
                bgquestions.addView(viewQues);
            }
            // Any type "3" question, shown or not, also puts its title into tv_ninthQuestion; with
            // several, the last one wins.
            if (questionsarray.get(i).getQuestion_type().equalsIgnoreCase("3")) {
                tv_ninthQuestion.setText(questionsarray.get(i).getQuestion_title());
            }
        }
    }

    /**
     * Fills the dropdown from the local country table. getItem is asked of the parent's adapter
     * because the position counts the filtered suggestions, so it maps to the Country actually
     * tapped.
     */
    private void setupCountriesForSelection() {
        countries = CountryManager.getCountries();
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line,
                countries);
        etCountry.setAdapter(adapter);
        etCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = (Country) parent.getAdapter().getItem(position);
            }
        });
    }

    /**
     * Replays stored data onto the built rows. Checking a radio button fires its listener, which
     * writes the answer back into answersHashmap and shows the passport block for a type "1" yes.
     * It must run after setQuestions, or rgQuesList would hold no groups.
     */
    private void setPreviousData() {
        // The question list and the group map are created with the fragment, so only the saved
        // answers can be missing here; without them the image below still loads.
        if (savedAnswersHashmap != null && questionsarray != null && rgQuesList != null) {
            try {
                int ques_index = questionsarray.size();
                for (int i = 0; i < ques_index; i++) {
                    // A question id with no saved answer is treated as the default 3.
                    Integer savedAnswer = savedAnswersHashmap.get(questionsarray.get(i).getId());
                    int answer = savedAnswer != null ? savedAnswer : QuesResponse.QUES_UNANSWERED;
                    // Unanswered or unknown values check nothing, so the row keeps the cleared
                    // state from setQuestions.
                    if (answer == QuesResponse.QUES_ANS_YES) {
                        rgQuesList.get(i).check(R.id.yes);
                    }
                    if (answer == QuesResponse.QUES_ANS_NO) {
                        rgQuesList.get(i).check(R.id.no);
                    }

                    // Passport data always goes into the first row's fields, found by the p0 and
                    // c0 tags. They are null when that row was never added, which happens when
                    // there is just one question.
                    if (questionsarray.get(i).getQuestion_type().equals("1")) {
                        EditText passportnumber = (EditText) bgquestions.findViewWithTag("p" + 0);
                        AutoCompleteTextView country = (AutoCompleteTextView) bgquestions.findViewWithTag("c" + 0);
                        GblPersonalInfo gblPersonalInfo = GblProfileManager.getPersonalInfo(AppPreferences.getID(activity));
                        if (gblPersonalInfo != null) {
                            if (passportnumber != null) {
                                passportnumber.setText(gblPersonalInfo.getPassporNumber());
                            }
                            // selectedCountry is set before the text, so the field shows the
                            // stored issuing country; an unknown id leaves it null and the field
                            // empty.
                            selectedCountry = CountryManager.getCountry(gblPersonalInfo.getPassporPassportIssuingCountryId());
                            if (country != null) {
                                country.setText(selectedCountry != null ? selectedCountry.getName() : "");
                            }
                        }

                    }
                    // Read again on every pass, so the details field ends with the stored text, or
                    // empty when none is stored.
                    String more_details = GblProfileManager.getQuesMoreDetails(AppPreferences.getID(activity));
                    etMoreDetails.setText(more_details != null ? more_details : "");
                }
            } catch (Exception e) {
                // A failure on any row stops the remaining rows from being restored, but the
                // profile image below is still tried.
                e.printStackTrace();
            }
        }


        // A local picture path takes precedence. A non-null but blank path loads nothing and skips
        // the server image, which is used only when no local path is stored at all.
        picturePath = AppPreferences.getProfileImage(activity);

        try {
            if (picturePath != null) {
                if (!picturePath.trim().isEmpty()) {
                    Picasso.with(getContext()).load(new File(picturePath))
                            .into(profile_image);
                }

            } else {

                String serverImageName = AppPreferences.getServerProfileImage(activity);

                if (serverImageName != null && !serverImageName.trim().isEmpty()) {
                    Picasso.with(getContext()).load(serverImageName)
                            .into(profile_image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final String TAG = "GlobalProfileStepthree";
    private String mCurrentPhotoPath;

     /**
      * Questions in the order received; a list index equals the row tag and the rgQuesList key.
      */
     ArrayList<QuestionsModel> questionsarray = new ArrayList<>();
    /**
     * Current answer for each question id, as a QuesResponse value.
     */
    HashMap<String, Integer> answersHashmap = new HashMap<>();

    private View viewQues;
    private static int RESULT_LOAD_IMAGE = 1;
    private static int LOAD_CAMERA_RESULTS = 11;
    private final int REQUEST_PERMISSION_SETTING = 12;
    private final int MULTIPLE_PERMISSIONS = 13;
    private Uri fileUri;
    private List<Country> countries;

    /**
     * Only the next button is handled here; it defers to the host to advance the flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                gpListener.next();
                break;
        }
    }


    String imagefilepath = "";


    private String picturePath;
    /**
     * True while a type "1" question is answered yes, and reset to false when it is answered no.
     */
    boolean isvalidpassport = false;
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Row index to its radio group, including the last, hidden question.
     */
    private HashMap<Integer, RadioGroup> rgQuesList = new HashMap<>();
}
