package com.lanraro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.lanraro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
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

    @Test
    public void forgotPasswordCodeSetsNewPassword() throws Exception {
        String id = newStudent("reset@student.example", "oldpass1", true);
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("forgot");
        h.type("email", "reset@student.example");
        h.tap("submit");
        assertEquals("VerifyOtpActivity", top(h));
        h.type("otp", lastCode(id));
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

    /** Google answers the sign-in request (9001) with a signed-in account, as its sign-in screen does. */
    private static void googleAnswers(Host h, String id, String email, String name) throws Exception {
        GoogleSignInAccount acct = GoogleSignInAccount.zaa(id, null, email, name, null, null, (Uri) null,
                Long.MAX_VALUE / 2000, "obfuscated-" + id, new HashSet<>());
        Intent data = new Intent().putExtra("googleSignInAccount", acct).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        Activity hub = h.top();
        if (hub.getClass().getSimpleName().equals("LoginActivity")) {
            org.robolectric.Shadows.shadowOf(hub).receiveResult(h.outside.get(h.outside.size() - 1), Activity.RESULT_OK, data);
        } else {
            hub.setResult(Activity.RESULT_OK, data);
            hub.finish();
        }
        h.settle();
    }

    @Test
    public void googleSignInNewAccountRegistersKnownAccountGoesHome() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("googlelogin");
        googleAnswers(h, "g-4711", "nina@mail.example", "Nina Patel");
        assertEquals("AsiaRegisterActivity", top(h));
        assertEquals("Nina", ((android.widget.TextView) h.find("firstname")).getText().toString());

        newStudent("known@mail.example", "whatever1", true);
        Host h2 = Host.launch();
        h2.waitFor(6000);
        h2.tap("googlelogin");
        googleAnswers(h2, "g-4712", "known@mail.example", "Known Student");
        assertEquals("HomeActivity", top(h2));
    }

    @Test
    public void settingsChangePasswordThenLogout() throws Exception {
        newStudent("settings@student.example", "oldpass1", true);
        Host h = signIn("settings@student.example", "oldpass1");
        assertEquals("HomeActivity", top(h));
        ((androidx.drawerlayout.widget.DrawerLayout) h.find("drawer_layout")).openDrawer(androidx.core.view.GravityCompat.START, false);
        h.settle();
        android.view.ViewGroup list = (android.view.ViewGroup) h.find("expandableListView");
        int row = 0;
        while (!"Settings".contentEquals(((android.widget.TextView) list.getChildAt(row).findViewById(R.id.menu_name)).getText())) row++;
        h.pick("expandableListView", row);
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
        h.type("email", "settings@student.example");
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
    public void verifyOtpScreenNeedsFourDigits() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.open("VerifyOtpActivity", new java.util.HashMap<>());
        h.type("otp", "12");
        h.tap("verify");
        assertTrue(((android.widget.EditText) h.find("otp")).getError().toString().contains("valid"));
    }
}
