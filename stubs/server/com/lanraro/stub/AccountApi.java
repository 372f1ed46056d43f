/*
 * Part of the backend stand-in (see StubServer): student accounts. Sign-up (both register forms), social
 * sign-in, one-time codes (sign-up check, forgotten password), password change, the mini profile, the
 * profile and its photo, the study-preference lists, the background questions and the global application,
 * and the notification settings. Students live in s.table("students") (StudentApi.student reads them,
 * so a new account can sign in next); each record keeps its answers and is what the profile calls return.
 */
package com.lanraro.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanraro.stub.StubServer.GSON;
import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class AccountApi {
    private static int nextId = 500;
    private static int nextCode = 4821;

    static void register(StubServer s) {
        // ----------------------------------------------------------------- lists used by the forms
        s.handlers.put("ASIA_Budget", r -> ok("Budgets", map("budget", s.seed("budgets"))));
        s.handlers.put("COURSE_TYPE", r -> ok("Course types", map("courses_type", s.seed("course_types"), "admission_years", years())));
        s.handlers.put("GET_INTERESTED_YEAR", r -> ok("Years", map("admission_years", years())));
        s.handlers.put("StudentEventList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> e : s.<List<Map<String, Object>>>seed("signup_events")) {
                Map<String, Object> row = new LinkedHashMap<>(e);
                row.put("isRegistered", registeredFor(s, r.get("user_id"), (String) e.get("event_id")));
                out.add(row);
            }
            return ok("Upcoming events", map("events", out));
        });
        s.handlers.put("registerEvent", r -> {
            if (r.get("event_id").isEmpty() || r.get("user_id").isEmpty()) return fail(400, "user_id and event_id are required");
            if (!registeredFor(s, r.get("user_id"), r.get("event_id")))
                s.table("event_registrations").add(map("user_id", r.get("user_id"), "event_id", r.get("event_id")));
            return ok("Registered for the event", map());
        });
        s.handlers.put("Backgroundquestion", r -> ok("Questions", map("background_questions", s.seed("background_questions"))));

        // ----------------------------------------------------------------- sign-up
        s.handlers.put("StudentRegisterNewWithMini", r -> {
            Object err = checkSignUp(s, r);
            if (err != null) return err;
            Map<String, Object> st = newStudent(s, r);
            st.put("residential_city", r.get("residential_city"));
            st.put("event_id", r.get("event_id"));
            st.put("mini_profile_status", "true"); // this form carries the study preferences (the mini profile)
            for (String k : PREFS) st.put(k, r.get(k));
            if (!"-1".equals(r.get("event_id")) && !r.get("event_id").isEmpty())
                s.table("event_registrations").add(map("user_id", st.get("userid"), "event_id", r.get("event_id")));
            Map<String, Object> p = map("id", st.get("userid"), "profile_image", st.get("profile_image"), "dob", st.get("dob"),
                    "firstname", st.get("firstname"), "lastname", st.get("lastname"), "email", st.get("email"),
                    "mobile_number", st.get("mobileNumber"), "gender", st.get("gender"), "country_id", st.get("country_id"),
                    "refferal_code", st.get("refferal_code"), "agent_id", StudentApi.AGENT_ID);
            for (String k : PREFS) p.put(k, st.get(k));
            return ok("Registration successful", p);
        });
        s.handlers.put("Register", r -> {
            Object err = checkSignUp(s, r);
            if (err != null) return err;
            Map<String, Object> st = newStudent(s, r);
            st.put("residential_city", r.get("city"));
            st.put("otp_verified", false);
            String code = issueCode(s, (String) st.get("userid"), "register");
            return ok("Registration successful, a verification code was sent to " + st.get("email") + " (" + code + ")",
                    map("userid", st.get("userid"), "profile_image", st.get("profile_image"), "date_of_birth", st.get("dob"),
                            "firstname", st.get("firstname"), "lastname", st.get("lastname"), "email", st.get("email"),
                            "mobileNumber", st.get("mobileNumber"), "gender", st.get("gender"), "country_id", st.get("country_id"),
                            "refferal_code", st.get("refferal_code")));
        });

        // ----------------------------------------------------------------- social sign-in
        s.handlers.put("SocialLogin", r -> {
            String sid = r.get("socialid"), email = r.get("email");
            if (sid.isEmpty()) return fail(400, "socialid is required");
            Map<String, Object> st = null;
            for (Map<String, Object> x : s.table("students")) if (sid.equals(x.get("socialId"))) st = x;
            if (st == null && !email.isEmpty() && (st = StudentApi.student(s, email)) != null) st.put("socialId", sid);
            if (st == null) {
                String id = null;
                for (Map<String, Object> x : s.table("social_pending")) if (sid.equals(x.get("socialid"))) id = (String) x.get("id");
                if (id == null) {
                    id = String.valueOf(nextId++);
                    s.table("social_pending").add(map("socialid", sid, "email", email, "id", id));
                }
                return ok("Please complete your registration", map("registration_status", "false", "id", id));
            }
            st.put("deviceToken", r.get("deviceToken"));
            return ok("Login successful", map("registration_status", "true", "id", st.get("userid"),
                    "firstname", st.get("firstname"), "lastname", st.get("lastname"), "mobile_number", st.get("mobileNumber"),
                    "email", st.get("email"), "gender", st.get("gender"), "profile_image", st.get("profile_image"),
                    "country_id", st.get("country_id"), "country_code", callingCode(s, (String) st.get("country_id")),
                    "profile_completed", "true".equals(st.get("mini_profile_status")) ? "Y" : "N",
                    "isGlobalFormCompleted", Boolean.TRUE.equals(st.get("isGlobalFormCompleted")), "dob", st.get("dob"),
                    "refferal_code", st.get("refferal_code"), "agent_id", StudentApi.AGENT_ID));
        });

        // ----------------------------------------------------------------- codes and passwords
        s.handlers.put("FORGOTPASSWORD", r -> {
            if (r.get("user_name").isEmpty()) return fail(400, "Email is required");
            Map<String, Object> st = StudentApi.student(s, r.get("user_name"));
            if (st == null) return fail(404, "No account for this email");
            String code = issueCode(s, (String) st.get("userid"), "forgot");
            return ok("A verification code was sent to " + st.get("email") + " (" + code + ")", map("userid", st.get("userid")));
        });
        s.handlers.put("VerifyOtp", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            Object err = useCode(s, r.get("userid"), r.get("otp"), "register");
            if (err != null) return err;
            st.put("otp_verified", true);
            return ok("Your account is verified", map());
        });
        s.handlers.put("ResendOtp", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            Map<String, Object> c = lastCode(s, r.get("userid"));
            if (c == null) return fail(400, "No code was requested for this account");
            c.put("used", true);
            String code = issueCode(s, r.get("userid"), (String) c.get("purpose"));
            return ok("A new code was sent to " + st.get("email") + " (" + code + ")", map());
        });
        s.handlers.put("ResetPassword", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            if (r.get("password").length() < 6) return fail(400, "Password must be at least 6 characters");
            Object err = useCode(s, r.get("userid"), r.get("otp"), "forgot");
            if (err != null) return err;
            st.put("password", r.get("password"));
            return ok("Password changed, please sign in", map());
        });
        s.handlers.put("ChangePassword", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            if (!r.get("old_password").equals(st.get("password"))) return fail(401, "Current password is incorrect");
            if (r.get("new_password").length() < 6) return fail(400, "Password must be at least 6 characters");
            st.put("password", r.get("new_password"));
            return ok("Password changed", map());
        });

        // ----------------------------------------------------------------- mini profile
        s.handlers.put("getMiniprofile", r -> {
            Map<String, Object> st = byId(s, r.get("user_id"));
            if (st == null) return fail(404, "Unknown user");
            Map<String, Object> p = new LinkedHashMap<>();
            for (String k : new String[]{"education_status", "higher_education_name", "institution_name", "highest_education_level_id",
                    "last_education_country_id", "grading_system_id", "sub_grading_system_id", "apply_education_level_id",
                    "apply_course_type_id", "interested_year", "budget_id", "inr_budget_id"})
                p.put(k, str(st.get(k)));
            List<Object> countries = new ArrayList<>();
            for (String id : list(st.get("interested_country"))) countries.add(map("id", id));
            p.put("interested_country", countries);
            p.put("interested_category_id", list(st.get("interested_category_id")));
            p.put("interested_category_id_option2", list(st.get("interested_category_id_option2")));
            p.put("valid_scores", "true".equals(st.get("valid_scores")));
            Object eng = parse(str(st.get("english_exam_level")));
            if (eng instanceof Map && ((Map<?, ?>) eng).containsKey("IELTS")) p.put("english_exam_level", eng);
            Object q = parse(str(st.get("qualified_exam_scores")));
            p.put("qualified_exams", q instanceof List ? q : new ArrayList<>());
            for (String k : SCORES) p.put(k, str(st.get(k)));
            return ok("Mini profile", p);
        });
        s.handlers.put("ASIACreateMiniProfile", r -> {
            Map<String, Object> st = byId(s, r.get("user_id"));
            if (st == null) return fail(404, "Unknown user");
            for (String k : new String[]{"education_status", "highest_education_level_id", "last_education_country_id", "grading_system_id", "valid_scores"})
                if (r.get(k).isEmpty()) return fail(400, "Mini profile is incomplete: " + k);
            for (String k : r.params.keySet()) if (!k.equals("user_id") && !k.equals("agent_id")) st.put(k, r.get(k));
            st.put("mini_profile_status", "true");
            return ok("Mini profile saved", map());
        });

        // ----------------------------------------------------------------- profile
        StubServer.Handler profile = r -> {
            Map<String, Object> st = byId(s, r.get("user_id"));
            if (st == null) return fail(404, "Unknown user");
            Map<String, Object> p = map("userid", st.get("userid"), "firstname", st.get("firstname"), "lastname", st.get("lastname"),
                    "mobileNumber", st.get("mobileNumber"), "email", st.get("email"), "gender", st.get("gender"),
                    "date_of_birth", str(st.get("dob")), "country_id", str(st.get("country_id")),
                    "country_name", countryName(s, (String) st.get("country_id")), "residential_city", str(st.get("residential_city")),
                    "profile_image", str(st.get("profile_image")));
            for (String k : PREFS) p.put(k, str(st.get(k)));
            return ok("Profile", p);
        };
        s.handlers.put("getAsiaProfile", profile);
        s.handlers.put("getProfile", profile);
        s.handlers.put("AsiaupdateProfile", r -> updateProfile(s, r, "mobileNumber", "dob", true));
        s.handlers.put("updateProfile", r -> updateProfile(s, r, "mobile_number", "date_of_birth", false));
        s.handlers.put("UpdateProfilePic", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            if (!r.files.containsKey("profile_image")) return fail(400, "No photo received");
            savePhoto(s, st, r.files.get("profile_image"));
            return ok("Photo updated", map("profile_image", st.get("profile_image")));
        });

        // ----------------------------------------------------------------- global application
        s.handlers.put("SEND_GLOBAL_INFO", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            Map<String, Object> app = new LinkedHashMap<>(r.params);
            s.table("global_applications").removeIf(a -> r.get("userid").equals(a.get("userid")));
            s.table("global_applications").add(app);
            st.put("isGlobalFormCompleted", true);
            List<Map<String, Object>> docs = s.table("global_documents");
            for (String del : r.get("deleted_documents").split(","))
                docs.removeIf(d -> r.get("userid").equals(d.get("user_id")) && del.trim().equals(d.get("id")));
            for (Map.Entry<String, String> f : r.fileNames.entrySet())
                if (f.getKey().startsWith("documents"))
                    docs.add(map("user_id", r.get("userid"), "id", String.valueOf(nextId++), "name", f.getValue(),
                            "url", server() + "/docs/" + f.getValue()));
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> d : docs)
                if (r.get("userid").equals(d.get("user_id"))) mine.add(map("id", d.get("id"), "name", d.get("name"), "url", d.get("url")));
            Map<String, Object> out = ok("Application saved", map());
            out.put("documents", mine);
            return out;
        });

        // ----------------------------------------------------------------- settings
        s.handlers.put("notification", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            if (!r.get("status").equals("true") && !r.get("status").equals("false")) return fail(400, "status must be true or false");
            st.put("notifications", r.get("status"));
            return ok("true".equals(r.get("status")) ? "Notifications on" : "Notifications off", map());
        });
        s.handlers.put("SetNotificationSetting", r -> {
            Map<String, Object> st = byId(s, r.get("userid"));
            if (st == null) return fail(404, "Unknown user");
            if (!java.util.Arrays.asList("svc", "institute", "agent").contains(r.get("type"))) return fail(400, "Unknown notification type");
            st.put("notify_" + r.get("type"), r.get("notification_status"));
            return ok("Notification setting saved", map());
        });
    }

    /** Study preferences kept on the student record and returned by the profile calls. */
    static final String[] PREFS = {"apply_education_level_id", "apply_course_type_id", "interested_year", "interested_category_id",
            "interested_category_id_option2", "budget_id", "inr_budget_id", "interested_country"};
    static final String[] SCORES = {"gre_exam_date", "gre_verbal_score", "gre_verbal", "gre_quantitative_score", "gre_quantitative",
            "gre_analytical_writing_score", "gre_analytical_writing", "gmat_exam_date", "gmat_verbal_score", "gmat_verbal",
            "gmat_quantitative_score", "gmat_quantitative", "gmat_analytical_writing_score", "gmat_analytical_writing",
            "gmat_total_score", "gmat_total_percentage", "sat_exam_date", "sat_raw_score", "sat_math_score", "sat_reading_score",
            "sat_writing_score", "sat_writing_language_score"};

    private static Object checkSignUp(StubServer s, StubServer.Req r) {
        for (String k : new String[]{"firstname", "email", "mobileNumber", "country_id"})
            if (r.get(k).trim().isEmpty()) return fail(400, k + " is required");
        if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Invalid email");
        if (StudentApi.student(s, r.get("email")) != null) return fail(409, "This email is already registered");
        boolean social = "S".equals(r.get("register_type"));
        if (social && r.get("socialId").isEmpty()) return fail(400, "socialId is required");
        if (!social && r.get("password").length() < 6) return fail(400, "Password must be at least 6 characters");
        String ref = r.get("refferal_code").trim();
        if (!ref.isEmpty()) {
            boolean known = false;
            for (Map<String, Object> st : s.table("students")) known |= ref.equalsIgnoreCase(str(st.get("refferal_code")));
            for (Map<String, Object> st : s.<List<Map<String, Object>>>seed("students")) known |= ref.equalsIgnoreCase(str(st.get("refferal_code")));
            if (!known) return fail(400, "Invalid referral code");
        }
        return null;
    }

    private static Map<String, Object> newStudent(StubServer s, StubServer.Req r) {
        String id = r.get("user_id");
        if (id.isEmpty()) id = String.valueOf(nextId++);
        Map<String, Object> st = map("userid", id, "email", r.get("email").trim(), "password", r.get("password"),
                "firstname", r.get("firstname"), "lastname", r.get("lastname"), "mobileNumber", r.get("mobileNumber").trim(),
                "gender", r.get("gender"), "profile_image", "", "mini_profile_status", "false", "isGlobalFormCompleted", false,
                "dob", r.get("dob"), "country_id", r.get("country_id").trim(),
                "refferal_code", (r.get("firstname").replaceAll("[^A-Za-z]", "") + id).toUpperCase(),
                "referred_by", r.get("refferal_code").trim(), "deviceToken", r.get("deviceToken"));
        if ("S".equals(r.get("register_type"))) {
            st.put("socialId", r.get("socialId"));
            st.put("stype", r.get("stype"));
            s.table("social_pending").removeIf(x -> r.get("socialId").equals(x.get("socialid")));
        }
        if (r.files.containsKey("profileImage")) savePhoto(s, st, r.files.get("profileImage"));
        s.table("students").add(st);
        return st;
    }

    private static Object updateProfile(StubServer s, StubServer.Req r, String mobileKey, String dobKey, boolean prefs) {
        Map<String, Object> st = byId(s, r.get("user_id"));
        if (st == null) return fail(404, "Unknown user");
        if (r.get("firstname").trim().isEmpty() || r.get("lastname").trim().isEmpty()) return fail(400, "Name is required");
        if (!r.get("email").isEmpty() && !r.get("email").equalsIgnoreCase((String) st.get("email"))) {
            Map<String, Object> other = StudentApi.student(s, r.get("email"));
            if (other != null && other != st) return fail(409, "This email is already registered");
            st.put("email", r.get("email"));
        }
        st.put("firstname", r.get("firstname"));
        st.put("lastname", r.get("lastname"));
        if (!r.get(mobileKey).isEmpty()) st.put("mobileNumber", r.get(mobileKey));
        st.put("gender", r.get("gender"));
        st.put("dob", r.get(dobKey));
        st.put("residential_city", r.get("residential_city"));
        if (!r.get("country_id").isEmpty() && !"0".equals(r.get("country_id"))) st.put("country_id", r.get("country_id"));
        if (prefs) for (String k : PREFS) if (r.params.containsKey(k)) st.put(k, r.get(k));
        if (prefs && r.params.containsKey("budget_id")) st.put("inr_budget_id", r.get("budget_id"));
        if (r.files.containsKey("profileImage")) savePhoto(s, st, r.files.get("profileImage"));
        return ok("Profile updated", map());
    }

    /** Keeps an uploaded photo and serves it back under a new URL, which becomes the profile image. */
    private static void savePhoto(StubServer s, Map<String, Object> st, byte[] bytes) {
        String path = "/images/profile_" + st.get("userid") + "_" + (nextId++) + ".jpg";
        s.handlers.put(path, r -> bytes);
        st.put("profile_image", server() + path);
    }

    private static String issueCode(StubServer s, String userid, String purpose) {
        String code = String.valueOf(nextCode);
        nextCode = nextCode * 7 % 9000 + 1000;
        s.table("otps").add(map("userid", userid, "code", code, "purpose", purpose, "used", false));
        System.out.println("[server] code for user " + userid + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks the newest unused code of this user for this purpose, and spends it. */
    private static Object useCode(StubServer s, String userid, String otp, String purpose) {
        if (otp.isEmpty()) return fail(400, "Enter the verification code");
        Map<String, Object> c = lastCode(s, userid);
        if (c == null || !purpose.equals(c.get("purpose")) || !otp.equals(c.get("code"))) return fail(401, "Invalid verification code");
        c.put("used", true);
        return null;
    }

    private static Map<String, Object> lastCode(StubServer s, String userid) {
        Map<String, Object> c = null;
        for (Map<String, Object> o : s.table("otps"))
            if (userid.equals(o.get("userid")) && !Boolean.TRUE.equals(o.get("used"))) c = o;
        return c;
    }

    static Map<String, Object> byId(StubServer s, String id) {
        for (Map<String, Object> st : s.table("students")) if (id.equals(st.get("userid"))) return st;
        for (Map<String, Object> st : s.<List<Map<String, Object>>>seed("students"))
            if (id.equals(st.get("userid"))) return StudentApi.student(s, (String) st.get("email"));
        return null;
    }

    private static boolean registeredFor(StubServer s, String userId, String eventId) {
        for (Map<String, Object> e : s.table("event_registrations"))
            if (userId.equals(e.get("user_id")) && eventId.equals(e.get("event_id"))) return true;
        return false;
    }

    private static Map<String, Object> country(StubServer s, String id) {
        for (Map<String, Object> c : s.<List<Map<String, Object>>>seed("countries")) if (String.valueOf(c.get("id")).equals(id)) return c;
        return null;
    }

    private static String countryName(StubServer s, String id) {
        Map<String, Object> c = country(s, id);
        return c == null ? "" : (String) c.get("name");
    }

    private static String callingCode(StubServer s, String id) {
        Map<String, Object> c = country(s, id);
        return c == null ? "" : (String) c.get("country_calling_code");
    }

    /** This year and the next three, as the admission years offered. */
    private static List<Object> years() {
        List<Object> out = new ArrayList<>();
        int y = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 4; i++) out.add(map("id", String.valueOf(y + i), "name", String.valueOf(y + i)));
        return out;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static Object parse(String json) {
        try {
            return json.isEmpty() ? null : GSON.fromJson(json, Object.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Ids from what the app sent: a JSON array (["3","7"]), or a plain list ("3,7" / "[3, 7]"). */
    static List<String> list(Object raw) {
        List<String> out = new ArrayList<>();
        String t = str(raw).trim();
        Object p = parse(t);
        if (p instanceof List) {
            for (Object o : (List<?>) p) out.add(o instanceof Double && ((Double) o) % 1 == 0 ? String.valueOf(((Double) o).intValue()) : str(o));
            return out;
        }
        for (String part : t.replace("[", "").replace("]", "").split(","))
            if (!part.trim().isEmpty()) out.add(part.trim().replace("\"", ""));
        return out;
    }

    private static String server() {
        return System.getProperty("lanraro.server", "http://127.0.0.1");
    }
}
