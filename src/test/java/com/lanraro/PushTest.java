package com.lanraro;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanraro.Models.Education;
import com.lanraro.Models.GblPersonalInfo;
import com.lanraro.Models.WorkExperience;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.db.GblProfileManager;
import com.lanraro.services.MyFirebaseInstanceIDService;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device token, push messages and their taps, the rate-us alarm, background uploads and receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void fresh() throws Exception {
        StubServer.start().state.clear();
    }

    // ------------------------------------------------------------------ helpers

    static Host student() throws Exception {
        Host h = Host.launch();
        h.waitFor(5000);
        h.tap("student_card");
        h.type("email", "asha@student.example");
        h.type("password", "secret1");
        h.tap("login");
        assertEquals("HomeActivity", h.top().getClass().getSimpleName());
        return h;
    }

    static String page(Host h) {
        return ((FragmentActivity) h.top()).getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
    }

    static Map<String, Object> row(String table, String key, String value) {
        for (Map<String, Object> r : StubServer.get().table(table)) if (value.equals(String.valueOf(r.get(key)))) return r;
        return null;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // ------------------------------------------------------------------ one test a job

    @Test
    public void deviceTokenIsKeptUntilSignInThenSentWithTheServersFieldNames() throws Exception {
        Host h = Host.launch();
        h.newToken("tok-1");                                   // before sign-in: kept, not sent
        assertTrue(StubServer.get().table("tokens").isEmpty());
        h.waitFor(5000);
        h.tap("student_card");
        h.type("email", "asha@student.example");
        h.type("password", "secret1");
        h.tap("login");                                         // Home sends the kept token
        assertEquals("101", row("tokens", "deviceToken", "tok-1").get("user_id"));
        h.newToken("tok-2");                                    // a refresh while signed in
        assertEquals("101", row("tokens", "deviceToken", "tok-2").get("user_id"));
        // The second service sends the same fields (the server refuses a request without deviceToken).
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("tok-3");
        h.settle();
        assertEquals("101", row("tokens", "deviceToken", "tok-3").get("user_id"));
    }

    @Test
    public void studentPushShowsANotificationAndItsTapOpensThePageAndMarksItRead() throws Exception {
        Host h = student();
        // A page push (category 3) opens the page it names.
        h.push(Host.pushPairs("data={\"payload\":{\"title\":\"New messages\",\"message\":\"Two replies\",\"aap_redirect_page_id\":16},"
                + "\"notification_category\":\"3\",\"timestamp\":\"2024-05-01 10:00:00\"}"));
        h.tapNotification("New messages");
        assertEquals("NotificationsFragment", page(h));
        // A typed push (course, "C") goes through the opened handler: applications page, read on the student endpoint.
        assertFalse((Boolean) row("notifications", "id", "2").get("read"));
        h.push(Host.pushPairs("data={\"notifications_type\":\"C\",\"notification_id\":\"2\",\"title\":\"Application update\",\"message\":\"Offer received\"}"));
        h.tapNotification("Offer received");
        assertEquals("MyApplicationFragment", page(h));
        assertTrue((Boolean) row("notifications", "id", "2").get("read"));
        // A link push ("U") opens its link in the browser.
        h.push(Host.pushPairs("data={\"notifications_type\":\"U\",\"notification_id\":\"4\",\"notification_url\":\"https://lanraro.example/scholarships-2025\",\"message\":\"Scholarships open\"}"));
        h.tapNotification("Scholarships open");
        assertEquals("https://lanraro.example/scholarships-2025", h.outside.get(h.outside.size() - 1).getDataString());
    }

    @Test
    public void notificationTappedWithTheAppClosedOpensItsPageAndBackFromItGoesHome() throws Exception {
        Host h = student();
        h.push(Host.pushPairs("data={\"payload\":{\"title\":\"Fair page\",\"message\":\"Open the fair\",\"url_to_redirect\":\"https://fairs.example/floor-plan\"},"
                + "\"notification_category\":\"2\",\"timestamp\":\"2024-05-01 10:00:00\"}"));
        for (int i = 0; i < 5 && h.top() != null; i++) h.back();   // the person leaves the app
        assertNull(h.top());
        h.tapNotification("Open the fair");
        assertEquals("UrlRedirectionActivity", h.top().getClass().getSimpleName());
        h.back();                                                   // its own finish() opens Home
        assertEquals("HomeActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void institutionPushTapOpensTheParticipantAndMarksItReadOnTheInstitutionEndpoint() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.tap("institution_card");
        h.type("et_loginId", "tvu.admissions");
        h.type("et_password", "thames501");
        h.tap("btn_login");
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
        h.push(Host.pushPairs("data={\"notifications_type\":\"RQ\",\"notification_id\":\"9001\",\"event_id\":\"301\",\"sender_id\":\"601\","
                + "\"message\":\"Global Pathways Consultants sent you a meeting request.\"}"));
        h.tapNotification("meeting request");
        assertEquals("ParticipantDetailsActivity", h.top().getClass().getSimpleName());
        assertEquals("false", row("b2b_notifications", "id", "9001").get("isUnread"));
        h.push(Host.pushPairs("data={\"notifications_type\":\"U\",\"notification_id\":\"9004\",\"event_id\":\"701\",\"notification_url\":\"https://fairs.example/london\","
                + "\"message\":\"London meet registration confirmed\"}"));
        h.tapNotification("London meet");
        assertEquals("https://fairs.example/london", h.outside.get(h.outside.size() - 1).getDataString());
    }

    @Test
    public void rateUsAlarmRepeatsEveryEightHoursAndThePromptShowsOnTheNextStart() throws Exception {
        Host h = student();
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(8 * 60 * 60 * 1000L, shadowOf(am).peekNextScheduledAlarm().interval);
        assertFalse(AppPreferences.isPopUp(app()));
        h.later(8);                                             // the alarm goes off
        assertTrue(AppPreferences.isPopUp(app()));
        h = Host.launch();                                      // next start of the app
        h.waitFor(5000);
        assertEquals("RateUsActivity", h.top().getClass().getSimpleName());
        assertEquals(1, AppPreferences.getCount(app()));
        h = Host.launch();                                      // less than 8 h later: no prompt
        h.waitFor(5000);
        assertEquals("HomeActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void networkComingBackSendsTheGlobalProfileSavedOffline() throws Exception {
        Host h = student();
        // What the global profile screens leave when saving offline.
        GblPersonalInfo info = new GblPersonalInfo();
        info.setUserId("101");
        info.setFirstName("Asha");
        info.setLastName("Rao");
        GblProfileManager.savePersonalInfo(info);
        HashMap<String, Integer> answers = new HashMap<>();
        answers.put("1", 1);
        GblProfileManager.saveQuestionoirResponse("101", answers);
        Education ed = new Education();
        ed.setInstituteName("City College");
        GblProfileManager.saveEducationInfo(Collections.singletonList(ed));
        WorkExperience we = new WorkExperience();
        we.setNameOfEmployer("Acme");
        GblProfileManager.saveWorkExperience(Collections.singletonList(we));
        AppPreferences.setNeedGlobalProfileToSaveInFuture(app(), true);

        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.settle();
        for (int i = 0; i < 100 && AppPreferences.getNeedGlobalProfileToSaveInFuture(app()); i++) Thread.sleep(50);
        Map<String, Object> sent = row("global_applications", "userid", "101");
        assertEquals("Asha", sent.get("firstname"));
        assertTrue(String.valueOf(sent.get("work_experience")).contains("Acme"));
        assertFalse(AppPreferences.getNeedGlobalProfileToSaveInFuture(app()));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void networkChangeWithNothingPendingSendsNothing() throws Exception {
        Host h = student();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.settle();
        assertNull(row("global_applications", "userid", "101"));
    }

    @Test
    public void smsFromTheAppIsReadForItsCodeAndOthersAreIgnored() throws Exception {
        List<String> codes = otpCodes();
        app().sendBroadcast(sms("Your Unica App code is 4821"));
        app().sendBroadcast(sms("Your bank code is 9999"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("4821"), codes);
    }

    @Test
    public void theCodeInALaterPartOfALongSmsIsRead() throws Exception {
        List<String> codes = otpCodes();
        app().sendBroadcast(sms("Welcome to your student account.", "Your Unica App code is 4821"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("4821"), codes);
    }

    @Test
    public void aPushWithoutATimestampIsStillShown() throws Exception {
        Host h = student();
        h.push(Host.pushPairs("data={\"payload\":{\"title\":\"New messages\",\"message\":\"Two replies\",\"aap_redirect_page_id\":16},"
                + "\"notification_category\":\"3\"}"));
        h.tapNotification("New messages");
        assertEquals("NotificationsFragment", page(h));
    }

    /** The codes that the app's SMS reader hands on, in the order they come. */
    static List<String> otpCodes() {
        List<String> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { codes.add(i.getStringExtra("otp_message")); }
        }, new IntentFilter("otp"));
        return codes;
    }

    /** An SMS_RECEIVED broadcast carrying one GSM 7-bit SMS-DELIVER PDU (plain ASCII text) for each part. */
    static Intent sms(String... texts) {
        Object[] pdus = new Object[texts.length];
        for (int t = 0; t < texts.length; t++) pdus[t] = pdu(texts[t]);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    static byte[] pdu(String text) {
        byte[] head = {0x00, 0x04, 0x0B, (byte) 0x91, 0x44, 0x77, 0x00, (byte) 0x90, 0x05, (byte) 0xF1, 0x00, 0x00,
                0x42, 0x50, 0x10, 0x01, 0x00, 0x00, 0x00, (byte) text.length()};
        byte[] body = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            body[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            if (bit % 8 > 1) body[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
        }
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        return pdu;
    }
}
