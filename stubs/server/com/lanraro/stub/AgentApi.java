/*
 * Part of the backend stand-in (see StubServer): agents (search, filters, services, detail, likes, reviews,
 * messages with a quota, referral codes), favourite agents / institutes / courses, required documents and
 * their upload, refer a friend, contact us, reach us (agent + branches), app rating and the notification list.
 * Seed data: stubs/data/agents.json, services.json, reviews.json, branches.json, document_types.json,
 * notifications.json. State: agent_likes, my_agents, reviews, agent_messages, documents, uploads, referrals,
 * app_ratings, notifications.
 */
package com.lanraro.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class AgentApi {
    /** Messages a student may send to agents. */
    static final int MESSAGE_QUOTA = 5;
    /** Agents a student may add by referral code (MyAgentFragment hides "add" at 3). */
    static final int MAX_MY_AGENTS = 3;
    static final int MAX_REFERRALS = 5;
    static final long MAX_DOC_BYTES = 2L * 1024 * 1024;
    static final int PAGE = 10;

    static void register(StubServer s) {
        // StudentApi counts unread rows of the "notifications" table; the seeded ones are put there first
        // (again after the state was cleared).
        StubServer.Handler unread = s.handlers.get("GetUnReadNotificationCount");
        s.handlers.put("GetUnReadNotificationCount", r -> {
            seedNotifications(s);
            return unread.handle(r);
        });

        // ------------------------------------------------------------------ agents
        s.handlers.put("AgentList", r -> agentList(s, r, allAgents(s)));
        s.handlers.put("MyAgentList", r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : s.table("my_agents"))
                if (r.get("user_id").equals(m.get("user_id"))) mine.add(agent(s, (String) m.get("agent_id")));
            if (mine.isEmpty()) return withQuota(s, r.get("user_id"), ok("You have not added any agent yet", map("agent", mine)));
            return agentList(s, r, mine);
        });
        s.handlers.put("AddReferral", r -> {
            String user = r.get("user_id"), code = r.get("refrence_number").trim();
            if (user.isEmpty()) return fail(401, "Please log in");
            if (code.isEmpty()) return fail(400, "Please enter referral code.");
            Map<String, Object> a = null;
            for (Map<String, Object> x : allAgents(s)) if (code.equalsIgnoreCase((String) x.get("referral_code"))) a = x;
            if (a == null) return fail(404, "Invalid referral code");
            int n = 0;
            for (Map<String, Object> m : s.table("my_agents"))
                if (user.equals(m.get("user_id"))) {
                    if (a.get("agent_id").equals(m.get("agent_id"))) return fail(409, "This agent is already in your list");
                    n++;
                }
            if (n >= MAX_MY_AGENTS) return fail(403, "You can add up to " + MAX_MY_AGENTS + " agents");
            s.table("my_agents").add(map("user_id", user, "agent_id", a.get("agent_id")));
            return ok(a.get("agent_consultancy_name") + " added to your agents", map());
        });
        s.handlers.put("AgentServicesSearch", r -> {
            String q = r.get("searchinput").toLowerCase();
            Map<String, Object> only = r.get("agentId").isEmpty() ? null : agent(s, r.get("agentId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sv : s.<List<Map<String, Object>>>seed("services"))
                if (((String) sv.get("service")).toLowerCase().contains(q)
                        && (only == null || ((List<?>) only.get("services")).contains(sv.get("id")))) out.add(sv);
            out = page(out, r.getInt("page_number", 1));
            return out.isEmpty() ? fail(204, "No more services") : ok("Services", out);
        });
        s.handlers.put("AgentDetail", r -> {
            Map<String, Object> a = agent(s, r.get("agent_id"));
            if (a == null) return withQuota(s, r.get("user_id"), fail(404, "Agent not found"));
            Map<String, Object> p = row(s, a, r.get("user_id"));
            p.put("agent_service", String.join(", ", serviceNames(s, a)));
            p.put("establish", a.get("establish"));
            return withQuota(s, r.get("user_id"), ok("Agent details", p));
        });
        s.handlers.put("LikeAgent", r -> {
            String user = r.get("user_id"), id = r.get("agent_id"), status = r.get("status");
            if (user.isEmpty()) return fail(401, "Please log in");
            Map<String, Object> a = agent(s, id);
            if (a == null) return fail(404, "Agent not found");
            if (!status.equals("true") && !status.equals("false")) return fail(400, "status must be true or false");
            s.table("agent_likes").removeIf(l -> user.equals(l.get("user_id")) && id.equals(l.get("agent_id")));
            if (status.equals("true")) s.table("agent_likes").add(map("user_id", user, "agent_id", id));
            return ok(a.get("agent_consultancy_name") + (status.equals("true") ? " added to your favourites" : " removed from your favourites"), map());
        });
        s.handlers.put("AgentMsg", r -> {
            String user = r.get("user_id");
            if (user.isEmpty()) return fail(401, "Please log in");
            Map<String, Object> a = agent(s, r.get("agent_id"));
            if (a == null) return withQuota(s, user, fail(404, "Agent not found"));
            if (r.get("message").trim().isEmpty()) return withQuota(s, user, fail(400, "Please enter your message."));
            if (remaining(s, user) <= 0) return withQuota(s, user, fail(403, "You have used all your messages"));
            s.table("agent_messages").add(map("user_id", user, "agent_id", a.get("agent_id"), "message", r.get("message"), "time", now()));
            return withQuota(s, user, ok("Your message has been sent to " + a.get("agent_consultancy_name")
                    + ". They will contact you soon.", map()));
        });
        s.handlers.put("Agent_Review", r -> {
            if (agent(s, r.get("agent_id")) == null) return fail(404, "Agent not found");
            return ok("Reviews", reviews(s, r.get("agent_id")));
        });
        s.handlers.put("AgentStudentReview", r -> {
            String user = r.get("userid");
            if (user.isEmpty()) return fail(401, "Please log in");
            if (agent(s, r.get("agent_id")) == null) return fail(404, "Agent not found");
            double rating;
            try {
                rating = Double.parseDouble(r.get("rating"));
            } catch (NumberFormatException e) {
                rating = 0;
            }
            if (rating < 1 || rating > 5) return fail(400, "Rating must be between 1 and 5");
            if (r.get("review").trim().isEmpty()) return fail(400, "Please give your review");
            for (Map<String, Object> x : s.table("reviews"))
                if (user.equals(x.get("user_id")) && r.get("agent_id").equals(x.get("agent_id")))
                    return fail(409, "You have already reviewed this agent");
            Map<String, Object> st = studentById(s, user);
            String name = st == null ? "Student " + user : st.get("firstname") + " " + st.get("lastname");
            Map<String, Object> rv = map("review_id", "u" + (s.table("reviews").size() + 1), "agent_id", r.get("agent_id"),
                    "user_id", user, "user_name", name, "user_image", st == null ? "" : String.valueOf(st.get("profile_image")),
                    "rating", (int) rating, "review_message", r.get("review").trim(), "review_time", now());
            s.table("reviews").add(rv);
            return ok("Thanks for reviewing this agent", rv);
        });

        // ------------------------------------------------------------------ favourites
        s.handlers.put("Favourite_Agents", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : s.table("agent_likes"))
                if (r.get("userid").equals(l.get("user_id"))) out.add(row(s, agent(s, (String) l.get("agent_id")), r.get("userid")));
            out = page(out, r.getInt("page_number", 1));
            return out.isEmpty() ? fail(204, "No records") : ok("Favourite agents", map("agent", out));
        });
        s.handlers.put("FavInstituteList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : s.table("likes"))
                if (r.get("userid").equals(l.get("user_id")) && "institute".equals(l.get("kind"))) {
                    Map<String, Object> in = SearchApi.institute(s, (String) l.get("id"));
                    out.add(map("institute_id", in.get("id"), "institute_name", in.get("name"),
                            "institute_image", str(in.get("institute_image")), "address", in.get("address"), "islike", true));
                }
            out = page(out, r.getInt("page_number", 1));
            return out.isEmpty() ? fail(204, "No records") : ok("Favourite institutes", map("institute", out));
        });
        s.handlers.put("FavCoursesList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : s.table("likes"))
                if (r.get("user_id").equals(l.get("user_id")) && "course".equals(l.get("kind"))) {
                    Map<String, Object> co = SearchApi.course(s, (String) l.get("id"));
                    Map<String, Object> in = SearchApi.institute(s, (String) co.get("institute_id"));
                    out.add(map("course_id", co.get("id"), "course_name", co.get("title"), "course_image", "",
                            "course_country", SearchApi.countryName(s, (String) in.get("country_id")), "Univercity_name", in.get("name")));
                }
            out = page(out, r.getInt("page_number", 1));
            return out.isEmpty() ? fail(204, "No records") : ok("Favourite courses", out);
        });

        // ------------------------------------------------------------------ documents
        // StudentApi answers DocumentList from the "documents" table; first give the student the
        // documents the agent requires (status false until uploaded).
        StubServer.Handler documentList = s.handlers.get("DocumentList");
        s.handlers.put("DocumentList", r -> {
            requiredDocuments(s, r.get("user_id"));
            return documentList.handle(r);
        });
        s.handlers.put("UploadDocFile", r -> {
            String user = r.get("user_id"), type = r.get("document_type_id");
            if (user.isEmpty()) return fail(401, "Please log in");
            requiredDocuments(s, user);
            Map<String, Object> doc = null;
            for (Map<String, Object> d : s.table("documents"))
                if (user.equals(d.get("user_id")) && type.equals(d.get("document_type_id"))) doc = d;
            if (doc == null) return fail(404, "Unknown document type");
            byte[] file = r.files.get("documents");
            if (file == null || file.length == 0) return fail(400, "Please choose a file to upload");
            String name = r.fileNames.get("documents"), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (!List.of("pdf", "doc", "docx", "jpg", "jpeg", "png").contains(ext))
                return fail(415, "Only pdf, doc, docx or image files can be uploaded");
            if (file.length > MAX_DOC_BYTES) return fail(413, "The file must be smaller than 2 MB");
            String path = "/uploads/" + user + "-" + type + "-" + (s.table("uploads").size() + 1) + "." + ext;
            s.table("uploads").add(map("user_id", user, "document_type_id", type, "name", name, "path", path, "size", file.length));
            s.handlers.put(path, q -> file);
            doc.put("url", System.getProperty("lanraro.server", "") + path);
            doc.put("status", true);
            List<Map<String, Object>> docs = new ArrayList<>();
            for (Map<String, Object> d : s.table("documents")) if (user.equals(d.get("user_id"))) docs.add(d);
            return ok(doc.get("name") + " uploaded", map("uploded_documents", docs));
        });

        // ------------------------------------------------------------------ refer a friend
        s.handlers.put("GetReferFriendsList", r -> {
            String user = r.get("user_id");
            if (user.isEmpty()) return fail(401, "Please log in");
            Map<String, Object> st = studentById(s, user);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> x : s.table("referrals"))
                if (user.equals(x.get("student_id"))) {
                    Map<String, Object> e = new LinkedHashMap<>(x);
                    e.put("email_verify", StudentApi.student(s, (String) x.get("email")) != null ? "1" : "0");
                    list.add(e);
                }
            String code = st == null ? "" : str(st.get("refferal_code"));
            return ok("Referrals", map("referred_content", "Invite up to " + MAX_REFERRALS
                            + " friends to study abroad with us." + (code.isEmpty() ? "" : " Your referral code: " + code),
                    "referred_list", list, "max_referred_count", MAX_REFERRALS));
        });
        s.handlers.put("Refer", r -> {
            String user = r.get("user_id"), email = r.get("email").trim(), name = r.get("name").trim();
            String mobile = r.get("mobile_number").trim();
            if (user.isEmpty()) return fail(401, "Please log in");
            if (name.isEmpty()) return fail(400, "Please Enter Name");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Please Enter Valid Email");
            if (!mobile.matches("\\+?[0-9 ]{6,}")) return fail(400, "Phone Number length must be at least 6.");
            int n = 0;
            for (Map<String, Object> x : s.table("referrals")) {
                if (email.equalsIgnoreCase((String) x.get("email"))) return fail(409, email + " has already been referred");
                if (user.equals(x.get("student_id"))) n++;
            }
            if (StudentApi.student(s, email) != null) return fail(409, email + " is already registered");
            if (n >= MAX_REFERRALS) return fail(403, "You can refer up to " + MAX_REFERRALS + " friends");
            s.table("referrals").add(map("id", String.valueOf(s.table("referrals").size() + 1), "student_id", user,
                    "name", name, "email", email, "mobile_number", mobile));
            return ok("Thanks for referring " + name, map());
        });

        // ------------------------------------------------------------------ contact, reach us, rating
        s.handlers.put("ContactUs", r -> {
            Map<String, Object> a = agent(s, StudentApi.AGENT_ID);
            return ok("Contact", map("email", a.get("agent_email"), "phone", a.get("agent_number"),
                    "second_phone", "", "mobile", a.get("agent_mobile"), "adress", a.get("address")));
        });
        s.handlers.put("ReachUs", r -> {
            Map<String, Object> a = agent(s, r.get(AGENT_KEY));
            if (a == null) return fail(404, "Agent not found");
            List<Map<String, Object>> branches = new ArrayList<>();
            for (Map<String, Object> b : s.<List<Map<String, Object>>>seed("branches"))
                if (a.get("agent_id").equals(b.get("agent_id"))) branches.add(b);
            return ok("Reach us", map("agent", map("name", a.get("agent_consultancy_name"), "mobile_number",
                    a.get("agent_mobile"), "contact_email", a.get("agent_email")), "branch", branches));
        });
        s.handlers.put("RateUs", r -> {
            String user = r.get("userid");
            if (user.isEmpty()) return fail(401, "Please log in");
            int rating = r.getInt("rating", 0);
            if (rating < 1 || rating > 5) return fail(400, "Please rate us");
            if (r.get("feedback").trim().isEmpty()) return fail(400, "Please provide your feedback");
            s.table("app_ratings").removeIf(x -> user.equals(x.get("user_id")));
            s.table("app_ratings").add(map("user_id", user, "rating", rating, "feedback", r.get("feedback").trim(), "time", now()));
            return ok("Thanks for rating us " + rating + (rating == 1 ? " star" : " stars"), map());
        });

        // ------------------------------------------------------------------ notifications
        s.handlers.put("GetNotificationsList", r -> {
            seedNotifications(s);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> n : s.table("notifications"))
                if (r.get("user_id").equals(n.get("user_id"))) mine.add(0, n);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : page(mine, r.getInt("page_number", 1))) {
                Map<String, Object> m = new LinkedHashMap<>(n);
                m.remove("read");
                m.remove("seeded");
                m.put("isUnread", String.valueOf(!Boolean.TRUE.equals(n.get("read"))));
                out.add(m);
            }
            return out.isEmpty() ? fail(204, "No notifications yet") : ok("Notifications", map("messages", out));
        });
        s.handlers.put("ReadNotification", r -> {
            Map<String, Object> n = notification(s, r.get("userid"), r.get("notificationId"));
            if (n == null) return fail(404, "Notification not found");
            n.put("read", true);
            return ok("Read", map());
        });
        s.handlers.put("UpdateNotificationWithId", r -> {
            Map<String, Object> n = notification(s, r.get("userid"), r.get("notification_id"));
            String status = r.get("action_status");
            if (n == null) return fail(404, "Notification not found");
            if (!"1".equals(n.get("need_action"))) return fail(400, "This notification needs no answer");
            if (!status.equals("accept") && !status.equals("reject")) return fail(400, "action_status must be accept or reject");
            if (!str(n.get("actionStatus")).isEmpty()) return fail(409, "You have already answered this invitation");
            n.put("actionStatus", status);
            n.put("read", true);
            return ok(status.equals("accept") ? "Invitation accepted" : "Invitation declined", map());
        });
    }

    static final String AGENT_KEY = "agent_id";

    // ------------------------------------------------------------------ helpers

    static List<Map<String, Object>> allAgents(StubServer s) {
        return s.seed("agents");
    }

    static Map<String, Object> agent(StubServer s, String id) {
        for (Map<String, Object> a : allAgents(s)) if (a.get("agent_id").equals(id)) return a;
        return null;
    }

    /** AgentList / MyAgentList: filters by rating, services (any of), location (city or address) and keyword. */
    static Map<String, Object> agentList(StubServer s, StubServer.Req r, List<Map<String, Object>> from) {
        String user = r.get("user_id"), loc = r.get("filter_location_id").trim().toLowerCase();
        String kw = r.get("keyword").trim().toLowerCase();
        double minRating = 0;
        try {
            if (!r.get("filter_rating").isEmpty()) minRating = Double.parseDouble(r.get("filter_rating"));
        } catch (NumberFormatException ignored) {
        }
        List<String> services = SearchApi.csv(r.get("filter_serive_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : from) {
            if (rating(s, (String) a.get("agent_id")) < minRating) continue;
            if (!loc.isEmpty() && !(((String) a.get("city")).toLowerCase().contains(loc) || ((String) a.get("address")).toLowerCase().contains(loc))) continue;
            if (!kw.isEmpty() && !(a.get("agent_consultancy_name") + " " + a.get("agent_name") + " " + a.get("city")).toLowerCase().contains(kw)) continue;
            boolean any = services.isEmpty();
            for (String sv : services) any |= ((List<?>) a.get("services")).contains(sv);
            if (any) out.add(row(s, a, user));
        }
        out = page(out, r.getInt("page_number", 1));
        return withQuota(s, user, out.isEmpty() ? fail(204, "No agents found for your search") : ok("Agents", map("agent", out)));
    }

    /** The fields the agent rows read. */
    static Map<String, Object> row(StubServer s, Map<String, Object> a, String user) {
        String id = (String) a.get("agent_id");
        boolean liked = false;
        for (Map<String, Object> l : s.table("agent_likes")) liked |= user.equals(l.get("user_id")) && id.equals(l.get("agent_id"));
        double rt = rating(s, id);
        return map("agent_id", id, "agent_name", a.get("agent_name"), "agent_consultancy_name", a.get("agent_consultancy_name"),
                "agent_rating", rt == 0 ? "" : String.format(Locale.US, "%.1f", rt), "agent_number", a.get("agent_number"),
                "agent_mobile", a.get("agent_mobile"), "agent_email", a.get("agent_email"), "agent_logo", a.get("agent_logo"),
                "address", a.get("address"), "islike", liked);
    }

    static List<String> serviceNames(StubServer s, Map<String, Object> a) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> sv : s.<List<Map<String, Object>>>seed("services"))
            if (((List<?>) a.get("services")).contains(sv.get("id"))) names.add((String) sv.get("service"));
        return names;
    }

    /** Seeded reviews and the ones written during the run, newest first. */
    static List<Map<String, Object>> reviews(StubServer s, String agentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : s.<List<Map<String, Object>>>seed("reviews"))
            if (agentId.equals(x.get("agent_id"))) out.add(0, reviewRow(x));
        for (Map<String, Object> x : s.table("reviews"))
            if (agentId.equals(x.get("agent_id"))) out.add(0, reviewRow(x));
        return out;
    }

    static Map<String, Object> reviewRow(Map<String, Object> x) {
        return map("review_id", x.get("review_id"), "review_message", x.get("review_message"), "review_time", x.get("review_time"),
                "user_name", x.get("user_name"), "user_image", x.get("user_image"), "rating", ((Number) x.get("rating")).intValue());
    }

    /** Average of the agent's reviews, 0 when none. */
    static double rating(StubServer s, String agentId) {
        double sum = 0;
        int n = 0;
        for (Map<String, Object> x : reviews(s, agentId)) {
            sum += ((Number) x.get("rating")).doubleValue();
            n++;
        }
        return n == 0 ? 0 : sum / n;
    }

    static int remaining(StubServer s, String user) {
        int used = 0;
        for (Map<String, Object> m : s.table("agent_messages")) if (user.equals(m.get("user_id"))) used++;
        return Math.max(0, MESSAGE_QUOTA - used);
    }

    static Map<String, Object> withQuota(StubServer s, String user, Map<String, Object> answer) {
        answer.put("remaining_message_count", remaining(s, user));
        return answer;
    }

    /** Gives the student one "documents" row per required document type (once). */
    static synchronized void requiredDocuments(StubServer s, String user) {
        if (user.isEmpty()) return;
        for (Map<String, Object> d : s.table("documents")) if (user.equals(d.get("user_id"))) return;
        for (Map<String, Object> t : s.<List<Map<String, Object>>>seed("document_types"))
            s.table("documents").add(map("user_id", user, "document_type_id", t.get("document_type_id"),
                    "name", t.get("name"), "url", "", "status", false));
    }

    static synchronized void seedNotifications(StubServer s) {
        for (Map<String, Object> n : s.table("notifications")) if (Boolean.TRUE.equals(n.get("seeded"))) return;
        for (Map<String, Object> n : s.<List<Map<String, Object>>>seed("notifications")) {
            Map<String, Object> row = new LinkedHashMap<>(n);
            row.put("read", false);
            row.put("actionStatus", "");
            row.put("seeded", true);
            s.table("notifications").add(row);
        }
    }

    static Map<String, Object> notification(StubServer s, String user, String id) {
        seedNotifications(s);
        for (Map<String, Object> n : s.table("notifications"))
            if (user.equals(n.get("user_id")) && id.equals(n.get("id"))) return n;
        return null;
    }

    static Map<String, Object> studentById(StubServer s, String id) {
        for (Map<String, Object> st : s.table("students")) if (id.equals(str(st.get("userid")))) return st;
        for (Map<String, Object> st : s.<List<Map<String, Object>>>seed("students")) if (id.equals(str(st.get("userid")))) return st;
        return null;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
