/*
 * Part of the backend stand-in (see StubServer): the institution/consultant side's meetings at an event. The
 * participants of the attending event (all / received / sent, with country, type and search filters), meeting
 * requests (send, accept with a time slot and table, cancel or decline with a reason, and accept/decline from a
 * notification), a participant's detail, the user's schedule (free, parked and booked slots, "no meeting took
 * place"), participants free in a slot, the meeting report, the filter lists (countries at the event, participant
 * types, the user's events) and the unscheduled meetings (organisations the user scanned and remarked on, see
 * B2bScanApi, without a confirmed meeting).
 * A participant is a B2B account: its participantId is the account id the B2B login returns (b2b_users.json).
 * Seed data: stubs/data/b2b_meetings_participants.json (participants, their types, countries, contact block and
 * events) and b2b_meetings_slots.json (each event's date, time slots and tables, and the requests already made).
 * State: b2b_meeting_requests, b2b_parked_slots, b2b_meeting_guests (accounts not in the seed that open an event),
 * b2b_notifications (one "RQ" row to the other side for each request, accept and decline).
 */
package com.lanraro.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class B2bMeetingsApi {
    static final int PAGE = 10;

    static void register(StubServer s) {
        s.handlers.put("ParticipantsInEvent", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No participants for this event");
            String me = me(s, r, ev);
            String tab = r.get("prticipantType");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : participants(s, ev)) {
                String id = str(p, "participantId");
                if (id.equals(me) || !matches(s, p, r)) continue;
                Map<String, Object> q = latest(s, ev, me, id);
                String st = q == null ? "" : str(q, "status");
                boolean mine = q != null && me.equals(q.get("from"));
                if ("2".equals(tab) && (mine || !(st.equals("sent") || st.equals("accepted")))) continue;
                if ("3".equals(tab) && (!mine || st.equals("cancelled") || st.equals("no_meeting"))) continue;
                out.add(row(s, ev, me, p));
            }
            String none = "2".equals(tab) ? "No meeting requests received yet" : "3".equals(tab) ? "You have not sent any meeting request yet"
                    : "No participants found";
            return paged(out, r.getInt("pageNumber", 1), "participant", none);
        });

        s.handlers.put("SendParticipationRequest", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<String> skipped = new ArrayList<>();
            for (String id : r.get("participantId").split(",")) {
                Map<String, Object> p = participant(s, ev, id.trim());
                if (p == null || id.trim().equals(me)) continue;
                Map<String, Object> q = latest(s, ev, me, id.trim());
                if (q != null && (q.get("status").equals("sent") || q.get("status").equals("accepted"))) {
                    skipped.add(str(p, "organisationName"));
                    continue;
                }
                s.table("b2b_meeting_requests").add(map("event_id", ev.get("event_id"), "from", me, "to", id.trim(), "status", "sent",
                        "slotId", "", "tableId", "", "message", ""));
                notifyOther(s, ev, id.trim(), me, org(s, ev, me) + " sent you a meeting request.");
                rows.add(row(s, ev, me, p));
            }
            if (rows.isEmpty())
                return fail(409, skipped.isEmpty() ? "Please select a participant" : "A request is already open with " + String.join(", ", skipped));
            return ok(rows.size() == 1 ? "Meeting request sent to " + rows.get(0).get("organisationName")
                    : "Meeting request sent to " + rows.size() + " participants", map("participant", rows));
        });

        s.handlers.put("AcceptParticipationRequest", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev), other = r.get("participantId");
            Map<String, Object> q = latest(s, ev, me, other);
            if (q == null || !q.get("status").equals("sent") || !me.equals(q.get("to"))) return fail(404, "There is no request to accept");
            String err = book(s, ev, q, r.get("slotId"), r.get("tableId"));
            if (err != null) return fail(409, err);
            notifyOther(s, ev, other, me, org(s, ev, me) + " accepted your meeting request.");
            return ok("Meeting confirmed: " + slotName(ev, slot(ev, r.get("slotId"))), map("participant", List.of(row(s, ev, me, participant(s, ev, other)))));
        });

        s.handlers.put("CancelParticipationRequest", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev), other = r.get("participantId");
            if (r.get("message").trim().isEmpty()) return fail(400, "Please provide reason for cancel");
            Map<String, Object> q = latest(s, ev, me, other);
            String st = q == null ? "" : str(q, "status");
            if (!st.equals("sent") && !st.equals("accepted")) return fail(404, "There is no request to cancel");
            String msg;
            if (st.equals("sent") && me.equals(q.get("to"))) {
                q.put("status", "rejected");
                msg = "Meeting request declined";
                notifyOther(s, ev, other, me, org(s, ev, me) + " declined your meeting request: " + r.get("message").trim());
            } else {
                q.put("status", "cancelled");
                msg = st.equals("accepted") ? "Meeting cancelled" : "Meeting request cancelled";
                notifyOther(s, ev, other, me, org(s, ev, me) + " cancelled the meeting: " + r.get("message").trim());
            }
            q.put("message", r.get("message").trim());
            return ok(msg, map("participant", List.of(row(s, ev, me, participant(s, ev, other)))));
        });

        // Slots free for both sides (no confirmed meeting, not parked), and the event's tables.
        s.handlers.put("GetTimeSlotApi", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev), other = r.get("participantId");
            List<Map<String, Object>> free = new ArrayList<>();
            for (Map<String, Object> sl : slots(ev))
                if (busy(s, ev, me, str(sl, "slotId")) == null && busy(s, ev, other, str(sl, "slotId")) == null)
                    free.add(map("slotId", sl.get("slotId"), "slotName", slotName(ev, sl)));
            List<Map<String, Object>> page = page(free, r.getInt("pageNumber", 1));
            if (page.isEmpty()) return fail(404, free.isEmpty() ? "No free time slot left for both of you" : "No more time slots");
            return ok("Time slots", map("timeSlots", page, "table_option", ev.get("tables")));
        });

        s.handlers.put("ViewParticipantDetailListAPI", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev);
            Map<String, Object> p = participant(s, ev, r.get("participantId"));
            if (p == null) return fail(404, "This participant is not at the event");
            Map<String, Object> d = row(s, ev, me, p);
            d.put("id", d.remove("participantId"));
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"phoneNo", "mobileNo", "email", "website", "designation", "certification", "certification_text",
                    "isMobilePrivacy", "isPhonePrivacy", "isEmailPrivacy", "isWebsitePrivacy"})
                info.put(k, p.get(k));
            info.put("country", d.get("country"));
            info.put("agent_id", "A".equals(p.get("user_type")) ? p.get("participantId") : "");
            d.put("info", info);
            return ok("Participant", d);
        });

        StubServer.Handler schedule = r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No schedule for this event");
            String me = me(s, r, ev);
            String q = r.get("searchText").trim().toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sl : slots(ev)) {
                Map<String, Object> row = slotRow(s, ev, me, sl);
                if (!q.isEmpty() && !(str(row, "name") + " " + str(row, "organisationName") + " " + str(row, "country")).toLowerCase().contains(q)) continue;
                out.add(row);
            }
            return paged(out, r.getInt("pageNumber", 1), "schedules", q.isEmpty() ? "No time slots at this event" : "No meeting matches \"" + r.get("searchText") + "\"");
        };
        s.handlers.put("MyScheduleListAPI", schedule);
        s.handlers.put("MyScheduleListWithSearchAPI", schedule);

        // Parks a free slot (no requests can be booked into it); on a parked slot it frees it again.
        s.handlers.put("ParkFreeSlotAPI", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev);
            Map<String, Object> sl = slot(ev, r.get("slotId"));
            if (sl == null) return fail(404, "No such time slot");
            Map<String, Object> b = busy(s, ev, me, str(sl, "slotId"));
            String msg;
            if (b != null && "parked".equals(b.get("status"))) {
                s.table("b2b_parked_slots").remove(b);
                msg = "Slot " + sl.get("slotNumber") + " is free again";
            } else if (b != null) {
                return fail(409, "This slot has a meeting");
            } else {
                s.table("b2b_parked_slots").add(map("event_id", ev.get("event_id"), "participantId", me, "slotId", sl.get("slotId"), "status", "parked"));
                msg = "Slot " + sl.get("slotNumber") + " parked";
            }
            return ok(msg, map("schedules", List.of(slotRow(s, ev, me, sl))));
        });

        s.handlers.put("noMeetingTookPlaceAPI", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev);
            Map<String, Object> q = latest(s, ev, me, r.get("participantId"));
            if (q == null || !"accepted".equals(q.get("status"))) return fail(404, "There is no meeting with this participant");
            q.put("status", "no_meeting");
            return ok("Marked: no meeting took place", map("schedules", List.of(slotRow(s, ev, me, slot(ev, str(q, "slotId"))))));
        });

        // Participants free in the given slot, other than those already meeting the user.
        s.handlers.put("SearchAvailableParticipantsAPI", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No such event");
            String me = me(s, r, ev);
            Map<String, Object> sl = slot(ev, r.get("slotId"));
            if (sl == null) return fail(404, "No such time slot");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : participants(s, ev)) {
                String id = str(p, "participantId");
                if (id.equals(me) || !matches(s, p, r) || busy(s, ev, id, str(sl, "slotId")) != null) continue;
                Map<String, Object> q = latest(s, ev, me, id);
                if (q != null && "accepted".equals(q.get("status"))) continue;
                out.add(row(s, ev, me, p));
            }
            return paged(out, r.getInt("pageNumber", 1), "participant", "Nobody is free in slot " + sl.get("slotNumber"));
        });

        s.handlers.put("MeetingReportAPI", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return fail(404, "No report for this event");
            String me = me(s, r, ev);
            String line = r.get("status");
            if (!line.isEmpty()) { // the participants one report line counts
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> q : requests(s, ev)) {
                    boolean from = me.equals(q.get("from")), to = me.equals(q.get("to"));
                    String st = str(q, "status");
                    if ((from || to) && (line.equals("sent") && from || line.equals("received") && to || line.equals("confirmed") && st.equals("accepted")
                            || line.equals("declined") && st.equals("rejected") || line.equals("no_meeting") && st.equals("no_meeting"))) {
                        Map<String, Object> p = participant(s, ev, from ? str(q, "to") : str(q, "from"));
                        if (p != null) out.add(row(s, ev, me, p));
                    }
                }
                return out.isEmpty() ? fail(404, "No participants on this line") : ok("Participants", map("participant", out));
            }
            int sent = 0, received = 0, confirmed = 0, declined = 0, none = 0, parked = 0, free = 0;
            for (Map<String, Object> q : requests(s, ev)) {
                boolean from = me.equals(q.get("from")), to = me.equals(q.get("to"));
                if (!from && !to) continue;
                if (from) sent++;
                else received++;
                String st = str(q, "status");
                if (st.equals("accepted")) confirmed++;
                if (st.equals("rejected")) declined++;
                if (st.equals("no_meeting")) none++;
            }
            for (Map<String, Object> sl : slots(ev)) {
                Map<String, Object> b = busy(s, ev, me, str(sl, "slotId"));
                if (b == null) free++;
                else if ("parked".equals(b.get("status"))) parked++;
            }
            List<Map<String, Object>> rep = new ArrayList<>();
            Object[][] lines = {{"Requests sent", sent, "sent"}, {"Requests received", received, "received"}, {"Meetings confirmed", confirmed, "confirmed"},
                    {"Requests declined", declined, "declined"}, {"No meeting took place", none, "no_meeting"}, {"Parked slots", parked, "parked"}, {"Free slots", free, "free"}};
            for (Object[] l : lines) rep.add(map("icon", "", "name", l[0], "count", String.valueOf(l[1]), "status", l[2]));
            return ok("Meeting report", map("reports", rep));
        });

        s.handlers.put("GetParticipantType", r -> ok("Participant types", map("participantType", participantsSeed(s).get("types"))));

        // The events the signed-in account takes part in.
        s.handlers.put("GetParticipantEvent", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ev : events(s))
                if (participant(s, ev, r.get("user_id")) != null) out.add(map("id", ev.get("event_id"), "title", ev.get("title")));
            return out.isEmpty() ? fail(404, "You take part in no event") : ok("Events", map("events", out));
        });

        // Countries of this side's events come from their participants; other events are the student side's.
        StubServer.Handler studentCountries = s.handlers.get("CountriesForEventAPI");
        s.handlers.put("CountriesForEventAPI", r -> {
            Map<String, Object> ev = event(s, r.get("event_id"));
            if (ev == null) return studentCountries != null ? studentCountries.handle(r) : fail(404, "No such event");
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> p : participants(s, ev)) if (!ids.contains(str(p, "country_id"))) ids.add(str(p, "country_id"));
            String q = r.get("search_country").toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : SearchApi.countries(s))
                if (ids.contains(str(c, "id")) && str(c, "name").toLowerCase().contains(q)) out.add(map("id", c.get("id"), "name", c.get("name")));
            return out.isEmpty() ? fail(404, "No countries at this event") : ok("Countries", map("countries", out));
        });

        // From a notification's accept/decline buttons: a meeting request is answered as on the lists (accept books
        // the first slot and table free for both); other notifications go to the student side's handler.
        StubServer.Handler studentAnswer = s.handlers.get("UpdateNotificationWithId");
        s.handlers.put("UpdateNotificationWithId", r -> {
            Map<String, Object> n = rqNotification(s, r.get("notification_id"));
            if (n == null) return studentAnswer != null ? studentAnswer.handle(r) : fail(404, "Notification not found");
            Map<String, Object> ev = event(s, str(n, "event_id"));
            String me = str(n, "to_user_id"), other = str(n, "participantId");
            if (!me.equals(r.get("userid"))) return fail(403, "This notification is not yours");
            Map<String, Object> q = ev == null ? null : latest(s, ev, me, other);
            if (q == null || !"sent".equals(q.get("status")) || !me.equals(q.get("to"))) return fail(409, "This request was already answered");
            n.put("isUnread", "false");
            String status = r.get("action_status").toLowerCase();
            if (status.startsWith("reject") || status.equals("2")) {
                q.put("status", "rejected");
                q.put("message", "Declined from the notification");
                notifyOther(s, ev, other, me, org(s, ev, me) + " declined your meeting request.");
                return ok("Meeting request declined", map());
            }
            if (!status.startsWith("accept") && !status.equals("1")) return fail(400, "action_status must be accept or reject");
            for (Map<String, Object> sl : slots(ev)) {
                if (busy(s, ev, me, str(sl, "slotId")) != null || busy(s, ev, other, str(sl, "slotId")) != null) continue;
                for (Map<String, Object> t : tables(ev, true))
                    if (book(s, ev, q, str(sl, "slotId"), str(t, "tableId")) == null) {
                        notifyOther(s, ev, other, me, org(s, ev, me) + " accepted your meeting request.");
                        return ok("Meeting confirmed: " + slotName(ev, sl), map());
                    }
            }
            return fail(409, "No free time slot left for both of you");
        });

        s.handlers.put("UnscheduledMeetingsList", r -> {
            String user = r.get("user_id"), q = r.get("keyword").trim().toLowerCase();
            Map<String, Map<String, Object>> byOrg = new LinkedHashMap<>();
            for (Map<String, Object> rm : new ArrayList<>(s.table("scanned_remarks"))) {
                if (!user.equals(rm.get("user_id"))) continue;
                String key = rm.get("scaned_user_type") + ":" + rm.get("scaned_user_id");
                Map<String, Object> o = byOrg.get(key);
                if (o == null) {
                    o = scanned(s, str(rm, "scaned_user_type"), str(rm, "scaned_user_id"));
                    if (o == null || hasMeeting(s, user, str(rm, "scaned_user_id"))) continue;
                    o.put("total_remarks", "0");
                    byOrg.put(key, o);
                }
                o.put("total_remarks", String.valueOf(Integer.parseInt(str(o, "total_remarks")) + 1));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : byOrg.values())
                if (q.isEmpty() || (str(o, "name") + " " + str(o, "org_name") + " " + str(o, "country_name")).toLowerCase().contains(q)) out.add(o);
            List<Map<String, Object>> page = page(out, r.getInt("page_number", 1));
            String none = q.isEmpty() ? "No unscheduled meetings yet" : "No unscheduled meeting matches \"" + r.get("keyword") + "\"";
            return ok(page.isEmpty() ? none : out.size() + " unscheduled meetings", map("list", page));
        });
    }

    // ------------------------------------------------------------------ rows

    /** A participant as the lists read it (ParticipantUser), with the buttons for the user's relation to it. */
    static Map<String, Object> row(StubServer s, Map<String, Object> ev, String me, Map<String, Object> p) {
        String id = str(p, "participantId");
        Map<String, Object> q = latest(s, ev, me, id);
        String st = q == null ? "" : str(q, "status");
        boolean mine = q != null && me.equals(q.get("from"));
        List<Map<String, Object>> buttons = new ArrayList<>();
        boolean rejected = false;
        if (st.equals("sent") && mine) {
            buttons.add(button("Request Sent", 0, 0));
            buttons.add(button("Cancel Request", 1, 3));
        } else if (st.equals("sent")) {
            buttons.add(button("Accept", 1, 2));
            buttons.add(button("Decline", 1, 3));
        } else if (st.equals("accepted")) {
            buttons.add(button("Confirmed", 0, 0));
            buttons.add(button("Cancel Meeting", 1, 3));
        } else {
            rejected = st.equals("rejected") && mine;
            buttons.add(button(rejected ? "Send Again" : "Send Request", 1, 1));
        }
        return map("participantId", id, "name", p.get("name"), "organisationName", p.get("organisationName"),
                "country", SearchApi.countryName(s, str(p, "country_id")), "type", typeName(s, str(p, "type_id")),
                "profileImage", p.get("profileImage"), "qbId", p.get("qbId"), "isRejected", String.valueOf(rejected),
                "rejectInfo", rejected ? map("rejectedIcon", null, "rejectedText", "Declined: " + q.get("message")) : null, "buttons", buttons);
    }

    static Map<String, Object> button(String name, int status, int action) {
        return map("name", name, "status", status, "action", action);
    }

    /** One slot of the user's schedule (ScheduleData): free, parked, or a meeting with its participant. */
    static Map<String, Object> slotRow(StubServer s, Map<String, Object> ev, String me, Map<String, Object> sl) {
        Map<String, Object> row = map("slotId", sl.get("slotId"), "slotNumber", sl.get("slotNumber"), "date_scheduled", ev.get("date"),
                "from_time", sl.get("from_time"), "to_time", sl.get("to_time"), "table_no", "", "participantId", "", "qbId", "",
                "name", "", "organisationName", "", "country", "", "type", "", "profileImage", "");
        List<Map<String, Object>> buttons = new ArrayList<>();
        Map<String, Object> m = busy(s, ev, me, str(sl, "slotId"));
        if (m == null) {
            buttons.add(map("name", "Search People", "type", 1, "status", 1, "search_people", 1));
            buttons.add(map("name", "Park Free", "type", 1, "status", 1, "park_free", 1));
        } else if ("parked".equals(m.get("status"))) {
            buttons.add(map("name", "Parked", "type", 2, "color_code", "808080"));
            buttons.add(map("name", "Unpark", "type", 1, "status", 1, "park_free", 1));
        } else {
            String other = me.equals(m.get("from")) ? str(m, "to") : str(m, "from");
            Map<String, Object> p = participant(s, ev, other);
            if (p != null) {
                Map<String, Object> pr = row(s, ev, me, p);
                for (String k : new String[]{"participantId", "qbId", "name", "organisationName", "country", "type", "profileImage"}) row.put(k, pr.get(k));
            }
            row.put("table_no", tableName(ev, str(m, "tableId")));
            int pid = Integer.parseInt(other);
            if ("no_meeting".equals(m.get("status"))) {
                buttons.add(map("name", "No meeting took place", "type", 2, "color_code", "C62828"));
            } else {
                buttons.add(map("name", "Record Expression", "type", 1, "status", 1, "participantId", pid));
                buttons.add(map("name", "No Meeting", "type", 1, "status", 1, "participantId", pid, "no_meeting", 1,
                        "confirm_message", "Mark that no meeting took place with " + row.get("organisationName") + "?"));
            }
        }
        row.put("buttons", buttons);
        return row;
    }

    // ------------------------------------------------------------------ state

    /** What holds the participant's slot: its meeting (accepted or no-meeting request), its parking, or null. */
    static Map<String, Object> busy(StubServer s, Map<String, Object> ev, String who, String slotId) {
        for (Map<String, Object> q : requests(s, ev))
            if (slotId.equals(q.get("slotId")) && (q.get("status").equals("accepted") || q.get("status").equals("no_meeting"))
                    && (who.equals(q.get("from")) || who.equals(q.get("to")))) return q;
        for (Map<String, Object> p : s.table("b2b_parked_slots"))
            if (ev.get("event_id").equals(p.get("event_id")) && who.equals(p.get("participantId")) && slotId.equals(p.get("slotId"))) return p;
        return null;
    }

    /** Books an open request into a slot and table; returns the refusal, or null when booked. */
    static String book(StubServer s, Map<String, Object> ev, Map<String, Object> q, String slotId, String tableId) {
        Map<String, Object> sl = slot(ev, slotId);
        if (sl == null) return "Please select a Time Slot";
        if (busy(s, ev, str(q, "from"), slotId) != null || busy(s, ev, str(q, "to"), slotId) != null) return "This time slot is no longer free";
        List<Map<String, Object>> tables = tables(ev, false);
        if (!tables.isEmpty()) {
            if (tables.stream().noneMatch(t -> tableId.equals(t.get("tableId")))) return "Please select Table option";
            for (Map<String, Object> o : requests(s, ev))
                if (o != q && slotId.equals(o.get("slotId")) && tableId.equals(o.get("tableId")) && "accepted".equals(o.get("status")))
                    return tableName(ev, tableId) + " is taken in this slot";
        }
        q.put("status", "accepted");
        q.put("slotId", slotId);
        q.put("tableId", tables.isEmpty() ? "" : tableId);
        return null;
    }

    /** The newest request between the two participants at the event, either way. */
    static Map<String, Object> latest(StubServer s, Map<String, Object> ev, String a, String b) {
        Map<String, Object> found = null;
        for (Map<String, Object> q : requests(s, ev))
            if ((a.equals(q.get("from")) && b.equals(q.get("to"))) || (b.equals(q.get("from")) && a.equals(q.get("to")))) found = q;
        return found;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> requests(StubServer s, Map<String, Object> ev) {
        List<Map<String, Object>> all = s.table("b2b_meeting_requests");
        synchronized (all) {
            if (all.isEmpty() && !s.state.containsKey("b2b_meeting_requests_seeded")) {
                s.table("b2b_meeting_requests_seeded").add(map());
                for (Map<String, Object> q : (List<Map<String, Object>>) slotsSeed(s).get("requests")) all.add(new LinkedHashMap<>(q));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : new ArrayList<>(all)) if (ev.get("event_id").equals(q.get("event_id"))) out.add(q);
        return out;
    }

    static void notifyOther(StubServer s, Map<String, Object> ev, String to, String from, String message) {
        Map<String, Object> p = participant(s, ev, to);
        s.table("b2b_notifications").add(map("id", String.valueOf(9500 + s.table("b2b_notifications").size()), "to_user_id", to,
                "to_user_type", p == null ? "" : p.get("user_type"), "event_id", ev.get("event_id"), "message", message, "sender_type", "RQ",
                "participantId", from, "image_url", "", "url_to_redirect", "", "isUnread", "true"));
    }

    /** A meeting-request notification by id: the kept row (B2bApi copies the seed in), else a copy of the seed row. */
    static Map<String, Object> rqNotification(StubServer s, String id) {
        for (Map<String, Object> n : new ArrayList<>(s.table("b2b_notifications")))
            if (id.equals(n.get("id")) && "RQ".equals(n.get("sender_type"))) return n;
        try {
            for (Map<String, Object> n : s.<List<Map<String, Object>>>seed("b2b_notifications"))
                if (id.equals(n.get("id")) && "RQ".equals(n.get("sender_type"))) return new LinkedHashMap<>(n);
        } catch (IllegalStateException e) {
            // no B2B notification seed
        }
        return null;
    }

    /** True when the user has (or had) a confirmed meeting with this account at any event. */
    static boolean hasMeeting(StubServer s, String a, String b) {
        for (Map<String, Object> ev : events(s)) {
            Map<String, Object> q = latest(s, ev, a, b);
            if (q != null && ("accepted".equals(q.get("status")) || "no_meeting".equals(q.get("status")))) return true;
        }
        return false;
    }

    /** An organisation the user scanned, as the unscheduled list shows it (B2bScanApi's seed). */
    static Map<String, Object> scanned(StubServer s, String type, String id) {
        for (Map<String, Object> o : s.<Map<String, List<Map<String, Object>>>>seed("b2b_scan_people").get("organisations"))
            if (type.equals(o.get("scaned_user_type")) && id.equals(o.get("scaned_user_id")))
                return map("total_remarks", "0", "scaned_user_id", id, "scaned_user_type", type, "org_name", o.get("org_name"), "name", o.get("name"),
                        "country_id", o.get("country_id"), "country_name", SearchApi.countryName(s, str(o, "country_id")), "phone_number", o.get("phone_number"),
                        "mobile", o.get("mobile"), "email", o.get("email"), "logo", o.get("logo"), "off_line", "0");
        return null;
    }

    // ------------------------------------------------------------------ look-ups

    static Map<String, Object> participantsSeed(StubServer s) {
        return s.seed("b2b_meetings_participants");
    }

    static Map<String, Object> slotsSeed(StubServer s) {
        return s.seed("b2b_meetings_slots");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(StubServer s) {
        return (List<Map<String, Object>>) slotsSeed(s).get("events");
    }

    static Map<String, Object> event(StubServer s, String id) {
        for (Map<String, Object> e : events(s)) if (e.get("event_id").equals(id)) return e;
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> slots(Map<String, Object> ev) {
        return (List<Map<String, Object>>) ev.get("slots");
    }

    static Map<String, Object> slot(Map<String, Object> ev, String id) {
        for (Map<String, Object> sl : slots(ev)) if (sl.get("slotId").equals(id)) return sl;
        return null;
    }

    static String slotName(Map<String, Object> ev, Map<String, Object> sl) {
        return "Slot " + sl.get("slotNumber") + ": " + sl.get("from_time") + " - " + sl.get("to_time") + " (" + ev.get("date") + ")";
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> tables(Map<String, Object> ev, boolean orNone) {
        List<Map<String, Object>> t = (List<Map<String, Object>>) ev.get("tables");
        return t.isEmpty() && orNone ? List.of(map("tableId", "")) : t;
    }

    static String tableName(Map<String, Object> ev, String id) {
        for (Map<String, Object> t : tables(ev, false)) if (t.get("tableId").equals(id)) return str(t, "tableName");
        return "";
    }

    /** Seed participants of the event, then accounts that joined it by opening it. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> participants(StubServer s, Map<String, Object> ev) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) participantsSeed(s).get("participants"))
            if (((List<String>) p.get("events")).contains(str(ev, "event_id"))) out.add(p);
        for (Map<String, Object> g : new ArrayList<>(s.table("b2b_meeting_guests"))) if (ev.get("event_id").equals(g.get("event"))) out.add(g);
        return out;
    }

    static Map<String, Object> participant(StubServer s, Map<String, Object> ev, String id) {
        for (Map<String, Object> p : participants(s, ev)) if (p.get("participantId").equals(id)) return p;
        return null;
    }

    /**
     * The signed-in account's participant id at the event. An account the seed does not list at the event (another
     * B2B login) joins it as it opens it, so both sides of a request are always participants.
     */
    static synchronized String me(StubServer s, StubServer.Req r, Map<String, Object> ev) {
        String id = r.get("user_id");
        if (id.isEmpty() || participant(s, ev, id) != null) return id;
        Map<String, Object> known = null;
        for (Map<String, Object> e : events(s)) if ((known = participant(s, e, id)) != null) break;
        Map<String, Object> g = known != null ? new LinkedHashMap<>(known)
                : map("participantId", id, "user_type", r.get("user_type"), "name", "Participant " + id, "organisationName", "Participant " + id,
                "country_id", "", "type_id", "A".equals(r.get("user_type")) ? "3" : "1", "qbId", "", "profileImage", "");
        g.put("event", ev.get("event_id"));
        s.table("b2b_meeting_guests").add(g);
        return id;
    }

    @SuppressWarnings("unchecked")
    static String typeName(StubServer s, String id) {
        for (Map<String, Object> t : (List<Map<String, Object>>) participantsSeed(s).get("types")) if (t.get("filterId").equals(id)) return str(t, "filterName");
        return "";
    }

    static String org(StubServer s, Map<String, Object> ev, String id) {
        Map<String, Object> p = participant(s, ev, id);
        return p == null ? "A participant" : str(p, "organisationName");
    }

    /** The search text, country (one id or a comma list) and participant-type filters of the list screens. */
    static boolean matches(StubServer s, Map<String, Object> p, StubServer.Req r) {
        String q = r.get("searchText").trim().toLowerCase();
        if (!q.isEmpty() && !(str(p, "name") + " " + str(p, "organisationName") + " " + SearchApi.countryName(s, str(p, "country_id"))).toLowerCase().contains(q))
            return false;
        List<String> countries = ids(r.get("countryId")), types = ids(r.get("filterType"));
        return (countries.isEmpty() || countries.contains(str(p, "country_id"))) && (types.isEmpty() || types.contains(str(p, "type_id")));
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String x : Arrays.asList(csv.replaceAll("[\\[\\]\"]", "").split(","))) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, int page) {
        int from = (Math.max(1, page) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    /** A page of rows under the key, or a refusal (the screens show its Message when the list stays empty). */
    static Map<String, Object> paged(List<Map<String, Object>> all, int page, String key, String none) {
        List<Map<String, Object>> p = page(all, page);
        if (p.isEmpty()) return fail(404, page <= 1 ? none : "No more records");
        return ok(all.size() + " found", map(key, p));
    }

    static String str(Map<?, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }
}
