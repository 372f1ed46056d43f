/*
 * Part of the backend stand-in (see StubServer): the institution/consultant side's visitors. Scanning or typing a
 * visitor's code (students and the organisations at the fairs), remarks on students and on organisations, the
 * interested students and all students of a fair, business cards (list with filters, upload, edit, and reading a
 * card's text with the machine's tesseract OCR), expressions of interest recorded after a meeting, and mail templates.
 * Seed data: stubs/data/b2b_scan_people.json (students with their fairs, organisations with codes, delegates and
 * fairs) and b2b_scan_lists.json (actions, categories, mail templates by user type). Students are found by the unique
 * code the student app shows (EventApi.uniqueCode). State: student_remarks, scanned_remarks, business_cards,
 * expressions, scheduled_mails.
 */
package com.lanraro.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class B2bScanApi {
    static final int PAGE = 10;
    static final String[] PROFILE = {"current_qualification_status", "course_name", "current_qualification_level",
            "country_of_last_level_of_education", "grades", "level_of_interest", "type_of_course", "year_of_start",
            "field_of_interest_for_study", "field_of_interest_for_study2", "valid_scores", "budget_preference",
            "title_budget_inr", "country_of_interest"};

    /** A 1x1 PNG, served for the people's photos and logos (stubs/data/b2b_scan_people.json names their paths). */
    static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static void register(StubServer s) {
        for (Map<String, Object> st : students(s)) photo(s, st.get("profile_image"));
        for (Map<String, Object> o : orgs(s)) {
            photo(s, o.get("logo"));
            for (Object u : (List<?>) o.get("users")) photo(s, ((Map<?, ?>) u).get("p_user_image_url"));
        }

        // One path for the student app (an institution's code, isScanning "true") and this side (Y/N).
        StubServer.Handler studentScan = s.handlers.get("SearchORGQRCode");
        s.handlers.put("SearchORGQRCode", r -> {
            if ("true".equals(r.get("isScanning")) && studentScan != null) return studentScan.handle(r);
            if (r.get("user_id").isEmpty()) return fail(401, "Please log in again");
            String code = (r.get("org_reference_number").isEmpty() ? r.get("unica_code") : r.get("org_reference_number")).trim();
            Map<String, Object> st = studentByCode(s, code);
            if (st != null) return ok("Student found", studentDetail(s, r.get("user_id"), r.get("user_type"), st));
            Map<String, Object> o = orgByCode(s, code);
            if (o == null) return fail(404, "No student or participant found for this code");
            Map<String, Object> p = new LinkedHashMap<>();
            for (String k : new String[]{"scaned_user_type", "scaned_user_id", "name", "org_name", "country_id", "phone_number", "mobile", "email", "city", "logo"})
                p.put(k, o.get(k));
            p.put("logo", url(o.get("logo")));
            p.put("country_name", SearchApi.countryName(s, str(o, "country_id")));
            p.put("search_user_remark_count", String.valueOf(remarksOn(s, r.get("user_id"), o).size()));
            return ok("Participant found", p);
        });

        s.handlers.put("SearchStudentQRCode", r -> {
            Map<String, Object> st = studentByCode(s, r.get("unica_code"));
            if (st == null) return fail(404, "No student found for this code");
            return ok("Student", map("student_detail", studentDetail(s, r.get("user_id"), r.get("user_type"), st)));
        });

        // One remark per student and scanner: a second one updates it.
        s.handlers.put("AddStudentRemark", r -> {
            Map<String, Object> st = student(s, r.get("student_id"));
            if (st == null) return fail(404, "No such student");
            if (r.get("remark").trim().isEmpty()) return fail(400, "Please enter a remark");
            Map<String, Object> old = studentRemark(s, r.get("user_id"), r.get("user_type"), str(st, "student_id"));
            Map<String, Object> row = old != null ? old : new LinkedHashMap<>();
            row.putAll(map("user_id", r.get("user_id"), "user_type", r.get("user_type"), "student_id", st.get("student_id"),
                    "remark", r.get("remark").trim(), "attendingEvent", r.get("attendingEvent"), "date", LocalDate.now().toString()));
            if (old == null) s.table("student_remarks").add(row);
            return ok(old == null ? "Remark saved for " + st.get("name") : "Remark updated for " + st.get("name"), map());
        });

        s.handlers.put("MasterActions", r -> ok("Actions", map("action_lists", lists(s, "actions"))));
        s.handlers.put("MasterCategories", r -> ok("Categories", map("category_lists", lists(s, "categories"))));
        s.handlers.put("TemplatesListApi", r -> {
            List<Map<String, Object>> out = templates(s, r.get("user_type"));
            if (out.isEmpty()) return fail(404, "No mail templates for your account");
            return ok("Templates", map("template_lists", out));
        });

        s.handlers.put("SaveScannedUser", r -> {
            Map<String, Object> o = org(s, r.get("scaned_user_type"), r.get("scaned_user_id"));
            if (o == null) return fail(404, "No such participant");
            Map<String, Object> action = byId(lists(s, "actions"), r.get("action_id"));
            if (action == null) return fail(400, "Please select an action");
            Map<String, Object> template = byId(templates(s, r.get("user_type")), r.get("template_id"));
            s.table("scanned_remarks").add(map("user_id", r.get("user_id"), "scaned_user_id", o.get("scaned_user_id"),
                    "scaned_user_type", o.get("scaned_user_type"), "action_title", action.get("title"),
                    "template_title", template == null ? "" : template.get("title"), "remark", r.get("remark"),
                    "current_city", r.get("current_city"), "attending_event", r.get("attending_event"),
                    "add_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
            return ok("Saved " + o.get("org_name"), map());
        });

        // Newest first; a page past the end is an empty list (the screen stops asking).
        s.handlers.put("RemarkListApi", r -> {
            Map<String, Object> o = org(s, r.get("scaned_user_type"), r.get("scaned_user_id"));
            if (o == null) return fail(404, "No such participant");
            List<Map<String, Object>> all = remarksOn(s, r.get("user_id"), o);
            java.util.Collections.reverse(all);
            return ok("Remarks", map("remarks", page(all, Math.max(1, r.getInt("page_number", 1)))));
        });

        // Interested students: those this user left a remark on, newest first.
        s.handlers.put("GetInterestedStudentsApi", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> rows = new ArrayList<>(s.table("student_remarks"));
            java.util.Collections.reverse(rows);
            for (Map<String, Object> rm : rows) {
                if (!r.get("user_id").equals(rm.get("user_id")) || !r.get("user_type").equals(rm.get("user_type"))) continue;
                if (!inRange(str(rm, "date"), r.get("from_date"), r.get("to_date"))) continue;
                Map<String, Object> st = student(s, str(rm, "student_id"));
                if (st != null && matches(st, r.get("keyword"))) out.add(studentRow(s, st));
            }
            return studentPage(out, r);
        });

        s.handlers.put("GetAllEventStudentsApi", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> st : students(s))
                if (((List<?>) st.get("events")).contains(r.get("event_id")) && matches(st, r.get("keyword"))) out.add(studentRow(s, st));
            return studentPage(out, r);
        });

        s.handlers.put("GetTextFromImageAPI", r -> {
            if (r.get("image").isEmpty()) return fail(400, "No image");
            File img = File.createTempFile("card", ".jpg");
            try {
                Files.write(img.toPath(), Base64.getMimeDecoder().decode(r.get("image")));
                Map<String, Object> out = readCard(ocr(img));
                out.put("Code", 200);
                return out;
            } finally {
                img.delete();
            }
        });

        // A new card comes with its image; an edit names business_card_id and may leave the image out.
        s.handlers.put("UploadBusinessCardDetailApi", r -> {
            String id = r.get("business_card_id");
            Map<String, Object> card = id.isEmpty() ? null : card(s, r.get("user_id"), id);
            if (!id.isEmpty() && card == null) return fail(404, "No such business card");
            if (card == null && !r.files.containsKey("card_image")) return fail(400, "Please upload the business card image");
            if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(400, "Please enter a valid email");
            if (byId(lists(s, "actions"), r.get("action")) == null) return fail(400, "Please select an action");
            if (byId(lists(s, "categories"), r.get("category")) == null) return fail(400, "Please select a category");
            if (SearchApi.countryName(s, r.get("country_id")).isEmpty()) return fail(400, "Please select a country");
            if (card == null) {
                card = map("id", String.valueOf(s.table("business_cards").size() + 1), "user_id", r.get("user_id"), "user_type", r.get("user_type"),
                        "add_date", LocalDate.now().toString(), "attending_event", r.get("attendingEvent"));
                s.table("business_cards").add(card);
            }
            for (String k : new String[]{"delegate_name", "org_name", "email", "location", "country_id", "action", "remarks", "template",
                    "email_date", "designaion", "mobile", "category"})
                card.put(k, r.get(k).trim());
            card.put("title", r.get("delegate_name").trim().isEmpty() ? r.get("org_name").trim() : r.get("delegate_name").trim());
            if (r.files.containsKey("card_image")) {
                String path = "/b2b/cards/" + card.get("id") + "-" + System.nanoTime() + ".jpg";
                byte[] bytes = r.files.get("card_image");
                s.handlers.put(path, q -> bytes);
                card.put("card_image", System.getProperty("lanraro.server", "") + path);
            }
            return ok(id.isEmpty() ? "Business card saved" : "Business card updated", map("id", card.get("id")));
        });

        s.handlers.put("GetBusinessCardsApi", r -> {
            List<String> actions = jsonList(r.get("intetestLabel")), categories = jsonList(r.get("category"));
            String q = r.get("keyword").trim().toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.table("business_cards")) {
                if (!r.get("user_id").equals(c.get("user_id"))) continue;
                if (!r.get("business_card_id").isEmpty() && !r.get("business_card_id").equals(c.get("id"))) continue;
                if (!actions.isEmpty() && !actions.contains(str(c, "action"))) continue;
                if (!categories.isEmpty() && !categories.contains(str(c, "category"))) continue;
                if (!inRange(str(c, "add_date"), r.get("from_date"), r.get("to_date"))) continue;
                if (!q.isEmpty() && !(str(c, "delegate_name") + " " + str(c, "org_name") + " " + str(c, "email")).toLowerCase().contains(q)) continue;
                out.add(new LinkedHashMap<>(c));
            }
            java.util.Collections.reverse(out);
            int page = r.getInt("page_number", 1);
            List<Map<String, Object>> part = page(out, Math.max(1, page));
            if (part.isEmpty()) return fail(404, page <= 1 ? "No business cards found" : "No more business cards");
            return ok("Business cards", map("scan_card", part));
        });

        // Expressions of interest: the participants of the event (or of the filtered event) other than the user.
        s.handlers.put("GetRecordExpressionListAPI", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : participants(s, r)) {
                boolean done = expression(s, r.get("user_id"), eventOf(r), str(o, "participantId")) != null;
                Map<String, Object> row = participantRow(s, o);
                row.put("isAlreadyRecorded", done);
                row.put("buttons", List.of(map("name", done ? "Update Expression" : "Record Expression", "status", 1, "action", 5)));
                out.add(row);
            }
            return participantPage(out, r, "recordExpressionList");
        });

        // Mail is offered once an expression was recorded (green ring); before that the button is off.
        s.handlers.put("EventsParticipantsListAPI", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : participants(s, r)) {
                boolean done = expression(s, r.get("user_id"), eventOf(r), str(o, "participantId")) != null;
                Map<String, Object> row = participantRow(s, o);
                row.put("isRejected", "false");
                row.put("color_code", done ? "2e7d32" : "");
                row.put("buttons", List.of(map("name", "Send Mail", "status", done ? 1 : 0, "action", 6)));
                out.add(row);
            }
            return participantPage(out, r, "participant");
        });

        s.handlers.put("ViewRecordExpressionProfileAPI", r -> {
            Map<String, Object> o = participant(s, r.get("participantId"));
            if (o == null) return fail(404, "No such participant");
            Map<String, Object> e = expression(s, r.get("user_id"), r.get("event_id"), str(o, "participantId"));
            Map<?, ?> first = (Map<?, ?>) ((List<?>) o.get("users")).get(0);   // met delegate, until one was chosen
            return ok("Profile", map("userList", delegates(o), "organizationName", o.get("org_name"),
                    "action", e == null ? "" : e.get("action"), "category", e == null ? "" : e.get("category"),
                    "remark", e == null ? "" : e.get("remark"), "p_user_id", e == null ? first.get("p_user_id") : e.get("p_user_id"),
                    "p_user_type", e == null ? first.get("p_user_type") : e.get("p_user_type")));
        });

        // One expression per user, event and participant: sending again (e.g. an offline copy) updates it.
        s.handlers.put("sendUserExpressionAPI", r -> {
            Map<String, Object> o = participant(s, r.get("participantId"));
            if (o == null) return fail(404, "No such participant");
            boolean delegate = false;
            for (Object u : (List<?>) o.get("users")) delegate |= r.get("p_user_id").equals(((Map<?, ?>) u).get("p_user_id"));
            if (!delegate) return fail(400, "Please select participant");
            if (byId(lists(s, "actions"), r.get("action")) == null) return fail(400, "Please select action");
            if (byId(lists(s, "categories"), r.get("category")) == null) return fail(400, "Please select category");
            Map<String, Object> old = expression(s, r.get("user_id"), r.get("event_id"), str(o, "participantId"));
            Map<String, Object> e = old != null ? old : new LinkedHashMap<>();
            for (String k : new String[]{"user_id", "user_type", "event_id", "participantId", "action", "category", "p_user_id", "p_user_type",
                    "mail_scheduled_date", "email_template", "remark"})
                e.put(k, r.get(k));
            if (r.files.containsKey("scan_image")) e.put("scan_image_bytes", r.files.get("scan_image").length);
            if (old == null) s.table("expressions").add(e);
            return ok("Expression recorded for " + o.get("org_name"), map());
        });

        s.handlers.put("SendMailTemplateRequest", r -> {
            Map<String, Object> o = participant(s, r.get("participantId"));
            if (o == null) return fail(404, "No such participant");
            Map<String, Object> t = byId(templates(s, r.get("user_type")), r.get("email_template"));
            if (t == null) return fail(400, "Please select template");
            LocalDate day;
            try {
                day = r.get("mail_scheduled_date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.get("mail_scheduled_date"), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            } catch (Exception ex) {
                return fail(400, "Please choose the mail date");
            }
            if (day.isBefore(LocalDate.now())) return fail(400, "The mail date cannot be in the past");
            boolean recorded = false;
            for (Map<String, Object> e : s.table("expressions"))
                recorded |= r.get("user_id").equals(e.get("user_id")) && str(o, "participantId").equals(e.get("participantId"));
            if (!recorded) return fail(409, "Record an expression for " + o.get("org_name") + " first");
            String date = day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            s.table("scheduled_mails").add(map("user_id", r.get("user_id"), "participantId", o.get("participantId"), "template", t.get("title"), "date", date));
            return ok("\"" + t.get("title") + "\" will be mailed to " + o.get("org_name") + " on " + date, map());
        });
    }

    // ------------------------------------------------------------------ OCR

    /** The card's text, read by the machine's tesseract (installed from Debian's tesseract-ocr). */
    static String ocr(File image) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout").redirectErrorStream(false);
        // One thread: tesseract's OpenMP threads spin against each other on a busy machine (a page in 0.3 s instead of 45 s).
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        Process p = pb.start();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        return new String(out, StandardCharsets.UTF_8);
    }

    static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    static final Pattern PHONE = Pattern.compile("\\+?\\d[\\d ()-]{6,}\\d");
    static final Pattern ORG = Pattern.compile("(?i)\\b(university|college|institute|school|academy|ltd|limited|inc|llc|pvt|consult\\w*|education|group|services|company)\\b");
    static final Pattern ROLE = Pattern.compile("(?i)\\b(manager|director|officer|counsel+or|head|dean|consultant|advisor|adviser|coordinator|ceo|founder|executive|lead|president|representative|partner)\\b");
    static final Pattern PERSON = Pattern.compile("^[A-Z][a-zA-Z'.-]+( [A-Z][a-zA-Z'.-]+){1,3}$");

    /** Sorts the card's lines into the fields the app fills: email, phone, role, organisation, person. */
    static Map<String, Object> readCard(String text) {
        String email = "", mobile = "", role = "", org = "", name = "";
        for (String raw : text.split("\\R")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            Matcher m = EMAIL.matcher(line);
            if (m.find()) { if (email.isEmpty()) email = m.group(); continue; }
            m = PHONE.matcher(line);
            if (m.find() && m.group().replaceAll("\\D", "").length() >= 7) { if (mobile.isEmpty()) mobile = m.group().trim(); continue; }
            if (ORG.matcher(line).find()) { if (org.isEmpty()) org = line; continue; }
            if (ROLE.matcher(line).find()) { if (role.isEmpty()) role = line; continue; }
            if (name.isEmpty() && PERSON.matcher(line).matches()) name = line;
        }
        return map("NAME", name, "ORGANIZATION", org, "DESIGNATION", role, "EMAIL", email, "MOBILE", mobile, "CARD_TEXT", text.trim());
    }

    // ------------------------------------------------------------------ data

    static List<Map<String, Object>> students(StubServer s) {
        return s.<Map<String, List<Map<String, Object>>>>seed("b2b_scan_people").get("students");
    }

    static List<Map<String, Object>> orgs(StubServer s) {
        return s.<Map<String, List<Map<String, Object>>>>seed("b2b_scan_people").get("organisations");
    }

    static List<Map<String, Object>> lists(StubServer s, String name) {
        return s.<Map<String, List<Map<String, Object>>>>seed("b2b_scan_lists").get(name);
    }

    static List<Map<String, Object>> templates(StubServer s, String userType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : lists(s, "templates"))
            if (((List<?>) t.get("user_types")).contains(userType)) out.add(map("id", t.get("id"), "title", t.get("title")));
        return out;
    }

    static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) if (str(m, "id").equals(id)) return m;
        return null;
    }

    static Map<String, Object> student(StubServer s, String id) {
        for (Map<String, Object> st : students(s)) if (str(st, "student_id").equals(id)) return st;
        return null;
    }

    static Map<String, Object> studentByCode(StubServer s, String code) {
        String id = EventApi.userByUniqueCode(s, code);
        for (Map<String, Object> st : students(s))
            if (str(st, "student_id").equals(id) || EventApi.uniqueCode(s, str(st, "student_id")).equalsIgnoreCase(code.trim())) return st;
        return null;
    }

    static Map<String, Object> orgByCode(StubServer s, String code) {
        for (Map<String, Object> o : orgs(s)) if (str(o, "code").equalsIgnoreCase(code)) return o;
        return null;
    }

    static Map<String, Object> org(StubServer s, String type, String id) {
        for (Map<String, Object> o : orgs(s)) if (str(o, "scaned_user_type").equals(type) && str(o, "scaned_user_id").equals(id)) return o;
        return null;
    }

    static Map<String, Object> participant(StubServer s, String participantId) {
        for (Map<String, Object> o : orgs(s)) if (str(o, "participantId").equals(participantId)) return o;
        return null;
    }

    static Map<String, Object> studentRemark(StubServer s, String user, String type, String studentId) {
        for (Map<String, Object> rm : s.table("student_remarks"))
            if (user.equals(rm.get("user_id")) && type.equals(rm.get("user_type")) && studentId.equals(rm.get("student_id"))) return rm;
        return null;
    }

    static List<Map<String, Object>> remarksOn(StubServer s, String user, Map<String, Object> o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rm : s.table("scanned_remarks"))
            if (user.equals(rm.get("user_id")) && o.get("scaned_user_id").equals(rm.get("scaned_user_id")) && o.get("scaned_user_type").equals(rm.get("scaned_user_type")))
                out.add(rm);
        return out;
    }

    static Map<String, Object> expression(StubServer s, String user, String event, String participantId) {
        for (Map<String, Object> e : s.table("expressions"))
            if (user.equals(e.get("user_id")) && event.equals(e.get("event_id")) && participantId.equals(e.get("participantId"))) return e;
        return null;
    }

    /**
     * The student as the scanner sees it: the profile, how much of the fair's criteria it answers (match_criteria),
     * and the scanner's own earlier remark (interested "true").
     */
    static Map<String, Object> studentDetail(StubServer s, String user, String type, Map<String, Object> st) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("scaned_user_type", "");
        for (String k : new String[]{"student_id", "name", "email", "phone", "city", "country", "profile_image"}) d.put(k, st.get(k));
        d.put("profile_image", url(st.get("profile_image")));
        int filled = 0;
        for (String k : PROFILE) {
            d.put(k, st.get(k));
            if (!str(st, k).isEmpty()) filled++;
        }
        d.put("match_criteria", Math.round(filled * 100f / PROFILE.length) + " %");
        Map<String, Object> rm = studentRemark(s, user, type, str(st, "student_id"));
        d.put("interested", rm != null ? "true" : "false");
        d.put("remark", rm != null ? rm.get("remark") : "");
        d.put("attending_event", rm != null ? rm.get("attendingEvent") : "");
        d.put("unica_code", EventApi.uniqueCode(s, str(st, "student_id")));
        return d;
    }

    static Map<String, Object> studentRow(StubServer s, Map<String, Object> st) {
        return map("unica_code", EventApi.uniqueCode(s, str(st, "student_id")), "name", st.get("name"), "email", st.get("email"),
                "address", st.get("address"), "current_qualification_level", st.get("current_qualification_level"),
                "interested_category_title", st.get("field_of_interest_for_study"),
                "interested_category_option2_title", st.get("field_of_interest_for_study2"), "profile_image", url(st.get("profile_image")));
    }

    static Map<String, Object> studentPage(List<Map<String, Object>> out, StubServer.Req r) {
        int page = Math.max(1, r.getInt("page_number", 1));
        List<Map<String, Object>> part = page(out, page);
        if (part.isEmpty()) return fail(404, page == 1 ? "No students found" : "No more students");
        return ok("Students", map("students", part));
    }

    static String eventOf(StubServer.Req r) {
        return r.get("filterEvent").isEmpty() ? r.get("event_id") : r.get("filterEvent");
    }

    static List<Map<String, Object>> participants(StubServer s, StubServer.Req r) {
        String q = r.get("searchText").trim().toLowerCase();
        List<String> countries = SearchApi.csv(r.get("countryId")), types = SearchApi.csv(r.get("filterType"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : orgs(s)) {
            if (!((List<?>) o.get("events")).contains(eventOf(r))) continue;
            if (str(o, "scaned_user_id").equals(r.get("user_id")) && str(o, "scaned_user_type").equals(r.get("user_type"))) continue;
            if (!countries.isEmpty() && !countries.contains(str(o, "country_id"))) continue;
            if (!types.isEmpty() && !types.contains(str(o, "type_id"))) continue;
            if (!q.isEmpty() && !(str(o, "name") + " " + str(o, "org_name")).toLowerCase().contains(q)) continue;
            out.add(o);
        }
        return out;
    }

    static Map<String, Object> participantRow(StubServer s, Map<String, Object> o) {
        return map("participantId", o.get("participantId"), "name", o.get("name"), "organisationName", o.get("org_name"),
                "country", SearchApi.countryName(s, str(o, "country_id")), "type", o.get("type"), "profileImage", url(o.get("logo")), "qbId", o.get("qbId"));
    }

    static Map<String, Object> participantPage(List<Map<String, Object>> out, StubServer.Req r, String key) {
        int page = Math.max(1, r.getInt("pageNumber", 1));
        List<Map<String, Object>> part = page(out, page);
        if (part.isEmpty()) return fail(404, page == 1 ? "No participants found" : "No more participants");
        return ok("Participants", map(key, part));
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static boolean matches(Map<String, Object> st, String keyword) {
        String q = keyword.trim().toLowerCase();
        return q.isEmpty() || (str(st, "name") + " " + str(st, "email") + " " + str(st, "city")).toLowerCase().contains(q);
    }

    /** yyyy-MM-dd day within from..to (either may be empty). */
    static boolean inRange(String day, String from, String to) {
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    static List<String> jsonList(String v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.trim().isEmpty()) return out;
        for (Object o : StubServer.GSON.fromJson(v, List.class)) out.add(String.valueOf(o));
        return out;
    }

    static Map<String, Object> card(StubServer s, String user, String id) {
        for (Map<String, Object> c : s.table("business_cards")) if (user.equals(c.get("user_id")) && id.equals(c.get("id"))) return c;
        return null;
    }

    private static void photo(StubServer s, Object path) {
        if (path != null && String.valueOf(path).startsWith("/")) s.handlers.put(String.valueOf(path), r -> PHOTO);
    }

    /** A seed photo path as the full address the app loads. */
    static String url(Object path) {
        String p = path == null ? "" : String.valueOf(path);
        return p.startsWith("/") ? System.getProperty("lanraro.server", "") + p : p;
    }

    /** The organisation's delegates, their photos as full addresses. */
    static List<Map<String, Object>> delegates(Map<String, Object> o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object u : (List<?>) o.get("users")) {
            Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) u);
            c.put("p_user_image_url", url(c.get("p_user_image_url")));
            out.add(c);
        }
        return out;
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }
}
