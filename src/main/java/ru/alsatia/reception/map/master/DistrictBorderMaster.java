/*
 * Loads district border polygons from GeoJSON assets on a background AsyncTask and keeps them in a
 * process-wide singleton, tagged by OKATO code, as point lists for the map. newInstance creates
 * the single instance, and its constructor starts the loader. onPostExecute then swaps in the
 * loaded list on the main thread and calls each queued BordersLoadedListener once.
 * setLoadedListener queues a caller, or calls it at once if borders are already present.
 * getPolygon and getAllDistrictsPolygons filter the loaded borders by code, and mergeAll
 * repeatedly joins district polygons that share an exact point and writes the result to a private
 * file.
 */
package ru.alsatia.reception.map.master;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.Geometry;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DistrictBorderMaster {
    /**
     * Fires when loading completes, either from notifyListeners or straight from setLoadedListener
     * if borders already exist.
     */
    public interface BordersLoadedListener {
        void onLoaded();
    }

    /**
     * One GeoJSON feature: its OKATO property and one point list for each polygon of its geometry.
     */
    private static class Border {
        public String okato;
        public List<List<LatLng>> polygon = new ArrayList<>();
    }

    /**
     * Parses all three assets off the main thread; mBorders is assigned only in onPostExecute, so
     * readers see either the empty initial list or the full result.
     */
    private class LoaderTask extends AsyncTask<Void, Void, List<Border>> {
        private final Context mContext;

        public LoaderTask(Context context) {
            mContext = context;
        }

        @Override
        protected List<Border> doInBackground(Void... params) {
            List<Border> borders = new ArrayList<>();
            // readAsset returns null for a missing or unparsable asset, and the instanceof checks
            // below then skip it, so loading continues with whatever did parse.
            GeoJSONObject regionsFile = readAsset(mContext, "ao.geojson.txt");
            GeoJSONObject districtsFile = readAsset(mContext, "mo.geojson.txt");
            // moscow.txt is plain JSON rather than GeoJSON, so it goes through readJsonArray into
            // moscowBorders instead of the returned list.
            JSONArray moscowPolygons = readJsonArray(mContext, "moscow.txt");
            if (moscowPolygons != null) {
                parseMoscowBorders(moscowPolygons);
            }

            // Regions are added before districts, so for a code present in both files getPolygon
            // yields region polygons first.
            if (regionsFile instanceof FeatureCollection) {
                readBorders(borders, ((FeatureCollection) regionsFile).getFeatures());
            }
            if (districtsFile instanceof FeatureCollection) {
                readBorders(borders, ((FeatureCollection) districtsFile).getFeatures());
            }

            return borders;
        }

        private void readBorders(List<Border> borders, List<Feature> featureList) {
            for (Feature feature : featureList) {
                Border border = new Border();
                // optString returns an empty string rather than null when OKATO is absent, so the
                // later equals and endsWith calls get a non-null value.
                border.okato = feature.getProperties().optString("OKATO");

                fillPoints(border.polygon, feature.getGeometry());
                borders.add(border);
            }
        }

        /**
         * Expects an array of polygons, each an array of [latitude, longitude] pairs; non-array
         * entries are skipped, and a polygon with no valid pair is dropped.
         */
        private void parseMoscowBorders(JSONArray moscowPolygons) {
            for (int i = 0; i < moscowPolygons.length(); i++) {
                JSONArray polygon = moscowPolygons.optJSONArray(i);
                if (polygon == null) continue;

                List<LatLng> points = new ArrayList<>();
                for (int j = 0; j < polygon.length(); j++) {
                    JSONArray coordinates = polygon.optJSONArray(j);
                    if (coordinates != null) {
                        // optDouble gives NaN for a missing or non-numeric element, so a short
                        // pair still adds a point.
                        points.add(new LatLng(coordinates.optDouble(0), coordinates.optDouble(1)));
                    }
                }

                if (points.isEmpty()) continue;
                moscowBorders.add(points);
            }
        }

        /**
         * Geometry types other than Polygon and MultiPolygon add nothing, which leaves the border
         * with an empty polygon list.
         */
        private void fillPoints(List<List<LatLng>> polygons, Geometry geometry) {
            if (geometry instanceof Polygon) {
                fillPolygon(polygons, (Polygon) geometry);
            } else if (geometry instanceof MultiPolygon) {
                MultiPolygon multiPolygon = (MultiPolygon) geometry;
                for (Polygon polygon : multiPolygon.getPolygons()) {
                    fillPolygon(polygons, polygon);
                }
            }
        }

        /**
         * All rings of the polygon, the outer boundary and any holes, are appended in order into
         * one flat list, so each Polygon contributes exactly one point list.
         */
        private void fillPolygon(List<List<LatLng>> polygon, Polygon polygonMpPolygon) {
            List<Ring> rings = polygonMpPolygon.getRings();
            List<LatLng> pos = new ArrayList<>();
            for (Ring ring : rings) {
                for (Position position : ring.getPositions()) {
                    pos.add(new LatLng(position.getLatitude(), position.getLongitude()));
                }
            }
            polygon.add(pos);
        }

        private GeoJSONObject readAsset(Context context, String filename) {
            InputStream inputStream = null;
            GeoJSONObject object = null;
            try {
                inputStream = context.getAssets().open(filename);
                object = GeoJSON.parse(inputStream);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return object;
        }

        /**
         * Joins the lines without separators and parses the result; returns null when the asset
         * can't be read or its text isn't a JSON array.
         */
        private JSONArray readJsonArray(Context context, String filename) {
            InputStream inputStream = null;
            StringBuilder builder = new StringBuilder();
            try {
                inputStream = context.getAssets().open(filename);
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String line;
                while ((line = r.readLine()) != null) {
                    builder.append(line);
                }
                r.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                return new JSONArray(builder.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Border> result) {
            // Runs on the main thread and replaces the empty initial list; queued listeners are
            // then called and dropped.
            mBorders = result;
            notifyListeners();
        }
    }

    public static DistrictBorderMaster instance;
    /**
     * Only the first call creates the instance and starts loading; later calls ignore their
     * context.
     */
    public static void newInstance(Context context) {
        if (instance == null)
            instance = new DistrictBorderMaster(context);
    }

    private final List<List<LatLng>> moscowBorders = new ArrayList<>();
    private List<Border> mBorders;
    private List<BordersLoadedListener> mListeners;

    private DistrictBorderMaster(Context context) {
        mBorders = new ArrayList<>();
        mListeners = new ArrayList<>();

        LoaderTask loaderTask = new LoaderTask(context);
        loaderTask.execute();
    }

    public void setLoadedListener(BordersLoadedListener listener) {
        // An empty mBorders is taken to mean not yet loaded, so the listener waits in the queue
        // until onPostExecute.
        if (mBorders.isEmpty()) {
            mListeners.add(listener);
        } else {
            listener.onLoaded();
        }
    }

    /**
     * Drops queued listeners so that none of them is called when loading finishes.
     */
    public void resetLoadedListener() {
        mListeners.clear();
    }

    /**
     * Возвращает полигоны всех границ, коды OKATO которых есть в req.
     */
    public List<List<LatLng>> getPolygon(List<String> req) {
        // Walks the requested codes in order and appends the polygons of every border with that
        // code; a code repeated in req adds its polygons again, and a code with no border adds
        // nothing.
        List<List<LatLng>> ll = new ArrayList<>();
        for (String s : req) {
            for (Border border : mBorders) {
                if (border.okato.equals(s)) {
                    ll.addAll(border.polygon);
                }
            }
        }
        return ll;
    }

    public List<List<LatLng>> getAllDistrictsPolygons() {
        List<List<LatLng>> l =  new ArrayList<>();
        for (Border b : mBorders) {
            // Only borders whose code ends in "000" contribute their polygons.
            if (b.okato.endsWith("000")) {
                l.addAll(b.polygon);
            }
        }
        return l;
    }

    /**
     * Объединяет полигоны округов с общими точками и записывает результат в config.txt.
     */
    public void mergeAll(Context context) {
        List<List<LatLng>> dp = getAllDistrictsPolygons();

        // Each pass merges at most one pair, the first i<j pair that shares a point. A merge
        // removes two lists and adds one, so the size falls by one, and a pass with no shared pair
        // leaves the size unchanged and ends the loop. For example, [A, B, C] where A and C share
        // a point becomes [B, AC], and the next pass stops if B touches neither.
        while (true) {
            int now = dp.size();
            Log.i("qwer", "NOW: " + now);

            boolean hasMutualPoints = false;
            List<LatLng> p1 = null, p2 = null;
            for (int i = 0; i < dp.size(); i++) {
                for (int j = i + 1; j < dp.size(); j++) {
                    p1 = dp.get(i);
                    p2 = dp.get(j);
                    if (hasMutualPoints(p1, p2)) {
                        hasMutualPoints = true;
                        break;
                    }
                }

                if (hasMutualPoints)
                    break;
            }

            // p1 and p2 still hold the last pair examined when no match was found, so the flag
            // decides whether to merge.
            if (hasMutualPoints && p1 != null && p2 != null) {
                Log.i("qwer", "\nmutual:");
                Log.i("qwer", "p1 = " + p1);
                Log.i("qwer", "p2 = " + p2);
                List<LatLng> merged = mergePolygons(p1, p2);
                Log.i("qwer", "merged = " + merged);
                // remove(Object) deletes the first list equal to the argument.
                dp.remove(p1);
                dp.remove(p2);
                dp.add(merged);
            }

            if (dp.size() == now)
                break;
        }

        Log.i("qwer", "result");

        // Each polygon is written as "[(lat, lng), (lat, lng), ], ", with a separator after every
        // point and every polygon.
        StringBuilder res = new StringBuilder();
        for (List<LatLng> l : dp) {
            res.append("[");
            for (LatLng p : l) {
                res.append("(");
                res.append(p.latitude);
                res.append(", ");
                res.append(p.longitude);
                res.append("), ");
            }
            res.append("], ");
        }

        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            try {
                outputStreamWriter.write(res.toString());
            } finally {
                outputStreamWriter.close();
            }
        }
        catch (IOException e) {
            Log.e("qwer", "File write failed: " + e.toString());
        }
    }

    /**
     * Uses LatLng equality, so a point must match exactly in both coordinates; the cost grows with
     * the product of the two list sizes.
     */
    private boolean hasMutualPoints(List<LatLng> p1, List<LatLng> p2) {
        boolean hasMutualPoints = false;
        for (LatLng p : p1) {
            if (p2.contains(p)) {
                hasMutualPoints = true;
                break;
            }
        }

        return hasMutualPoints;
    }

    /**
     * Requires at least one shared point, otherwise i1.get(0) throws; mergeAll only calls it after
     * hasMutualPoints succeeds.
     */
    private List<LatLng> mergePolygons(List<LatLng> p1, List<LatLng> p2) {
        List<LatLng> newList = new ArrayList<>();
        List<Integer> i1 = new ArrayList<>();
        List<Integer> i2 = new ArrayList<>();
        // i1 gets the ascending indices in p1 of shared points, and i2 gets each one's first index
        // in p2, in p1's order.
        for (int i = 0; i < p1.size(); i++) {
            int idx = p2.indexOf(p1.get(i));
            if (idx == -1)
                continue;

            i1.add(i);
            i2.add(idx);
        }

        Log.i("qwer", "indexes:");

        Log.i("qwer", "i1 = " + i1);
        Log.i("qwer", "i2 = " + i2);

        List<LatLng> l1_0 = p1.subList(0, i1.get(0) + 1);
        List<LatLng> l1_1 = p1.subList(i1.get(i1.size() - 1), p1.size());

        List<LatLng> l2_0 = p2.subList(0, i2.get(0) + 1);
        List<LatLng> l2_1 = p2.subList(i2.get(i2.size() - 1), p2.size());

        // The result is p1 up to its first shared point, then p2 from the last shared point's p2
        // index to its end, then p2 from its start to the first shared point's p2 index, then p1
        // from its last shared point onward. For example, p1=[a,b,c] and p2=[b,d] share b at 1 and
        // 0: [a,b]+[b,d]+[b]+[b,c] gives [a,b,b,d,b,b,c].
        newList.addAll(l1_0);
        newList.addAll(l2_1);
        newList.addAll(l2_0);
        newList.addAll(l1_1);
        return newList;
    }

    /**
     * The queue is cleared after the calls, so each registration is called at most once.
     */
    private void notifyListeners() {
        for (BordersLoadedListener listener : mListeners) {
            listener.onLoaded();
        }
        mListeners.clear();
    }
}
