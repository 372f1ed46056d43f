package com.lanraro.Fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.GlobalApplicationActivity;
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
import com.lanraro.services.GlobalProfileFutureUpdateService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Third step of the global application: background questions. One yes/no row per question from
 * the cached list (pref global_questionoir, a bare JSON array) or from AppUtils.Backgroundquestion
 * (GET → Payload.background_questions[].{id, question_title, question_type}, then cached). A
 * type "1" question (valid passport) shows passport number + issuing country when answered yes; a
 * type "3" question is answered in the free-text "more details" field. Saved answers (1 yes, 0
 * no) are restored. Next requires every row answered, saves the answers
 * (glb_questionnaire_response), the details text and the passport fields of gbl_personal_info,
 * then calls onchange(3) and starts the upload service.
 */
public class GlobalProfileStepthree extends Fragment implements View.OnClickListener {

    private static final String TAG = "GlobalProfileStepthree";

    GlobalApplicationActivity.onChange listner;
    private Context activity;
    private CircleImageView profile_image;
    RelativeLayout browselay, next;
    LinearLayout bgquestions, mainlay;
    TextView filenametxt, tv_ninthQuestion;
    ProgressBar progress_bar;
    private EditText etPassportNumber, etMoreDetails;
    private AutoCompleteTextView etCountry;
    private LinearLayout passportLay;
    private Country selectedCountry;
    private boolean isPassportYes = false;
    private List<Country> countries;

    private final ArrayList<QuestionsModel> questionsarray = new ArrayList<>();
    private final HashMap<String, Integer> answersHashmap = new HashMap<>();
    private final HashMap<String, RadioGroup> rgQuesList = new HashMap<>();
    private HashMap<String, Integer> savedAnswersHashmap;

