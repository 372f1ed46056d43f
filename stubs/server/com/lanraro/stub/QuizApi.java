/*
 * Part of the backend stand-in (see StubServer): the quiz. Students sign in with a seeded OTP
 * (quiz_students.json), upload a profile photo, download the seeded quiz (quiz.json) and its audio
 * (quiz-audio.wav, served as raw bytes), report status changes and upload answers, answer images
 * and videos. The score is computed from the seeded correct options.
 */
package com.lanraro.stub;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.lanraro.stub.StubServer.fail;
import static com.lanraro.stub.StubServer.map;
import static com.lanraro.stub.StubServer.ok;

public class QuizApi {
    static final String P = "/apknew/";
    static final List<String> STATUSES = Arrays.asList("S", "R", "C", "B", "EU");

    static void register(StubServer s) {
        s.handlers.put(P + "restquiz-otp-verify-student.php", r -> {
            Map<String, Object> st = byField(s, "otp", r.get("otp").trim());
            if (r.get("otp").trim().isEmpty() || st == null) return fail(401, "Invalid OTP, please check and try again");
            return ok("OTP verified", map("student", map("id", st.get("id"), "quiz_id", st.get("quiz_id"), "name", st.get("name"),
                    "mobileNumber", st.get("mobileNumber"), "email", st.get("email"), "gender", st.get("gender"),
                    "profile_image", st.get("profile_image"))));
        });

        s.handlers.put(P + "restquiz-profile-image.php", r -> {
            if (student(s, r) == null) return fail(404, "Unknown student");
            byte[] img = r.files.get("profile_image");
            if (img == null || img.length == 0) return fail(400, "Please add your photo");
            s.table("quiz_profile_images").add(map("user_id", r.get("user_id"), "name", r.fileNames.get("profile_image"), "size", img.length));
            return ok("Profile image saved", map("profile_image", r.fileNames.get("profile_image")));
        });

        // The app asks with user_id "abc" (QuizSetupPresenterImpl), so the one seeded quiz is given.
        s.handlers.put(P + "restquiz-questions-test.php", r -> {
            Map<String, Object> quiz = s.seed("quiz");
            List<Object> questions = new ArrayList<>();
            for (Map<String, Object> q : questions(s)) {
                List<Object> options = new ArrayList<>();
                for (Map<String, Object> o : list(q.get("options")))
                    options.add(map("id", num(o.get("id")), "choice", o.get("choice"), "answer", o.get("answer")));
                questions.add(map("id", num(q.get("id")), "question_no", num(q.get("question_no")), "title", q.get("title"),
                        "audio_url", System.getProperty("lanraro.server") + P + "quiz-audio/q" + num(q.get("id")) + ".wav",
                        "content_to_show", q.get("content_to_show"), "options", options));
            }
            return ok("Quiz loaded", map("quiz", map("title", quiz.get("title"), "description", quiz.get("description"), "questions", questions)));
        });

        // A static file: only GET is served, like a plain file server.
        for (Map<String, Object> q : questions(s)) {
            s.handlers.put(P + "quiz-audio/q" + num(q.get("id")) + ".wav", r -> {
                if (!"GET".equals(r.method)) throw new IllegalStateException("405 Method Not Allowed: " + r.method);
                s.table("quiz_audio_downloads").add(map("path", r.path));
                return Files.readAllBytes(new File(System.getProperty("stub.data", "stubs/data"), "quiz-audio.wav").toPath());
            });
        }

        s.handlers.put(P + "restquiz-status-update.php", r -> {
            if (student(s, r) == null) return fail(404, "Unknown student");
            if (!STATUSES.contains(r.get("status"))) return fail(400, "Unknown status");
            s.table("quiz_status").add(map("user_id", r.get("user_id"), "quiz_student_id", r.get("quiz_student_id"), "status", r.get("status")));
            return ok("Status updated", map("status", r.get("status")));
        });

        s.handlers.put(P + "restquiz-student-answers.php", r -> {
            if (student(s, r) == null) return fail(404, "Unknown student");
            List<Map<String, Object>> answers;
            try {
                answers = StubServer.GSON.fromJson(r.get("answers"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            } catch (RuntimeException e) {
                answers = null;
            }
            if (answers == null || answers.isEmpty()) return fail(400, "No answers received");
            int correct = 0, total = questions(s).size();
            for (Map<String, Object> a : answers) {
                Map<String, Object> q = null;
                for (Map<String, Object> each : questions(s))
                    if (num(each.get("id")) == num(a.get("question_id"))) q = each;
                if (q == null) return fail(400, "Unknown question " + a.get("question_id"));
                if (num(q.get("correct_option")) == num(a.get("answer_id"))) correct++;
                s.table("quiz_answers").add(map("user_id", r.get("user_id"), "question_id", num(a.get("question_id")), "answer_id", num(a.get("answer_id"))));
            }
            int percentage = total == 0 ? 0 : Math.round(correct * 100f / total);
            return ok("Your answers are submitted", map("quiz_student_percentage", percentage + "%", "correct", correct, "total", total));
        });

        s.handlers.put(P + "restquiz-answer-images.php", r -> media(s, r, "documents[]", "quiz_answer_images"));
        s.handlers.put(P + "restquiz-profile-video.php", r -> media(s, r, "profile_video", "quiz_videos"));
    }

    static Object media(StubServer s, StubServer.Req r, String field, String table) {
        if (student(s, r) == null) return fail(404, "Unknown student");
        byte[] f = r.files.get(field);
        if (f == null || f.length == 0) return fail(400, "Empty file");
        s.table(table).add(map("user_id", r.get("user_id"), "name", r.fileNames.get(field), "size", f.length, "bytes", f));
        return ok("File uploaded", map("name", r.fileNames.get(field)));
    }

    /** The student whose id is user_id and whose quiz is quiz_student_id (the app's field naming). */
    static Map<String, Object> student(StubServer s, StubServer.Req r) {
        Map<String, Object> st = byField(s, "id", r.get("user_id"));
        return st != null && String.valueOf(st.get("quiz_id")).equals(r.get("quiz_student_id")) ? st : null;
    }

    static Map<String, Object> byField(StubServer s, String field, String value) {
        for (Map<String, Object> st : s.<List<Map<String, Object>>>seed("quiz_students"))
            if (String.valueOf(st.get(field)).equals(value)) return st;
        return null;
    }

    static List<Map<String, Object>> questions(StubServer s) {
        return list(s.<Map<String, Object>>seed("quiz").get("questions"));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
