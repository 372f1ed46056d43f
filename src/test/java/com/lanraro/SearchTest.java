package com.lanraro;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.WebviewActivity;
import com.lanraro.stub.SearchApi;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Course search, likes, institute and course details, applying, applications, shortlists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void signedIn() throws Exception {
        StubServer.start().state.clear();
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        e.putBoolean("Login", true).putString("regid", "101").putBoolean("is_global_profile_exists", true).commit();
    }

    private static Map<String, String> extras(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The seeded chen, who has applied once before (stubs/data/applications.json), is the one signed in. */
    private static void chen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("regid", "103").commit();
    }

    /** Home, then a dashboard card (order of menus.json: 0 profile, 1 search, 2 applications, 3 shortlist). */
    private static Host home(int card) throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        assertEquals("HomeActivity", h.top().getClass().getSimpleName());
        h.pick("dash_recycler_view", card);
        return h;
    }

    @Test
    public void searchShowsFeaturedCoursesFromTheServer() throws Exception {
        Host h = home(1);
        String s = h.screen();
        assertTrue(s, s.contains("Master of Data Science"));
        assertTrue(s, s.contains("Harbour City University"));
    }

    @Test
    public void aKeywordSubmittedWithTheKeyboardKeyFiltersTheCourses() throws Exception {
        Host h = home(1);
        h.tap("search");
        h.type("search_src_text", "Physics");
        assertTrue(h.screen(), h.screen().contains("Master of Data Science")); // typing alone sends nothing
        h.enter("search_src_text");
        String s = h.screen();
        assertTrue(s, s.contains("No courses found"));
        assertFalse(s, s.contains("Master of Data Science"));
    }

    @Test
    public void aLikedCourseShowsOnTheShortlist() throws Exception {
        Host h = home(1);
        h.tap("favTextBtn");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("Added to your favourites"));
        h.back();
        h.pick("dash_recycler_view", 3);
        assertTrue(h.screen(), h.screen().contains("Master of Data Science"));
    }

    @Test
    public void aLikeTappedOfflineIsNotKeptSoTheNextTapOnlineAddsIt() throws Exception {
        Host h = home(1);
        h.network(false);
        h.tap("favTextBtn");
        h.network(true);
        h.tap("favTextBtn");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("Added to your favourites"));
    }

    @Test
    public void instituteDetailShowsTheInstituteAndSendsAMessageWithinTheQuota() throws Exception {
        Host h = home(1);
        h.tap("instituteTxt");
        assertEquals("InstituteDetailActivity", h.top().getClass().getSimpleName());
        String s = h.screen();
        assertTrue(s, s.contains("Harbour City University"));
        assertTrue(s, s.contains("Top 50 for graduate employment."));
        h.tap("calllay");
        h.type("msgEdt", "Is there a January intake?");
        h.tap("sendBtn");
        assertEquals(1, StubServer.get().table("institute_messages").size());
    }

    @Test
    public void courseDetailShowsChargesAndIntakes() throws Exception {
        Host h = Host.launch();
        h.open("CourceDetailActivity", extras("courceID", "301"));
        String s = h.screen();
        assertTrue(s, s.contains("Bachelor of Software Engineering"));
        assertTrue(s, s.contains("NZD 32,000"));
        assertTrue(s, s.contains("March 2026"));
    }

    @Test
    public void applyThenQuestionnaireThenThanksThenMyApplications() throws Exception {
        chen();
        Host h = Host.launch();
        h.open("CourceDetailActivity", extras("courceID", "301"));
        h.tap("apply_btn");
        h.tap("button1");
        assertEquals("QuestionnaireActivity", h.top().getClass().getSimpleName());
        h.tap("yes");
        h.tap("submit");
        assertEquals("ThanksActivity", h.top().getClass().getSimpleName());
        h.tap("rl_Ok");
        assertEquals("HomeActivity", h.top().getClass().getSimpleName());
        h.pick("dash_recycler_view", 2);
        String s = h.screen();
        assertTrue(s, s.contains("Bachelor of Software Engineering"));
        assertTrue(s, s.contains("Under review"));
        Map<String, Object> app = StubServer.get().table("applications").get(1);
        assertEquals("5", app.get("intake_id"));
        h.tap("callNow");
        assertEquals("tel:+10000000007", h.outside.get(h.outside.size() - 1).getDataString());
    }

    @Test
    public void theCountryFilterNarrowsTheFeaturedCourses() throws Exception {
        Host h = home(1);
        h.menu("filter");
        h.pick("projectSpinner", 2);
        h.tap("btn_add");
        String s = h.screen();
        assertTrue(s, s.contains("Diploma of Business"));
        assertFalse(s, s.contains("Master of Data Science"));
    }

    @Test
    public void anInstitutionSuggestedInFilterByNarrowsTheMatchedShortlist() throws Exception {
        for (String c : new String[]{"301", "302"}) StubServer.get().table("likes").add(StubServer.map("user_id", "101", "kind", "course", "id", c));
        Host h = home(3);
        h.tap("Matched");
        h.menu("filter");
        h.suggest("actv_searchCountry", "Thames", "Thames Valley University");
        assertTrue(h.screen(), h.screen().contains("Thames Valley University")); // the chosen institution is listed
        h.tap("applyBtn");
        String s = h.screen();
        assertTrue(s, s.contains("Master of Business Administration"));
        assertFalse(s, s.contains("Bachelor of Software Engineering"));
    }

    @Test
    public void aMatchedShortlistedRowOpensItsCourse() throws Exception {
        StubServer.get().table("likes").add(StubServer.map("user_id", "101", "kind", "course", "id", "301"));
        Host h = home(3);
        h.tap("Matched");
        h.tap("Bachelor of Software Engineering");
        assertEquals("CourceDetailActivity", h.top().getClass().getSimpleName());
        assertEquals("301", h.top().getIntent().getStringExtra("courceID"));
    }

    @Test
    public void noMessageIsSentOnceTheQuotaIsUsed() throws Exception {
        for (int i = 0; i < SearchApi.MESSAGE_QUOTA; i++)
            StubServer.get().table("institute_messages").add(StubServer.map("user_id", "101", "institute_id", "11", "message", "Hi"));
        Host h = Host.launch();
        h.open("InstituteDetailActivity", extras("instituteID", "11"));
        h.tap("calllay");
        assertTrue(h.screen(), h.screen().contains("Message limit reached"));
        assertEquals(SearchApi.MESSAGE_QUOTA, StubServer.get().table("institute_messages").size());
    }

    @Test
    public void theApplyLimitStopsAnUnpaidStudent() throws Exception {
        for (String c : new String[]{"201", "202", "203"})
            StubServer.get().table("applications").add(StubServer.map("user_id", "101", "course_id", c, "status", "Submitted"));
        Host h = Host.launch();
        h.open("CourceDetailActivity", extras("courceID", "301"));
        h.tap("apply_btn");
        assertTrue(Host.toasts().toString(), Host.toasts().contains("You have exceeded the limit of application allowance on your account."));
        assertEquals(3, StubServer.get().table("applications").size());
    }

    @Test
    public void aNewStudentWhoHasNotPaidTheFeeCannotApply() throws Exception {
        Host h = Host.launch();
        h.open("CourceDetailActivity", extras("courceID", "301"));
        h.tap("apply_btn");
        assertEquals("CourceDetailActivity", h.top().getClass().getSimpleName());
        assertFalse(h.screen(), h.screen().contains("[dialog]"));
        for (Map<String, Object> a : StubServer.get().table("applications")) assertFalse("101".equals(a.get("user_id")));
    }

    @Test
    public void unansweredQuestionsAreRefused() throws Exception {
        chen();
        Host h = Host.launch();
        h.open("CourceDetailActivity", extras("courceID", "201"));
        h.tap("apply_btn");
        assertTrue(h.screen(), h.screen().contains("Application FEE for this course is : 100"));
        h.tap("button1");
        h.tap("button1");
        h.tap("submit");
        assertEquals("QuestionnaireActivity", h.top().getClass().getSimpleName());
        assertTrue(Host.toasts().contains("Please answer all background question"));
    }

    @Test
    public void quickSearchRecordsInterestAndOpensTheRightInstitute() throws Exception {
        Host h = Host.launch();
        h.open("QuickSearchMainActivity", Collections.emptyMap());
        assertTrue(h.screen(), h.screen().contains("Bachelor of Software Engineering"));
        h.tap("interested");
        assertEquals("Y", StubServer.get().table("interests").get(0).get("interested"));
        h.tap("subtitleTxt");
        assertEquals("InstituteDetailActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen(), h.screen().contains("Thames Valley University"));
    }

    @Test
    public void quickSearchOpenedOfflineIgnoresTapsOnceOnline() throws Exception {
        Host h = Host.launch();
        h.waitFor(6000);
        h.network(false);
        h.drawer();
        h.tap("Quick Search");
        h.network(true);
        h.tap("interested");
        assertEquals("QuickSearchMainActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void countriesToStudyOpenTheirGuide() throws Exception {
        Host h = home(5);
        assertEquals("CountryToStudyActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen(), h.screen().contains("New Zealand"));
        h.pick("recyclerView", 0);
        assertEquals("WebviewActivity", h.top().getClass().getSimpleName());
    }

    @Test
    public void thePerfectMatchFilterNarrowsTheMatchedShortlist() throws Exception {
        for (String c : new String[]{"301", "302"}) StubServer.get().table("likes").add(StubServer.map("user_id", "101", "kind", "course", "id", c));
        Host h = home(3);
        h.tap("Matched");
        assertEquals(2, ((RecyclerView) h.find("recycler_view")).getAdapter().getItemCount());
        h.menu("filter");
        h.tap("PERFECT MATCH");
        h.tap("per_radio");
        h.tap("applyBtn");
        assertEquals(1, ((RecyclerView) h.find("recycler_view")).getAdapter().getItemCount());
        assertTrue(h.screen(), h.screen().contains("Bachelor of Software Engineering"));
    }

    @Test
    public void generalInfoLinksOpenTheirPage() throws Exception {
        Host h = home(9);
        assertTrue(h.screen(), h.screen().contains("Visa guide"));
        h.tap("Visa guide");
        assertEquals("WebviewActivity", h.top().getClass().getSimpleName());
        assertEquals("https://visa.example/", h.top().getIntent().getStringExtra(WebviewActivity.EXTRA_URL));
    }
}
