// Stand-in of the city's server for tests and the local start: everything it keeps in memory, and its data files.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {
    public static class User {
        public final int id;
        public String phone, password;
        public boolean blocked, profileCreated, portalLinked, ideaAgreement;
        public final JsonObject profile;
        public final Set<String> agreements = new HashSet<>();
        public final List<JsonObject> fls = new ArrayList<>();
        public final Set<Integer> subscriptions = new LinkedHashSet<>();

        User(int id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            profile = Json.o("personal", Json.o("ssoid", String.valueOf(id), "firstname", "", "middlename", "", "lastname", "",
                            "email", "", "email_confirmed", false, "msisdn", phone, "sex", ""),
                    "address", Json.o("okrug_id", 0, "okrug", "", "region_id", 0, "region", "", "volunteer", ""),
                    "subscriptions", Json.o("sms", false, "email", false, "push", true, "idea_push", true),
                    "special", Json.o("get_gorod_news", false));
        }

        public JsonObject personal() { return profile.getAsJsonObject("personal"); }
    }

    /** A message, a draft, an idea or an idea draft: its JSON as stored, and who did what with it. */
    public static class Issue {
        public final JsonObject j;
        public final User author;
        public final boolean idea;
        public boolean draft, removed;
        public final Set<User> joined = new LinkedHashSet<>();
        public final Map<User, Integer> votes = new LinkedHashMap<>();
        public long updated = System.currentTimeMillis();

        Issue(JsonObject j, User author, boolean idea, boolean draft) {
            this.j = j;
            this.author = author;
            this.idea = idea;
            this.draft = draft;
        }

        public String id() { return Json.str(j, "id"); }
        public String number() { return Json.str(j, "number"); }
        public int status() { return Json.num(Json.obj(j, "status"), "code", 0); }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    public final Map<String, String> sms = new HashMap<>();
    public final Map<String, Issue> issues = new LinkedHashMap<>();
    public final Map<String, byte[]> photos = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final Map<String, String> pushTokens = new HashMap<>();
    public final Map<String, Set<String>> dayCounter = new HashMap<>();
    public final Map<String, Set<String>> bannersShown = new HashMap<>();
    /** The screens that asked for advertising videos: is_wifi, height and width of each banner/get. */
    public final List<JsonObject> bannerRequests = new ArrayList<>();
    final JsonObject categories = Json.resource("categories.json");
    final JsonObject templates = Json.resource("templates.json");
    final JsonObject city = Json.resource("city.json");
    final JsonObject ideas = Json.resource("ideas.json");
    final JsonObject misc = Json.resource("misc.json");
    public final List<JsonObject> virtualObjects = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    State() {
        for (JsonObject u : Json.objs(misc, "users")) {
            User user = addUser(Json.str(u, "phone"), Json.str(u, "password"));
            merge(user.profile, Json.obj(u, "profile"));
            user.profileCreated = true;
        }
        for (JsonObject v : Json.objs(misc, "videos")) {
            byte[] video = Json.bytes(Json.str(v, "file_name"));
            if (video != null) files.put(Json.str(v, "file_name"), video);
        }
        for (JsonObject idea : Json.objs(ideas, "ideas")) {
            Issue i = new Issue(Json.copy(idea), null, true, false);
            i.j.addProperty("id", String.valueOf(++seq));
            i.j.addProperty("number", "И-" + seq);
            issues.put(i.id(), i);
        }
    }

    int next() { return ++seq; }

    /** 11 digits starting with 7, from any way of writing a Russian phone number. */
    static String phone(String s) {
        if (s == null) return null;
        String d = s.replaceAll("\\D", "");
        if (d.length() == 10) d = "7" + d;
        if (d.length() == 11 && d.startsWith("8")) d = "7" + d.substring(1);
        return d;
    }

    public synchronized User addUser(String phone, String password) {
        User u = new User(next(), phone(phone), password);
        users.put(u.phone, u);
        return u;
    }

    String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        return sid;
    }

    String sendSms(String phone) {
        String code = String.format("%05d", random.nextInt(100000));
        sms.put(phone, code);
        StubServer.log("SMS to +" + phone + ": code " + code);
        return code;
    }

    void checkSms(String phone, String code) {
        if (code == null || !code.equals(sms.get(phone))) throw new StubServer.Fail(2, "Неверный код подтверждения");
        sms.remove(phone);
    }

    /** Copies every key of from into to, objects key by key. */
    static void merge(JsonObject to, JsonObject from) {
        if (from == null) return;
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = to.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else if (!e.getValue().isJsonNull()) to.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    String savePhoto(byte[] data) {
        String name = next() + ".jpg";
        photos.put(name, data);
        return "{base}/photos/" + name;
    }

    /** Serves a file under this path for GET (a video for banner/get, say); returns the path. */
    public synchronized String addFile(String name, byte[] data) {
        files.put(name, data);
        return "/files/" + name;
    }

    /** The city answers a message: status "answer received", a comment, and the approve/disprove actions. */
    public synchronized void answer(String issueId, String text) {
        Issue i = issues.get(issueId);
        IssueRoutes.setStatus(this, i, 3);
        IssueRoutes.addComment(this, i, text, 3);
        i.j.add("actions", Json.arr(misc, "answer_actions"));
    }

    /** The city rejects a message: status "rejected" with a reason; the author may send it again. */
    public synchronized void reject(String issueId, String reason) {
        Issue i = issues.get(issueId);
        IssueRoutes.setStatus(this, i, 4);
        IssueRoutes.addComment(this, i, reason, 4);
        i.j.add("reject", Json.o("reject_id", i.id(), "next_try_issue_number", "", "previous_try_issue_number",
                Json.str(Json.obj(i.j, "reject"), "previous_try_issue_number", ""), "next_try_date", IssueRoutes.date(0), "can_retry", true));
    }

    /** Bytes and content type for a GET path, or null. */
    byte[] file(String path, String base, String[] type) {
        String[] p = path.split("/");
        if (p.length < 3) return null;
        String name = p[p.length - 1];
        type[0] = "text/html; charset=utf-8";
        switch (p[1]) {
            case "photos": type[0] = "image/jpeg"; return photos.get(name);
            case "files": type[0] = name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream"; return files.get(name);
            case "icons": type[0] = "image/png"; return CityRoutes.icon(name);
            case "metro": type[0] = "image/svg+xml; charset=windows-1251"; return CityRoutes.svg(this).getBytes(java.nio.charset.Charset.forName("windows-1251"));
            case "info":
                JsonObject page = Json.obj(Json.obj(misc, "info_pages"), name);
                if (page == null) page = IssueRoutes.themePage(this, name);
                if (page == null) return null;
                return ("<html><head><meta charset=\"utf-8\"><title>" + Json.str(page, "title") + "</title></head><body><h1>"
                        + Json.str(page, "title") + "</h1>" + Json.str(page, "html") + "</body></html>").replace("{base}", base)
                        .getBytes(StandardCharsets.UTF_8);
            default: return null;
        }
    }
}
