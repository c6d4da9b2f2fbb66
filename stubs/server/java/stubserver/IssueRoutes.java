// Stand-in of the city's server for tests and the local start: messages, drafts, classifier, templates, photos.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.State.Issue;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

final class IssueRoutes {
    private IssueRoutes() { }

    static void register(Map<String, Route> m, State s) {
        String soesg = "/v0.5/soesg/", gorod = "/v0.5/gorod/";
        m.put(soesg + "getIssueFilters", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject f : Json.objs(s.misc, "filters")) list.add(Json.o("icon", Json.str(f, "icon"), "title", Json.str(f, "title"), "key", Json.num(f, "key", 0)));
            return Json.o("filters", Json.a(list));
        });
        m.put(soesg + "selectIssues", r -> {
            User u = r.user();
            Set<Integer> statuses = new HashSet<>();
            for (JsonElement e : Json.arr(r.body, "filter")) {
                int key = e.isJsonObject() ? Json.num(e.getAsJsonObject(), "key", -1) : e.getAsInt();
                for (JsonObject f : Json.objs(s.misc, "filters")) {
                    if (Json.num(f, "key", -2) == key) for (JsonElement c : Json.arr(f, "statuses")) statuses.add(c.getAsInt());
                }
            }
            return page(s, r, i -> i.author == u && !i.idea && !i.draft && !i.removed && (statuses.isEmpty() || statuses.contains(i.status())));
        });
        m.put(soesg + "selectObjectIssues", r -> {
            r.user();
            String object = r.s("object_id");
            return page(s, r, i -> !i.idea && !i.draft && !i.removed && object != null && object.equals(Json.str(Json.obj(i.j, "object"), "id")));
        });
        m.put(soesg + "getIssue", r -> {
            r.user();
            return Json.o("issue", render(find(s, r), r.user));
        });
        m.put(soesg + "setMark", r -> {
            User u = r.user();
            Issue i = find(s, r);
            if (i.author == u) throw new Fail(30, "Нельзя присоединиться к своему сообщению");
            if ("0".equals(r.s("value")) || "-1".equals(r.s("value"))) i.joined.remove(u);
            else if (!i.joined.add(u)) throw new Fail(31, "Вы уже присоединились к этому сообщению");
            return true;
        });
        m.put(soesg + "makeAction", r -> {
            User u = r.user();
            Issue i = find(s, r);
            if (i.author != u) throw new Fail(32, "Действие доступно только автору сообщения");
            String action = r.s("actionId");
            JsonObject a = Json.objs(i.j, "actions").stream().filter(x -> Json.str(x, "id").equals(action)).findFirst()
                    .orElseThrow(() -> new Fail(33, "Действие недоступно"));
            for (JsonObject attr : Json.objs(r.body, "attributes")) {
                i.j.getAsJsonArray("attributes").add(Json.o("id", Json.str(attr, "id"), "value", Json.str(attr, "value"), "name", "Выполнено в срок"));
            }
            i.j.add("actions", new JsonArray());
            setStatus(s, i, Json.num(a, "next_status", 2));
            return Json.o("status", i.j.get("status"));
        });
        m.put(soesg + "changeIssue", r -> {
            User u = r.user();
            Issue i = find(s, r);
            if (i.author != u) throw new Fail(32, "Изменить можно только своё сообщение");
            for (JsonObject attr : Json.objs(Json.obj(r.body, "changes"), "attributes")) {
                if ("REMOVED_BY_AUTHOR".equals(Json.str(attr, "id")) && Json.bool(attr, "value")) {
                    if (i.status() != 1) throw new Fail(34, "Сообщение уже в работе, удалить его нельзя");
                    i.removed = true;
                    setStatus(s, i, 5);
                }
            }
            return true;
        });
        Route send = r -> {
            User u = r.user();
            checkAgreements(s, u);
            String draftId = r.s("draft_id");
            Issue draft = draftId == null ? null : s.issues.get(draftId);
            // A draft sent by sendDraft keeps its id; addIssue always makes a new one.
            boolean keep = r.path.endsWith("/sendDraft") && draft != null && draft.draft && draft.author == u;
            Issue i = new Issue(build(s, u, r.body, false, keep ? draftId : String.valueOf(s.next())), u, false, false);
            setStatus(s, i, 1);
            i.j.addProperty("can_delete", true);
            linkPrevious(s, i, r.s("rejected_number"), r.s("preceding"));
            s.issues.put(i.id(), i);
            if (draftId != null) s.issues.values().removeIf(d -> d.draft && d.author == u && d.id().equals(draftId));
            JsonObject t = template(s, r.s("category_code"));
            return Json.o("id", i.id(), "number", i.number(), "message", "Сообщение № " + i.number() + " отправлено. Ответ придёт до "
                    + new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + Json.num(t, "deadline_days", 8) * 86_400_000L)) + ".",
                    "can_report_other_problem", Json.bool(t, "can_report_other_problem"), "confirm_prompt", Json.str(t, "confirm_prompt", ""));
        };
        m.put(soesg + "addIssue", send);
        m.put(gorod + "sendDraft", send);
        m.put(gorod + "saveDraft", r -> {
            User u = r.user();
            checkAgreements(s, u);
            String id = r.s("draft_id");
            Issue old = id == null ? null : s.issues.get(id);
            if (old == null || !old.draft || old.author != u) id = String.valueOf(s.next());
            Issue d = new Issue(build(s, u, r.body, false, id), u, false, true);
            setStatus(s, d, 0);
            s.issues.put(id, d);
            return Json.o("id", id);
        });
        m.put(gorod + "getDrafts", r -> {
            User u = r.user();
            return page(s, r, i -> i.author == u && !i.idea && i.draft);
        });
        m.put(gorod + "deleteDraft", r -> {
            User u = r.user();
            List<String> ids = Json.strings(r.body.get("draft_ids"));
            s.issues.values().removeIf(i -> i.draft && !i.idea && i.author == u && ids.contains(i.id()));
            return new JsonObject();
        });
        m.put(soesg + "uploadPhoto", r -> {
            List<JsonElement> urls = new ArrayList<>();
            for (JsonObject f : Json.objs(r.body, "files")) {
                byte[] data;
                try { data = Base64.getMimeDecoder().decode(Json.str(f, "data", "")); } catch (IllegalArgumentException e) { data = new byte[0]; }
                if (data.length == 0) throw new Fail(35, "Файл не получен");
                urls.add(Json.o("url", s.savePhoto(data)));
            }
            if (urls.isEmpty()) throw new Fail(35, "Файл не получен");
            return Json.o("files", Json.a(urls));
        });
        m.put(soesg + "getRootIssueCategoryGroup", r -> s.categories.get("root"));
        m.put(soesg + "getTemplate", r -> {
            String code = r.s("category_code");
            JsonObject t = template(s, code), c = category(s, code) != null ? category(s, code) : IdeaRoutes.direction(s, code);
            if (t == null || c == null) throw new Fail(36, "Категория " + code + " не найдена");
            JsonObject out = Json.copy(t);
            for (String k : new String[]{"codes", "confirm_prompt", "can_report_other_problem", "deadline_days"}) out.remove(k);
            JsonObject tt = out.getAsJsonObject("template");
            tt.addProperty("id", code);
            tt.addProperty("name", Json.str(c, "name"));
            for (JsonObject a : Json.objs(tt, "attributes")) {
                a.remove("check_regexp");
                String from = Json.str(a, "options_from");
                if (from == null) continue;
                a.remove("options_from");
                List<JsonElement> options = new ArrayList<>();
                for (JsonObject o : Json.objs(s.city, "okrugs")) {
                    if ("okrugs".equals(from)) options.add(Json.o("name", Json.str(o, "name"), "value", Json.str(o, "id"), "condition", "true"));
                    else for (JsonObject d : Json.objs(o, "regions")) {
                        options.add(Json.o("name", Json.str(d, "name"), "value", Json.str(d, "id"), "condition", "REGION == '" + Json.str(o, "id") + "'"));
                    }
                }
                a.add("options", Json.a(options));
            }
            for (JsonObject p : Json.objs(Json.obj(out, "wizard"), "pages")) {
                if (p.has("districts_list") || Json.bool(Json.obj(p, "map_options"), "select_district")) p.add("districts_list", CityRoutes.districts(s));
            }
            return out;
        });
        m.put(gorod + "getObjectCategoryList", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : Json.objs(s.categories, "object_categories")) {
                if (!Json.bool(r.body, "rate") || Json.arr(c, "themes").size() > 0) list.add(Json.o("id", Json.num(c, "id", 0), "icon", Json.str(c, "icon"), "name", Json.str(c, "name")));
            }
            return Json.o("objects", Json.a(list));
        });
        m.put(gorod + "getIssueCategories", r -> {
            JsonObject o = CityRoutes.find(s, Json.str(Json.obj(r.body, "object"), "id"));
            int cat = o == null ? -1 : Json.num(CityRoutes.out(o).getAsJsonObject("category"), "id", -1);
            List<JsonElement> themes = new ArrayList<>();
            for (JsonObject c : Json.objs(s.categories, "object_categories")) {
                if (Json.num(c, "id", -2) != cat) continue;
                for (JsonObject t : Json.objs(c, "themes")) {
                    List<JsonElement> cats = new ArrayList<>();
                    for (String code : Json.strings(t.get("codes"))) {
                        JsonObject k = category(s, code);
                        if (k != null) cats.add(Json.o("name", Json.str(k, "name"), "code", code));
                    }
                    themes.add(Json.o("id", Json.str(t, "id"), "uid", Json.str(t, "id"), "name", Json.str(t, "name"), "img", Json.str(t, "img"), "infoId", Json.str(t, "id"), "categories", Json.a(cats)));
                }
            }
            return Json.o("themes", Json.a(themes));
        });
        m.put(soesg + "checkAttribute", r -> {
            JsonObject a = templateAttribute(s, r);
            String value = values(r.body).get(r.s("attribute_id"));
            // The server may know a stricter rule than the app's own pattern.
            String regexp = Json.str(a, "check_regexp", Json.str(a, "regexp", ""));
            boolean bad = value == null || value.isEmpty() || !regexp.isEmpty() && !value.matches(regexp);
            // A passing check's message is shown to the user too.
            return Json.o("error", bad, "message", bad ? Json.str(a, "description", "Проверьте значение поля") : "Проверено: " + Json.str(a, "name") + " — " + value);
        });
        m.put(soesg + "findAttributes", r -> {
            JsonObject a = templateAttribute(s, r);
            String q = values(r.body).getOrDefault(r.s("attribute_id"), "").toLowerCase();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : Json.objs(a, "candidates")) {
                if (Json.str(c, "name").toLowerCase().contains(q)) list.add(Json.o("id", Json.str(c, "id"), "name", Json.str(c, "name"), "condition", "true", "not_selectable", false));
            }
            return Json.o("candidates", Json.a(list), "info", list.isEmpty() ? "Ничего не найдено" : "");
        });
    }

    static String date(long plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(System.currentTimeMillis() + plusDays * 86_400_000L));
    }

    /** The page of issues passing the test, newest first, by offset and limit. */
    static JsonObject page(State s, Req r, Predicate<Issue> test) {
        List<JsonElement> list = s.issues.values().stream().filter(test).sorted(Comparator.comparingLong((Issue i) -> i.updated).reversed())
                .skip(Math.max(0, r.i("offset", 0))).limit(Math.max(0, r.i("limit", 50))).map(i -> render(i, r.user)).collect(Collectors.toList());
        return Json.o("issues", Json.a(list));
    }

    static Issue find(State s, Req r) {
        String id = r.s("issueId") != null ? r.s("issueId") : r.s("id");
        String number = r.s("number");
        for (Issue i : s.issues.values()) {
            if (id != null && id.equals(i.id()) || id == null && number != null && number.equals(i.number())) return i;
        }
        throw new Fail(404, "Сообщение не найдено");
    }

    /** The issue as this viewer sees it: joins, votes and what they may do with it. */
    static JsonObject render(Issue i, User viewer) {
        JsonObject j = Json.copy(i.j);
        boolean own = viewer != null && i.author == viewer;
        j.add("joins", Json.o("plusses", i.joined.size(), "minuses", 0, "marked", i.joined.contains(viewer),
                "can_mark", viewer != null && !own && !i.draft && !i.joined.contains(viewer), "own_rating", i.joined.contains(viewer) ? "+1" : null));
        if (i.idea) {
            Integer vote = i.votes.get(viewer);
            j.add("rating", Json.o("plusses", i.votes.values().stream().filter(v -> v > 0).count(), "minuses", i.votes.values().stream().filter(v -> v < 0).count(),
                    "marked", vote != null, "can_mark", viewer != null && !own && vote == null && (i.status() == 11 || i.status() == 12),
                    "own_rating", vote == null ? null : vote > 0 ? "+1" : "-1"));
        }
        j.addProperty("can_delete", own && (i.draft || i.status() == (i.idea ? 12 : 1)));
        return j;
    }

    static void setStatus(State s, Issue i, int code) {
        i.j.add("status", Json.copy(Json.obj(Json.obj(s.misc, "statuses"), String.valueOf(code))));
        i.j.addProperty("updated", date(0));
        i.updated = System.currentTimeMillis();
    }

    static void addComment(State s, Issue i, String text, int status) {
        JsonObject a = Json.obj(s.misc, "city_author");
        if (!i.j.has("comments")) i.j.add("comments", new JsonArray());
        i.j.getAsJsonArray("comments").add(Json.o("text", text, "signature", Json.str(a, "firstName") + " " + Json.str(a, "lastName") + ", " + Json.str(a, "companyName"),
                "status", Json.obj(Json.obj(s.misc, "statuses"), String.valueOf(status)), "author", a, "created", date(0), "updated", date(0), "attachments", new JsonArray()));
    }

    private static void checkAgreements(State s, User u) {
        for (JsonObject a : Json.objs(s.misc, "agreements")) {
            if (!u.agreements.contains(Json.str(a, "id"))) throw new Fail(4123, "Для отправки сообщений примите пользовательские соглашения");
        }
    }

    private static void linkPrevious(State s, Issue i, String rejected, String preceding) {
        for (Issue o : s.issues.values()) {
            if (rejected != null && (rejected.equals(o.number()) || rejected.equals(o.id()))) {
                JsonObject rj = Json.obj(o.j, "reject");
                if (rj != null) {
                    rj.addProperty("next_try_issue_number", i.number());
                    rj.addProperty("can_retry", false);
                }
                i.j.add("reject", Json.o("reject_id", o.id(), "next_try_issue_number", "", "previous_try_issue_number", o.number(), "next_try_date", "", "can_retry", false));
            }
            if (preceding != null && (preceding.equals(o.id()) || preceding.equals(o.number()))) {
                o.j.addProperty("following", i.id());
                i.j.addProperty("preceding", o.id());
                i.j.addProperty("preceding_number", o.number());
            }
        }
    }

    /** Attribute id → value as text, from a body's attributes list. */
    static Map<String, String> values(JsonObject body) {
        Map<String, String> v = new LinkedHashMap<>();
        for (JsonObject a : Json.objs(body, "attributes")) {
            JsonElement e = a.get("value");
            v.put(Json.str(a, "id"), e == null || e.isJsonNull() ? null : e.isJsonArray() ? String.join(",", Json.strings(e)) : e.getAsString());
        }
        return v;
    }

    /** A stored issue (or idea) built from a submission body: its attributes, object, category, author and text. */
    static JsonObject build(State s, User u, JsonObject body, boolean idea, String id) {
        String code = Json.str(body, "category_code");
        JsonObject cat = idea ? IdeaRoutes.direction(s, code) : category(s, code);
        if (cat == null) throw new Fail(36, "Категория " + code + " не найдена");
        JsonObject t = template(s, code);
        Map<String, JsonObject> defs = new LinkedHashMap<>();
        for (JsonObject a : Json.objs(Json.obj(t, "template"), "attributes")) defs.put(Json.str(a, "id"), a);
        Map<String, String> v = values(body);
        List<String> photos = new ArrayList<>();
        for (JsonObject a : Json.objs(body, "attributes")) if ("PHOTO".equals(Json.str(a, "id"))) photos.addAll(Json.strings(a.get("value")));
        JsonArray attrs = new JsonArray();
        for (Map.Entry<String, String> e : v.entrySet()) {
            if ("PHOTO".equals(e.getKey()) || e.getValue() == null) continue;
            JsonObject def = defs.get(e.getKey());
            JsonObject out = Json.o("id", e.getKey(), "value", e.getValue(), "name", Json.str(def, "displayName", Json.str(def, "name", e.getKey())));
            String name = optionName(s, def, e.getKey(), e.getValue());
            if (name != null) {
                out.addProperty("value_id", e.getValue());
                out.addProperty("value", name);
            }
            attrs.add(out);
        }
        JsonArray photoList = new JsonArray();
        JsonArray attachments = new JsonArray();
        for (String url : photos) {
            photoList.add(Json.o("value", url, "preview", url));
            attachments.add(Json.o("id", String.valueOf(s.next()), "description", "", "url", url, "tags", "", "checksum", "", "thumbnail", url));
        }
        if (photos.size() > 0) attrs.add(Json.o("id", "PHOTO", "value", String.join(",", photos), "name", "Фотографии", "photos", photoList));
        JsonObject object = CityRoutes.find(s, v.get("OBJECT"));
        object = object != null ? CityRoutes.out(object) : Json.o("id", "", "name", v.getOrDefault("ADDRESS", ""), "address", v.getOrDefault("ADDRESS", ""),
                "unom", v.getOrDefault("UNOM", ""), "latitude", Json.dbl(v.get("LATITUDE"), 0), "longitude", Json.dbl(v.get("LONGITUDE"), 0));
        JsonObject p = u.personal();
        boolean hide = "true".equals(v.get("HIDE_USERNAME"));
        String first = Json.str(p, "firstname", ""), last = Json.str(p, "lastname", "");
        if (hide || (first + last).isEmpty()) {
            first = hide ? "Автор скрыт" : "Житель";
            last = "";
        }
        JsonObject author = Json.o("firstName", first, "lastName", last,
                "picture", Json.str(body, "avatar", Json.str(Json.obj(u.profile, "special"), "avatar")));
        String type = idea ? "IDEA" : Json.str(Json.obj(t, "template"), "type", "COMPLAINT");
        if ("RATE".equals(type) && (int) Json.dbl(v.get("RATE"), 1) < 0) type = "NEGATIVE_RATE";
        String number = (idea ? "И-" : "") + new SimpleDateFormat("yy").format(new Date()) + "-" + id;
        JsonObject j = Json.o("id", id, "system", idea ? "idea" : "soesg", "number", number, "type", type,
                "category", Json.o("code", code, "name", Json.str(cat, "name"), "img", Json.str(cat, idea ? "icon" : "img"), "group_name", Json.str(cat, "group_name")),
                "categoryName", Json.str(cat, "name"), "attributes", attrs, "created", date(0), "updated", date(0),
                "deadline", date(Json.num(t, "deadline_days", 8)), "object", object, "author", author, "filter", Json.obj(body, "filter"),
                "actions", new JsonArray(), "fromED", false, "source_id", Json.str(body, "sourceId", Json.str(body, "source_id")));
        if (!idea) {
            j.add("comments", Json.a(List.of(Json.o("text", v.getOrDefault("DESCRIPTION", ""), "signature", (first + " " + last).trim(),
                    "author", author, "created", date(0), "updated", date(0), "attachments", attachments))));
        }
        return j;
    }

    private static String optionName(State s, JsonObject def, String id, String value) {
        if (def != null && Json.str(def, "options_from") != null || "REGION".equals(id) || "DISTRICT".equals(id)) {
            JsonObject region = CityRoutes.region(s, (int) Json.dbl(value, -1));
            return region == null ? null : Json.str(region, "name");
        }
        for (JsonObject o : Json.objs(def, "options")) if (value.equals(Json.str(o, "value"))) return Json.str(o, "name");
        return null;
    }

    private static JsonObject templateAttribute(State s, Req r) {
        JsonObject t = template(s, r.s("category_code"));
        String id = r.s("attribute_id");
        return Json.objs(Json.obj(t, "template"), "attributes").stream().filter(a -> Json.str(a, "id").equals(id)).findFirst()
                .orElseThrow(() -> new Fail(37, "Поле " + id + " не найдено"));
    }

    static JsonObject template(State s, String code) {
        for (JsonObject t : Json.objs(s.templates, "templates")) if (Json.strings(t.get("codes")).contains(code)) return t;
        return null;
    }

    /** A category of the classifier with its group's picture and name, or null. */
    static JsonObject category(State s, String code) {
        JsonObject c = category(s.categories.getAsJsonObject("root"), code);
        for (JsonObject r : Json.objs(s.categories, "rate_categories")) {
            if (c == null && Json.str(r, "code").equals(code)) c = Json.o("code", code, "name", Json.str(r, "name"), "img", "{base}/icons/rate.png", "group_name", "Оценка");
        }
        return c;
    }

    private static JsonObject category(JsonObject group, String code) {
        for (JsonObject c : Json.objs(group, "categories")) {
            if (Json.str(c, "code").equals(code)) {
                JsonObject out = Json.copy(c);
                out.addProperty("img", Json.str(group, "img"));
                out.addProperty("group_name", Json.str(group, "name"));
                return out;
            }
        }
        for (JsonObject child : Json.objs(group, "children")) {
            JsonObject c = category(child, code);
            if (c != null) return c;
        }
        return null;
    }

    static JsonObject themePage(State s, String code) {
        JsonObject c = category(s, code);
        return c == null ? null : Json.o("title", Json.str(c, "name"), "html", Json.str(c, "info", "<p>Сообщите о проблеме в категории «" + Json.str(c, "name") + "».</p>"));
    }
}
