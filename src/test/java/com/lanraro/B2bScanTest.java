package com.lanraro;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.db.RecordExpressionManager;
import com.lanraro.stub.EventApi;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scanned visitors and remarks, interested and fair students, business cards, expressions of interest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class B2bScanTest {

    @Before
    public void clean() throws Exception {
        StubServer.start().state.clear();
        // FileProvider keeps each authority's roots in a static cache, but every test has its own app folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The state LoginInstOrConsActivity stores for Thames Valley University's user 501 (b2b_users.json). */
    private static void signIn() {
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.setLoginType(c, "other");
        AppPreferences.setUserType(c, "I");
        AppPreferences.setID(c, "501");
        AppPreferences.setName(c, "Olivia Hart");
        AppPreferences.setEmail(c, "olivia@tvu.example");
        AppPreferences.setUniqueCode(c, "ORG-TVU-14");
        AppPreferences.setMandatoryEventId(c, "301");
        AppPreferences.setAttendingEvent(c, "Study Abroad Fair Mumbai");
        AppPreferences.setUserLoggedIn(c, true);
    }

    /** The B2B home, opened as the login does after a sign-in. */
    private static Host home() throws Exception {
        signIn();
        Host h = new Host();
        h.setupProviders();
        h.open("HomeInstAgentActivity", new LinkedHashMap<>());
        assertEquals("HomeInstAgentActivity", h.top().getClass().getSimpleName());
        return h;
    }

    private static void drawer(Host h, String entry) throws Exception {
        h.drawer();
        h.tap(entry);
    }

    private static String code(String studentId) {
        return EventApi.uniqueCode(StubServer.get(), studentId);
    }

    private static File qrPhoto(String code) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * A photo of a printed business card: "Priya Shah", "Admissions Director", "Lakeside University",
     * "priya@lakeside.example", "+44 7700 900123" (a fixture, so no fonts are needed to draw it).
     */
    private static File cardPhoto() throws Exception {
        File f = File.createTempFile("card", ".png");
        try (java.io.InputStream in = B2bScanTest.class.getResourceAsStream("/b2b/business_card.png")) {
            java.nio.file.Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /** Lets background work (a real OCR run) finish, in real time, until the condition holds. */
    private static void until(Host h, java.util.function.BooleanSupplier done, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            h.settle();
        }
    }

    private static void toast(String text) {
        assertTrue(Host.toasts().toString(), Host.toasts().contains(text));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void scanAStudentAndAnAgentAndRecordRemarks() throws Exception {
        Host h = home();
        h.tap("cv_scanQRCode");
        h.type("et_unicaCode", code("101"));
        h.tap("btn_search");
        assertEquals("StudentDetailActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen(), h.screen().contains("Asha Rao"));
        h.type("et_remarks", "Strong business profile");
        h.tap("btn_submit");
        toast("Remark saved for Asha Rao");

        h.tap("cardView_scanCode");                       // the camera, through the scanner
        h.result(qrPhoto("AGT-GLOBE-21"));
        until(h, () -> h.top().getClass().getSimpleName().equals("ScannedAgentDetail"), 10000);   // decoded in the background
        assertEquals("ScannedAgentDetail", h.top().getClass().getSimpleName());
        assertTrue(h.screen(), h.screen().contains("Globe Study Consultants"));
        h.pick("spnr_action", 2);
        h.type("et_remarksMeetingNote", "Send the agent agreement");
        h.tap("btn_save");
        toast("Saved Globe Study Consultants");

        h.type("et_unicaCode", "AGT-GLOBE-21");
        h.tap("btn_search");
        String s = h.screen();
        assertTrue(s, s.contains("Send the agent agreement") && s.contains("Follow up"));
    }

    @Test
    public void interestedStudentsAndAllFairStudents() throws Exception {
        StubServer.get().table("student_remarks").add(StubServer.map("user_id", "501", "user_type", "I", "student_id", "103",
                "remark", "Nursing, 2031 intake", "attendingEvent", "Masters Fair Pune", "date", java.time.LocalDate.now().toString()));
        Host h = home();
        drawer(h, "Interested Students");
        assertTrue(h.screen(), h.screen().contains("Chitra Nair") && !h.screen().contains("Asha Rao"));
        h.pick("rv_businessCards", 0);
        assertEquals("StudentDetailActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen(), h.screen().contains("Nursing, 2031 intake"));
        h.back();

        drawer(h, "Student Participants");                // the fair's student menu (action 5)
        String s = h.screen();
        assertTrue(s, s.contains("Asha Rao") && !s.contains("Chitra Nair"));
        h.pick("rv_businessCards", 0);
        assertEquals("ParticipantsStudentDetailsActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen(), h.screen().contains("IELTS 7.0"));
    }

    @Test
    public void scanABusinessCardReadItsTextUploadListAndEdit() throws Exception {
        Host h = Host.launch();                           // the splash stores the countries the form offers
        h.waitFor(6000);
        h.tap("institution_card");
        h.type("et_loginId", "tvu.admissions");
        h.type("et_password", "thames501");
        h.tap("btn_login");
        h.tap("cv_scanBusinessCard");                     // the home's Scan Business Card card
        h.tap("button2");                                 // Camera
        h.result(cardPhoto());
        h.tap("button1");                                 // Crop
        assertEquals("UploadBusinessCardDetailActivity", h.top().getClass().getSimpleName());
        until(h, () -> !h.screen().contains("Please wait..."), 15000);   // the card's text is read on the server
        // The fields come from the card's text (a real OCR): only the plain parts are checked.
        String name = ((android.widget.TextView) h.find("et_delegateName")).getText().toString();
        String email = ((android.widget.TextView) h.find("et_email")).getText().toString();
        assertTrue(h.screen(), name.contains("Priya") && email.contains("@lakeside"));
        h.pick("spnr_countries", 5);
        h.pick("spnr_action", 1);
        h.pick("spnr_category", 2);
        h.tap("btn_submit");
        toast("Business card saved");
        Map<String, Object> card = StubServer.get().table("business_cards").get(0);
        assertTrue(card.toString(), "501".equals(card.get("user_id")) && name.trim().equals(card.get("delegate_name")) && card.containsKey("card_image"));

        h.back();
        drawer(h, "Business Cards");
        assertTrue(h.screen(), h.screen().contains(name));
        h.tap("cv_businessCard");
        assertEquals("BusinessCardDetailActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen(), h.screen().contains("Hot lead") && h.screen().contains("Student recruitment"));
        h.tap("btn_edit");
        h.type("et_designation", "Head of Admissions");
        h.tap("btn_submit");
        toast("Business card updated");
        assertEquals("Head of Admissions", StubServer.get().table("business_cards").get(0).get("designaion"));
    }

    @Test
    public void recordAnExpressionThenMailATemplate() throws Exception {
        Host h = home();
        drawer(h, "Participant (ALL EVENT)");
        assertTrue(h.screen(), h.screen().contains("Globe Study Consultants"));
        h.tap("btnRecordExpression");
        assertEquals("RecordExpressionActivity", h.top().getClass().getSimpleName());
        h.pick("spnr_action", 1);
        h.pick("spnr_category", 1);
        h.type("et_remarksMeetingNote", "Joint intake for 2031");
        h.tap("btn_submit");
        toast("Expression recorded for Globe Study Consultants");
        assertEquals("Joint intake for 2031", StubServer.get().table("expressions").get(0).get("remark"));
        assertTrue(h.screen(), h.screen().contains("Update Expression"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void anExpressionSavedOfflineIsSentWhenTheNetworkReturns() throws Exception {
        Host h = home();
        drawer(h, "Participant (ALL EVENT)");
        h.tap("btnRecordExpression");
        h.pick("spnr_action", 2);
        h.pick("spnr_category", 2);
        h.network(false);
        h.tap("btn_submit");
        h.tap("button1");                                 // Yes, keep it
        assertEquals(1, RecordExpressionManager.getRecordExpressionsList().size());
        assertTrue(StubServer.get().table("expressions").isEmpty());

        h.network(true);
        List<Map<String, Object>> sent = StubServer.get().table("expressions");
        assertEquals(1, sent.size());
        assertEquals("2", sent.get(0).get("action"));
        assertTrue(RecordExpressionManager.getRecordExpressionsList().isEmpty());
    }

    @Test
    public void aMailTemplateNeedsARecordedExpression() throws Exception {
        StubServer s = StubServer.get();
        Map<?, ?> none = (Map<?, ?>) s.handlers.get("SendMailTemplateRequest").handle(req("user_id", "501", "user_type", "I",
                "participantId", "701", "email_template", "2", "mail_scheduled_date", ""));
        assertEquals(409, none.get("Code"));
        s.table("expressions").add(StubServer.map("user_id", "501", "event_id", "301", "participantId", "701"));
        Map<?, ?> wrongType = (Map<?, ?>) s.handlers.get("SendMailTemplateRequest").handle(req("user_id", "501", "user_type", "I",
                "participantId", "701", "email_template", "3", "mail_scheduled_date", ""));
        assertEquals(400, wrongType.get("Code"));                   // a consultants' template
        Map<?, ?> sent = (Map<?, ?>) s.handlers.get("SendMailTemplateRequest").handle(req("user_id", "501", "user_type", "I",
                "participantId", "701", "email_template", "2", "mail_scheduled_date", ""));
        assertEquals(200, sent.get("Code"));
    }

    @Test
    public void unknownCodesAndAnEmptyRemarkAreRefused() throws Exception {
        StubServer s = StubServer.get();
        assertEquals(404, ((Map<?, ?>) s.handlers.get("SearchORGQRCode").handle(req("user_id", "501", "user_type", "I",
                "unica_code", "NOPE-1", "org_reference_number", "NOPE-1", "isScanning", "Y"))).get("Code"));
        assertEquals(400, ((Map<?, ?>) s.handlers.get("AddStudentRemark").handle(req("user_id", "501", "user_type", "I",
                "student_id", "101", "remark", " "))).get("Code"));
    }

    @SuppressWarnings("unchecked")
    private static StubServer.Req req(String... kv) {
        StubServer.Req r = new StubServer.Req();
        for (int i = 0; i + 1 < kv.length; i += 2) r.params.put(kv[i], kv[i + 1]);
        return r;
    }
}
