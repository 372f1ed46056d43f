/*
 * Uploads the student's full global profile when an earlier save is still pending. It reads each
 * section from the local database managers and preferences, then posts everything as one multipart
 * form with queued document files and the profile image. onHandleIntent sets userId and context
 * and checks connectivity before it calls saveGlobalProfileData, and that order matters because
 * every section reads those fields. Nested sections travel as JSON text in single form fields.
 * Only a reply with Code 200 and Status true clears the pending flag and the queued document
 * lists, so any other outcome leaves them for the next connectivity broadcast.
 */
package com.lanraro.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lanraro.Models.Address;
import com.lanraro.Models.Education;
import com.lanraro.Models.EmergencyContact;
import com.lanraro.Models.FinantialSupport;
import com.lanraro.Models.GblPersonalInfo;
import com.lanraro.Models.GmatScore;
import com.lanraro.Models.GreScore;
import com.lanraro.Models.SatScore;
import com.lanraro.Models.ToeflStyleScore;
import com.lanraro.Models.WorkExperience;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.async.MultipartUtility;
import com.lanraro.db.ExamDataManager;
import com.lanraro.db.GblProfileManager;
import com.lanraro.db.GmatScoreManager;
import com.lanraro.db.GreScoreManager;
import com.lanraro.db.SatScoreManager;
import com.lanraro.db.ToeflStyleScoreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalProfileFutureUpdateService extends IntentService {

    /**
     * Set from preferences at the start of each intent, and used as the key for every per-user
     * database lookup below.
     */
    private String userId;
    /**
     * Holds this service, assigned in onHandleIntent; the exam section reads preferences and
     * string resources through it.
     */
    private Context context;

    public GlobalProfileFutureUpdateService() {
        super(GlobalProfileFutureUpdateService.class.getName());
    }

    /**
     * Builds and sends the form inside one try. Any exception there leaves response as "", so the
     * parse in the second try throws, nothing is cleared, and the save stays pending.
     */
    private void saveGlobalProfileData() {
        String response = "";
        try {
            MultipartUtility multipart = new MultipartUtility(AppUtils.SEND_GLOBAL_INFO, "UTF-8");
            multipart.addFormField("userid", userId);
            GblPersonalInfo gbPersonalInfo = GblProfileManager.getPersonalInfo(userId);
            // When no personal info row exists, the name, contact and language fields are left out
            // entirely rather than sent empty.
            if (gbPersonalInfo != null) {
                multipart.addFormField("firstname", gbPersonalInfo.getFirstName());
                multipart.addFormField("middlename", gbPersonalInfo.getMiddleName());
                multipart.addFormField("lastname", gbPersonalInfo.getLastName());
                multipart.addFormField("citizenship_country_id", gbPersonalInfo.getCountyOfCitizenship());
                multipart.addFormField("gender", gbPersonalInfo.getGender());
                Log.e("jordan Gender", "" + gbPersonalInfo.getGender());
                multipart.addFormField("dob", gbPersonalInfo.getDateOfBirth());
                multipart.addFormField("mobileNumber", gbPersonalInfo.getPhoneNumber());
                multipart.addFormField("skype_id", gbPersonalInfo.getSkypeId());
                multipart.addFormField("native_language", gbPersonalInfo.getNativeLanguage());
                multipart.addFormField("marital_status", gbPersonalInfo.getMaritalStatus());
            }
            // Both address blocks always carry all six keys, with "" for each when the row is
            // missing. The country key differs by block: residential_country versus
            // mailing_country.
            Address residential_address = GblProfileManager.getAddress(userId, "regidential");
            JSONObject address = new JSONObject();
            JSONObject Residential = new JSONObject();
            Residential.put("address", residential_address != null ? residential_address.getAddress() : "");
            Residential.put("street_number", residential_address != null ? residential_address.getStreetNumber() : "");
            Residential.put("city", residential_address != null ? residential_address.getCity() : "");
            Residential.put("state", residential_address != null ? residential_address.getState() : "");
            Residential.put("zip_code", residential_address != null ? residential_address.getPostalCode() : "");
            Residential.put("residential_country", residential_address != null ? residential_address.getCountry() : "");
            address.put("residential", Residential);

            Address mailling_address = GblProfileManager.getAddress(userId, "mailing");
            JSONObject Mailing = new JSONObject();
            Mailing.put("address", mailling_address != null ? mailling_address.getAddress() : "");
            Mailing.put("street_number", mailling_address != null ? mailling_address.getStreetNumber() : "");
            Mailing.put("city", mailling_address != null ? mailling_address.getCity() : "");
            Mailing.put("state", mailling_address != null ? mailling_address.getState() : "");
            Mailing.put("zip_code", mailling_address != null ? mailling_address.getPostalCode() : "");
            Mailing.put("mailing_country", mailling_address != null ? mailling_address.getCountry() : "");
            address.put("mailing", Mailing);
            // Sent as one JSON string, for example
            // {"residential":{"city":"",...},"mailing":{"city":"",...}}.
            multipart.addFormField("address", address.toString());

            EmergencyContact emergencyContact = GblProfileManager.getEmergencyContact(userId);
            multipart.addFormField("emergency_contact_first_name", emergencyContact != null ? emergencyContact.getFirstName() : "");
            multipart.addFormField("emergency_contact_last_name", emergencyContact != null ? emergencyContact.getLastName() : "");
            multipart.addFormField("emergency_relationship", emergencyContact != null ? emergencyContact.getRelationship() : "");
            multipart.addFormField("emergency_phone_number", emergencyContact != null ? emergencyContact.getPhoneNumber() : "");
            multipart.addFormField("emergency_email", emergencyContact != null ? emergencyContact.getEmail() : "");

            // TextUtils.isEmpty is true for null, so valid_passport is "true" only when personal
            // info exists and its passport number is non-empty.
            if (!TextUtils.isEmpty(gbPersonalInfo != null ? gbPersonalInfo.getPassporNumber() : null)) {
                multipart.addFormField("valid_passport", "true");
            } else {
                multipart.addFormField("valid_passport", "false");
            }
            multipart.addFormField("passport_number", gbPersonalInfo != null ? gbPersonalInfo.getPassporNumber() : "");
            multipart.addFormField("passport_issue_country_id", gbPersonalInfo != null ? gbPersonalInfo.getPassporPassportIssuingCountryId() : "");
            //questionaire
            HashMap<String, Integer> gbQuestionnairie = GblProfileManager.getQuestionoirResponse(userId);
            if (gbQuestionnairie == null) gbQuestionnairie = new HashMap<>(); // no rows gives null
            // A null detail text becomes "", and that text is used only as the answer to question
            // "9".
            String quesMoreDetails = GblProfileManager.getQuesMoreDetails(AppPreferences.getID(this)) != null ? GblProfileManager.getQuesMoreDetails(AppPreferences.getID(this)) : "";
            JSONArray jsonArrayqq = new JSONArray();
            // Each entry maps a question id to a stored integer. A stored value of 1 gives "true"
            // and any other value gives "false", except question "9", which sends the detail text.
            // For example, {"3":1,"4":0} gives
            // [{"question_id":"3","answer":"true"},{"question_id":"4","answer":"false"}]. Entries
            // appear in HashMap iteration order.
            for (String qkey : gbQuestionnairie.keySet()
                    ) {
                JSONObject questionaire = new JSONObject();
                questionaire.put("question_id", qkey);
                if (qkey.equalsIgnoreCase("9")) {
                    questionaire.put("answer", quesMoreDetails == null ? "" : quesMoreDetails);
                } else {
                    questionaire.put("answer", gbQuestionnairie.get(qkey) == 1 ? "true" : "false");
                }
                jsonArrayqq.put(questionaire);
            }
            multipart.addFormField("questionnaire", jsonArrayqq.toString());

            FinantialSupport gbFinantialInformation = GblProfileManager.getFinantialSupport(userId);
            multipart.addFormField("financial_support", gbFinantialInformation != null ? gbFinantialInformation.getWhoIsSupporting() : "");
            // The amount is turned into text by string concatenation; a missing row sends "".
            multipart.addFormField("money_access", gbFinantialInformation != null ? gbFinantialInformation.getHowMutch() + "" : "");

            //education
            List<Education> educationsList = GblProfileManager.getEducationInfo();
            if (educationsList == null) educationsList = new ArrayList<>(); // no rows gives null
            JSONArray jsonArrayEducation = new JSONArray();
            for (Education edd :
                    educationsList) {
                JSONObject gblEducation = new JSONObject();
                gblEducation.put("highest_education_level_id", edd.getEducationLevel());
                gblEducation.put("start_year", edd.getStartYear());
                gblEducation.put("complete_year", edd.getCompletionYear());
                gblEducation.put("education_country_id", edd.getCountryOfEducation());
                gblEducation.put("institute_address", edd.getInstituteAddress());
                gblEducation.put("institute_name", edd.getInstituteName());
                gblEducation.put("program_awarded", edd.getProgrammeName());
                gblEducation.put("primary_language_instruction", edd.getPrimaryLanguageOfInstitute());
                gblEducation.put("grades", edd.getGrade());
                jsonArrayEducation.put(gblEducation);
            }
            // An empty list still sends "[]", so the server always receives a JSON array here.
            multipart.addFormField("education", jsonArrayEducation.toString());

            //work experience
            List<WorkExperience> workExperiences = GblProfileManager.getWorkExperience();
            if (workExperiences == null) workExperiences = new ArrayList<>();
            JSONArray jsonArrayWorkExperience = new JSONArray();
            for (WorkExperience we :
                    workExperiences) {
                JSONObject workExperience = new JSONObject();
                workExperience.put("work_experience_name", we.getNameOfEmployer());
                workExperience.put("work_experience_period", we.getPeriod());
                workExperience.put("work_experience_designation", we.getDesignation());
                workExperience.put("work_experience_responsibilities", we.getResponsibility());
                jsonArrayWorkExperience.put(workExperience);
            }
            // The list is sent as a JSON array, which is "[]" when the table has no rows.
            multipart.addFormField("work_experience", jsonArrayWorkExperience.toString());

            //exams
            boolean haveValidScores = AppPreferences.isHaveValidScores(context);
            multipart.addFormField("valid_scores", haveValidScores ? "true" : "false");
            if (haveValidScores) {
                JSONArray jsArrayQualifiedExams = new JSONArray();
                Set<String> exams = ExamDataManager.getTakenExams();
                for (String exam : exams) {
                    jsArrayQualifiedExams.put(exam);
                }
                multipart.addFormField("qualified_exams", jsArrayQualifiedExams.toString());

                JSONObject jbExamScores = new JSONObject();
                for (String exam : exams) {
                    // Names are compared to string resources without regard to case. IELTS, both
                    // TOEFL forms and PTE share one four-skill score shape, while GRE, GMAT and
                    // SAT each have their own. An exam matching none of these is listed in
                    // qualified_exams but gets no entry in exam_scores.
                    if (exam.equalsIgnoreCase(getString(R.string.exam_ielts)) ||
                            exam.equalsIgnoreCase(getString(R.string.exam_toefl_cbt)) ||
                            exam.equalsIgnoreCase(getString(R.string.exam_toefl_ibt)) || exam.equalsIgnoreCase(getString(R.string.exam_pte))) {
                        ToeflStyleScore toeflStyleScore = ToeflStyleScoreManager.getToeflStyleScore(exam);
                        JSONObject jbScores = new JSONObject();
                        jbScores.put("exam_date", toeflStyleScore.getExamDate());
                        jbScores.put("listening_score", toeflStyleScore.getListning());
                        jbScores.put("reading_score", toeflStyleScore.getReading());
                        jbScores.put("writing_score", toeflStyleScore.getWriting());
                        jbScores.put("speaking_scores", toeflStyleScore.getSpeaking());
                        jbExamScores.put(exam, jbScores);
                    } else {
                        if (exam.equalsIgnoreCase(context.getString(R.string.exam_gre))) {
                            GreScore greScore = GreScoreManager.getGreScore();
                            JSONObject jbScoresGre = new JSONObject();
                            jbScoresGre.put("exam_date", greScore.getExamDate());
                            jbScoresGre.put("verbal", greScore.getVerbal());
                            jbScoresGre.put("verbal_percentage", greScore.getVerbalPercentage());
                            jbScoresGre.put("quantitative", greScore.getQuant());
                            jbScoresGre.put("quantitative_percentage", greScore.getQuantPercentage());
                            jbScoresGre.put("analytical_writing", greScore.getWriting());
                            jbScoresGre.put("analytical_writing_percentage", greScore.getWritingPercentage());
                            jbExamScores.put(exam, jbScoresGre);
                        }
                        if (exam.equalsIgnoreCase(getString(R.string.exam_gmat))) {
                            GmatScore gmatScore = GmatScoreManager.getGmatScore();
                            JSONObject jbScoresGmat = new JSONObject();
                            jbScoresGmat.put("exam_date", gmatScore.getExamDate());
                            jbScoresGmat.put("verbal", gmatScore.getVerbal());
                            jbScoresGmat.put("verbal_percentage", gmatScore.getVerbalPercentage());
                            jbScoresGmat.put("quantitative", gmatScore.getQuant());
                            jbScoresGmat.put("quantitative_percentage", gmatScore.getQuantPercentage());
                            jbScoresGmat.put("analytical_writing", gmatScore.getWriting());
                            jbScoresGmat.put("analytical_writing_percentage", gmatScore.getWritingPercentage());
                            jbScoresGmat.put("total", gmatScore.getTotal());
                            jbScoresGmat.put("total_percentage", gmatScore.getTotalPercentage());
                            jbExamScores.put(exam, jbScoresGmat);
                        }
                        if (exam.equalsIgnoreCase(getString(R.string.exam_sat))) {
                            SatScore satScore = SatScoreManager.getSatScore();
                            JSONObject jbSatScore = new JSONObject();
                            jbSatScore.put("exam_date", satScore.getExamDate());
                            jbSatScore.put("raw_score", satScore.getRawScore());
                            jbSatScore.put("math_score", satScore.getMathScore());
                            jbSatScore.put("reading_score", satScore.getReadingScore());
                            jbSatScore.put("writing_score", satScore.getWritingScore());
                            jbSatScore.put("language_score", satScore.getLanguageScore());
                            jbExamScores.put(exam, jbSatScore);
                        }
                    }
                }
                JSONObject jsonObject = new JSONObject(jbExamScores.toString());
                multipart.addFormField("exam_scores", jbExamScores.toString());
                // With exam scores present, the English level is sent empty.
                multipart.addFormField("english_exam_level", "");
            } else {
                multipart.addFormField("qualified_exams", "");
                multipart.addFormField("exam_scores", "");
                multipart.addFormField("english_exam_level", MiniProfilePrefence.getGlobalenglish_exam_level(context));
            }

            // The queued deleted-document ids go out as stored, and they are reset to "" after a
            // successful save.
            multipart.addFormField("deleted_documents", AppPreferences.getDeletedDocIds(this));

            // Every queued path becomes its own "documents[]" file part. The queue is emptied only
            // on success, so a failed run sends the same files again next time.
            List<String> documentsPathList = AppPreferences.getDocumentsUploadInFuture(this);
            for (String path : documentsPathList)
                multipart.addFilePart("documents[]", new File(path));

            // The profile image is attached whenever a non-blank path is stored, and this path is
            // not cleared after success.
            String profileImgPath = AppPreferences.getProfileImage(this);
            if (profileImgPath != null && !profileImgPath.trim().isEmpty())
                multipart.addFilePart("profileImage", new File(profileImgPath));

            // The response lines are joined with no separator, which still leaves a JSON body
            // parseable.
            List<String> responselist = multipart.finish();
            for (String line : responselist) {
                response += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            int Code = jsonObject.getInt("Code");
            String Message = jsonObject.getString("Message");
            boolean Status = jsonObject.getBoolean("Status");

            // Success needs both a 200 Code and a true Status. Clearing the pending flag first
            // stops NetworkChangeReceiver from restarting this service. The server's documents
            // array is then stored wrapped as {"documents":[...]}, and the queued files and
            // deleted ids are reset.
            if (Code == 200 && Status) {
                AppPreferences.setNeedGlobalProfileToSaveInFuture(this, false);
                JSONObject uploadedDocuments = new JSONObject();
                uploadedDocuments.put("documents", jsonObject.getJSONArray("documents"));
                AppPreferences.setUploadedDocument(this, uploadedDocuments.toString());
                AppPreferences.saveDocumentsUploadInFuture(this, new ArrayList<String>());
                AppPreferences.setDeletedDocIds(this, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IntentService calls this on a worker thread, so the blocking multipart upload does not run
     * on the main thread. While offline the method returns without uploading, and the pending flag
     * stays set.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        userId = AppPreferences.getID(this);
        context = this;
        if (AppUtils.isConnectingToInternet(this))
            saveGlobalProfileData();
    }

}
