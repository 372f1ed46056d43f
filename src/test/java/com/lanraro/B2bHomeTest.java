package com.lanraro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The institution/consultant side: way in, sign-in, dashboard, notifications, web login, chat, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class B2bHomeTest {

    @Before
    public void fresh() throws Exception {
        StubServer.start().state.clear();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** From the start: the user-type choice, then the institution or consultant card. */
    private static Host wayIn(String card) throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        assertEquals("ChooseUserTypeActivity", h.top().getClass().getSimpleName());
        h.tap(card);
        assertEquals("LoginInstOrConsActivity", h.top().getClass().getSimpleName());
        return h;
    }

    private static Host signIn(String card, String loginId, String password) throws Exception {
        Host h = wayIn(card);
        h.type("et_loginId", loginId);
        h.type("et_password", password);
        h.tap("btn_login");
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
        return h;
    }

    private static String text(Host h, String id) {
        return ((TextView) h.find(id)).getText().toString();
    }

    private static void openDrawerAndPick(Host h, String entry) throws Exception {
        h.drawer();
        h.tap(entry);
    }

    /** The camera app answers with its "data" picture, as it does when no output file was given. */
    private static void cameraAnswers(Host h, File photo) throws Exception {
        Activity asker = h.top();
        Intent asked = h.outside.get(h.outside.size() - 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
        shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath())));
        h.settle();
    }

    static File qrPhoto(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 400; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    private static Map<String, Object> row(String table, String key, String value) {
        for (Map<String, Object> r : StubServer.get().table(table)) if (value.equals(r.get(key))) return r;
        return null;
    }

    // ------------------------------------------------------------------ one test a job

    @Test
    public void theStartLeadsToTheConsultantSignInAndASignedInConsultantBackToTheirHome() throws Exception {
        Host h = wayIn("consultant_card");
        assertTrue(((RadioButton) h.find("rb_consultant")).isChecked());
        assertEquals("A", prefs().getString("user_type", ""));
        h.type("et_loginId", "rahul.gp");
        h.type("et_password", "pathways601");
        h.tap("btn_login");
        h = Host.launch();                                      // the app started again
        h.waitFor(5000);
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void anInstitutionResetsItsPasswordThenSignsIn() throws Exception {
        Host h = wayIn("institution_card");
        h.tap("tv_forgotPassword");
        h.type("et_email", "tvu.admissions");
        h.tap("rl_submit");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("Password reset instructions were sent to o***@tvu.example"));
        assertEquals("I", row("b2b_password_resets", "user_id", "501").get("user_type"));
        assertEquals("LoginInstOrConsActivity", h.top().getClass().getSimpleName());
        h.type("et_loginId", "tvu.admissions");
        h.type("et_password", "thames501");
        h.tap("btn_login");
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
        assertEquals("other", prefs().getString("login_type", ""));
        assertEquals("I", prefs().getString("user_type", ""));
        assertEquals("301", prefs().getString("mandatory_event_id", ""));
    }

    @Test
    public void theDashboardShowsTheEventMenusAndSwitchesTheAttendingEvent() throws Exception {
        Host h = signIn("institution_card", "tvu.admissions", "thames501");
        assertEquals("Study Abroad Fair Mumbai", text(h, "tv_attendingEvent"));
        assertEquals("3", text(h, "tv_notification_count"));
        String s = h.screen();
        assertTrue(s, s.contains("Participants") && s.contains("Student Participants"));
        Spinner events = (Spinner) h.find("spnr_upcoming_events");
        assertEquals(5, events.getCount()); // placeholder, 3 upcoming events of the university, "Other"; the 2019 one has ended
        assertEquals("Agents Meet London 2030", String.valueOf(events.getItemAtPosition(3)));
        h.pick("spnr_upcoming_events", 3);
        assertEquals("Agents Meet London 2030", text(h, "tv_attendingEvent"));
        assertEquals("701", prefs().getString("mandatory_event_id", ""));
        assertEquals("701", row("b2b_attending", "user_id", "501").get("event_id"));
        assertFalse(h.screen().contains("Student Participants")); // not a student fair
    }

    @Test
    public void readingANotificationClearsItFromTheBadge() throws Exception {
        Host h = signIn("institution_card", "tvu.admissions", "thames501");
        h.tap("action_notification");
        assertEquals(3, ((RecyclerView) h.find("rv_notifications")).getAdapter().getItemCount()); // not the London event's one
        assertTrue(h.screen(), h.screen().contains("row 0: The fair floor plan is published."));
        h.tap("cardView_notification");
        assertEquals("https://fairs.example/floor-plan", h.outside.get(h.outside.size() - 1).getDataString()); // its link, in the browser
        assertEquals("false", row("b2b_notifications", "id", "9003").get("isUnread"));
        h.back();
        assertEquals("2", text(h, "tv_notification_count"));
    }

    @Test
    public void aWebLoginQrCodeSignsTheBrowserInOnce() throws Exception {
        Host h = signIn("institution_card", "tvu.admissions", "thames501");
        File qr = qrPhoto("WEBLOGIN:7f3a9c");
        h.menu("action_web_login");
        assertEquals("BarCodeScannerActivity", h.top().getClass().getSimpleName());
        cameraAnswers(h, qr);
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
        assertTrue(Host.toasts().toString(), Host.toasts().contains("You are signed in on the web as Olivia Hart"));
        h.menu("action_web_login");
        cameraAnswers(h, qr);
        assertTrue(Host.toasts().toString(), Host.toasts().contains("This QR code was already used. Reload the web page for a new one"));
        assertEquals(1, StubServer.get().table("web_logins").size());
    }

    @Test
    public void theChatIconOpensTheConversations() throws Exception {
        Host h = signIn("institution_card", "tvu.admissions", "thames501");
        h.tap("action_chat");
        assertEquals("DialogsActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen().contains("No conversations yet."));
    }

    @Test
    public void logoutReturnsToTheInstitutionSignIn() throws Exception {
        Host h = signIn("consultant_card", "rahul.gp", "pathways601");
        openDrawerAndPick(h, "Logout");
        h.tap("button1");
        assertEquals("LoginInstOrConsActivity", h.top().getClass().getSimpleName());
        assertFalse(prefs().getBoolean("Login", false));
        assertEquals("", prefs().getString("regid", ""));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void theWrongSideOrAWrongPasswordIsRefused() throws Exception {
        Host h = wayIn("consultant_card");
        h.type("et_loginId", "tvu.admissions");
        h.type("et_password", "thames501");
        h.tap("btn_login");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("No consultant account with this Login ID"));
        h.tap("rb_institution");
        h.type("et_password", "thames500");
        h.tap("btn_login");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("Wrong password"));
        assertEquals("LoginInstOrConsActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void aResetForAnUnknownLoginIdIsRefused() throws Exception {
        Host h = wayIn("consultant_card");
        h.tap("tv_forgotPassword");
        h.type("et_email", "nobody.here");
        h.tap("rl_submit");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("No consultant account with this Login ID"));
        assertEquals("ForgotPassInstAgentActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void anOwnEventNeedsAnEndDateAndBecomesTheAttendingEvent() throws Exception {
        Host h = signIn("consultant_card", "anita.cb", "bridge602");
        assertEquals("Select Event", text(h, "tv_attendingEvent"));
        h.tap("iv_editEvent");
        h.type("et_eventName", "Campus Visit Week");
        h.tap("btn_ok");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("Please select end date"));
        h.tap("tv_endDate");
        h.tap("button1"); // the date picker's OK: today
        h.tap("btn_ok");
        assertEquals("Campus Visit Week", text(h, "tv_attendingEvent"));
        assertEquals("Campus Visit Week", row("b2b_attending", "user_id", "602").get("name"));
    }

    @Test
    public void theWebLoginScannerStartsOnceTheCameraIsAllowed() throws Exception {
        Host h = signIn("institution_card", "tvu.admissions", "thames501");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        h.menu("action_web_login");
        Activity home = h.top();
        assertEquals("HomeInstAgentActivity", home.getClass().getSimpleName());
        // the person allows the camera in the system's permission dialog
        int request = shadowOf(home).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        h.settle();
        assertEquals("BarCodeScannerActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void noChatForAnAccountWithoutAChatId() throws Exception {
        Host h = signIn("institution_card", "harbour.intl", "harbour502");
        h.tap("action_chat");
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
        ListView drawer = (ListView) h.top().findViewById(h.top().getResources().getIdentifier("lv_drawerMenu", "id", "com.lanraro"));
        for (int i = 0; i < drawer.getCount(); i++) assertFalse("Chat".equals(String.valueOf(drawer.getItemAtPosition(i))));
    }
}
