// Stand-in of the city's server for tests and the local start: the ideas section (directions, ideas, votes, drafts, profile).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.State.Issue;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

final class IdeaRoutes {
    private IdeaRoutes() { }

    /** The status names the app's filter sends, by status code. */
    private static final Map<Integer, String> STATUS_NAMES = Map.of(10, "new", 11, "onVoting", 12, "inModeration", 13, "close", 14, "reject");
    /** Another idea in the same direction is offered while the author has fewer than this many on moderation there. */
    private static final int MAX_ON_MODERATION = 3;

    static void register(Map<String, Route> m, State s) {
        String idea = "/v0.5/idea/";
        m.put(idea + "linkProfileToMosru", r -> {
            User u = r.user();
            JsonObject a = Json.obj(r.body, "auth");
            String login = Json.str(a, "sudir_login", "");
            boolean known = u.phone.equals(State.phone(login)) || login.equalsIgnoreCase(Json.str(u.personal(), "email", "-"));
            if (!known || !u.password.equals(Json.str(a, "password"))) throw new Fail(401, "Неверный логин или пароль портала");
            u.portalLinked = true;
            return true;
        });
        m.put(idea + "getIdeasTrends", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject d : Json.objs(s.ideas, "directions")) {
                JsonObject o = Json.copy(d);
                o.addProperty("total_issue_count", s.issues.values().stream().filter(i -> i.idea && !i.draft && !i.removed && code(i).equals(Json.str(d, "code"))).count());
                list.add(o);
            }
            return Json.a(list);
        });
        m.put(idea + "get", r -> {
            User u = r.user();
            JsonObject f = Json.obj(r.body, "filter");
            List<String> ids = Json.strings(f == null ? null : f.get("ids")), dirs = Json.strings(f == null ? null : f.get("category_code"));
            List<String> statuses = Json.strings(f == null ? null : f.get("status"));
            boolean own = Json.bool(f, "own");
            JsonObject interval = Json.obj(f, "date_interval");
            long begin = day(Json.str(interval, "begin"), 0), end = day(Json.str(interval, "end"), Long.MAX_VALUE - 86_400_000L) + 86_400_000L;
            String okrug = Json.str(f, "town_okrug"), region = Json.str(f, "town_region");
            List<JsonObject> sort = Json.objs(r.body, "sort");
            Comparator<Issue> order = Comparator.comparingLong(i -> -i.updated);
            if (!sort.isEmpty()) {
                boolean plus = "plusCount".equals(Json.str(sort.get(0), "field"));
                order = Comparator.comparingLong(i -> plus ? i.votes.values().stream().filter(v -> v > 0).count() : created(i));
                if (!"ASC".equalsIgnoreCase(Json.str(sort.get(0), "order"))) order = order.reversed();
            }
            List<JsonElement> list = s.issues.values().stream()
                    .filter(i -> i.idea && !i.draft && !i.removed && (!own || i.author == u) && (ids.isEmpty() || ids.contains(i.id()))
                            && (dirs.isEmpty() || dirs.contains(code(i))) && (statuses.isEmpty() || statuses.contains(String.valueOf(i.status())) || statuses.contains(STATUS_NAMES.get(i.status())))
                            && created(i) >= begin && created(i) < end
                            && (okrug == null || okrug.equals(valueId(i, "REGION"))) && (region == null || region.equals(valueId(i, "DISTRICT"))))
                    .sorted(order).skip(Math.max(0, r.i("offset", 0))).limit(Math.max(0, r.i("limit", 50)))
                    .map(i -> IssueRoutes.render(i, u)).collect(Collectors.toList());
            return Json.o("issues", Json.a(list));
        });
        m.put(idea + "getDrafts", r -> {
            User u = r.user();
            return IssueRoutes.page(s, r, i -> i.idea && i.draft && i.author == u);
        });
        m.put(idea + "vote", r -> {
            User u = r.user();
            Issue i = IssueRoutes.find(s, r);
            if (!i.idea || i.draft) throw new Fail(50, "Идея не найдена");
            if (i.author == u) throw new Fail(51, "Нельзя голосовать за свою идею");
            if (i.votes.containsKey(u)) throw new Fail(52, "Вы уже проголосовали");
            if (i.status() != 11 && i.status() != 12) throw new Fail(53, "Голосование по идее закрыто");
            i.votes.put(u, r.i("value", 1) < 0 ? -1 : 1);
            return new JsonObject();
        });
        m.put(idea + "getProfile", r -> profile(r.user()));
        m.put(idea + "updateProfile", r -> {
            User u = r.user();
            for (JsonObject a : Json.objs(r.body, "attributes")) {
                if (!"firstname".equals(Json.str(a, "id"))) throw new Fail(54, "Поле " + Json.str(a, "id") + " менять нельзя");
                String v = Json.str(a, "value", "").trim();
                if (v.isEmpty()) throw new Fail(55, "Введите имя");
                u.personal().addProperty("firstname", v);
            }
            return profile(u);
        });
        m.put(idea + "add", r -> {
            User u = r.user();
            if (!u.ideaAgreement) throw new Fail(58, "Примите правила участия в проекте");
            Issue i = save(s, r, u, false, String.valueOf(s.next()));
            IssueRoutes.setStatus(s, i, 12);
            String draft = r.s("draft_id");
            if (draft != null) s.issues.values().removeIf(d -> d.idea && d.draft && d.author == u && d.id().equals(draft));
            JsonObject dir = direction(s, code(i));
            long onModeration = s.issues.values().stream().filter(o -> o.idea && !o.draft && o.author == u && o.status() == 12 && code(o).equals(code(i))).count();
            boolean another = Json.bool(dir, "enabled") && onModeration < MAX_ON_MODERATION;
            return Json.o("id", i.id(), "message", "Идея № " + i.number() + " отправлена на модерацию", "can_report_other_problem", another,
                    "confirm_prompt", another ? "Идея № " + i.number() + " отправлена. Предложить ещё одну идею в направлении «" + Json.str(dir, "name") + "»?" : "");
        });
        m.put(idea + "saveDraft", r -> {
            User u = r.user();
            String id = r.s("draft_id");
            Issue old = id == null ? null : s.issues.get(id);
            Issue d = save(s, r, u, true, old != null && old.draft && old.author == u ? id : String.valueOf(s.next()));
            IssueRoutes.setStatus(s, d, 0);
            return Json.o("id", d.id());
        });
        m.put(idea + "delete", r -> {
            User u = r.user();
            Issue i = IssueRoutes.find(s, r);
            if (!i.idea || i.author != u) throw new Fail(56, "Удалить можно только свою идею");
            s.issues.remove(i.id());
            return new JsonObject();
        });
        m.put(idea + "deleteDrafts", r -> {
            User u = r.user();
            List<String> ids = Json.strings(r.body.get("draft_ids"));
            s.issues.values().removeIf(i -> i.idea && i.draft && i.author == u && ids.contains(i.id()));
            return new JsonObject();
        });
        m.put(idea + "acceptAgreements", r -> {
            r.user().ideaAgreement = true;
            return new JsonObject();
        });
    }

    private static Issue save(State s, Req r, User u, boolean draft, String id) {
        Issue i = new Issue(IssueRoutes.build(s, u, r.body, true, id), u, true, draft);
        // An idea's photos are its first comment's attachments, as for messages.
        JsonArray attachments = new JsonArray();
        for (JsonObject a : Json.objs(i.j, "attributes")) for (JsonObject p : Json.objs(a, "photos")) attachments.add(Json.o("url", Json.str(p, "value")));
        i.j.add("comments", Json.a(List.of(Json.o("text", "", "attachments", attachments))));
        s.issues.put(id, i);
        return i;
    }

    static JsonObject direction(State s, String code) {
        return Json.objs(s.ideas, "directions").stream().filter(d -> Json.str(d, "code").equals(code)).findFirst().orElse(null);
    }

    private static JsonObject profile(User u) {
        JsonObject p = u.personal();
        return Json.o("portal_linked", u.portalLinked, "agreement_accepted", u.ideaAgreement, "attributes", List.of(
                Json.o("title", "Имя", "id", "firstname", "type", "STRING", "value", Json.str(p, "firstname"), "editable", true, "info", "Под этим именем вас увидят другие участники"),
                Json.o("title", "Фамилия", "id", "lastname", "type", "STRING", "value", Json.str(p, "lastname"), "editable", false, "info", ""),
                Json.o("title", "Телефон", "id", "msisdn", "type", "STRING", "value", "+" + u.phone, "editable", false, "info", "")));
    }

    private static String code(Issue i) { return Json.str(Json.obj(i.j, "category"), "code", ""); }

    private static String valueId(Issue i, String attr) {
        for (JsonObject a : Json.objs(i.j, "attributes")) if (attr.equals(Json.str(a, "id"))) return Json.str(a, "value_id", Json.str(a, "value"));
        return null;
    }

    private static long created(Issue i) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(Json.str(i.j, "created")).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static long day(String ddMMyyyy, long def) {
        try {
            return ddMMyyyy == null ? def : new SimpleDateFormat("dd-MM-yyyy").parse(ddMMyyyy).getTime();
        } catch (ParseException e) {
            throw new Fail(57, "Неверная дата " + ddMMyyyy);
        }
    }
}
