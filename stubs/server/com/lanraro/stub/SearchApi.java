/*
 * Part of the backend stand-in (see StubServer): course search (featured CRM courses and matched courses),
 * filters, likes of courses and institutes, institute and course details, messages to institutes (quota),
 * applications (fee / apply-limit gate), questionnaires, shortlists, quick search, countries to study.
 * Seed data: stubs/data/institutes.json, courses.json, countries.json, study_links.json.
 */
package com.lanraro.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class SearchApi {
    /** Without the one-time processing fee ("50 USD") an account may apply only when it already has an application, up to this many. */
    public static final int APPLY_LIMIT = 3;
    public static final String UNICA_FEE = "50 USD";
    /** Messages to institutes a student may send. */
    public static final int MESSAGE_QUOTA = 3;
    static final int PAGE = 10;

    static void register(StubServer s) {
        s.handlers.put("CRMCourseList", r -> courseList(s, r, true, r.get("filter_country_id")));
        s.handlers.put("MatchCourseList", r -> courseList(s, r, false, r.get("filter[filter_country_id]")));
        s.handlers.put("FilerCountryList", r -> {
            boolean crm = "Y".equals(r.get("crm_country"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : countries(s)) {
                for (Map<String, Object> co : courses(s))
                    if (isCrm(co) == crm && c.get("id").equals(institute(s, (String) co.get("institute_id")).get("country_id"))) {
                        out.add(map("country_id", c.get("id"), "name", c.get("name")));
                        break;
                    }
            }
            return ok("Countries", map("interested_countries", out));
        });

        s.handlers.put("LikeCource", r -> like(s, r, "course", "course_id", "user_id"));
        s.handlers.put("CRMLikeCource", r -> like(s, r, "course", "course_id", "user_id"));
        s.handlers.put("LikeInstitute", r -> like(s, r, "institute", "institute_id", "user_id"));

        StubServer.Handler instDetail = r -> {
            Map<String, Object> in = institute(s, r.get("institute_id"));
            if (in == null) return fail(404, "No such institute");
            String user = r.get("userid").isEmpty() ? r.get("user_id") : r.get("userid");
            Map<String, Object> p = new LinkedHashMap<>(in);
            p.remove("crm");
            p.remove("country_id");
            p.put("is_like", liked(s, user, "institute", (String) in.get("id")));
            Map<String, Object> answer = ok("Institute", p);
            answer.put("remaining_message_count", remainingMessages(s, user));
            return answer;
        };
        s.handlers.put("InstituteDetails", instDetail);
        s.handlers.put("CRMInstituteDetails", instDetail);
        s.handlers.put("SendMessageToInstitute", r -> {
            String user = r.get("user_id");
            if (institute(s, r.get("institute_id")) == null) return fail(404, "No such institute");
            if (r.get("message").trim().isEmpty()) return fail(400, "Please write a message");
            if (remainingMessages(s, user) <= 0) {
                Map<String, Object> f = fail(403, "You have used all your messages");
                f.put("remaining_message_count", 0);
                return f;
            }
            s.table("institute_messages").add(map("user_id", user, "institute_id", r.get("institute_id"), "message", r.get("message")));
            Map<String, Object> answer = ok("Your message has been sent to the institute", map("institute_id", r.get("institute_id")));
            answer.put("remaining_message_count", remainingMessages(s, user));
            return answer;
        });
        StubServer.Handler instCourses = r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> co : courses(s))
                if (co.get("institute_id").equals(r.get("institute_id")))
                    out.add(map("course_id", co.get("id"), "course_name", co.get("title"), "application_fee", co.get("application_fee"),
                            "approx_fee", co.get("tution_fee"), "is_eligible", co.get("perfect_match"), "fee", fee(co)));
            out.sort(Comparator.comparingDouble(m -> (Double) m.get("fee")));
            if ("2".equals(r.get("sort_by"))) java.util.Collections.reverse(out);
            for (Map<String, Object> m : out) m.remove("fee");
            out = page(out, r.getInt("page_number", 1));
            return out.isEmpty() ? fail(204, "No courses found") : ok("Courses", out);
        };
        s.handlers.put("InstituteCourses", instCourses);
        s.handlers.put("CRMInstituteCourses", instCourses);

        StubServer.Handler courseDetail = r -> {
            Map<String, Object> co = course(s, r.get("course_id"));
            if (co == null) return fail(404, "No such course");
            String user = r.get("user_id");
            Map<String, Object> in = institute(s, (String) co.get("institute_id"));
            Map<String, Object> p = new LinkedHashMap<>();
            for (String k : new String[]{"title", "course_type", "description", "duration", "processing_time", "course_level",
                    "eligibility_domestic_student", "other_admission_requirement", "special_appl_instructions",
                    "language_requirement", "job_opportunity_potential", "psw_opportunity", "timeline", "videos_url"})
                p.put(k, co.get(k));
            p.put("institute_id", in.get("id"));
            p.put("institute_name", in.get("name"));
            p.put("country", countryName(s, (String) in.get("country_id")));
            p.put("country_flag", "");
            p.put("accreditation_organisations", new ArrayList<>());
            p.put("campus_list", in.get("institute_campuses"));
            p.put("intake", co.get("intakes"));
            p.put("charges", map("application_fee", co.get("application_fee"), "tution_fee", co.get("tution_fee"),
                    "living_cost", co.get("living_cost"), "tution_fee_breakup", co.get("tution_fee_breakup")));
            p.put("is_like", liked(s, user, "course", (String) co.get("id")));
            p.put("applied", application(s, user, (String) co.get("id")) != null);
            p.putAll(allowance(s, user));
            return ok("Course detail", p);
        };
        s.handlers.put("CoursesDetail", courseDetail);
        s.handlers.put("CRMCoursesDetail", courseDetail);

        s.handlers.put("ApplyCourseUrl", r -> {
            String user = r.get("userid");
            Map<String, Object> co = course(s, r.get("course_id"));
            if (user.isEmpty()) return fail(401, "Please log in");
            if (co == null) return fail(404, "No such course");
            if (r.get("payment_response").matches("(?s).*\"PaymentStatus\"\\s*:\\s*\"(?i:failed)\".*"))
                return fail(402, "The payment did not go through");
            if (application(s, user, (String) co.get("id")) != null) return fail(409, "You have already applied for this course");
            // A payment_id or payment response the app sends is no proof of payment: only a recorded fee counts.
            boolean paid = feePaid(s, user);
            if (!paid && applied(s, user) == 0)
                return fail(402, "Please pay the one-time processing fee of " + UNICA_FEE + " to apply");
            if (!paid && applied(s, user) >= APPLY_LIMIT)
                return fail(402, "You have exceeded the limit of application allowance on your account.");
            String intake = r.get("intake_id");
            List<Map<String, Object>> intakes = (List<Map<String, Object>>) co.get("intakes");
            boolean known = false;
            for (Map<String, Object> i : intakes) known |= i.get("id").equals(intake);
            if (!intake.isEmpty() && !known) return fail(400, "No such intake for this course");
            if (intake.isEmpty() && !intakes.isEmpty()) intake = (String) intakes.get(0).get("id");
            applications(s).add(map("id", String.valueOf(applications(s).size() + 1), "user_id", user,
                    "course_id", co.get("id"), "intake_id", intake, "status", "Submitted", "questionnaire", ""));
            return ok("Your application has been submitted", map("course_id", co.get("id"), "intake_id", intake));
        });
        s.handlers.put("GetInstituteQuestions", r -> {
            Map<String, Object> co = course(s, r.get("course_id"));
            if (co == null) return fail(404, "No such course");
            List<?> q = (List<?>) co.get("questions");
            return q.isEmpty() ? fail(204, "No questions for this course") : ok("Questions", map("course_applied_questions", q));
        });
        s.handlers.put("SaveCourseQuestionnaire", r -> {
            Map<String, Object> a = application(s, r.get("userid"), r.get("course_id"));
            if (a == null) return fail(404, "No application for this course");
            List<Map<String, Object>> answers;
            try {
                answers = StubServer.GSON.fromJson(r.get("questionnaire"), List.class);
            } catch (Exception e) {
                return fail(400, "The answers could not be read");
            }
            List<Object> answered = new ArrayList<>();
            if (answers != null) for (Map<String, Object> an : answers) answered.add(an.get("question_id"));
            for (Map<String, Object> q : (List<Map<String, Object>>) course(s, r.get("course_id")).get("questions"))
                if (!answered.contains(q.get("id"))) return fail(400, "Please answer all questions");
            a.put("questionnaire", r.get("questionnaire"));
            a.put("status", "Under review");
            return ok("Thank you, your answers are saved", map());
        });
        s.handlers.put("applicationStatus", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : applications(s)) {
                if (!r.get("user_id").equals(a.get("user_id"))) continue;
                Map<String, Object> co = course(s, (String) a.get("course_id"));
                Map<String, Object> in = institute(s, (String) co.get("institute_id"));
                out.add(map("id", a.get("id"), "course_id", co.get("id"), "course_name", co.get("title"), "course_university", in.get("name"),
                        "status", a.get("status"), "country_name", countryName(s, (String) in.get("country_id")), "country_image", "",
                        "is_crm_course", isCrm(co) ? "Y" : "N", "institute_id", in.get("id"), "institute_name", in.get("name")));
            }
            return ok(out.isEmpty() ? "You have not applied for any course yet" : "Applications",
                    map("Status", out, "app_agent_mobile", "+10000000007", "app_agent_whatsup", "+10000000007"));
        });

        s.handlers.put("FavCRMCoursesList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> co : filtered(s, r, true, r.get("filter_country_id")))
                if (liked(s, r.get("user_id"), "course", (String) co.get("id"))) {
                    Map<String, Object> in = institute(s, (String) co.get("institute_id"));
                    out.add(map("course_id", co.get("id"), "course_name", co.get("title"), "institute_id", in.get("id"),
                            "institute_name", in.get("name"), "course_country", countryName(s, (String) in.get("country_id")),
                            "converted_amount_tution_fee", co.get("converted_tution_fee"),
                            "converted_amount_application_fee", co.get("converted_application_fee"),
                            "application_fee", co.get("application_fee"), "course_image", ""));
                }
            out = page(out, r.getInt("page_number", 1));
            return out.isEmpty() ? fail(204, "You have not shortlisted any course yet") : ok("Shortlisted courses", out);
        });
        s.handlers.put("ShortListedCourseAPI", r -> {
            String user = r.get("user_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> co : filtered(s, r, false, r.get("filter[filter_country_id]")))
                if (liked(s, user, "course", (String) co.get("id"))) {
                    Map<String, Object> in = institute(s, (String) co.get("institute_id"));
                    out.add(map("id", co.get("id"), "title", co.get("title"), "institute_id", in.get("id"), "institute_name", in.get("name"),
                            "course_fee", co.get("tution_fee"), "application_fee", co.get("application_fee"), "scholarship", co.get("scholarship"),
                            "course_country", countryName(s, (String) in.get("country_id")), "country_image", "",
                            "converted_amount_tution_fee", co.get("converted_tution_fee"),
                            "converted_amount_application_fee", co.get("converted_application_fee"),
                            "is_eligible", co.get("perfect_match"), "is_like", true, "applied", application(s, user, (String) co.get("id")) != null));
                }
            out = page(out, r.getInt("page_number", 1));
            if (out.isEmpty()) return fail(204, "You have not shortlisted any course yet");
            Map<String, Object> p = allowance(s, user);
            p.put("courses", out);
            return ok("Shortlisted courses", p);
        });

        s.handlers.put("QuickCourseList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> co : courses(s)) {
                if (isCrm(co)) continue;
                boolean seen = false;
                for (Map<String, Object> i : s.table("interests"))
                    seen |= r.get("user_id").equals(i.get("user_id")) && co.get("id").equals(i.get("course_id"));
                if (seen) continue;
                Map<String, Object> in = institute(s, (String) co.get("institute_id"));
                out.add(map("course_detail", map("title", co.get("title"), "id", co.get("id"), "institute_name", in.get("name"),
                        "country", countryName(s, (String) in.get("country_id")), "duration", co.get("duration"),
                        "description", co.get("description"), "processing_time", co.get("processing_time"), "country_flag", "",
                        "course_level", co.get("course_level"), "is_like", liked(s, r.get("user_id"), "course", (String) co.get("id")),
                        "intake", co.get("intakes"), "institute_id", in.get("id"),
                        "charges", map("tution_fee", co.get("tution_fee"), "application_fee", co.get("application_fee"),
                                "living_cost", co.get("living_cost"), "tution_fee_breakup", co.get("tution_fee_breakup")))));
            }
            return out.isEmpty() ? fail(204, "You have seen all courses") : ok("Courses", out);
        });
        s.handlers.put("InterestCourseAPI", r -> {
            if (course(s, r.get("course_id")) == null) return fail(404, "No such course");
            if (!r.get("interested").matches("[YN]")) return fail(400, "interested must be Y or N");
            s.table("interests").add(map("user_id", r.get("user_id"), "course_id", r.get("course_id"), "interested", r.get("interested")));
            return ok("Y".equals(r.get("interested")) ? "Marked as interested" : "Marked as not interested", map());
        });
        s.handlers.put("InstituteSearch", r -> {
            String q = r.get("search_institute").toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> in : s.<List<Map<String, Object>>>seed("institutes"))
                if (((String) in.get("name")).toLowerCase().contains(q)) out.add(map("id", in.get("id"), "name", in.get("name")));
            return out.isEmpty() ? fail(204, "No institute found") : ok("Institutes", map("institute", out));
        });
        s.handlers.put("COUNTRY_OF_STUDY", r -> {
            Map<String, Object> links = s.seed("study_links");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : countries(s))
                out.add(map("id", c.get("id"), "name", c.get("name"), "link_url", links.get(c.get("id")), "country_image", c.get("country_image")));
            out = page(out, r.getInt("page_number", 1));
            return out.isEmpty() ? fail(204, "No more countries") : ok("Countries", map("countries", out));
        });
        s.handlers.put("Scholarship_register", r -> {
            if (r.get("payment_id").isEmpty() || r.get("reference_number").isEmpty()) return fail(400, "Payment and reference number are required");
            boolean paid = false;
            for (Map<String, Object> p : s.table("scholarship_payments")) paid |= r.get("payment_id").equals(p.get("payment_id"));
            if (!paid) return fail(402, "No payment has been received for this registration");
            s.table("scholarship_registrations").add(map("user_id", r.get("user_id"), "payment_id", r.get("payment_id"),
                    "reference_number", r.get("reference_number"), "amount", r.get("amount")));
            return ok("You are registered for the scholarship test", map("reference_number", r.get("reference_number")));
        });
    }

    // ------------------------------------------------------------------ lists and filters

    static Map<String, Object> courseList(StubServer s, StubServer.Req r, boolean crm, String country) {
        String user = r.get("user_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> co : filtered(s, r, crm, country)) {
            Map<String, Object> in = institute(s, (String) co.get("institute_id"));
            out.add(map("title", co.get("title"), "institute_id", in.get("id"), "institute_name", in.get("name"),
                    "scholarship", co.get("scholarship"), "country", countryName(s, (String) in.get("country_id")),
                    "converted_amount_tution_fee", co.get("converted_tution_fee"),
                    "converted_amount_application_fee", co.get("converted_application_fee"),
                    "is_like", liked(s, user, "course", (String) co.get("id")), "logo", in.get("institute_image"),
                    "course_detail", map("id", co.get("id"), "tution_fee", co.get("tution_fee"), "application_fee", co.get("application_fee"))));
        }
        out = page(out, r.getInt("pageNumber", 1));
        if (out.isEmpty()) return fail(204, "No courses found");
        Map<String, Object> p = allowance(s, user);
        p.put("courses", out);
        return ok("Courses", p);
    }

    /** Courses of one kind narrowed by the request's country (comma list), institutes, scholarship, perfect match, keyword. */
    static List<Map<String, Object>> filtered(StubServer s, StubServer.Req r, boolean crm, String countries) {
        String kw = r.get("keyword").trim().toLowerCase();
        String inst = r.get("filter[filter_institute_id]");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> co : courses(s)) {
            Map<String, Object> in = institute(s, (String) co.get("institute_id"));
            if (isCrm(co) != crm) continue;
            if (!countries.trim().isEmpty() && !csv(countries).contains(in.get("country_id"))) continue;
            if (!inst.trim().isEmpty() && !csv(inst).contains(in.get("id"))) continue;
            if ("1".equals(r.get("filter[scholarship]")) && ((String) co.get("scholarship")).isEmpty()) continue;
            if ("1".equals(r.get("filter[perfect_match]")) && !Boolean.TRUE.equals(co.get("perfect_match"))) continue;
            if (!kw.isEmpty() && !(co.get("title") + " " + in.get("name")).toLowerCase().contains(kw)) continue;
            out.add(co);
        }
        return out;
    }

    static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        for (String p : v.split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    // ------------------------------------------------------------------ likes, quota, allowance

    static Map<String, Object> like(StubServer s, StubServer.Req r, String kind, String idKey, String userKey) {
        String user = r.get(userKey), id = r.get(idKey);
        if (user.isEmpty()) return fail(401, "Please log in");
        if ("course".equals(kind) ? course(s, id) == null : institute(s, id) == null) return fail(404, "No such " + kind);
        String status = r.get("status");
        if (!status.equals("true") && !status.equals("false")) return fail(400, "status must be true or false");
        s.table("likes").removeIf(l -> user.equals(l.get("user_id")) && kind.equals(l.get("kind")) && id.equals(l.get("id")));
        if (status.equals("true")) s.table("likes").add(map("user_id", user, "kind", kind, "id", id));
        return ok(status.equals("true") ? "Added to your favourites" : "Removed from your favourites", map("status", status));
    }

    static boolean liked(StubServer s, String user, String kind, String id) {
        for (Map<String, Object> l : s.table("likes"))
            if (user.equals(l.get("user_id")) && kind.equals(l.get("kind")) && id.equals(l.get("id"))) return true;
        return false;
    }

    static int remainingMessages(StubServer s, String user) {
        int used = 0;
        for (Map<String, Object> m : s.table("institute_messages")) if (user.equals(m.get("user_id"))) used++;
        return Math.max(0, MESSAGE_QUOTA - used);
    }

    /** Applications: those of the seed file (stubs/data/applications.json), then those made during the run. */
    static List<Map<String, Object>> applications(StubServer s) {
        synchronized (s.state) {
            if (!s.state.containsKey("applications"))
                for (Map<String, Object> a : s.<List<Map<String, Object>>>seed("applications")) s.table("applications").add(new LinkedHashMap<>(a));
        }
        return s.table("applications");
    }

    static int applied(StubServer s, String user) {
        int n = 0;
        for (Map<String, Object> a : applications(s)) if (user.equals(a.get("user_id"))) n++;
        return n;
    }

    static boolean feePaid(StubServer s, String user) {
        for (Map<String, Object> p : s.table("fee_payments")) if (user.equals(p.get("user_id"))) return true;
        return false;
    }

    static Map<String, Object> allowance(StubServer s, String user) {
        return map("applied_count", applied(s, user), "apply_limit", String.valueOf(APPLY_LIMIT),
                "unica_fee", UNICA_FEE, "unica_fee_paid", feePaid(s, user));
    }

    static Map<String, Object> application(StubServer s, String user, String courseId) {
        for (Map<String, Object> a : applications(s))
            if (user.equals(a.get("user_id")) && courseId.equals(a.get("course_id"))) return a;
        return null;
    }

    // ------------------------------------------------------------------ seed look-ups

    static List<Map<String, Object>> courses(StubServer s) {
        return s.seed("courses");
    }

    static List<Map<String, Object>> countries(StubServer s) {
        return s.seed("countries");
    }

    static boolean isCrm(Map<String, Object> co) {
        return Boolean.TRUE.equals(co.get("crm"));
    }

    static Map<String, Object> course(StubServer s, String id) {
        for (Map<String, Object> co : courses(s)) if (co.get("id").equals(id)) return co;
        return null;
    }

    static Map<String, Object> institute(StubServer s, String id) {
        for (Map<String, Object> in : s.<List<Map<String, Object>>>seed("institutes")) if (in.get("id").equals(id)) return in;
        return null;
    }

    static String countryName(StubServer s, String id) {
        for (Map<String, Object> c : countries(s)) if (c.get("id").equals(id)) return (String) c.get("name");
        return "";
    }

    static double fee(Map<String, Object> co) {
        String digits = ((String) co.get("tution_fee")).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }
}
