package com.lanraro;

import com.lanraro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Student accounts: password reset, social sign-in, settings, profile, through the real screens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountTest {

    /** A student of this test alone (the server keeps its state for the whole run). */
    private static String newStudent(String email, String password, boolean miniDone) throws Exception {
        StubServer s = StubServer.start();
        String id = String.valueOf(900 + s.table("students").size());
        s.table("students").add(StubServer.map("userid", id, "email", email, "password", password, "firstname", "Test",
                "lastname", "Student", "mobileNumber", "9000000900", "gender", "Female", "profile_image", "", "residential_city", "Pune",
                "mini_profile_status", String.valueOf(miniDone), "isGlobalFormCompleted", false, "dob", "2001-01-01",
                "country_id", "3", "refferal_code", "TEST" + id));
        return id;
    }

    private static Host signIn(String email, String password) throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("student_card");
        h.type("email", email);
        h.type("password", password);
        h.tap("login");
        return h;
    }

    private static String top(Host h) {
        return h.top().getClass().getSimpleName();
    }

    private static String lastToast() {
        List<String> t = Host.toasts();
        return t.isEmpty() ? "" : t.get(t.size() - 1);
    }

    private static String lastCode(String userId) {
        String code = null;
        for (Map<String, Object> o : StubServer.get().table("otps")) if (userId.equals(o.get("userid"))) code = (String) o.get("code");
        return code;
    }

    /** The person types and taps the first suggestion in the drop-down. */
    private static void suggest(Host h, String id, String text) throws Exception {
        h.suggest(id, text, "0");
    }

    private static void openDrawerEntry(Host h, String label) throws Exception {
        h.drawer();
        h.tap(label);
    }

    @Test
    public void registerGoesHomeAndTheNewStudentCanSignIn() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("student_card");
        h.tap("donthaveaccount"); // its link
        assertEquals("AsiaRegisterActivity", top(h));
        h.type("firstname", "Meera");
        h.type("lastname", "Rao");
        h.type("email", "meera@student.example");
        suggest(h, "country", "Ind");
        h.type("phone", ((android.widget.TextView) h.find("phone")).getText() + "9876543210");
        h.tap("dobFullLLForClick");
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateDate(2001, 4, 9);
        h.tap("button1");
        h.type("city", "Pune");
        h.type("password", "secret12");
        h.type("confrmpassword", "secret12");
        h.pick("spinner", 2);
        h.pick("spnr_upcoming_events", 1);
        h.pick("spnr_education", 1);
        h.pick("spnr_course_type", 1);
        h.pick("spnr_study_year", 1);
        suggest(h, "areaofstudy", "Comp");
        h.pick("spnrbudget", 1);
        suggest(h, "countryet", "Aus");
        h.tap("signup");
        assertEquals("HomeActivity", top(h));
        Map<String, Object> st = AccountApiState.byEmail("meera@student.example");
        assertEquals("[\"1\"]", st.get("interested_country"));
        assertEquals("2001-05-09", st.get("dob"));

        openDrawerEntry(h, "Settings");
        h.tap("logout");
        h.tap("button1");
        h.type("email", "meera@student.example");
        h.type("password", "secret12");
        h.tap("login");
        assertEquals("HomeActivity", top(h));
    }

    /** The shown view of the mini-profile page held by this fragment class. */
    private static android.view.View page(Host h, Class<?> fragment) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) h.top()).getSupportFragmentManager().getFragments())
            if (f.getClass() == fragment) return f.getView();
        throw new AssertionError("no page " + fragment.getSimpleName());
    }

    @Test
    public void miniProfileTwoStepsGoHome() throws Exception {
        String id = newStudent("mini@student.example", "secret12", false);
        Host h = signIn("mini@student.example", "secret12");
        assertEquals("MiniProfileActivity", top(h));
        miniProfileStepOne(h, "BSc Physics", "Pune University", "Ind");
        h.tap("radiodont");
        h.tap("Competent"); // the English level row: IELTS 6.0, TOEFL 60-78
        h.tap("next");
        h.tap("button1");
        assertEquals("HomeActivity", top(h));
        assertEquals("true", AccountApiState.field(id, "mini_profile_status"));
        assertEquals("{\"IELTS\":\"2\",\"TOEFLIBT\":\"6\"}", AccountApiState.field(id, "english_exam_level"));
        assertEquals("BSc Physics", AccountApiState.field(id, "higher_education_name"));
        assertEquals("3", AccountApiState.field(id, "last_education_country_id"));
    }

    @Test
    public void seededStudentWithExamScoresFinishesTheMiniProfile() throws Exception {
        Host h = signIn("ben@student.example", "secret2");
        assertEquals("MiniProfileActivity", top(h));
        miniProfileStepOne(h, "BCom", "Toronto College", "Can");
        android.view.View two = page(h, com.lanraro.Fragments.asia.AsiaMiniProfileStepTwo.class);
        h.tap("radiohave"); // "I have valid exam scores": the exams show
        android.view.ViewGroup ielts = (android.view.ViewGroup) ((android.view.ViewGroup) two.findViewById(R.id.validexamlay)).getChildAt(0);
        assertEquals(2, ielts.getChildCount()); // a row: the exam and its scores
        h.tap("IELTS");
        h.tap("Modest - 5.0");
        h.tap("next");
        h.tap("button1");
        assertEquals("HomeActivity", top(h));
        assertEquals("true", AccountApiState.field("102", "valid_scores"));
        assertEquals("[{\"exam_id\":\"1\",\"score_id\":\"1\"}]", AccountApiState.field("102", "qualified_exam_scores"));
    }

    @Test
    public void gmatSectionScoresAreTakenOnTheGmatScale() throws Exception {
        String id = newStudent("gmat@student.example", "secret12", false);
        Host h = signIn("gmat@student.example", "secret12");
        miniProfileStepOne(h, "BCom", "Toronto College", "Can");
        h.tap("radiohave");
        h.tap("GMAT");
        h.tap("gmat_date");
        h.tap("button1");
        h.type("gmat_verbal", "35");
        h.type("gmat_verbal_percent", "70");
        h.type("gmat_quantative", "40");
        h.type("gmat_quantative_percent", "60");
        h.type("gmat_analytical", "5");
        h.type("gmat_analytical_percentage", "50");
        h.type("gmat_total_score", "650");
        h.type("gmat_total_score_percentage", "80");
        h.tap("next");
        h.tap("button1");
        assertEquals(lastToast(), "HomeActivity", top(h));
        assertEquals("35", AccountApiState.field(id, "gmat_verbal_score"));
        assertEquals("40", AccountApiState.field(id, "gmat_quantitative_score"));
    }

    @Test
    public void theCountryOfStepOneIsFoundOffline() throws Exception {
        String id = newStudent("offline@student.example", "secret12", false);
        Host h = signIn("offline@student.example", "secret12");
        assertEquals("MiniProfileActivity", top(h));
        h.network(false);
        miniProfileStepOne(h, "BSc Physics", "Pune University", "Ind"); // the countries are in the phone's database
        h.network(true);
        h.tap("radiodont");
        h.tap("Competent");
        h.tap("next");
        h.tap("button1");
        assertEquals("HomeActivity", top(h));
        assertEquals("3", AccountApiState.field(id, "last_education_country_id"));
    }

    /** Step one of the mini profile: a completed course, its level, country and grade, then Next. */
    private static void miniProfileStepOne(Host h, String course, String institute, String country) throws Exception {
        h.tap("radiocomplete");
        h.type("coursename", course);
        h.type("instituteName", institute);
        h.tap("Diploma");
        suggest(h, "autoCompleteTextView1", country);
        h.tap("Percentage");
        h.tap("Above 75%");
        h.tap("next");
    }

    @Test
    public void globalApplicationStepsAreSavedAndSent() throws Exception {
        String id = newStudent("global@student.example", "secret12", true);
        Host h = signIn("global@student.example", "secret12");
        h.open("GlobalApplicationActivity", new java.util.HashMap<>());
        suggest(h, "citizenship", "Ind");
        h.type("native_language", "Marathi");
        h.pick("marital_status", 1);
        h.tap("next");
        assertEquals("Marathi", sent(id, "native_language", "Marathi").get("native_language")); // the page's save in the background
        android.view.View two = page(h, com.lanraro.Fragments.GlobalProfileSteptwo.class);
        h.type("streetno", "12");
        h.type("address", "MG Road");
        h.type("citytown", "Pune");
        suggest(h, "country", "Ind");
        h.type("state", "Maharashtra");
        h.type("zipcode", "411001");
        if (!((android.widget.CheckBox) two.findViewById(R.id.reminder)).isChecked()) h.tap("reminder"); // "mailing address same as residential"
        h.type("firstname", "Ravi");
        h.type("lastname", "Rao");
        h.type("relationship", "Father");
        h.type("mobilenumber", "9822012345");
        h.type("email", "ravi@mail.example");
        h.tap("next");
        android.view.ViewGroup questions = page(h, com.lanraro.Fragments.GlobalProfileStepthree.class).findViewById(R.id.bgquestions);
        for (int i = 1; i <= questions.getChildCount(); i++) h.tap("no #" + i);   // each question's own No
        h.tap("next");
        h.pick("who_is_supporting", 2);
        h.type("amount", "25000");
        h.tap("next");
        assertEquals("Global application saved", lastToast());
        Map<String, Object> sent = sent(id, "money_access", "25000");
        assertEquals("Marathi", sent.get("native_language"));
        assertEquals("Ravi", sent.get("emergency_contact_first_name"));
        assertEquals("false", sent.get("valid_passport"));
    }

    /** The global application the stand-in holds for the student, once the field has the value (saves run in the background). */
    private static Map<String, Object> sent(String id, String key, String value) throws InterruptedException {
        Map<String, Object> sent = null;
        for (int i = 0; i < 50 && (sent == null || !value.equals(sent.get(key))); i++) {
            Thread.sleep(100);
            for (Map<String, Object> a : StubServer.get().table("global_applications")) if (id.equals(a.get("userid"))) sent = a;
        }
        return sent;
    }

    @Test
    public void forgotPasswordCodeSetsNewPassword() throws Exception {
        String id = newStudent("reset@student.example", "oldpass1", true);
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("student_card");
        h.tap("forgot");
        h.type("email", "reset@student.example");
        h.tap("submit");
        assertEquals("VerifyOtpActivity", top(h));
        h.sms("VM-UNICAA", "Your Unica App verification code is " + lastCode(id) + ". Do not share it.");
        assertEquals(lastCode(id), ((android.widget.TextView) h.find("otp")).getText().toString());
        h.type("new_password", "newpass1");
        h.type("confirm_password", "newpass1");
        h.tap("verify");
        assertEquals("LoginActivity", top(h));
        h.type("email", "reset@student.example");
        h.type("password", "newpass1");
        h.tap("login");
        assertEquals("HomeActivity", top(h));
    }

    @Test
    public void forgotPasswordRefusesUnknownEmailAndWrongCode() throws Exception {
        String id = newStudent("wrongcode@student.example", "oldpass1", true);
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("student_card");
        h.tap("forgot");
        h.type("email", "nobody@student.example");
        h.tap("submit");
        assertEquals("No account for this email", lastToast());
        assertEquals("ForgotPasswordActivity", top(h));
        h.type("email", "wrongcode@student.example");
        h.tap("submit");
        String wrong = lastCode(id).equals("1111") ? "2222" : "1111";
        h.type("otp", wrong);
        h.type("new_password", "newpass1");
        h.type("confirm_password", "newpass1");
        h.tap("verify");
        assertEquals("Invalid verification code", lastToast());
        assertEquals("VerifyOtpActivity", top(h));
        assertEquals("oldpass1", AccountApiState.password("wrongcode@student.example"));
    }

    @Test
    public void googleSignInNewAccountRegistersKnownAccountGoesHome() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("student_card");
        h.tap("googlelogin");
        h.google("g-4711", "nina@mail.example", "Nina Patel");
        assertEquals("AsiaRegisterActivity", top(h));
        assertEquals("Nina", ((android.widget.TextView) h.find("firstname")).getText().toString());

        newStudent("known@mail.example", "whatever1", true);
        Host h2 = Host.launch();
        h2.waitFor(6000);
        h2.tap("student_card");
        h2.tap("googlelogin");
        h2.google("g-4712", "known@mail.example", "Known Student");
        assertEquals("HomeActivity", top(h2));
    }

    @Test
    public void facebookSignInNewAccountRegistersKnownAccountGoesHome() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("student_card");
        h.tap("fblogin");
        h.facebook("1000004711", "mira@mail.example", "Mira Shah");   // the Facebook app answers; Graph's "me" gives the profile
        assertEquals("AsiaRegisterActivity", top(h));
        assertEquals("Mira", ((android.widget.TextView) h.find("firstname")).getText().toString());

        newStudent("fbknown@mail.example", "whatever2", true);
        Host h2 = Host.launch();
        h2.waitFor(6000);
        h2.tap("student_card");
        h2.tap("fblogin");
        h2.facebook("1000004712", "fbknown@mail.example", "Known Student");
        assertEquals("HomeActivity", top(h2));
    }

    @Test
    public void settingsChangePasswordThenLogout() throws Exception {
        newStudent("chpass@student.example", "oldpass1", true);
        Host h = signIn("chpass@student.example", "oldpass1");
        assertEquals("HomeActivity", top(h));
        openDrawerEntry(h, "Settings");
        h.tap("change_password");
        h.type("old_password", "not-it");
        h.type("new_password", "newpass1");
        h.type("confirm_password", "newpass1");
        h.tap("submit");
        assertEquals("Current password is incorrect", lastToast());
        h.type("old_password", "oldpass1");
        h.tap("submit");
        assertEquals("Password changed", lastToast());
        assertEquals("HomeActivity", top(h));
        h.tap("logout");
        h.tap("button1");
        assertEquals("LoginActivity", top(h));
        h.type("email", "chpass@student.example");
        h.type("password", "newpass1");
        h.tap("login");
        assertEquals("HomeActivity", top(h));
    }

    @Test
    public void changePasswordChecksFieldsBeforeSending() throws Exception {
        newStudent("rules@student.example", "oldpass1", true);
        Host h = signIn("rules@student.example", "oldpass1");
        h.open("ChangePasswordActivity", new java.util.HashMap<>());
        h.type("old_password", "oldpass1");
        h.type("new_password", "abc");
        h.tap("submit");
        assertEquals("Password must be at least 6 characters", ((android.widget.EditText) h.find("new_password")).getError().toString());
        h.type("new_password", "newpass1");
        h.type("confirm_password", "newpass2");
        h.tap("submit");
        assertEquals("Passwords do not match", ((android.widget.EditText) h.find("confirm_password")).getError().toString());
        assertEquals("oldpass1", AccountApiState.password("rules@student.example"));
    }

    @Test
    public void profileEditIsSavedOnTheServer() throws Exception {
        String id = newStudent("profile@student.example", "secret12", true);
        Host h = signIn("profile@student.example", "secret12");
        h.open("ProfileActivity", new java.util.HashMap<>());
        h.waitFor(1000);
        assertEquals("Test", ((android.widget.TextView) h.find("firstname")).getText().toString());
        h.menu("edit");
        h.type("firstname", "Renamed");
        h.tap("saveAndExit");
        assertEquals("HomeActivity", top(h));
        assertEquals("Renamed", AccountApiState.field(id, "firstname"));
    }

    /** Reads the server's records (the stand-in's state), for checks only. */
    static class AccountApiState {
        static Map<String, Object> byEmail(String email) {
            for (Map<String, Object> st : StubServer.get().table("students")) if (email.equals(st.get("email"))) return st;
            return null;
        }

        static String password(String email) {
            return (String) byEmail(email).get("password");
        }

        static String field(String id, String key) {
            for (Map<String, Object> st : StubServer.get().table("students")) if (id.equals(st.get("userid"))) return String.valueOf(st.get(key));
            return null;
        }
    }

    @Test
    public void welcomeTakesTheProfilePhotoWithTheCameraAndUploadsIt() throws Exception {
        String id = newStudent("welcome@student.example", "secret9", false);
        Host h = Host.launch();
        android.preference.PreferenceManager.getDefaultSharedPreferences(h.top()).edit().putString("regid", id).commit();
        h.open("WelcomeActivity", new java.util.HashMap<>());
        h.tap("profile_image");
        h.tap("button1");                                                   // Camera
        android.net.Uri out = h.outside.get(h.outside.size() - 1).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());                           // a file:// address fails on a phone (targetSdkVersion 29)
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        h.result(photo);
        h.tap("btn_crop_done");
        h.tap("next");
        assertEquals("MiniProfileActivity", top(h));
        assertTrue(AccountApiState.field(id, "profile_image").contains("/images/profile_" + id));
    }

    @Test
    public void verifyOtpScreenNeedsFourDigits() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.open("VerifyOtpActivity", new java.util.HashMap<>());
        h.type("otp", "12");
        h.tap("verify");
        assertTrue(((android.widget.EditText) h.find("otp")).getError().toString().contains("valid"));
    }

    /** The older sign-up form (nothing in the app opens it) registers through Register and its code verifies the account. */
    @Test
    public void olderRegisterFormSendsCodeThatVerifies() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.open("RegisterActivity", new java.util.HashMap<>());
        h.type("firstname", "Omar");
        h.type("lastname", "Khan");
        h.type("email", "omar@student.example");
        suggest(h, "country", "Ind");
        h.type("phone", ((android.widget.TextView) h.find("phone")).getText() + "9876543211");
        h.tap("doblay");
        h.tap("button1");
        h.pick("spinner", 1);
        h.type("city", "Delhi");
        h.type("password", "secret12");
        h.type("confrmpassword", "secret12");
        h.tap("signup");
        assertEquals("VerifyOtpActivity", top(h));
        String id = AccountApiState.byEmail("omar@student.example").get("userid").toString();
        h.type("otp", lastCode(id));
        h.tap("verify");
        assertEquals("WelcomeActivity", top(h));
        assertEquals("true", AccountApiState.field(id, "otp_verified"));
    }
}
