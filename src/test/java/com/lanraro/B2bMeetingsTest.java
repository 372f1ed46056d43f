package com.lanraro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Utils.AppPreferences;
import com.lanraro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Participants, meeting requests, time slots, participant detail, schedule, unscheduled meetings, report. */
@RunWith(RobolectricTestRunner.class)
public class B2bMeetingsTest {

    @Before
    public void fresh() throws Exception {
        StubServer.start().state.clear();
    }

    /** The state the B2B login stores for this account, then the B2B home as the launcher opens it. */
    private static Host home(String id, String type, String eventId) throws Exception {
        Host h = signIn(id, type, eventId);
        h.open("HomeInstAgentActivity", new LinkedHashMap<>());
        closeDialogs();
        return h;
    }

    private static Host signIn(String id, String type, String eventId) {
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.setLoginType(c, "other");
        AppPreferences.setUserType(c, type);
        AppPreferences.setID(c, id);
        AppPreferences.setMandatoryEventId(c, eventId);
        AppPreferences.setUserLoggedIn(c, true);
        Host h = new Host();
        h.setupProviders();
        return h;
    }

    /** Play services "not available" and location prompts of the dashboard (host limitation). */
    private static void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }

    private static Map<String, String> extras(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Swipes the drawer open and taps the entry with this name. */
    private static void drawer(Host h, String name) throws Exception {
        h.drawer();
        h.tap(name);
    }

    /** Scrolls a list to a row and returns the row's view. */
    private static View row(Host h, String list, int row) throws Exception {
        RecyclerView rv = (RecyclerView) h.find(list);
        rv.scrollToPosition(row);
        h.settle();
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    /** The texts of all rows of a list, scrolling through it. */
    private static String listText(Host h, String list) throws Exception {
        StringBuilder sb = new StringBuilder();
        int n = ((RecyclerView) h.find(list)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) collect(row(h, list, i), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    private static String lastToast() {
        return Host.toasts().isEmpty() ? "" : Host.toasts().get(Host.toasts().size() - 1);
    }

    private static String text(Host h, String id) {
        return ((TextView) h.find(id)).getText().toString();
    }

    // ------------------------------------------------------------------ jobs

    /** Participants of the attending event, ALL / RECEIVED / SENT, filtered by country and type. */
    @Test
    public void participantsAreListedAndFiltered() throws Exception {
        Host h = home("501", "I", "301");
        drawer(h, "Participants");
        String all = listText(h, "rv_allParticipants");
        assertTrue(all, all.contains("Harbour City University") && all.contains("Global Pathways Consultants") && all.contains("EduRoute Advisors"));

        h.menu("filter");
        assertEquals("FilterCountryEventParticipantTypeActivity", h.top().getClass().getSimpleName());
        h.pick("spnr_country", 2); // Select Country, Australia, India, ...
        h.settle();
        h.tap("applyBtn");
        String india = listText(h, "rv_allParticipants");
        assertTrue(india, india.contains("EduRoute Advisors") && india.contains("Global Pathways Consultants"));
        assertFalse(india, india.contains("Harbour City University"));

        h.tap("RECEIVED"); // the seeded request from Global Pathways
        String received = listText(h, "rv_receivedParticipants");
        assertTrue(received, received.contains("Rahul Verma") && received.contains("Accept") && received.contains("Decline"));
    }

    /** Filter with the EVENT tab (participants across events): the events this account takes part in. */
    @Test
    public void eventFilterListsTheAccountsEvents() throws Exception {
        Host h = home("501", "I", "301");
        drawer(h, "Participant (ALL EVENT)");
        h.menu("filter");
        h.tap("EVENT");
        String s = h.screen();
        assertTrue(s, s.contains("Masters Fair Pune") && s.contains("Agents Meet London 2030"));
        assertTrue(s, s.contains("University") && s.contains("Consultant")); // TYPE tab
    }

    /** A request is sent, the other side sees it as received and accepts it with a time slot and table. */
    @Test
    public void requestIsSentThenAcceptedWithSlotAndTable() throws Exception {
        Host h = home("501", "I", "301");
        drawer(h, "Participants");
        h.tap("btnOne"); // first row: Harbour City University, "Send Request"
        h.tap("button1");
        assertEquals("Meeting request sent to Harbour City University", lastToast());
        assertTrue(h.screen().contains("Request Sent"));

        h = home("502", "I", "301");
        drawer(h, "Participants");
        h.tap("RECEIVED");
        assertTrue(listText(h, "rv_receivedParticipants").contains("Thames Valley University"));
        h.tap("Accept");
        h.tap("button1");
        assertEquals("TimeSlotAndTableOptionActivity", h.top().getClass().getSimpleName());
        h.tap("radioButton"); // Slot 1
        h.tap("Table B"); // a choice the screen makes in code, without an id of its own
        h.tap("btnSubmit");
        assertEquals("Meeting confirmed: Slot 1: 10:00 AM - 10:20 AM (2030-02-10)", lastToast());
        assertTrue(listText(h, "rv_receivedParticipants").contains("Confirmed"));
    }

    /** Participant detail with ABOUT and INFO; mail, dialer and browser; a request sent from it. */
    @Test
    public void participantDetailOpensMailDialerBrowserAndSends() throws Exception {
        Host h = signIn("501", "I", "301");
        h.open("ParticipantDetailsActivity", extras("mandatory event id", "301", "participant id", "504"));
        assertEquals("Sofia Rossi", text(h, "nameTxt"));
        assertEquals("Southern Alps Institute", text(h, "oragnizationNameTxt"));
        h.tap("INFO");
        assertEquals("sofia@southernalps.example", text(h, "emailTxt"));
        h.tap("emailTxt");
        h.tap("rl_mobileNumber");
        h.tap("websiteTxt");
        assertEquals("android.intent.action.SENDTO mailto:sofia@southernalps.example", Host.describe(h.outside.get(0)));
        assertEquals("android.intent.action.DIAL tel:+64210000504", Host.describe(h.outside.get(1)));
        assertTrue(Host.describe(h.outside.get(2)).startsWith("android.intent.action.VIEW https://southernalps.example"));

        h.tap("btnOne"); // Send Request
        h.tap("button1");
        assertEquals("Request Sent", text(h, "btnOne"));
        assertFalse(h.find("btnOne").isEnabled());
    }

    /** My schedule: park a free slot, find people for another free slot and send them a request. */
    @Test
    public void scheduleParksSlotAndFindsPeopleForFreeSlot() throws Exception {
        Host h = home("501", "I", "301");
        drawer(h, "My Schedule");
        assertTrue(h.screen().contains("Meeting Slot - 1"));
        h.tap("Park Free");
        h.tap("button1");
        assertEquals("Slot 1 parked", lastToast());
        assertTrue(listText(h, "recyclerView").contains("Parked"));

        h.tap("Search People"); // slot 2, slot 1 being parked
        assertEquals("SearchAvailableParticipantActivity", h.top().getClass().getSimpleName());
        h.tap("btnOne"); // first free participant: Harbour City University
        h.tap("button1");
        assertEquals("Meeting request sent to Harbour City University", lastToast());
    }

    /** A booked meeting that did not happen is marked from the schedule. */
    @Test
    public void noMeetingTookPlaceIsMarked() throws Exception {
        Host h = home("503", "I", "701"); // seeded: meeting with Global Pathways in slot 2
        drawer(h, "My Schedule");
        assertTrue(h.screen().contains("Rahul Verma"));
        h.tap("No Meeting");
        h.tap("button1");
        assertEquals("Marked: no meeting took place", lastToast());
        assertTrue(listText(h, "recyclerView").contains("No meeting took place"));
    }

    /** Unscheduled meetings (organisations remarked on after a scan, without a meeting) and their detail. */
    @Test
    public void unscheduledMeetingsListAndDetail() throws Exception {
        StubServer.get().table("scanned_remarks").add(StubServer.map("user_id", "501", "scaned_user_id", "21", "scaned_user_type", "A", "remark", "Met at booth"));
        Host h = home("501", "I", "301");
        drawer(h, "Unscheduled Meetings");
        String list = listText(h, "recyclerView");
        assertTrue(list, list.contains("Globe Study Consultants") && list.contains("Meetings Count - 1"));
        h.tap("baseLay");
        assertEquals("UnscheduledDetailsActivity", h.top().getClass().getSimpleName());
        assertTrue(h.screen().contains("Ravi Menon"));
    }

    /** The meeting report counts the account's requests, meetings and slots; a line lists its participants. */
    @Test
    public void meetingReportCounts() throws Exception {
        Host h = home("503", "I", "701");
        drawer(h, "Meeting Report");
        String s = listText(h, "rvMeetingReport");
        assertTrue(s, s.contains("Requests received | 1 |") && s.contains("Meetings confirmed | 1 |") && s.contains("Free slots | 4 |"));
        h.tap("Meetings confirmed");
        assertTrue(listText(h, "rvAttendedParticipants").contains("Global Pathways Consultants"));
        h.tap("Global Pathways Consultants");
        assertEquals("Rahul Verma", text(h, "nameTxt"));
    }

    /** From a notification: its Accept button (AcceptRejectService) accepts the seeded request, which then shows as confirmed. */
    @Test
    public void notificationAcceptBooksMeeting() throws Exception {
        Host h = signIn("501", "I", "301");
        h.push(Host.pushPairs("data={\"notifications_type\":\"RQ\",\"notification_id\":\"9001\",\"need_action\":\"1\","
                + "\"message\":\"Global Pathways Consultants sent you a meeting request.\"}"));
        h.tapNotificationAction("Accept", "meeting request");
        h.waitFor(500);
        h.open("ParticipantDetailsActivity", extras("eventId", "301", "participantId", "601"));
        assertEquals("Confirmed", text(h, "btnOne"));
    }

    // ------------------------------------------------------------------ rules

    /** A slot (and a table when offered) must be chosen; a declined request shows its reason to the sender. */
    @Test
    public void slotIsRequiredAndDeclineReasonReachesSender() throws Exception {
        Host h = home("501", "I", "301");
        drawer(h, "Participants");
        h.tap("RECEIVED");
        h.tap("Accept"); // the request from Global Pathways
        h.tap("button1");
        h.tap("btnSubmit");
        assertEquals("Please select a Time Slot", lastToast());
        h.tap("radioButton");
        h.tap("btnSubmit");
        assertEquals("Please select Table option", lastToast());
        h.back();

        h.tap("Decline");
        h.tap("btn_ok");
        assertEquals("Please provide reason for cancel", lastToast());
        h.type("txt_cancelReason", "Fully booked");
        h.tap("btn_ok");
        assertEquals("Meeting request declined", lastToast());

        h = home("601", "A", "301");
        drawer(h, "Participants");
        h.tap("SENT");
        String sent = listText(h, "rv_sentParticipants");
        assertTrue(sent, sent.contains("Declined: Fully booked") && sent.contains("Send Again"));
    }
}
