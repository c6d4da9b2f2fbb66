// Stand-in of the city's server for tests and the local start: account, profile, agreements, personal accounts,
// subscriptions, feedback, push, counters, banners and info pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

/**
 * Registers the account, profile, personal-account, subscription, feedback, push-token, banner and
 * info-page paths in the route map, each as a lambda that reads the request through Req and the
 * shared State and either returns a value or throws Fail with a numeric code and a Russian
 * message. Sign-up, recovery and phone change run in two steps: sendSms issues a code, and
 * checkSms checks it before the user, password or number changes. The phone helper normalises the
 * number through State.phone and accepts only 7 followed by ten digits. Profile answers come from
 * profile(), which copies the stored profile and adds a score, a rank and counts from
 * achievements(), whose progress metric() reads from State's issues, accounts and subscriptions.
 */
final class AccountRoutes {
    private AccountRoutes() { }

    static void register(Map<String, Route> m, State s) {
        String auth = "/v0.1/auth/", prof = "/v0.5/mpprofile/";
        m.put(auth + "registerCode", r -> {
            String phone = phone(r, "msisdn");
            User u = s.users.get(phone);
            if (u != null && u.password != null) throw new Fail(3, "Пользователь с таким номером уже зарегистрирован");
            s.sendSms(phone);
            return true;
        });
        m.put(auth + "register", r -> {
            String phone = phone(r, "msisdn");
            String password = r.s("password") != null ? r.s("password") : r.s("new_password");
            if (password == null || password.length() < 5) throw new Fail(4, "Пароль должен быть не короче 5 символов");
            if (s.users.containsKey(phone)) throw new Fail(3, "Пользователь с таким номером уже зарегистрирован");
            s.checkSms(phone, r.s("code"));
            s.addUser(phone, password);
            return true;
        });
        m.put(auth + "recoveryByMsisdn", r -> {
            String phone = phone(r, "msisdn");
            if (!s.users.containsKey(phone)) throw new Fail(5, "Пользователь с таким номером не найден");
            s.sendSms(phone);
            return true;
        });
        m.put(auth + "resetPassword", r -> {
            String phone = phone(r, "msisdn");
            User u = s.users.get(phone);
            if (u == null) throw new Fail(5, "Пользователь с таким номером не найден");
            String password = r.s("new_password") != null ? r.s("new_password") : r.s("password");
            if (password == null || password.length() < 5) throw new Fail(4, "Пароль должен быть не короче 5 символов");
            s.checkSms(phone, r.s("code"));
            u.password = password;
            return true;
        });
        m.put(auth + "setPassword", r -> {
            User u = r.user();
            if (!u.password.equals(r.s("old_password"))) throw new Fail(6, "Текущий пароль указан неверно");
            String password = r.s("new_password");
            if (password == null || password.length() < 5) throw new Fail(4, "Пароль должен быть не короче 5 символов");
            u.password = password;
            return true;
        });
        m.put(auth + "virtualLogin", r -> {
            JsonObject a = Json.obj(r.body, "auth");
            User u = s.users.get(State.phone(Json.str(a, "login")));
            if (u == null || u.password == null || !u.password.equals(Json.str(a, "password"))) throw new Fail(401, "Логин или пароль указаны неверно.");
            if (u.blocked) throw new Fail(7, "Учётная запись заблокирована");
            r.outSession = s.newSession(u);
            return r.outSession;
        });
        m.put(auth + "logout", r -> {
            String sid = Json.str(Json.obj(r.body, "auth"), "session_id");
            s.sessions.remove(sid != null && !sid.isEmpty() ? sid : r.session);
            return true;
        });
        m.put(auth + "approveMsisdn", r -> {
            s.sendSms(r.user().phone);
            return new JsonObject();
        });
        m.put(auth + "confirmCurrentAndCheckNew", r -> {
            User u = r.user();
            String phone = phone(r, "new_msisdn");
            if (s.users.containsKey(phone)) throw new Fail(3, "Номер уже используется другим пользователем");
            s.checkSms(u.phone, r.s("code"));
            s.sendSms(phone);
            return new JsonObject();
        });
        m.put(auth + "sendCodeNewMsisdn", r -> {
            r.user();
            s.sendSms(phone(r, "new_msisdn"));
            return new JsonObject();
        });
        m.put(auth + "confirmNewAndSetMsisdn", r -> {
            User u = r.user();
            String phone = phone(r, "new_msisdn");
            if (s.users.containsKey(phone)) throw new Fail(3, "Номер уже используется другим пользователем");
            s.checkSms(phone, r.s("code"));
            s.users.remove(u.phone);
            u.phone = phone;
            u.personal().addProperty("msisdn", phone);
            s.users.put(phone, u);
            return new JsonObject();
        });
        m.put("/v0.5/auth/dayCounter", r -> {
            String who = r.user != null ? "user:" + r.user.id : Json.str(Json.obj(r.body, "device_info"), "guid", r.s("guid"));
            java.util.Set<String> day = s.dayCounter.computeIfAbsent(LocalDate.now().toString(), d -> new HashSet<>());
            day.add(who != null ? who : "anonymous " + (day.size() + 1));
            return new JsonObject();
        });
        m.put("/v0.1/user/block", r -> {
            User u = r.user();
            u.blocked = true;
            s.sessions.values().removeIf(x -> x == u);
            return true;
        });
        m.put("/v0.1/interaction/approveemail", r -> {
            JsonObject p = r.user().personal();
            String email = Json.str(p, "email", "");
            if (email.isEmpty()) throw new Fail(8, "Укажите адрес электронной почты");
            StubServer.log("e-mail to " + email + ": address confirmed");
            p.addProperty("email_confirmed", true);
            return true;
        });

        m.put(prof + "get", r -> profile(s, r.user()));
        Route update = r -> {
            User u = r.user();
            JsonObject personal = Json.obj(r.body, "personal");
            if (personal != null && personal.has("email") && !Json.str(personal, "email").equals(Json.str(u.personal(), "email"))) {
                u.personal().addProperty("email_confirmed", false);
            }
            for (String part : new String[]{"personal", "address", "subscriptions", "special"}) {
                JsonObject from = Json.obj(r.body, part);
                if (from != null) {
                    from.remove("msisdn");
                    from.remove("ssoid");
                    State.merge(u.profile.getAsJsonObject(part), from);
                }
            }
            if (r.path.endsWith("create")) u.profileCreated = true;
            return profile(s, u);
        };
        m.put(prof + "update", update);
        m.put(prof + "create", update);
        m.put(prof + "getAchievements", r -> Json.o("achievements", achievements(s, r.user())));
        m.put(prof + "getAgreements", r -> {
            User u = r.user();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject a : Json.objs(s.misc, "agreements")) {
                if (!Json.bool(r.body, "not_accepted") || !u.agreements.contains(Json.str(a, "id"))) list.add(a);
            }
            return Json.o("agreements", Json.a(list));
        });
        m.put(prof + "acceptAgreements", r -> {
            User u = r.user();
            for (String id : Json.strings(r.body.get("accepted"))) {
                if (Json.objs(s.misc, "agreements").stream().noneMatch(a -> id.equals(Json.str(a, "id")))) throw new Fail(9, "Неизвестное соглашение " + id);
                u.agreements.add(id);
            }
            return new JsonObject();
        });

