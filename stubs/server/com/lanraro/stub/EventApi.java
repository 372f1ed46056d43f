/*
 * Part of the backend stand-in (see StubServer): student events (list with city/country/search filters and
 * paging, detail, registration), institutions at an event (perfect / general match), the student's unique
 * code, institution QR codes scanned by a student, and the countries at an event.
 * Seed data: stubs/data/events.json (events, their booths, institution QR codes) with institutes.json and
 * courses.json (SearchApi's). State: event_registrations, unique_codes, org_scans.
 */
package com.lanraro.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class EventApi {
    static final int PAGE = 5;

    static void register(StubServer s) {
        s.handlers.put("AsiaEventList", r -> {
            String user = r.get("userid");
            List<String> countries = jsonList(r.get("participate_country_id"));
            List<String> cities = jsonList(r.get("city"));
            String q = r.get("search").trim().toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : events(s)) {
                if (!upcoming(e)) continue;
                if (!cities.isEmpty() && cities.stream().noneMatch(c -> str(e, "city").toLowerCase().contains(c.trim().toLowerCase()))) continue;
                if (!countries.isEmpty() && participantCountries(s, e).stream().noneMatch(countries::contains)) continue;
                if (!q.isEmpty() && !(str(e, "event_name") + " " + str(e, "event_location") + " " + str(e, "city")).toLowerCase().contains(q)) continue;
                out.add(map("event_id", e.get("event_id"), "event_name", e.get("event_name"), "event_location", e.get("event_location"),
                        "event_date", e.get("date"), "event_image", e.get("event_image"), "isRegistered", registered(s, user, str(e, "event_id")),
                        "longitude", e.get("longitude"), "latitude", e.get("latitude"), "city_id", e.get("city_id"),
                        "description", e.get("description"), "time", e.get("time"), "event_banners", e.get("event_banners")));
            }
            out.sort(Comparator.comparing(m -> (String) m.get("event_date")));
            int from = (Math.max(1, r.getInt("page_number", 1)) - 1) * PAGE;
            if (from >= out.size()) return fail(404, from == 0 ? "No events found for your search" : "No more events");
            return ok("Events", map("events", out.subList(from, Math.min(out.size(), from + PAGE))));
        });

        // The list, the Asia list and the detail screen register through these two paths; one registration table.
        StubServer.Handler register = r -> {
            String user = r.get("user_id");
            if (user.isEmpty()) return fail(401, "Please log in to register");
            Map<String, Object> e = event(s, r.get("event_id"));
            if (e == null) return fail(404, "No such event");
            if (!upcoming(e)) return fail(410, "Registration for this event has closed");
            if (registered(s, user, str(e, "event_id"))) return fail(409, "You are already registered for this event");
            s.table("event_registrations").add(map("user_id", user, "event_id", e.get("event_id"), "city_id", e.get("city_id")));
            return ok("You are registered for " + e.get("event_name"), map("event_id", e.get("event_id")));
        };
        s.handlers.put("AsiaregisterEvent", register);
        s.handlers.put("registerEvent", register);

        s.handlers.put("EventDetail", r -> {
            Map<String, Object> e = event(s, r.get("event_id"));
            if (e == null) return fail(404, "No such event");
            List<Map<String, Object>> part = new ArrayList<>();
            for (Map<String, Object> p : participants(e)) {
                Map<String, Object> in = SearchApi.institute(s, str(p, "institute_id"));
                if (in != null) part.add(map("name", in.get("name"), "country_name", SearchApi.countryName(s, str(in, "country_id"))));
            }
            return ok("Event", map("event_image", e.get("event_image"), "event_name", e.get("event_name"),
                    "event_description", e.get("description"), "event_location", e.get("event_location"), "event_date", e.get("date"),
                    "event_time", e.get("time"), "isRegistered", registered(s, r.get("userid"), str(e, "event_id")), "event_participate", part));
        });

        s.handlers.put("CountriesForEventAPI", r -> {
            Map<String, Object> e = event(s, r.get("event_id"));
            if (e == null) return fail(404, "No such event");
            String q = r.get("search_country").toLowerCase();
            List<String> ids = participantCountries(s, e);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : SearchApi.countries(s))
                if (ids.contains(str(c, "id")) && str(c, "name").toLowerCase().contains(q)) out.add(map("id", c.get("id"), "name", c.get("name")));
            return out.isEmpty() ? fail(404, "No countries at this event") : ok("Countries", map("countries", out));
        });

        s.handlers.put("PerfectMatchList", r -> matchList(s, r, true));
        s.handlers.put("GeneralMatchList", r -> matchList(s, r, false));

        s.handlers.put("Student_Unica_Code", r -> {
            String user = r.get("userid");
            if (user.isEmpty() || studentById(s, user) == null) return fail(401, "Please log in to see your code");
            return ok("Your unique code", map("unica_code", uniqueCode(s, user)));
        });

        s.handlers.put("SearchORGQRCode", r -> {
            Object answer = orgByQrCode(s, r);
            return answer != null ? answer : fail(404, "No institution found for this code");
        });
    }

    /**
     * A student scanning an institution's QR code (or typing it): the institution's detail with the message
     * quota, or null when the code is no institution's. Kept apart so another handler of the same path can use it.
     */
    public static Map<String, Object> orgByQrCode(StubServer s, StubServer.Req r) {
        String code = r.get("org_reference_number").isEmpty() ? r.get("unica_code") : r.get("org_reference_number");
        String user = r.get("user_id");
        for (Map<String, Object> oc : s.<Map<String, List<Map<String, Object>>>>seed("events").get("org_codes")) {
            if (!str(oc, "code").equalsIgnoreCase(code.trim())) continue;
            Map<String, Object> in = SearchApi.institute(s, str(oc, "institute_id"));
            s.table("org_scans").add(map("user_id", user, "institute_id", in.get("id"), "city_name", r.get("city_name"), "isScanning", r.get("isScanning")));
            Map<String, Object> p = new LinkedHashMap<>();
            for (String k : new String[]{"id", "name", "about", "mobile", "address", "founded", "establish", "why", "facebook_url",
                    "linkedin_url", "twitter_url", "youtube_url", "institutetype", "estimatecost", "institute_image", "location", "city", "state", "videos"})
                p.put(k, in.get(k));
            p.put("is_like", SearchApi.liked(s, user, "institute", str(in, "id")));
            Map<String, Object> answer = ok("Institution", p);
            answer.put("remaining_message_count", SearchApi.remainingMessages(s, user));
            return answer;
        }
        return null;
    }

    /** The student's unique code, made on first request and kept. */
    public static String uniqueCode(StubServer s, String user) {
        for (Map<String, Object> u : s.table("unique_codes")) if (user.equals(u.get("user_id"))) return str(u, "code");
        String code = "STU" + user + String.format("%04d", Math.floorMod((user + "lanraro").hashCode(), 10000));
        s.table("unique_codes").add(map("user_id", user, "code", code));
        return code;
    }

    /** The user id whose unique code this is, or null. */
    public static String userByUniqueCode(StubServer s, String code) {
        for (Map<String, Object> u : s.table("unique_codes")) if (str(u, "code").equalsIgnoreCase(code.trim())) return str(u, "user_id");
        return null;
    }

    static Map<String, Object> matchList(StubServer s, StubServer.Req r, boolean perfect) {
        Map<String, Object> e = event(s, r.get("event_id"));
        if (e == null) return fail(404, "No such event");
        String q = r.get("keyword").trim().toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : participants(e)) {
            Map<String, Object> in = SearchApi.institute(s, str(p, "institute_id"));
            for (Map<String, Object> co : SearchApi.courses(s)) {
                if (!co.get("institute_id").equals(p.get("institute_id")) || Boolean.TRUE.equals(co.get("perfect_match")) != perfect) continue;
                if (!q.isEmpty() && !(str(in, "name") + " " + str(co, "title")).toLowerCase().contains(q)) continue;
                out.add(map("institute_id", in.get("id"), "institute_name", in.get("name"), "country_name", SearchApi.countryName(s, str(in, "country_id")),
                        "booth_no", p.get("booth_no"), "course_id", co.get("id"), "course_name", co.get("title"), "is_eligible", perfect ? "Y" : "N",
                        "tution_fee", co.get("tution_fee"), "application_fee", co.get("application_fee"), "institute_image", in.get("institute_image")));
            }
        }
        List<Map<String, Object>> page = SearchApi.page(out, r.getInt("page_number", 1));
        String none = q.isEmpty() ? (perfect ? "No institution at this event matches your profile" : "No other institutions at this event")
                : "No institutions match \"" + r.get("keyword") + "\"";
        return ok(page.isEmpty() ? none : "Institutions", map("event_participate", page));
    }

    // ------------------------------------------------------------------ look-ups

    static List<Map<String, Object>> events(StubServer s) {
        return s.<Map<String, List<Map<String, Object>>>>seed("events").get("events");
    }

    static Map<String, Object> event(StubServer s, String id) {
        for (Map<String, Object> e : events(s)) if (e.get("event_id").equals(id)) return e;
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> participants(Map<String, Object> e) {
        return (List<Map<String, Object>>) e.get("participants");
    }

    static List<String> participantCountries(StubServer s, Map<String, Object> e) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> p : participants(e)) {
            Map<String, Object> in = SearchApi.institute(s, str(p, "institute_id"));
            if (in != null && !ids.contains(str(in, "country_id"))) ids.add(str(in, "country_id"));
        }
        return ids;
    }

    static boolean upcoming(Map<String, Object> e) {
        return !LocalDate.parse(str(e, "date")).isBefore(LocalDate.now());
    }

    static boolean registered(StubServer s, String user, String eventId) {
        for (Map<String, Object> reg : s.table("event_registrations"))
            if (user.equals(reg.get("user_id")) && eventId.equals(reg.get("event_id"))) return true;
        return false;
    }

    static Map<String, Object> studentById(StubServer s, String id) {
        for (Map<String, Object> st : s.table("students")) if (id.equals(String.valueOf(st.get("userid")))) return st;
        for (Map<String, Object> st : s.<List<Map<String, Object>>>seed("students")) if (id.equals(String.valueOf(st.get("userid")))) return st;
        return null;
    }

    /** A JSON array of strings sent as text (["3","7"]); empty text is an empty list. */
    @SuppressWarnings("unchecked")
    static List<String> jsonList(String text) {
        List<String> out = new ArrayList<>();
        if (text.trim().isEmpty()) return out;
        for (Object o : StubServer.GSON.fromJson(text, List.class)) if (o != null && !String.valueOf(o).trim().isEmpty()) out.add(String.valueOf(o));
        return out;
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }
}
