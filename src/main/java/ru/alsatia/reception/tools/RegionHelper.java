/*
 * Singleton map from region name to sorted district names, read from the asset ao.parenthood.json
 * on a background AsyncTask started by the first newInstance call. Lookups are synchronized on the
 * helper, as is each map insert made by the loader, so until loading finishes they return null or
 * an empty list.
 */
package ru.alsatia.reception.tools;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionHelper {

    private static RegionHelper instance;
    /**
     * Filled only by LoaderTask; reads and writes both lock on the RegionHelper instance.
     */
    private final HashMap<String, List<String>> regions = new HashMap<>();

    private RegionHelper(final Context context) {
        new LoaderTask(context).execute();
    }

    /**
     * Later calls keep the first instance and its loaded data; getInstance returns null until this
     * has been called.
     */
    public static void newInstance(final Context context) {
        if (instance == null) {
            instance = new RegionHelper(context);
        }
    }

    public static RegionHelper getInstance() {
        return instance;
    }

    /**
     * If a district appears under several regions, the HashMap's iteration order decides which one
     * is returned.
     */
    public synchronized String getRegionByDistrict(final String district) {
        for (Map.Entry<String, List<String>> entry : regions.entrySet()) {
            if (entry.getValue().contains(district)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns a new list, so callers may change it without touching the stored districts.
     */
    public synchronized List<String> getDistrictsByRegion(final String region) {
        List<String> result = new ArrayList<>();
        if (regions.containsKey(region)) {
            result.addAll(regions.get(region));
        }
        return result;
    }

    private class LoaderTask extends AsyncTask<Void, Void, HashMap<String, List<String>>> {

        private final Context mContext;

        public LoaderTask(final Context context) {
            this.mContext = context;
        }

        @Override
        protected HashMap<String, List<String>> doInBackground(final Void... nulls) {
            try (InputStream is = mContext.getAssets().open("ao.parenthood.json")) {
                char[] buffer = new char[1024];
                StringBuilder out = new StringBuilder();
                Reader in = new InputStreamReader(is, "UTF-8");
                for (;;) {
                    int rsz = in.read(buffer, 0, buffer.length);
                    if (rsz < 0) {
                        break;
                    }
                    out.append(buffer, 0, rsz);
                }
                JSONObject jRegions = new JSONObject(out.toString());
                processJson(jRegions);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Each top-level key is a region whose value must be a JSON array; keys holding anything
         * else are skipped. Districts are sorted before being stored.
         */
        private void processJson(final JSONObject json) {
            if (json == null) {
                return;
            }
            final Iterator<String> keys = json.keys();
            final ArrayList<String> keyList = new ArrayList<>();
            while (keys.hasNext()) {
                keyList.add(keys.next());
            }

            for (final String key : keyList) {
                final ArrayList<String> arDistricts = new ArrayList<>();
                final JSONArray districts = json.optJSONArray(key);
                if (districts == null) {
                    continue;
                }
                for (int i = 0; i < districts.length(); i++) {
                    arDistricts.add(districts.optString(i));
                }
                Collections.sort(arDistricts);
                synchronized (RegionHelper.this) {
                    regions.put(key, arDistricts);
                }
            }
        }

    }

}
