/*
 * Parses the promo response into a Banner: id, HTML body, expiry in seconds and a map from each
 * link anchor to its ordered actions. A missing "result" object throws out of parseResult; a
 * JSONException inside it is printed and gives a null banner, which the Ads listener ignores.
 */
package ru.alsatia.reception.kit.ads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.mosnetwork.request.GeneralRequest;
import com.android.volley.Response;

public class AdsRequest extends GeneralRequest<Banner> {

    public AdsRequest(String url, JSONObject requestParams, Response.Listener<Banner> listener, Response.ErrorListener errorListener) {
        super(url, requestParams, listener, errorListener);

        // 60 * 1000L = 60,000 ms, one minute.
        setExpiredTime(60 * 1000L);
    }

    @Override
    protected Banner parseResult(JSONObject jsonResponse) throws JSONException {
        JSONObject result = jsonResponse.getJSONObject("result");
        Banner banner = null;
        try {
            Map<String, Action[]> links = new HashMap<>();
            JSONObject linkObjects = result.optJSONObject("links");
            if (linkObjects != null) {
                // Each key of "links" is an anchor whose value must be an array of objects with a
                // required "action" and an optional "url" that defaults to an empty string; e.g.
                // {"#call":[{"action":"close"}]} maps #call to one close action.
                Iterator linkKeys = linkObjects.keys();
                while (linkKeys.hasNext()) {
                    String anchor = (String) linkKeys.next();
                    JSONArray actionArray = linkObjects.getJSONArray(anchor);
                    Action[] actions = new Action[actionArray.length()];
                    for (int i = 0; i < actions.length; i++) {
                        JSONObject action = actionArray.getJSONObject(i);
                        actions[i] = new Action(action.getString("action"), action.optString("url"));
                    }
                    links.put(anchor, actions);
                }
            }
            // isNull is true for a missing key and for JSON null, so either gives a null id or
            // body; expire_seconds has no such check, and a missing one drops the whole banner.
            String bannerId = result.isNull("id") ? null : result.getString("id");
            String bannerBody = result.isNull("body") ? null : result.getString("body");
            banner = new Banner(bannerId, bannerBody, result.getLong("expire_seconds"), links);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banner;
    }
}
