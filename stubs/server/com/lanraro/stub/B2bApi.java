/*
 * Part of the backend stand-in (see StubServer): the institution/consultant (B2B) side's sign-in,
 * password reset, event menu, organisation events and attending event, notifications and web login.
 * Seed: stubs/data/b2b_organisations.json, b2b_users.json (with passwords), b2b_events.json,
 * b2b_menus.json, b2b_notifications.json. State: tables "b2b_attending" (user_id, user_type, event_id,
 * name), "b2b_custom_events", "b2b_notifications" (seed copied on first use; other B2B handlers may add
 * rows: id, to_user_id, to_user_type, event_id, message, sender_type, participantId, image_url,
 * url_to_redirect, isUnread), "b2b_password_resets", "web_logins", "tokens".
 * The helpers user(), org(), attendingEventId() and participates() are for the other B2B handler files.
 */
package com.lanraro.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class B2bApi {
    private static final int PAGE = 10;
    /** A 1x1 PNG, served for the menu icons. */
    private static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static void register(StubServer s) {
        s.handlers.put("LoginInsAgent", r -> {
            String username = r.get("username").trim(), password = r.get("password");
            if (username.isEmpty() || password.isEmpty()) return fail(400, "Login ID and password are required");
            Map<String, Object> u = byUsername(s, username, r.get("user_type"));
            if (u == null) return fail(404, "No " + typeName(r.get("user_type")) + " account with this Login ID");
            if (!password.equals(u.get("password"))) return fail(401, "Wrong password");
            if (!r.get("deviceToken").isEmpty())
                s.table("tokens").add(map("user_id", u.get("id"), "user_type", u.get("user_type"), "deviceToken", r.get("deviceToken")));
            String eventId = attendingEventId(s, (String) u.get("id"), (String) u.get("user_type"));
            Map<String, Object> ev = event(s, eventId);
            return ok("Welcome " + u.get("name"), map("id", u.get("id"), "name", u.get("name"), "email", u.get("email"),
                    "mobile", u.get("mobile"), "profile_image", u.get("profile_image"), "user_type", u.get("user_type"),
                    "qb_id", u.get("qb_id"), "unica_code", u.get("unica_code"), "mandatory_event_id", eventId,
                    "attending_event", attendingName(s, (String) u.get("id"), (String) u.get("user_type"), ev)));
        });

        s.handlers.put("ForgotPasswordInsAgent", r -> {
            String username = r.get("username").trim();
            if (username.length() < 5) return fail(400, "Enter a valid Login ID");
            Map<String, Object> u = byUsername(s, username, r.get("user_type"));
            if (u == null) return fail(404, "No " + typeName(r.get("user_type")) + " account with this Login ID");
            s.table("b2b_password_resets").add(map("user_id", u.get("id"), "user_type", u.get("user_type"), "email", u.get("email")));
            return ok("Password reset instructions were sent to " + masked((String) u.get("email")), map());
        });

        s.handlers.put("GetMandatoryEventId", r -> {
            Map<String, Object> u = user(s, r.get("user_id"), r.get("user_type"));
            if (u == null) return fail(401, "Please log in again");
            String eventId = r.get("event_id").isEmpty() ? attendingEventId(s, r.get("user_id"), r.get("user_type")) : r.get("event_id");
            if (eventId.isEmpty()) return fail(404, "Choose the event you are attending");
            Map<String, Object> custom = customEvent(s, eventId, r.get("user_id"), r.get("user_type"));
            if (custom != null) // an event the user added: no organiser menus there
                return ok("Event menu", map("event_id", eventId, "event_name", custom.get("event_name"), "menus", new ArrayList<>(), "studentmenus", new ArrayList<>()));
            Map<String, Object> ev = event(s, eventId);
            if (ev == null || !participates(s, u, eventId)) return fail(403, "You are not a participant of this event");
            Map<String, Object> menus = s.seed("b2b_menus");
            return ok("Event menu", map("event_id", eventId, "event_name", ev.get("event_name"),
                    "menus", withIcons((List<?>) menus.get("menus")),
                    "studentmenus", Boolean.TRUE.equals(ev.get("student_fair")) ? withIcons((List<?>) menus.get("studentmenus")) : new ArrayList<>()));
        });

        s.handlers.put("EventsOfOrganization", r -> {
            Map<String, Object> u = user(s, r.get("user_id"), r.get("user_type"));
            if (u == null) return fail(401, "Please log in again");
            List<Map<String, Object>> events = new ArrayList<>();
            for (Map<String, Object> ev : s.<List<Map<String, Object>>>seed("b2b_events"))
                if (participates(s, u, (String) ev.get("event_id")) && !ended((String) ev.get("end_date")))
                    events.add(map("event_id", ev.get("event_id"), "event_name", ev.get("event_name"), "end_date", ev.get("end_date")));
            for (Map<String, Object> ev : s.table("b2b_custom_events"))
                if (u.get("id").equals(ev.get("user_id")) && u.get("user_type").equals(ev.get("user_type")) && !ended((String) ev.get("end_date")))
                    events.add(map("event_id", ev.get("event_id"), "event_name", ev.get("event_name"), "end_date", ev.get("end_date")));
            events.add(map("event_id", "0", "event_name", "Other", "end_date", ""));
            String attending = attendingEventId(s, r.get("user_id"), r.get("user_type"));
            int unread = 0;
            for (Map<String, Object> n : notifications(s, r.get("user_id"), r.get("user_type")))
                if (attending.equals(n.get("event_id")) && "true".equals(n.get("isUnread"))) unread++;
            return ok("Events", map("events", events, "unread_notification_count", String.valueOf(unread)));
        });

        s.handlers.put("GetAttendingEventAPI", r -> {
            if (user(s, r.get("user_id"), r.get("user_type")) == null) return fail(401, "Please log in again");
            Map<String, Object> a = attending(s, r.get("user_id"), r.get("user_type"));
            if (a == null) return fail(404, "You haven't chosen an event yet");
            return ok("Attending event", map("event", java.util.Collections.singletonList(map("name", a.get("name"), "id", a.get("event_id")))));
        });

        s.handlers.put("ChangeAttendingEventAPI", r -> {
            Map<String, Object> u = user(s, r.get("user_id"), r.get("user_type"));
            if (u == null) return fail(401, "Please log in again");
            String eventId = r.get("event_id");
            Map<String, Object> custom = customEvent(s, eventId, r.get("user_id"), r.get("user_type"));
            Map<String, Object> ev = custom != null ? custom : event(s, eventId);
            if (ev == null || (custom == null && !participates(s, u, eventId))) return fail(403, "You are not a participant of this event");
            if (ended((String) ev.get("end_date"))) return fail(410, ev.get("event_name") + " has ended");
            setAttending(s, r.get("user_id"), r.get("user_type"), eventId, (String) ev.get("event_name"));
            return ok("You are now attending " + ev.get("event_name"), map());
        });

        s.handlers.put("AddAttendingEventAPI", r -> {
            if (user(s, r.get("user_id"), r.get("user_type")) == null) return fail(401, "Please log in again");
            String name = r.get("name").trim();
            if (name.isEmpty()) return fail(400, "Please enter event name");
            LocalDate end;
            try {
                end = LocalDate.parse(r.get("end_date"));
            } catch (Exception e) {
                return fail(400, "Please select end date");
            }
            if (end.isBefore(LocalDate.now())) return fail(400, "The end date can't be in the past");
            for (Map<String, Object> ev : s.table("b2b_custom_events"))
                if (r.get("user_id").equals(ev.get("user_id")) && name.equalsIgnoreCase((String) ev.get("event_name")))
                    return fail(409, "You already added " + name);
            String id = "C" + (s.table("b2b_custom_events").size() + 1);
            s.table("b2b_custom_events").add(map("event_id", id, "event_name", name, "end_date", end.toString(),
                    "user_id", r.get("user_id"), "user_type", r.get("user_type")));
            setAttending(s, r.get("user_id"), r.get("user_type"), id, name);
            return ok("You are now attending " + name, map("event_id", id));
        });

        s.handlers.put("GetOrgAgentNotification", r -> {
            if (user(s, r.get("user_id"), r.get("user_type")) == null) return fail(401, "Please log in again");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> n : notifications(s, r.get("user_id"), r.get("user_type")))
                if (r.get("event_id").isEmpty() || r.get("event_id").equals(n.get("event_id"))) mine.add(0, n); // newest first
            int page = Math.max(1, r.getInt("page_number", 1));
            int from = (page - 1) * PAGE;
            if (from >= mine.size()) return fail(404, page == 1 ? "No notifications for this event yet" : "No more notifications");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : mine.subList(from, Math.min(mine.size(), from + PAGE)))
                out.add(map("id", n.get("id"), "message", n.get("message"), "event_id", n.get("event_id"), "isUnread", n.get("isUnread"),
                        "image_url", n.get("image_url"), "sender_type", n.get("sender_type"), "participantId", n.get("participantId"),
                        "user_id", n.get("to_user_id"), "user_type", n.get("to_user_type"), "url_to_redirect", n.get("url_to_redirect")));
            return ok("Notifications", map("messages", out));
        });

        s.handlers.put("ReadAgentInstituteNotification", r -> {
            for (Map<String, Object> n : notifications(s, r.get("user_id"), r.get("user_type")))
                if (n.get("id").equals(r.get("notification_id"))) {
                    n.put("isUnread", "false");
                    return ok("Notification read", map());
                }
            return fail(404, "No such notification");
        });

        s.handlers.put("WebLoginByQRCode", r -> {
            Map<String, Object> u = user(s, r.get("user_id"), r.get("user_type"));
            if (u == null) return fail(401, "Please log in again");
            String code = r.get("qr_code").trim();
            // The portal's sign-in page shows "WEBLOGIN:<session token>"; each code signs in one browser once.
            if (!code.startsWith("WEBLOGIN:") || code.length() <= "WEBLOGIN:".length()) return fail(400, "This is not a web login QR code");
            for (Map<String, Object> w : s.table("web_logins"))
                if (code.equals(w.get("qr_code"))) return fail(410, "This QR code was already used. Reload the web page for a new one");
            s.table("web_logins").add(map("qr_code", code, "user_id", u.get("id"), "user_type", u.get("user_type")));
            return ok("You are signed in on the web as " + u.get("name"), map());
        });

        for (Map<String, Object> m : allMenus(s))
            s.handlers.put("/b2b/icons/" + m.get("icon"), r -> ICON);
    }

    // ------------------------------------------------------------------ data shared with the other B2B handlers

    /** The B2B user with this id and type ("I" institution, "A" consultant), or null. */
    public static Map<String, Object> user(StubServer s, String id, String userType) {
        for (Map<String, Object> u : s.<List<Map<String, Object>>>seed("b2b_users"))
            if (u.get("id").equals(id) && (userType.isEmpty() || u.get("user_type").equals(userType))) return u;
        return null;
    }

    /** The organisation of this type and id, or null. */
    public static Map<String, Object> org(StubServer s, String userType, String orgId) {
        for (Map<String, Object> o : s.<List<Map<String, Object>>>seed("b2b_organisations"))
            if (o.get("org_id").equals(orgId) && o.get("org_type").equals(userType)) return o;
        return null;
    }

    /** Whether the user's organisation takes part in the event. */
    public static boolean participates(StubServer s, Map<String, Object> user, String eventId) {
        Map<String, Object> ev = event(s, eventId);
        if (ev == null) return false;
        for (Object p : (List<?>) ev.get("participants")) {
            Map<?, ?> pm = (Map<?, ?>) p;
            if (user.get("user_type").equals(pm.get("user_type")) && user.get("org_id").equals(pm.get("org_id"))) return true;
        }
        return false;
    }

    /** The event the user attends now ("" when none): chosen during the run, else from the seed. */
    public static String attendingEventId(StubServer s, String userId, String userType) {
        Map<String, Object> a = attending(s, userId, userType);
        return a == null ? "" : (String) a.get("event_id");
    }

    static Map<String, Object> event(StubServer s, String eventId) {
        for (Map<String, Object> ev : s.<List<Map<String, Object>>>seed("b2b_events"))
            if (ev.get("event_id").equals(eventId)) return ev;
        return null;
    }

    // ------------------------------------------------------------------ internals

    private static Map<String, Object> byUsername(StubServer s, String username, String userType) {
        for (Map<String, Object> u : s.<List<Map<String, Object>>>seed("b2b_users"))
            if (username.equalsIgnoreCase((String) u.get("username")) && (userType.isEmpty() || u.get("user_type").equals(userType)))
                return u;
        return null;
    }

    private static String typeName(String userType) {
        return "A".equals(userType) ? "consultant" : "I".equals(userType) ? "institution" : "institution or consultant";
    }

    private static String masked(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    private static boolean ended(String endDate) {
        try {
            return LocalDate.parse(endDate).isBefore(LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, Object> attending(StubServer s, String userId, String userType) {
        for (Map<String, Object> a : s.table("b2b_attending"))
            if (userId.equals(a.get("user_id")) && userType.equals(a.get("user_type"))) return a;
        Map<String, Object> u = user(s, userId, userType);
        if (u == null || ((String) u.get("attending_event_id")).isEmpty()) return null;
        Map<String, Object> ev = event(s, (String) u.get("attending_event_id"));
        return map("user_id", userId, "user_type", userType, "event_id", ev.get("event_id"), "name", ev.get("event_name"));
    }

    private static String attendingName(StubServer s, String userId, String userType, Map<String, Object> ev) {
        Map<String, Object> a = attending(s, userId, userType);
        return a != null ? (String) a.get("name") : ev != null ? (String) ev.get("event_name") : "";
    }

    private static void setAttending(StubServer s, String userId, String userType, String eventId, String name) {
        s.table("b2b_attending").removeIf(a -> userId.equals(a.get("user_id")) && userType.equals(a.get("user_type")));
        s.table("b2b_attending").add(map("user_id", userId, "user_type", userType, "event_id", eventId, "name", name));
    }

    private static Map<String, Object> customEvent(StubServer s, String eventId, String userId, String userType) {
        for (Map<String, Object> ev : s.table("b2b_custom_events"))
            if (ev.get("event_id").equals(eventId) && userId.equals(ev.get("user_id")) && userType.equals(ev.get("user_type"))) return ev;
        return null;
    }

    /** This user's notifications (state; the seed is copied in on first use). */
    private static List<Map<String, Object>> notifications(StubServer s, String userId, String userType) {
        List<Map<String, Object>> table = s.table("b2b_notifications");
        synchronized (table) {
            if (s.table("b2b_seeded").isEmpty()) {
                s.table("b2b_seeded").add(map("notifications", true));
                List<Map<String, Object>> seeded = new ArrayList<>();
                for (Map<String, Object> n : s.<List<Map<String, Object>>>seed("b2b_notifications")) seeded.add(new LinkedHashMap<>(n));
                table.addAll(0, seeded);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : table)
                if (userId.equals(n.get("to_user_id")) && userType.equals(n.get("to_user_type"))) out.add(n);
            return out;
        }
    }

    private static List<Map<String, Object>> allMenus(StubServer s) {
        Map<String, Object> menus = s.seed("b2b_menus");
        List<Map<String, Object>> all = new ArrayList<>();
        for (String k : new String[]{"menus", "studentmenus"})
            for (Object m : (List<?>) menus.get(k)) all.add(castMap(m));
        return all;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The menu entries with their icon as a full URL on this server. */
    private static List<Map<String, Object>> withIcons(List<?> menus) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object m : menus) {
            Map<String, Object> copy = new LinkedHashMap<>(castMap(m));
            copy.put("icon", System.getProperty("lanraro.server", "") + "/b2b/icons/" + copy.get("icon"));
            out.add(copy);
        }
        return out;
    }
}
