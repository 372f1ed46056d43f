package com.lanraro;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Agents, agent detail and reviews, favourites, documents, referral, contact / reach us, rating, notifications. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    @Before
    public void signedIn() throws Exception {
        StubServer.start().state.clear();
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        e.putBoolean("Login", true).putString("regid", "101").commit();
    }

    private static StubServer server() {
        return StubServer.get();
    }

    private static Host home() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        assertEquals("HomeActivity", top(h));
        return h;
    }

    private static String top(Host h) {
        return h.top().getClass().getSimpleName();
    }

    /** Opens the drawer (a swipe) and taps the entry showing this text (the list swiped until it shows). */
    private static void drawer(Host h, String label) throws Exception {
        h.drawer();
        h.tap(label);
    }

    private static void stars(Host h, float n) throws Exception {
        h.rate("user_rating", n);
    }

    private static boolean toast(String text) {
        for (String t : Host.toasts()) if (t.contains(text)) return true;
        return false;
    }

    // ------------------------------------------------------------------ agents, filter, my agents

    @Test
    public void findAgentsLikesOneAndFiltersByLocation() throws Exception {
        Host h = home();
        h.tap("Find Agents");
        assertTrue(h.screen(), h.screen().contains("Lanraro Study Abroad"));
        h.tap("likeimg");
        assertTrue(Host.toasts().toString(), toast("Lanraro Study Abroad added to your favourites"));
        assertEquals(1, server().table("agent_likes").size());
        h.menu("filter");
        assertEquals("AgentFilterActivity", top(h));
        h.type("vehicle_search_edit", "Mumbai");
        h.tap("applyBtn");
        String s = h.screen();
        assertTrue(s, s.contains("Global Pathways Consultants"));
        assertFalse(s, s.contains("Lanraro Study Abroad |"));
    }

    @Test
    public void myAgentsRefusesAnUnknownReferralCodeAndAddsAKnownOne() throws Exception {
        Host h = home();
        h.tap("My Agents");
        for (String code : new String[]{"NOPE99", "gpc008"}) {
            h.tap("addNewReferral");
            h.type("referralEt", code);
            h.tap("submitBtn");
        }
        assertTrue(Host.toasts().toString(), toast("Invalid referral code"));
        assertTrue(Host.toasts().toString(), toast("Global Pathways Consultants added to your agents"));
        assertEquals(1, server().table("my_agents").size());
        assertTrue(h.screen(), h.screen().contains("Global Pathways Consultants"));
    }

    // ------------------------------------------------------------------ agent detail, review, message

    @Test
    public void aWrittenReviewShowsOnTheAgentsReviewTab() throws Exception {
        Host h = home();
        h.tap("Find Agents");
        h.tap("detail_layout");
        assertEquals("AgentDetailActivity", top(h));
        assertTrue(h.screen(), h.screen().contains("12 Anna Salai, Chennai 600002"));
        h.tap("Review");
        h.tap("wrtReview");
        assertEquals("WriteReviewActivity", top(h));
        stars(h, 4);
        assertTrue(h.screen(), h.screen().contains("ratingTxt: AppCompatTextView \"Good\""));
        h.type("reviewEdt", "Clear advice on visas");
        h.tap("submitBtn");
        assertEquals("AgentDetailActivity", top(h));
        assertTrue(h.screen(), h.screen().contains("Clear advice on visas"));
    }

    @Test
    public void aReviewWithoutStarsIsNotSent() throws Exception {
        Host h = home();
        h.tap("Find Agents");
        h.tap("detail_layout");
        h.tap("Review");
        h.tap("wrtReview");
        h.type("reviewEdt", "No stars");
        h.tap("submitBtn");
        assertTrue(toast("Please rate us"));
        assertTrue(server().table("reviews").isEmpty());
    }

    @Test
    public void aMessageIsSentUntilTheQuotaIsUsed() throws Exception {
        for (int i = 0; i < 4; i++) server().table("agent_messages").add(StubServer.map("user_id", "101", "agent_id", "9"));
        Host h = home();
        h.tap("Find Agents");
        h.tap("detail_layout");
        h.tap("Message");
        h.type("msgEdt", "Can we meet?");
        h.tap("sendBtn");
        assertTrue(h.screen(), h.screen().contains("Your message has been sent to Lanraro Study Abroad"));
        h.tap("OK");
        h.type("msgEdt", "Can we meet?");
        h.tap("sendBtn");
        assertTrue(h.screen(), h.screen().contains("Message limit reached"));
        assertEquals(5, server().table("agent_messages").size());
    }

    // ------------------------------------------------------------------ favourites

    @Test
    public void favouritesListLikedCoursesInstitutesAndAgents() throws Exception {
        server().table("likes").add(StubServer.map("user_id", "101", "kind", "course", "id", "201"));
        server().table("likes").add(StubServer.map("user_id", "101", "kind", "institute", "id", "12"));
        server().table("agent_likes").add(StubServer.map("user_id", "101", "agent_id", "9"));
        Host h = home();
        h.tap("Favourites");
        assertEquals("ShortListedFavActivity", top(h));
        assertTrue(h.screen(), h.screen().contains("Master of Data Science"));
        h.tap("Institutes");
        assertTrue(h.screen(), h.screen().contains("Maple Ridge College"));
        h.tap("Agents");
        assertTrue(h.screen(), h.screen().contains("Campus Bridge Education"));
    }

    // ------------------------------------------------------------------ documents

    @Test
    public void anUploadedDocumentShowsAsUploadedNextTime() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "passport.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4 passport".getBytes());
        Host h = home();
        h.tap("Documents");
        assertEquals("YourDocumentActivity", top(h));
        h.tap("uploadDocument");
        assertEquals("UploadDocumentActivity", top(h));
        assertTrue(h.screen(), h.screen().contains("Passport"));
        h.tap("uploadDoc");
        h.tap("button2"); // "Document"
        assertEquals("DocumentsListActivity", top(h));
        h.tap("checkbox");
        h.tap("tv_done");
        assertTrue(Host.toasts().toString(), toast("Passport uploaded"));
        assertEquals(1, server().table("uploads").size());
        h.back();
        h.tap("Documents");
        assertEquals("UploadDocumentActivity", top(h));
    }

    @Test
    public void aGalleryPhotoIsUploadedAsADocument() throws Exception {
        File photo = File.createTempFile("passport", ".png");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        Host h = home();
        h.tap("Documents");
        h.tap("uploadDocument");
        h.tap("uploadDoc");
        h.tap("button3"); // "Gallery"
        h.result(photo);  // the gallery answers with the photo's media address
        assertEquals("CropImageActivity", top(h));
        h.tap("button1"); // "Crop"
        assertTrue(Host.toasts().toString(), toast("Passport uploaded"));
        assertEquals(1, server().table("uploads").size());
    }

    // ------------------------------------------------------------------ refer a friend

    @Test
    public void aReferredFriendIsListedAndCannotBeReferredTwice() throws Exception {
        Host h = home();
        h.tap("Refer a Friend");
        assertTrue(h.screen(), h.screen().contains("ASHA101"));
        for (int i = 0; i < 2; i++) {
            h.tap("sendBtn");
            h.type("name1Edt", "Ravi Kumar");
            h.type("mail1Edt", "ravi@friend.example");
            h.type("phone1Edt", "9876543210");
            h.tap("add");
        }
        assertTrue(h.screen(), h.screen().contains("ravi@friend.example"));
        assertTrue(toast("ravi@friend.example has already been referred"));
        assertEquals(1, server().table("referrals").size());
    }

    // ------------------------------------------------------------------ contact us, reach us

    @Test
    public void theDrawerOpensQuickSearchTheUniversityScanAndTheFairQrCode() throws Exception {
        Host h = home();
        drawer(h, "Quick Search");
        assertEquals("QuickSearchMainActivity", top(h));
        h.back();
        drawer(h, "Scan University QR");
        assertTrue(h.screen(), h.screen().contains("Scan University QR Code"));
        h.back();
        drawer(h, "Fair QR Code");
        assertEquals("StudentNewQRCodeActivity", top(h));
    }

    @Test
    public void contactUsShowsTheAgentsContacts() throws Exception {
        Host h = home();
        drawer(h, "Settings");
        h.tap("contact_lay");
        assertEquals("ContactUsActivity", top(h));
        assertTrue(h.screen(), h.screen().contains("meera@lanraro.example"));
        h.tap("call1");
        assertEquals("tel:+919800000007", h.outside.get(h.outside.size() - 1).getData().toString());
    }

    @Test
    public void reachUsShowsTheBranchesAndDialsOne() throws Exception {
        Host h = home();
        h.tap("Reach Us");
        assertEquals("ReachUsActivity", top(h));
        String s = h.screen();
        assertTrue(s, s.contains("Lanraro Chennai"));
        assertTrue(s, s.contains("meera@lanraro.example"));
        h.tap("branchCall");
        assertEquals("tel:+914422000007", h.outside.get(h.outside.size() - 1).getData().toString());
    }

    // ------------------------------------------------------------------ rate the app

    @Test
    public void theRatingPromptSendsTheRating() throws Exception {
        // the alarm RateUsService set earlier has fired (AlarmReceiver turns the prompt on); Home starts the service
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("popup", true).commit();
        Host h = Host.launch();
        h.waitFor(6000);
        assertEquals("RateUsActivity", top(h));
        h.tap("rateUs");
        stars(h, 5);
        h.type("reviewEdt", "Very helpful");
        h.tap("sendBtn");
        assertTrue(Host.toasts().toString(), toast("Thanks for rating us 5 stars"));
        h.tap("button1"); // "Rate us" on the store
        assertTrue(h.outside.get(h.outside.size() - 1).getData().toString().contains("id=com.lanraro"));
        assertEquals(5, server().table("app_ratings").get(0).get("rating"));
    }

    // ------------------------------------------------------------------ notifications

    @Test
    public void anInvitationIsAcceptedOnceAndReadRowsAreNoLongerUnread() throws Exception {
        Host h = home();
        h.tap("noti_badg");
        String s = h.screen();
        assertTrue(s, s.contains("Counselling session"));
        h.tap("tvAccept");
        Map<String, Object> invite = null;
        for (Map<String, Object> n : server().table("notifications")) if ("3".equals(n.get("id"))) invite = n;
        assertEquals("accept", invite.get("actionStatus"));
        assertFalse(h.screen().contains("tvAccept"));
        h.tap("cardView_notification");
        assertEquals("UrlRedirectionActivity", top(h));
        int unread = 0;
        for (Map<String, Object> n : server().table("notifications"))
            if ("101".equals(n.get("user_id")) && !Boolean.TRUE.equals(n.get("read"))) unread++;
        assertEquals(2, unread);
    }
}
