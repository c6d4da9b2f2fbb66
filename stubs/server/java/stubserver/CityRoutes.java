// Stand-in of the city's server for tests and the local start: city objects, addresses, geocoding, metro, regions, weekends.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

/**
 * Registers the city lookup paths: object and address search with paging, details by id or unom,
 * the nearest object or address to a point, objects inside a rectangle, metro stations, entrances
 * and the scheme, regions, and weekend dates. The data come from State's city and misc JSON, plus
 * the virtual objects that getVirtual adds to State. all() merges objects, addresses, metro
 * entrances, stations and virtual objects for lookups by id. search() keeps only objects that hold
 * each query word and lie in the asked district or okrug, and out() turns each result into one
 * common JSON form. distance() uses the haversine formula with an Earth radius of 6,371 km, so it
 * gives metres. icon() and svg() draw a PNG circle and an SVG metro map from the station
 * coordinates.
 */
final class CityRoutes {
    static final int MKD = 20301, METRO_ENTRANCE = 20306;

    private CityRoutes() { }

    static void register(Map<String, Route> m, State s) {
        String g = "/v0.5/gorod/";
        m.put(g + "findObjects", r -> Json.o("objects", page(r, search(s, r, isMetro(s, r) ? stations(s) : objects(s, r).stream()))));
        m.put(g + "findAddresses", r -> Json.o("addresses", page(r, search(s, r, Json.objs(s.city, "addresses").stream()))));
        m.put(g + "details", r -> {
            String id = r.s("object_id"), unom = r.s("object_unom");
            JsonObject o = find(s, id);
            if (o == null && unom != null) o = all(s).filter(x -> unom.equals(Json.str(x, "unom"))).findFirst().orElse(null);
            if (o == null) throw new Fail(40, "Объект не найден");
            return Json.o("object", out(o));
        });
        m.put(g + "getVirtual", r -> {
            double lat = Json.dbl(r.body, "lat", 0), lng = Json.dbl(r.body, "lng", 0);
            JsonObject near = nearest(Json.objs(s.city, "addresses").stream(), lat, lng);
            String address = r.s("address") == null || r.s("address").isEmpty() ? Json.str(near, "address") : r.s("address");
            JsonObject v = Json.o("id", String.valueOf(s.next()), "name", address, "address", address, "unom", "", "latitude", lat, "longitude", lng,
                    "category_id", 0, "category_name", "Точка на карте", "region_id", Json.num(near, "region_id", 0), "virtual", true);
            s.virtualObjects.add(v);
            return Json.o("object", out(v));
        });
        m.put(g + "getByCoordinates", r -> {
            double lat = Json.dbl(r.body, "lat", 0), lng = Json.dbl(r.body, "lng", 0);
            JsonObject o = nearest(objects(s, r).stream(), lat, lng);
            if (o == null || distance(o, lat, lng) > 300) throw new Fail(41, "Рядом с этой точкой нет подходящего объекта");
            return Json.o("object", out(o));
        });
        m.put(g + "findAddressByCoords", r -> {
            double lat = Json.dbl(r.body, "lat", 0), lng = Json.dbl(r.body, "lng", 0);
            List<JsonElement> list = Json.objs(s.city, "addresses").stream().sorted(Comparator.comparingDouble(a -> distance(a, lat, lng)))
                    .limit(r.i("limit", 20)).map(a -> { JsonObject o = out(a); o.addProperty("distance", Math.round(distance(a, lat, lng))); return o; })
                    .collect(Collectors.toList());
            return Json.o("addresses", Json.a(list));
        });
        m.put(g + "getByRectangle", r -> {
            double minLat = Json.dbl(r.body, "minLtd", 0), maxLat = Json.dbl(r.body, "maxLtd", 0), minLng = Json.dbl(r.body, "minLng", 0), maxLng = Json.dbl(r.body, "maxLng", 0);
            Stream<JsonObject> in = search(s, r, objects(s, r).stream()).filter(o -> {
                double lat = Json.dbl(o, "latitude", 0), lng = Json.dbl(o, "longitude", 0);
                return lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng;
            });
            return Json.o("objects", Json.a(in.map(CityRoutes::out).collect(Collectors.toList())));
        });
        m.put(g + "getSubwayEntrance", r -> {
            JsonObject st = station(s, r.s("id"));
            if (st == null) throw new Fail(42, "Станция не найдена");
            return Json.o("objects", Json.a(Json.objs(st, "entrances").stream().map(e -> out(entrance(st, e))).collect(Collectors.toList())));
        });
        m.put(g + "getSubwayScheme", r -> {
            JsonObject metro = s.city.getAsJsonObject("metro");
            if (Json.str(metro, "change_token").equals(r.s("change_token"))) return false;
            List<JsonElement> stations = new ArrayList<>();
            for (JsonObject st : Json.objs(metro, "stations")) {
                stations.add(Json.o("name", Json.str(st, "name"), "id", Json.str(st, "id"), "lineName", Json.str(st, "lineName"), "lineId", Json.str(st, "lineId"),
                        "latitude", Json.dbl(st, "latitude", 0), "longitude", Json.dbl(st, "longitude", 0)));
            }
            return Json.o("change_token", Json.str(metro, "change_token"), "schemeUrl", "{base}/metro/scheme.svg", "stations", Json.a(stations));
        });
        m.put("/services/publish/getAddress", r -> {
            double lat = Json.dbl(r.body, "y", 0), lng = Json.dbl(r.body, "x", 0);
            JsonObject a = nearest(Json.objs(s.city, "addresses").stream(), lat, lng);
            List<JsonElement> list = new ArrayList<>();
            if (a != null && distance(a, lat, lng) < 200) list.add(Json.o("name", Json.str(a, "address"), "type", "house", "x", Json.dbl(a, "longitude", 0), "y", Json.dbl(a, "latitude", 0)));
            return new StubServer.Raw(Json.o("address", Json.a(list)));
        });
        m.put("/arcgis/rest/services/Basemaps/locator/GeocodeServer/findAddressCandidates", r -> {
            r.body.addProperty("search", r.s("SingleLine") == null ? "" : r.s("SingleLine"));
            return new StubServer.Raw(Json.o("candidates", Json.a(search(s, r, Json.objs(s.city, "addresses").stream()).map(a -> Json.o(
                    "location", Json.o("x", Json.dbl(a, "longitude", 0), "y", Json.dbl(a, "latitude", 0)),
                    "attributes", Json.o("Match_addr", Json.str(a, "address"), "CityNameField", "Москва"))).collect(Collectors.toList()))));
        });
        Route regions = r -> {
            int id = r.i("id", 0);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject o : Json.objs(s.city, "okrugs")) {
                if (id == 0) list.add(Json.o("id", Json.num(o, "id", 0), "name", Json.str(o, "name")));
                else if (Json.num(o, "id", 0) == id) for (JsonObject d : Json.objs(o, "regions")) list.add(Json.o("id", Json.num(d, "id", 0), "name", Json.str(d, "name")));
            }
            return Json.o("regions", Json.a(list));
        };
        m.put(g + "getRegions", regions);
        m.put("/v0.5/idea/getRegions", regions);
        m.put(g + "getWeekends", r -> {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            List<String> holidays = Json.strings(s.misc.get("holidays"));
            List<String> days = new ArrayList<>();
            for (LocalDate d = LocalDate.now().minusDays(31); d.isBefore(LocalDate.now().plusDays(366)); d = d.plusDays(1)) {
                boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
                if (weekend || holidays.contains(d.format(DateTimeFormatter.ofPattern("dd-MM")))) days.add(d.format(f));
            }
            return Json.o("weekends", days);
        });
    }

    private static Stream<JsonObject> all(State s) {
        Stream<JsonObject> entrances = Json.objs(s.city.getAsJsonObject("metro"), "stations").stream()
                .flatMap(st -> Json.objs(st, "entrances").stream().map(e -> entrance(st, e)));
        return Stream.of(Json.objs(s.city, "objects").stream(), Json.objs(s.city, "addresses").stream(), entrances, stations(s), s.virtualObjects.stream()).flatMap(x -> x);
    }

    /** The metro stations as objects: the station's name, its line as the address. */
    private static Stream<JsonObject> stations(State s) {
        return Json.objs(s.city.getAsJsonObject("metro"), "stations").stream().map(st -> Json.o("id", Json.str(st, "id"), "name", Json.str(st, "name"),
                "address", Json.str(st, "lineName"), "latitude", Json.dbl(st, "latitude", 0), "longitude", Json.dbl(st, "longitude", 0),
                "category_id", 0, "category_name", "Станция метро"));
    }

    /** A category whose objects are metro entrances: its objects are found through their stations. */
    private static boolean isMetro(State s, Req r) {
        JsonObject c = IssueRoutes.category(s, r.s("category_code"));
        return c != null && Json.strings(c.get("object_categories")).contains(String.valueOf(METRO_ENTRANCE));
    }

    static JsonObject find(State s, String id) {
        return id == null || id.isEmpty() ? null : all(s).filter(o -> id.equals(Json.str(o, "id"))).findFirst().orElse(null);
    }

    static JsonObject address(State s, int id) {
        return Json.objs(s.city, "addresses").stream().filter(a -> Json.num(a, "id", -1) == id).findFirst().orElse(null);
    }

    /** An okrug or a district by id. */
    static JsonObject region(State s, int id) {
        for (JsonObject o : Json.objs(s.city, "okrugs")) {
            if (Json.num(o, "id", 0) == id) return o;
            for (JsonObject d : Json.objs(o, "regions")) if (Json.num(d, "id", 0) == id) return d;
        }
        return null;
    }

    private static JsonObject okrugOf(State s, int regionId) {
        for (JsonObject o : Json.objs(s.city, "okrugs")) for (JsonObject d : Json.objs(o, "regions")) if (Json.num(d, "id", 0) == regionId) return o;
        return null;
    }

    static JsonArray districts(State s) {
        JsonArray a = new JsonArray();
        for (JsonObject o : Json.objs(s.city, "okrugs")) {
            for (JsonObject d : Json.objs(o, "regions")) {
                a.add(Json.o("title", Json.str(d, "name"), "okato", Json.str(d, "okato"), "town_circuit", Json.o("id", Json.num(o, "id", 0), "name", Json.str(o, "name")),
                        "town_region", Json.o("id", Json.num(d, "id", 0), "name", Json.str(d, "name"))));
            }
        }
        return a;
    }

    private static JsonObject station(State s, String id) {
        return Json.objs(s.city.getAsJsonObject("metro"), "stations").stream().filter(x -> Json.str(x, "id").equals(id)).findFirst().orElse(null);
    }

    private static JsonObject entrance(JsonObject st, JsonObject e) {
        JsonObject o = Json.copy(e);
        o.addProperty("name", Json.str(st, "name") + ", " + Json.str(e, "name"));
        o.addProperty("address", "Станция метро «" + Json.str(st, "name") + "»");
        o.addProperty("category_id", METRO_ENTRANCE);
        o.addProperty("category_name", "Вход в метро");
        return o;
    }

    /** City objects (not addresses) of the call's object category, or of the message category's object categories. */
    private static List<JsonObject> objects(State s, Req r) {
        int cat = Json.num(Json.obj(r.body, "object_category"), "id", 0);
        List<String> cats = new ArrayList<>();
        if (cat != 0) cats.add(String.valueOf(cat));
        else {
            JsonObject c = IssueRoutes.category(s, r.s("category_code"));
            if (c != null) cats.addAll(Json.strings(c.get("object_categories")));
        }
        Stream<JsonObject> src = cats.contains(String.valueOf(MKD)) ? Json.objs(s.city, "addresses").stream() : Json.objs(s.city, "objects").stream();
        return src.filter(o -> cats.isEmpty() || cats.contains(Json.str(o, "category_id", String.valueOf(MKD)))).collect(Collectors.toList());
    }

    /** Objects whose name and address hold every word searched, in the district or okrug asked for. */
    private static Stream<JsonObject> search(State s, Req r, Stream<JsonObject> src) {
        String q = r.s("search") == null ? "" : norm(r.s("search"));
        JsonObject filter = Json.obj(r.body, "filter");
        int region = Json.num(Json.obj(filter, "town_region"), "id", r.i("raion_id", 0));
        int okrug = Json.num(Json.obj(filter, "town_circuit"), "id", r.i("okrug_id", 0));
        return src.filter(o -> {
            String text = norm(Json.str(o, "name", "") + " " + Json.str(o, "address", ""));
            for (String w : q.split("[\\s,.]+")) if (!w.isEmpty() && !text.contains(w)) return false;
            JsonObject ok = okrugOf(s, Json.num(o, "region_id", 0));
            return (region == 0 || Json.num(o, "region_id", 0) == region) && (okrug == 0 || ok != null && Json.num(ok, "id", 0) == okrug);
        });
    }

    private static String norm(String t) { return t.toLowerCase().replace('ё', 'е'); }

    private static JsonArray page(Req r, Stream<JsonObject> src) {
        return Json.a(src.skip(Math.max(0, r.i("offset", 0))).limit(Math.max(0, r.i("limit", 50))).map(CityRoutes::out).collect(Collectors.toList()));
    }

    private static JsonObject nearest(Stream<JsonObject> src, double lat, double lng) {
        return src.min(Comparator.comparingDouble(o -> distance(o, lat, lng))).orElse(null);
    }

    /** Metres between the object and a point. */
    static double distance(JsonObject o, double lat, double lng) {
        double la1 = Math.toRadians(Json.dbl(o, "latitude", 0)), la2 = Math.toRadians(lat);
        double dLa = la2 - la1, dLo = Math.toRadians(lng - Json.dbl(o, "longitude", 0));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** The object as the app reads it (MpObject): polygon as a string, address id, area, category. */
    static JsonObject out(JsonObject o) {
        boolean isAddress = !o.has("category_id") && !o.has("name");
        String address = Json.str(o, "address", "");
        String addressId = Json.str(o, "address_id", isAddress ? Json.str(o, "id") : "");
        JsonObject j = Json.o("id", Json.str(o, "id"), "name", Json.str(o, "name", address), "address", address, "address_id", addressId,
                "unom", Json.str(o, "unom", ""), "exit", Json.str(o, "exit", ""), "latitude", Json.dbl(o, "latitude", 0), "longitude", Json.dbl(o, "longitude", 0),
                "category", Json.o("id", Json.num(o, "category_id", MKD), "name", Json.str(o, "category_name", "Многоквартирный дом")),
                "area", Json.o("id", Json.num(o, "region_id", 0), "name", ""), "active", !"false".equals(Json.str(o, "active")),
                "unomAndAddress", Json.a(List.of(Json.o("unom", Json.str(o, "unom", ""), "address", address, "districtId", Json.num(o, "region_id", 0), "okrugId", 0))));
        if (o.has("polygon")) j.addProperty("polygon", o.get("polygon").toString());
        if (o.has("busStops")) j.add("busStops", o.get("busStops"));
        if (o.has("distance")) j.add("distance", o.get("distance"));
        return j;
    }

    /** A round PNG icon whose colour comes from its name. */
    static byte[] icon(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    /** The metro scheme drawn from the stations: lines in their order, a dot (station_ID) and a name for each station in its line's group (line_ID). */
    static String svg(State s) {
        List<JsonObject> st = Json.objs(s.city.getAsJsonObject("metro"), "stations");
        double minLat = st.stream().mapToDouble(x -> Json.dbl(x, "latitude", 0)).min().orElse(0), maxLat = st.stream().mapToDouble(x -> Json.dbl(x, "latitude", 0)).max().orElse(1);
        double minLng = st.stream().mapToDouble(x -> Json.dbl(x, "longitude", 0)).min().orElse(0), maxLng = st.stream().mapToDouble(x -> Json.dbl(x, "longitude", 0)).max().orElse(1);
        StringBuilder b = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1000\" height=\"1000\" viewBox=\"0 0 1000 1000\"><rect width=\"1000\" height=\"1000\" fill=\"white\"/>");
        String line = null;
        double px = 0, py = 0;
        for (JsonObject x : st) {
            double cx = 100 + 800 * (Json.dbl(x, "longitude", 0) - minLng) / Math.max(1e-9, maxLng - minLng);
            double cy = 900 - 800 * (Json.dbl(x, "latitude", 0) - minLat) / Math.max(1e-9, maxLat - minLat);
            String color = "#" + Json.str(x, "lineColor", "888888");
            if (Json.str(x, "lineId").equals(line)) b.append(String.format(java.util.Locale.ROOT, "<line x1=\"%.0f\" y1=\"%.0f\" x2=\"%.0f\" y2=\"%.0f\" stroke=\"%s\" stroke-width=\"8\"/>", px, py, cx, cy, color));
            b.append(String.format(java.util.Locale.ROOT, "<g id=\"line_%s\"><circle id=\"station_%s\" cx=\"%.0f\" cy=\"%.0f\" r=\"12\" fill=\"%s\"/><text x=\"%.0f\" y=\"%.0f\" font-size=\"22\">%s</text></g>",
                    Json.str(x, "lineId"), Json.str(x, "id"), cx, cy, color, cx + 16, cy - 8, Json.str(x, "name")));
            line = Json.str(x, "lineId");
            px = cx;
            py = cy;
        }
        return b.append("</svg>").toString();
    }
}
