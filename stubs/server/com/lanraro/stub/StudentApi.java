/*
 * Part of the backend stand-in (see StubServer): start-up configuration, the shared lists, student sign-in,
 * the home menu and carousels, and the unread count.
 */
package com.lanraro.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class StudentApi {
    /** The agent the app is configured for (configurations.php), read back as agent_id. */
    public static final String AGENT_ID = "7";

    static void register(StubServer s) {
        StubServer.Handler config = r -> ok("Configuration", map("app_agent_id", AGENT_ID,
                "course_tabs", map("is_display_tabs", true, "is_match_title", true, "is_featured_title", true,
                        "match_title", "Matched", "featured_title", "Featured", "message", "")));
        s.handlers.put("/apknew/rest/agents/studies/configurations.php", config);
        s.handlers.put("/apknew/rest/configurations.php", config);
        s.handlers.put("/apknew/rest/agents/student_app/configurations.php", config);
        s.handlers.put("/apknew/rest/agents/snapp_studies/configurations.php", config);
        s.handlers.put("/rest/agents/app/configurations.php", config);

        s.handlers.put("COUNTRYLIST", r -> {
            String q = r.get("search_country").toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.<List<Map<String, Object>>>seed("countries"))
                if (((String) c.get("name")).toLowerCase().contains(q)) out.add(c);
            return ok("Countries", map("countries", out));
        });
        s.handlers.put("Educations", r -> ok("Education levels",
                map("educations", s.seed("educations"), "degree", s.seed("educations"))));
        s.handlers.put("GRADES", r -> ok("Grades", s.seed("grades")));
        s.handlers.put("AreaofStudy", r -> {
            String q = r.get("search_subcategory").toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : s.<List<Map<String, Object>>>seed("areas"))
                if (((String) a.get("name")).toLowerCase().contains(q)) out.add(a);
            return ok("Areas of study", map("course_sub_cat", out));
        });
        s.handlers.put("Valid_Exams", r -> ok("Exams", map("exams", s.seed("exams"))));

        s.handlers.put("Login", r -> {
            if (r.get("username").isEmpty() || r.get("password").isEmpty())
                return fail(400, "Username and password are required");
            Map<String, Object> st = student(s, r.get("username"));
            if (st == null) return fail(404, "No account for this email");
            if (!r.get("password").equals(st.get("password"))) return fail(401, "Wrong password");
            st.put("deviceToken", r.get("deviceToken"));
            Map<String, Object> p = new LinkedHashMap<>(st);
            p.remove("password");
            return ok("Login successful", p);
        });
        s.handlers.put("UpdateTokenAPI", r -> {
            if (r.get("user_id").isEmpty() || r.get("deviceToken").isEmpty()) return fail(400, "user_id and deviceToken are required");
            s.table("tokens").add(map("user_id", r.get("user_id"), "user_type", r.get("user_type"), "deviceToken", r.get("deviceToken")));
            return ok("Token updated", map());
        });
        s.handlers.put("AsiaStudentsidemenu", r -> {
            Map<String, Object> m = s.seed("menus");
            return ok("Menus", map("menus", withIcons((List<Map<String, Object>>) m.get("menus")), "general_info_links", StubServer.GSON.toJson(m.get("general_info_links"))));
        });
        s.handlers.put("/images/menu_icon.png", r -> java.nio.file.Files.readAllBytes(new java.io.File(System.getProperty("stub.data", "stubs/data"), "icon.png").toPath()));
        s.handlers.put("GetBannersUrl", r -> ok("Banners", ((Map<?, ?>) s.seed("banners")).get("banners")));
        s.handlers.put("GetRepresentedCountryUniversityList", r -> ok("Universities",
                map("universities", ((Map<?, ?>) s.seed("banners")).get("universities"))));
        s.handlers.put("GetUnReadNotificationCount", r -> {
            int unread = 0;
            for (Map<String, Object> n : s.table("notifications"))
                if (r.get("user_id").equals(n.get("user_id")) && !Boolean.TRUE.equals(n.get("read"))) unread++;
            return ok("Unread", map("unread_notification_count", String.valueOf(unread)));
        });
        s.handlers.put("DocumentList", r -> {
            List<Map<String, Object>> docs = new ArrayList<>();
            for (Map<String, Object> d : s.table("documents"))
                if (r.get("user_id").equals(d.get("user_id"))) docs.add(d);
            return ok(docs.isEmpty() ? "No documents uploaded yet" : "Documents",
                    map("uploded_documents", docs, "app_agent_mobile", "+10000000007", "app_agent_whatsup", "+10000000007"));
        });
    }

    /** The menus, a menu without an icon of its own given the placeholder icon this server serves. */
    @SuppressWarnings("unchecked")
    static List<Object> withIcons(List<Map<String, Object>> menus) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : menus) {
            Map<String, Object> c = new LinkedHashMap<>(m);
            for (String k : new String[]{"icon", "icon_colored"})
                if ("".equals(c.get(k))) c.put(k, System.getProperty("lanraro.server", "") + "/images/menu_icon.png");
            if (c.get("sub_menus") instanceof List) c.put("sub_menus", withIcons((List<Map<String, Object>>) c.get("sub_menus")));
            out.add(c);
        }
        return out;
    }

    /** The student with this email: registered during the run, else from the seed file. */
    static Map<String, Object> student(StubServer s, String email) {
        for (Map<String, Object> st : s.table("students"))
            if (email.equalsIgnoreCase((String) st.get("email"))) return st;
        for (Map<String, Object> st : s.<List<Map<String, Object>>>seed("students"))
            if (email.equalsIgnoreCase((String) st.get("email"))) {
                Map<String, Object> copy = new LinkedHashMap<>(st);
                s.table("students").add(copy);
                return copy;
            }
        return null;
    }
}