        m.put("/v0.5/mpfls/get", r -> Json.o("accounts", Json.a(r.user().fls)));
        m.put("/v0.5/mpfls/add", r -> {
            User u = r.user();
            String number = r.s("account_number");
            if (number == null || !number.matches("\\d{10}")) throw new Fail(10, "Номер лицевого счёта должен состоять из 10 цифр");
            if (u.fls.size() >= 5) throw new Fail(11, "Можно добавить не более 5 лицевых счетов");
            if (u.fls.stream().anyMatch(f -> number.equals(Json.str(f, "account_number")))) throw new Fail(12, "Этот лицевой счёт уже добавлен");
            JsonObject o = Json.obj(r.body, "object");
            JsonObject found = o == null ? null : CityRoutes.find(s, Json.str(o, "id"));
            JsonObject obj = found == null ? o : Json.o("id", Json.num(found, "id", 0), "address", Json.str(found, "address"), "unom", Json.num(found, "unom", 0));
            if (obj == null) throw new Fail(13, "Укажите адрес");
            u.fls.add(Json.o("account_number", Long.parseLong(number), "object", obj));
            return new JsonObject();
        });
        m.put("/v0.5/mpfls/delete", r -> {
            User u = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : Json.arr(r.body, "account_numbers")) {
                String n = e.isJsonObject() ? Json.str(e.getAsJsonObject(), "account_number") : e.getAsString();
                boolean removed = u.fls.removeIf(f -> Json.str(f, "account_number").equals(n));
                out.add(Json.o("error", !removed, "message", removed ? "Лицевой счёт " + n + " удалён" : "Лицевой счёт " + n + " не найден"));
            }
            return out;
        });

        m.put("/v0.5/mpsubscription/get", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (int id : r.user().subscriptions) {
                JsonObject a = CityRoutes.address(s, id);
                List<JsonElement> objects = new ArrayList<>();
                for (JsonObject o : Json.objs(s.city, "objects")) {
                    if (Json.num(o, "address_id", -1) == id) objects.add(Json.o("object_id", Json.num(o, "id", 0), "object_name", Json.str(o, "name")));
                }
                list.add(Json.o("address", Json.str(a, "address"), "address_id", id, "objects", Json.a(objects)));
            }
            return Json.o("addresses", Json.a(list));
        });
        m.put("/v0.5/mpsubscription/add", r -> {
            User u = r.user();
            int id = r.i("address_id", -1);
            if (CityRoutes.address(s, id) == null) throw new Fail(14, "Адрес не найден");
            if (!u.subscriptions.add(id)) throw new Fail(15, "Вы уже подписаны на этот адрес");
            return true;
        });
        m.put("/v0.5/mpsubscription/delete", r -> {
            User u = r.user();
            for (String id : Json.strings(r.body.get("address_ids"))) u.subscriptions.remove((int) Double.parseDouble(id));
            return true;
        });

        m.put("/v0.5/tools/sendFeedback", r -> {
            String message = r.s("message");
            if (message == null || message.trim().isEmpty()) throw new Fail(16, "Введите текст обращения");
            JsonObject f = Json.copy(r.body);
            f.addProperty("number", s.next());
            if (r.user != null) f.addProperty("user_phone", r.user.phone);
            s.feedback.add(f);
            return "Спасибо! Ваше обращение № " + Json.str(f, "number") + " принято, ответ придёт на " + Json.str(f, "email", "почту") + ".";
        });
        m.put("/platform", r -> {
            String token = Json.str(Json.obj(r.body, "device_info"), "object_id", r.s("object_id"));
            for (String h : new String[]{"object_id", "Object-Id", "X-Object-Id"}) if (token == null && r.headers.get(h) != null) token = r.headers.get(h).get(0);
            if (token == null || token.isEmpty()) throw new Fail(17, "Нет токена устройства");
            s.pushTokens.put(r.user != null ? r.user.phone : Json.str(Json.obj(r.body, "device_info"), "guid", "?"), token);
            return true;
        });
        m.put("/v0.5/banner/get", r -> {
            s.bannerRequests.add(Json.o("is_wifi", Json.bool(r.body, "is_wifi"), "height", r.i("height", 0), "width", r.i("width", 0)));
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject v : Json.objs(s.misc, "videos")) {
                if (s.files.containsKey(Json.str(v, "file_name"))) {
                    list.add(Json.o("id", Json.num(v, "id", 0), "file", "{base}/files/" + Json.str(v, "file_name"), "is_play", Json.bool(v, "is_play"), "time", Json.num(v, "time", 0)));
                }
            }
            return Json.o("videos", Json.a(list));
        });
        m.put("/v0.3/promo/whatIsNew", r -> {
            String guid = r.s("guid") != null ? r.s("guid") : Json.str(Json.obj(r.body, "device_info"), "guid", "?");
            java.util.Set<String> shown = s.bannersShown.computeIfAbsent(guid, g -> new HashSet<>());
            for (JsonObject b : Json.objs(s.misc, "banners")) {
                String size = Json.str(b, "size");
                if (shown.contains(Json.str(b, "id")) || size != null && !size.equals(r.s("size"))) continue;
                shown.add(Json.str(b, "id"));
                JsonObject out = Json.copy(b);
                out.remove("size");
                return out;
            }
            return Json.o("expire_seconds", 3600);
        });
        m.put("/v0.5/settings/getAdditionalSections", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject sec : Json.objs(s.misc, "sections")) {
                JsonObject link = Json.obj(sec, "link_info");
                if (!"category".equals(Json.str(link, "type")) || IssueRoutes.category(s, Json.str(link, "link")) != null) list.add(sec);
            }
            return Json.a(list);
        });
        for (String type : s.misc.getAsJsonObject("info_pages").keySet()) {
            m.put("/v0.5/gorodinfo/get" + type, r -> {
                String code = r.s("soesg_theme_code");
                return "{base}/info/" + (code != null && IssueRoutes.themePage(s, code) != null ? code : type);
            });
        }
    }

    private static String phone(Req r, String key) {
        String p = State.phone(r.s(key));
        if (p == null || !p.matches("7\\d{10}")) throw new Fail(1, "Неверный номер телефона");
        return p;
    }

    static JsonObject profile(State s, User u) {
        JsonObject p = Json.copy(u.profile);
        JsonObject sp = p.getAsJsonObject("special");
        int score = 0, got = 0;
        for (JsonElement e : achievements(s, u)) {
            JsonObject a = e.getAsJsonObject();
            if (Json.num(a, "HAS_ACHIEVEMENT", 0) == 1) { got++; score += Json.num(a, "SCORE", 0); }
        }
        String rank = "";
        for (JsonObject k : Json.objs(s.misc, "ranks")) if (score >= Json.num(k, "score", 0)) rank = Json.str(k, "name");
        sp.addProperty("user_exist", u.profileCreated);
        sp.addProperty("status", rank);
        sp.addProperty("issues_count", metric(s, u, "issues"));
        sp.addProperty("profile_progress", progress(u));
        sp.addProperty("achivements_count", got);
        sp.addProperty("score", score);
        sp.addProperty("linked", u.portalLinked);
        sp.addProperty("is_volunteer", !Json.str(Json.obj(p, "address"), "volunteer", "").isEmpty());
        sp.addProperty("idea_profile_linked", u.portalLinked);
        sp.addProperty("idea_agreement_accepted", u.ideaAgreement);
        p.addProperty("user_exist", u.profileCreated);
        return p;
    }

    private static int progress(User u) {
        String[][] fields = {{"personal", "firstname"}, {"personal", "lastname"}, {"personal", "email"}, {"personal", "sex"},
                {"personal", "birthdate"}, {"address", "okrug"}, {"address", "region"}, {"special", "avatar"}};
        int filled = 0;
        for (String[] f : fields) if (!Json.str(Json.obj(u.profile, f[0]), f[1], "").isEmpty()) filled++;
        return filled * 100 / fields.length;
    }

    private static int metric(State s, User u, String name) {
        switch (name) {
            case "issues": return (int) s.issues.values().stream().filter(i -> i.author == u && !i.idea && !i.draft && !i.removed).count();
            case "ideas": return (int) s.issues.values().stream().filter(i -> i.author == u && i.idea && !i.draft).count();
            case "votes": return (int) s.issues.values().stream().filter(i -> i.votes.containsKey(u)).count();
            case "joins": return (int) s.issues.values().stream().filter(i -> i.joined.contains(u)).count();
            case "profile": return progress(u) == 100 ? 1 : 0;
            case "fls": return u.fls.size();
            case "subscriptions": return u.subscriptions.size();
            default: return 0;
        }
    }

    static JsonArray achievements(State s, User u) {
        JsonArray out = new JsonArray();
        for (JsonObject a : Json.objs(s.misc, "achievements")) {
            int value = metric(s, u, Json.str(a, "metric")), target = Json.num(a, "target", 1);
            boolean done = value >= target;
            JsonObject o = Json.copy(a);
            o.remove("metric");
            o.remove("target");
            o.addProperty("HAS_ACHIEVEMENT", done ? 1 : 0);
            o.addProperty("PROGRESS", Math.min(100, value * 100 / target));
            o.addProperty("DATE_CREATED", done ? (int) (System.currentTimeMillis() / 1000) : 0);
            o.add("DEMANDS", Json.a(List.of(Json.o("TEXT", Json.str(a, "DESCR"), "DETAILS",
                    Json.a(List.of(Json.o("NAME", "Выполнено " + Math.min(value, target) + " из " + target, "DONE", String.valueOf(done))))))));
            out.add(o);
        }
        return out;
    }
}
