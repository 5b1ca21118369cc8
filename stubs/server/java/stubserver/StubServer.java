// Stand-in for the app's web service: an in-memory HTTP server seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static final Gson GSON = new Gson();
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    private final Map<String, Integer> refused = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final JsonObject seed;
    private final List<JsonObject> accounts = new ArrayList<>(), tickets = new ArrayList<>(), apieSubs = new ArrayList<>(), referrals = new ArrayList<>();
    private final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private final Map<String, Prog> progress = new LinkedHashMap<>();
    private final Map<String, Ans> answers = new HashMap<>();
    private final Map<String, String> introduced = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private int seq = 1000;

    private static class Prog {
        String user, quiz, time = "0";
        boolean paid, ended;
        Ans[] a;
    }

    private static class Ans {
        String id, user, quiz, sel;
        int q;
    }

    /**
     * All accounts, tickets, answers, bookings and uploads live only in memory, seeded anew from
     * the JSON file on each start. Unlike a hosted service, nothing outlives stop or the process.
     */
    private StubServer() throws IOException {
        String path = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) accounts.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("support")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("id", id());
            tickets.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("progress")) {
            JsonObject s = e.getAsJsonObject();
            Prog p = prog(s(s, "user_id"), quiz(s(s, "quiz_id")));
            p.paid = s.get("paid").getAsBoolean();
            p.ended = s.get("ended").getAsBoolean();
            p.time = s(s, "time");
            JsonArray sel = s.getAsJsonArray("answers");
            for (int i = 0; i < sel.size(); i++) answer(p, i, sel.get(i).getAsString());
        }
        for (JsonElement e : seed.getAsJsonObject("apie").getAsJsonArray("feedback")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("submission_id", id());
            apieSubs.add(f);
        }
        // Binds only the loopback address, on a port the system picks. Clients therefore reach it
        // through root() after start, not at the service's own host.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        return s;
    }

    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Map<String, String> lastParams(String endpoint) {
        return last.get(endpoint);
    }

    /** A test's own call: the next request to the endpoint is refused with this HTTP status (200: status false). */
    public void refuseNext(String endpoint, int httpStatus) {
        refused.put(endpoint, httpStatus);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/webservice/") ? path.substring(12) : path.substring(1);
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type.startsWith("multipart/")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            calls.add(name);
            last.put(name, p);
            Integer refusal = refused.remove(name);
            if (refusal != null) {
                send(ex, refusal, "application/json; charset=utf-8", fail("The server could not take this request").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                if (name.startsWith("page/") && seed.getAsJsonObject("pages").has(name.substring(5))) {
                    String t = seed.getAsJsonObject("pages").get(name.substring(5)).getAsString();
                    // Each page is built from its seed title alone, repeated as title, heading and
                    // one sentence; no page text beyond that is served.
                    send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + t + "</title></head><body><h1>" + t + "</h1><p>" + t + " of the OSCE Mental Health app.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                } else if (name.matches("video/[^/]+/config")) {
                    // Vimeo's player-config path gets a much smaller body than Vimeo sends: only
                    // the title and the progressive file list. An identifier that matches no
                    // seeded video gets 404 with a message.
                    JsonObject c = vimeo(name.split("/")[1]);
                    send(ex, c == null ? 404 : 200, "application/json", (c == null ? "{\"message\":\"Video not found\"}" : c.toString()).getBytes(StandardCharsets.UTF_8));
                } else if (name.startsWith("media/")) {
                    String f = name.substring(6);
                    String mime = URLConnection.guessContentTypeFromName(f);
                    byte[] data = media.get(f);
                    // A name that was never uploaded still gets 200 with fixed placeholder bytes
                    // (the built-in image for image types, a fixed byte table otherwise), rather
                    // than a not-found answer.
                    if (data == null) data = mime != null && mime.startsWith("image/") ? PNG : new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
                    send(ex, 200, mime == null ? "video/mp4" : mime, data);
                } else {
                    JsonObject r = path.startsWith("/webservice/") ? api(name, p, files) : null;
                    send(ex, r == null ? 404 : 200, "application/json; charset=utf-8", (r == null ? fail("Unknown endpoint " + name) : r).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // File parts: the field holds the file name, field + ".size" its size in bytes.
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                p.put(name, file);
                p.put(name + ".size", String.valueOf(value.length()));
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private JsonObject api(String name, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject a = account("id", p.get("user_id"));
        switch (name) {
            case "register": {
                if (v(p, "email").isEmpty() || v(p, "password").isEmpty()) return fail("Email and password are required");
                if (account("email", p.get("email")) != null) return fail("This email is already registered");
                a = o("id", id(), "account_name", v(p, "account_name"), "email", p.get("email"), "password", p.get("password"), "phone", v(p, "phone"),
                        "qualification", v(p, "qualification"), "country_name", v(p, "country_id"), "profile", "", "premium", false);
                accounts.add(a);
                return ok("Registration successful", "result", user(a));
            }
            case "login":
                a = account("email", p.get("email"));
                if (a == null) return fail("No account found for this email");
                if (!s(a, "password").equals(p.get("password"))) return fail("Wrong password");
                return ok("Login successful", "result", user(a));
            case "forgotpassword":
                a = account("email", p.get("email"));
                // Only the message is returned; no reset mail is sent, though the text says one
                // was.
                return a == null ? fail("No account found for this email") : ok("Password reset instructions have been sent to " + s(a, "email"));
            case "updatepassword":
                if (a == null) return fail("Unknown user");
                if (!s(a, "password").equals(p.get("old_password"))) return fail("Old password is incorrect");
                if (v(p, "password").isEmpty()) return fail("New password is required");
                a.addProperty("password", p.get("password"));
                return ok("Password updated successfully");
            case "updateuser": {
                if (a == null) return fail("Unknown user");
                a.addProperty("account_name", v(p, "account_name"));
                a.addProperty("phone", v(p, "phone"));
                a.addProperty("qualification", v(p, "qualification"));
                a.addProperty("country_name", v(p, "country_id"));
                JsonObject r = ok("Profile updated successfully");
                for (Map.Entry<String, JsonElement> e : user(a).entrySet()) r.add(e.getKey(), e.getValue());
                return r;
            }
            case "updateuserimage": {
                if (a == null) return fail("Unknown user");
                if (!files.containsKey("image")) return fail("No image received");
                a.addProperty("profile", store("user" + s(a, "id") + "_" + p.get("image"), files.get("image")));
                return ok("Profile image updated", "profile", s(a, "profile"));
            }
            case "get_premiumuser":
                return a == null ? o("status", false, "message", "Unknown user", "is_premium", false) : ok("Premium status", "is_premium", premium(a));
            case "gettips":
                return ok("Tips", "result", seed.get("tips"));
            case "getskilldemo":
                return ok("Skill demos", "result", seed.get("skilldemos"));
            case "get_premium_tips":
                return premium(a) ? ok("Premium tips", "result", seed.get("premium_tips")) : fail("Premium membership required");
            case "get_premium_skilldemo":
                return premium(a) ? ok("Premium skill demos", "result", seed.get("premium_skilldemos")) : fail("Premium membership required");
            case "getsupport": {
                if (a == null) return fail("Unknown user");
                JsonArray r = new JsonArray();
                for (JsonObject t : tickets) {
                    if (s(t, "user_id").equals(s(a, "id"))) r.add(o("id", s(t, "id"), "subject", s(t, "subject"), "message", s(t, "message"), "created_date", s(t, "created_date")));
                }
                return ok("Support tickets", "result", r);
            }
            case "submitsupport":
                if (a == null) return fail("Unknown user");
                if (v(p, "subject").isEmpty() || v(p, "message").isEmpty()) return fail("Subject and message are required");
                tickets.add(o("id", id(), "user_id", s(a, "id"), "subject", p.get("subject"), "message", p.get("message"), "created_date", now(), "replies", new JsonArray()));
                // The ticket is only stored and nobody is notified. The only later replies are the
                // ones posted through submitreply.
                return ok("Your message has been sent to the nurse educator");
            case "getsupportreply": {
                JsonObject t = ticket(p.get("support_id"));
                if (t == null) return fail("Ticket not found");
                JsonArray r = new JsonArray();
                r.add(o("status", "0", "message", s(t, "message"), "created_date", s(t, "created_date")));
                r.addAll(t.getAsJsonArray("replies"));
                return ok("Messages", "result", r);
            }
            case "submitreply": {
                JsonObject t = ticket(p.get("support_id"));
                if (t == null) return fail("Ticket not found");
                if (v(p, "message").isEmpty()) return fail("Message is required");
                t.getAsJsonArray("replies").add(o("status", "0", "message", p.get("message"), "created_date", now()));
                return ok("Reply sent");
            }
            case "game_list":
                return ok("Games", "result", seed.get("games"));
            case "getleaderboard": {
                List<JsonObject> rows = new ArrayList<>();
                for (Prog g : progress.values()) {
                    JsonObject u = account("id", g.user), q = quiz(g.quiz);
                    if (g.ended && u != null) {
                        rows.add(o("name", s(u, "account_name"), "total_question", String.valueOf(g.a.length), "currect_ans", String.valueOf(correct(q, g)), "title", s(q, "title"), "time", g.time));
                    }
                }
                rows.sort((x, y) -> Integer.parseInt(s(y, "currect_ans")) - Integer.parseInt(s(x, "currect_ans")));
                JsonArray r = new JsonArray();
                rows.forEach(r::add);
                return ok("Leaderboard", "result", r);
            }
            case "get_in_person_courses_live":
                return ok("Courses", "center_location", seed.get("center_location"), "result", seed.get("courses"));
            case "get_in_person_courses": {
                JsonArray r = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("courses")) r.addAll(c.getAsJsonObject().getAsJsonArray("course_date"));
                return ok("Courses", "center_location", seed.get("center_location"), "result", r);
            }
            case "get_company_code":
                for (JsonElement e : seed.getAsJsonArray("company_codes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (s(c, "code").equalsIgnoreCase(v(p, "company_code"))) return ok("Company code applied", "company_price", s(c, "price"), "company_type", s(c, "type"));
                }
                return fail("Invalid company code");
            case "submit_in_person_course": {
                if (v(p, "in_person_courses_id").isEmpty() || v(p, "in_person_courses_id").equals("0")) return fail("Please select a course");
                if (v(p, "first_name").isEmpty() || v(p, "email").isEmpty() || v(p, "phone").isEmpty()) return fail("Name, phone and email are required");
                JsonObject b = GSON.toJsonTree(p).getAsJsonObject();
                b.addProperty("order_id", id());
                b.addProperty("paid", false);
                bookings.put(s(b, "order_id"), b);
                return ok("Booking saved", "order_id", s(b, "order_id"));
            }
            case "in_person_course_payment": {
                JsonObject b = bookings.get(v(p, "order_id"));
                if (b == null) return fail("Booking not found");
                // No payment is taken or checked here; the booking is only flagged as paid.
                b.addProperty("paid", true);
                return ok("Payment received, your course is booked");
            }
            case "get_introduce_yourself": {
                if (a == null) return fail("Unknown user");
                JsonArray r = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("introduce")) {
                    JsonObject q = e.getAsJsonObject().deepCopy();
                    q.addProperty("video_file", introduced.getOrDefault(s(a, "id") + "|" + s(q, "id"), ""));
                    r.add(q);
                }
                return ok("Questions", "result", r);
            }
            case "submit_introduce_yourself": {
                if (a == null) return fail("Unknown user");
                if (find(seed.getAsJsonArray("introduce"), "id", p.get("introduce_yourself_id")) == null) return fail("Question not found");
                if (!files.containsKey("video_file")) return fail("No video received");
                introduced.put(s(a, "id") + "|" + p.get("introduce_yourself_id"), store("intro" + id() + "_" + p.get("video_file"), files.get("video_file")));
                return ok("Your video has been uploaded");
            }
            case "get_refer_button": {
                JsonArray r = seed.getAsJsonArray("refer_buttons").deepCopy();
                for (JsonElement e : r) e.getAsJsonObject().addProperty("image_url", url(s(e.getAsJsonObject(), "image_url")));
                return ok("Buttons", "result", r);
            }
            case "submit_refer_friend":
                if (v(p, "name").isEmpty() || v(p, "phone").isEmpty()) return fail("Name and phone are required");
                referrals.add(GSON.toJsonTree(p).getAsJsonObject());
                return ok("Thank you for referring " + p.get("name"));
            case "getapipakage":
            case "user_api_submission":
                return apie(name, p, files);
            default:
                return quizApi(name, p, a);
        }
    }

    private JsonObject quizApi(String name, Map<String, String> p, JsonObject a) {
        if (name.equals("backquestion")) {
            Ans s = answers.get(v(p, "last_ans_id"));
            if (s == null || !s.user.equals(p.get("user_id"))) return fail("Answer not found");
            return question(quiz(s.quiz), prog(s.user, quiz(s.quiz)), s.q, false);
        }
        if (name.equals("getquiz")) {
            if (a == null) return fail("Unknown user");
            JsonArray r = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("quizzes")) {
                JsonObject q = e.getAsJsonObject();
                Prog g = prog(s(a, "id"), q);
                r.add(o("id", s(q, "id"), "product_id", s(q, "product_id"), "title", s(q, "title"), "price", s(q, "price"), "time", s(q, "time"), "payment", g.paid || List.of("", "0").contains(s(q, "price")), "end_mock_test", g.ended));
            }
            return ok("Quizzes", "result", r);
        }
        JsonObject q = quiz(p.get("quiz_id"));
        if (!List.of("getquestion", "submitquestion", "endmocktest", "getresult", "quizpayment", "resetquiz").contains(name)) return null;
        if (q == null) return fail("Quiz not found");
        if (a == null) return fail("Unknown user");
        Prog g = prog(s(a, "id"), q);
        JsonArray qs = q.getAsJsonArray("questions");
        switch (name) {
            case "getquestion": {
                int i = firstOpen(g);
                return question(q, g, i < 0 ? qs.size() - 1 : i, i < 0);
            }
            case "submitquestion": {
                if (g.ended) return fail("This mock test has ended");
                int i = qs.asList().indexOf(find(qs, "id", p.get("question_id")));
                if (i < 0) return fail("Question not found");
                answer(g, i, v(p, "answer"));
                int open = firstOpen(g);
                return open < 0 ? question(q, g, i, true) : question(q, g, i + 1 < qs.size() ? i + 1 : open, false);
            }
            case "endmocktest":
                g.ended = true;
                g.time = v(p, "time").matches("\\d+") ? p.get("time") : "0";
                return ok("Your mock test has ended");
            case "quizpayment":
                // No charge is made or verified; the user's progress for this quiz is only flagged
                // as paid.
                g.paid = true;
                return ok("Payment successful");
            case "resetquiz":
                for (Ans s : g.a) if (s != null) answers.remove(s.id);
                g.a = new Ans[qs.size()];
                g.ended = false;
                g.time = "0";
                return ok("Your quiz has been reset");
            default: {
                JsonArray r = new JsonArray();
                for (int i = 0; i < qs.size(); i++) {
                    JsonObject x = qs.get(i).getAsJsonObject();
                    String sel = g.a[i] == null ? "" : g.a[i].sel;
                    r.add(o("question", s(x, "question"), "ans1", s(x, "ans1"), "ans2", s(x, "ans2"), "ans3", s(x, "ans3"), "ans4", s(x, "ans4"),
                            "ans", s(x, "ans"), "selected_ans", sel, "stringvalue", sel.equals(s(x, "ans")) ? "currect" : "wrong"));
                }
                return ok("Result", "title", s(q, "title"), "total_questions", String.valueOf(qs.size()), "total_currect", String.valueOf(correct(q, g)), "result", r);
            }
        }
    }

    private JsonObject question(JsonObject q, Prog g, int i, boolean isLast) {
        JsonObject x = q.getAsJsonArray("questions").get(i).getAsJsonObject();
        return ok("Question", "quiz_id", s(q, "id"), "question_id", s(x, "id"), "currect", s(x, "ans"), "last_ans_id", i > 0 && g.a[i - 1] != null ? g.a[i - 1].id : "",
                "question", s(x, "question"), "ans1", s(x, "ans1"), "ans2", s(x, "ans2"), "ans3", s(x, "ans3"), "ans4", s(x, "ans4"), "quiz_title", s(q, "title"),
                "s_no", String.valueOf(i + 1), "total_count", String.valueOf(g.a.length), "selected_ans", g.a[i] == null ? "" : g.a[i].sel, "is_last", isLast);
    }

    private JsonObject apie(String name, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject apie = seed.getAsJsonObject("apie");
        if (name.equals("getapipakage")) {
            JsonObject a = account("id", p.get("user_id"));
            if (a == null) return o("status", "false", "message", "Unknown user");
            JsonArray r = apie.getAsJsonArray("packages").deepCopy();
            for (JsonElement e : r) {
                JsonObject k = e.getAsJsonObject(), sub = null;
                for (JsonObject s : apieSubs) if (s(s, "userId").equals(s(a, "id")) && s(s, "apiePackageId").equals(s(k, "apiePackageId"))) sub = s;
                k.addProperty("apieImage", url(s(k, "apieImage")));
                k.addProperty("feedbackStatus", sub == null ? "" : s(sub, "feedback").isEmpty() ? "pending" : "done");
                k.addProperty("feedback", sub == null ? "" : s(sub, "feedback"));
            }
            return o("status", "true", "message", "APIE packages", "tutorial_video", s(apie, "tutorial_video"), "primium_discount", premium(a) ? s(apie, "primium_discount") : "0", "result", r);
        }
        if (account("id", p.get("userId")) == null) return fail("Unknown user");
        if (find(apie.getAsJsonArray("packages"), "apiePackageId", p.get("apiePackageId")) == null) return fail("APIE package not found");
        JsonObject s = o("submission_id", id(), "userId", p.get("userId"), "apiePackageId", p.get("apiePackageId"), "apiePackageType", v(p, "apiePackageType"));
        for (String f : new String[]{"stationAChart", "stationPChart", "stationIChart", "drugRecording", "videoRecording"}) {
            s.addProperty(f, files.containsKey(f) ? store("apie" + s(s, "submission_id") + "_" + p.get(f), files.get(f)) : "");
        }
        apieSubs.add(s);
        JsonArray info = new JsonArray();
        info.add(s);
        return ok("Your submission has been received", "info", info);
    }

    private JsonObject vimeo(String id) {
        List<JsonElement> videos = new ArrayList<>();
        seed.getAsJsonArray("skilldemos").forEach(videos::add);
        seed.getAsJsonArray("premium_skilldemos").forEach(videos::add);
        videos.add(o("title", "APIE tutorial", "video", s(seed.getAsJsonObject("apie"), "tutorial_video")));
        for (JsonElement e : videos) {
            String v = s(e.getAsJsonObject(), "video");
            if (!v.substring(v.lastIndexOf('/') + 1).equals(id)) continue;
            JsonArray files = new JsonArray();
            // Every quality points at the same /media/<id>.mp4 address, while Vimeo's config gives
            // each quality its own stream. The qualities are 360p, 720p and 1080p unless the seed
            // entry lists its own.
            JsonArray qualities = e.getAsJsonObject().has("qualities") ? e.getAsJsonObject().getAsJsonArray("qualities") : GSON.toJsonTree(new String[]{"360p", "720p", "1080p"}).getAsJsonArray();
            for (JsonElement quality : qualities) files.add(o("quality", quality.getAsString(), "url", root() + "/media/" + id + ".mp4"));
            return o("video", o("title", s(e.getAsJsonObject(), "title")), "request", o("files", o("progressive", files)));
        }
        return null;
    }

    private Prog prog(String user, JsonObject q) {
        return progress.computeIfAbsent(user + "|" + s(q, "id"), k -> {
            Prog g = new Prog();
            g.user = user;
            g.quiz = s(q, "id");
            g.a = new Ans[q.getAsJsonArray("questions").size()];
            return g;
        });
    }

    private void answer(Prog g, int i, String sel) {
        if (g.a[i] == null) {
            g.a[i] = new Ans();
            g.a[i].id = id();
            g.a[i].user = g.user;
            g.a[i].quiz = g.quiz;
            g.a[i].q = i;
            answers.put(g.a[i].id, g.a[i]);
        }
        g.a[i].sel = sel;
    }

    private static int firstOpen(Prog g) {
        for (int i = 0; i < g.a.length; i++) if (g.a[i] == null) return i;
        return -1;
    }

    private static int correct(JsonObject q, Prog g) {
        int n = 0;
        for (int i = 0; i < g.a.length; i++) {
            if (g.a[i] != null && g.a[i].sel.equals(s(q.getAsJsonArray("questions").get(i).getAsJsonObject(), "ans"))) n++;
        }
        return n;
    }

    private JsonObject quiz(String idOrProduct) {
        for (JsonElement e : seed.getAsJsonArray("quizzes")) {
            JsonObject q = e.getAsJsonObject();
            if (s(q, "id").equals(idOrProduct) || s(q, "product_id").equalsIgnoreCase(String.valueOf(idOrProduct))) return q;
        }
        return null;
    }

    private JsonObject account(String key, String value) {
        for (JsonObject a : accounts) if (value != null && s(a, key).equalsIgnoreCase(value.trim())) return a;
        return null;
    }

    private JsonObject ticket(String id) {
        for (JsonObject t : tickets) if (s(t, "id").equals(id)) return t;
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static boolean premium(JsonObject a) {
        return a != null && a.get("premium").getAsBoolean();
    }

    private static JsonObject user(JsonObject a) {
        return o("id", s(a, "id"), "account_name", s(a, "account_name"), "email", s(a, "email"), "phone", s(a, "phone"),
                "qualification", s(a, "qualification"), "country_name", s(a, "country_name"), "profile", s(a, "profile"));
    }

    private String store(String file, byte[] data) {
        String name = file.replaceAll("[^A-Za-z0-9._-]", "_");
        media.put(name, data);
        return root() + "/media/" + name;
    }

    private String url(String path) {
        return path.startsWith("/") ? root() + path : path;
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String v(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    private static String s(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : "";
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    private static JsonObject ok(String message, Object... kv) {
        JsonObject j = o(kv);
        JsonObject r = o("status", true, "message", message);
        for (Map.Entry<String, JsonElement> e : j.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    private static JsonObject fail(String message) {
        return o("status", false, "message", message);
    }
}