    public void setListner(GlobalApplicationActivity.onChange listner) {
        this.listner = listner;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gpsthree, container, false);
        init(view);
        return view;
    }

    private void init(View v) {
        progress_bar = v.findViewById(R.id.progress_bar);
        next = v.findViewById(R.id.next);
        next.setOnClickListener(this);
        mainlay = v.findViewById(R.id.mainlay);
        browselay = v.findViewById(R.id.browselay);
        bgquestions = v.findViewById(R.id.bgquestions);
        filenametxt = v.findViewById(R.id.filenametxt);
        tv_ninthQuestion = v.findViewById(R.id.tv_ninthQuestion);
        etMoreDetails = v.findViewById(R.id.et_more_detailes);
        profile_image = v.findViewById(R.id.profile_image);

        savedAnswersHashmap = GblProfileManager.getQuestionoirResponse(AppPreferences.getID(activity));
        countries = CountryManager.getCountries();

        String cached = AppPreferences.getQuestionoir(activity);
        if (cached != null && !cached.trim().isEmpty()) {
            try {
                parseQuestions(new JSONArray(cached));
            } catch (Exception e) {
                e.printStackTrace();
                loadFromServer();
            }
        } else {
            loadFromServer();
        }
        setProfileImage();
    }

    private void loadFromServer() {
        if (!AppUtils.isConnectingToInternet(activity)) {
            AppUtils.toast(activity, "No internet connection");
            return;
        }
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ServerConnector asyn = new ServerConnector("");
        asyn.setIsget(true);
        asyn.setDataDowmloadListner(response -> {
            if (!isAdded()) {
                return;
            }
            progress_bar.setVisibility(View.GONE);
            mainlay.setVisibility(View.VISIBLE);
            try {
                AppLogger.logD(TAG, "Backgroundquestion response " + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONArray questions = jsonObject.getJSONObject("Payload").getJSONArray("background_questions");
                    AppPreferences.setQuestionoir(activity, questions.toString());
                    parseQuestions(questions);
                } else {
                    AppUtils.toast(activity, jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        asyn.execute(AppUtils.Backgroundquestion);
    }

    private void parseQuestions(JSONArray payloaddata) throws Exception {
        questionsarray.clear();
        for (int i = 0; i < payloaddata.length(); i++) {
            JSONObject item = payloaddata.getJSONObject(i);
            QuestionsModel questionsModel = new QuestionsModel();
            questionsModel.setId(item.getString("id"));
            questionsModel.setQuestion_title(item.getString("question_title"));
            questionsModel.setQuestion_type(item.getString("question_type"));
            questionsarray.add(questionsModel);
        }
        setQuestions();
        setPreviousData();
    }

    private void setQuestions() {
        bgquestions.removeAllViews();
        rgQuesList.clear();
        answersHashmap.clear();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < questionsarray.size(); i++) {
            final QuestionsModel question = questionsarray.get(i);
            if ("3".equalsIgnoreCase(question.getQuestion_type())) {
                // Answered by the free-text field below the list.
                tv_ninthQuestion.setText(question.getQuestion_title());
                answersHashmap.put(question.getId(), QuesResponse.QUES_ANS_NO);
                continue;
            }
            View viewQues = inflater.inflate(R.layout.background_question_item_row_new, bgquestions, false);
            viewQues.setTag("bgQuestionItem" + i);
            final LinearLayout passportlay = viewQues.findViewById(R.id.passportlay);
            passportlay.setVisibility(View.GONE);
            final boolean isPassportQuestion = "1".equals(question.getQuestion_type());
            if (isPassportQuestion) {
                passportLay = passportlay;
                etPassportNumber = viewQues.findViewById(R.id.et_passport_number_in_ques);
                etCountry = viewQues.findViewById(R.id.et_country_in_ques);
                setupCountriesForSelection();
            }
            TextView tv = viewQues.findViewById(R.id.questions);
            tv.setText(question.getQuestion_title());
            RadioGroup answer = viewQues.findViewById(R.id.answerradio);
            answer.clearCheck();
            rgQuesList.put(question.getId(), answer);
            answersHashmap.put(question.getId(), QuesResponse.QUES_UNANSWERED);
            answer.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.yes) {
                    answersHashmap.put(question.getId(), QuesResponse.QUES_ANS_YES);
                    if (isPassportQuestion) {
                        passportlay.setVisibility(View.VISIBLE);
                        isPassportYes = true;
                    }
                } else if (checkedId == R.id.no) {
                    answersHashmap.put(question.getId(), QuesResponse.QUES_ANS_NO);
                    if (isPassportQuestion) {
                        passportlay.setVisibility(View.GONE);
                        isPassportYes = false;
                        etPassportNumber.setText("");
                        etCountry.setText("");
                        selectedCountry = null;
                    }
                }
            });
            bgquestions.addView(viewQues);
        }
    }

    private void setupCountriesForSelection() {
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, countries);
        etCountry.setAdapter(adapter);
        etCountry.setThreshold(1);
        etCountry.setOnItemClickListener((parent, view, position, id) ->
                selectedCountry = (Country) parent.getAdapter().getItem(position));
        etCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (selectedCountry != null && !s.toString().equals(selectedCountry.getName())) {
                    selectedCountry = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Restores saved answers (1 checks yes, 0 checks no), the passport fields and the details text.
     */
    private void setPreviousData() {
        String userId = AppPreferences.getID(activity);
        if (savedAnswersHashmap != null) {
            for (String questionId : rgQuesList.keySet()) {
                Integer saved = savedAnswersHashmap.get(questionId);
                if (saved == null) {
                    continue;
                }
                if (saved == QuesResponse.QUES_ANS_YES) {
                    rgQuesList.get(questionId).check(R.id.yes);
                } else if (saved == QuesResponse.QUES_ANS_NO) {
                    rgQuesList.get(questionId).check(R.id.no);
                }
            }
        }
        GblPersonalInfo info = GblProfileManager.getPersonalInfo(userId);
        if (info != null && etPassportNumber != null && isPassportYes) {
            etPassportNumber.setText(info.getPassporNumber());
            Country country = CountryManager.getCountry(info.getPassporPassportIssuingCountryId());
            etCountry.setText(country != null ? country.getName() : "", false);
            selectedCountry = country;
        }
        String moreDetails = GblProfileManager.getQuesMoreDetails(userId);
        etMoreDetails.setText(moreDetails != null ? moreDetails : "");
    }

    private void setProfileImage() {
        try {
            String picturePath = AppPreferences.getProfileImage(activity);
            if (picturePath != null && !picturePath.trim().isEmpty()) {
                Picasso.with(activity).load(new File(picturePath)).into(profile_image);
                filenametxt.setText(new File(picturePath).getName());
            } else {
                String serverImage = AppPreferences.getServerProfileImage(activity);
                if (serverImage == null || serverImage.trim().isEmpty()) {
                    serverImage = AppPreferences.getImage(activity);
                }
                if (serverImage != null && !serverImage.trim().isEmpty()) {
                    Picasso.with(activity).load(serverImage).into(profile_image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validate() {
        if (questionsarray.isEmpty()) {
            AppUtils.toast(activity, "Questions not loaded, please try again");
            loadFromServer();
            return false;
        }
        for (QuestionsModel question : questionsarray) {
            Integer answer = answersHashmap.get(question.getId());
            if (answer == null || answer == QuesResponse.QUES_UNANSWERED) {
                AppUtils.toast(activity, "Please answer all the questions");
                RadioGroup group = rgQuesList.get(question.getId());
                if (group != null) {
                    group.getParent().requestChildFocus(group, group);
                }
                return false;
            }
        }
        if (isPassportYes) {
            if (etPassportNumber.getText().toString().trim().isEmpty()) {
                AppUtils.toast(activity, "Enter Passport Number");
                etPassportNumber.requestFocus();
                return false;
            } else if (selectedCountry == null) {
                AppUtils.toast(activity, "Select Passport Issuing Country");
                etCountry.requestFocus();
                return false;
            }
        }
        return true;
    }

    private boolean savePassport(String userId) {
        String number = isPassportYes ? etPassportNumber.getText().toString().trim() : "";
        String countryId = isPassportYes && selectedCountry != null ? selectedCountry.getId() : "";
        ContentValues values = new ContentValues();
        values.put("passport_number", number);
        values.put("passport_issuing_country", countryId);
        if (GblProfileManager.updatePersonalInfoField(userId, values)) {
            return true;
        }
        // No personal-info row yet: create one holding the passport only.
        GblPersonalInfo info = new GblPersonalInfo();
        info.setUserId(userId);
        info.setPassporNumber(number);
        info.setPassporPassportIssuingCountryId(countryId);
        return GblProfileManager.savePersonalInfo(info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                if (validate()) {
                    String userId = AppPreferences.getID(activity);
                    boolean isSavedAnswers = GblProfileManager.saveQuestionoirResponse(userId, answersHashmap);
                    boolean isSavedDetails = GblProfileManager.saveQuesMoreDetails(userId, etMoreDetails.getText().toString().trim());
                    boolean isSavedPassport = savePassport(userId);
                    if (isSavedAnswers && isSavedDetails && isSavedPassport) {
                        if (listner != null) {
                            listner.onchange(3);
                            Intent it = new Intent(getContext(), GlobalProfileFutureUpdateService.class);
                            getContext().startService(it);
                        }
                    } else {
                        AppUtils.toast(activity, getString(R.string.error_msg_saving_in_db));
                    }
                }
                break;
        }
    }
}
