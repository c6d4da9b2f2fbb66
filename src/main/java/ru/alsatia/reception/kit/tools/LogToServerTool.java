/*
 * Static remote logger. startLogging stores the device ANDROID_ID as a guid, builds a Volley queue
 * and queues a registration request. After that, sendRequest and sendResponse wrap text in a
 * timestamped JSON message tagged with the guid and post it to the log endpoint. isStarted reports
 * whether the queue exists, and stopLogging stops and drops it. Callers such as Query check
 * isStarted first, because send needs a started queue.
 */
package ru.alsatia.reception.kit.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.mosnetwork.request.OkHttpStack;
import ru.alsatia.reception.mosnetwork.request.StringRequest;
import ru.alsatia.reception.mosnetwork.utils.DbCache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import ru.alsatia.reception.mosnetwork.volley2.toolbox.Volley;

public class LogToServerTool {
	public static final String URLLOGSERVER = "https://203.0.113.35/api/Log/Add";
	/**
	 * Used by registration and by every message; null until startLogging runs.
	 */
	private static String guid;
	/**
	 * Non-null only between startLogging and stopLogging.
	 */
	private static RequestQueue requestQueue;

	public static final String URL_REGISTER = "https://203.0.113.35/api/Log/Registration";

	public static boolean isStarted() {
		return requestQueue != null;
	}

	static public void sendRequest(String url, String requestPayload){
		send("REQUEST url = "+url+" body = "+requestPayload);
	}

	static public void sendResponse(String url, NetworkResponse networkResponse){
		String requestBody;

		try {
			// Decodes the body with the charset from the headers and reparses it as JSON. A
			// non-JSON body or any other failure is logged as a fixed error text instead of being
			// thrown.
			String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
			JSONObject object = new JSONObject(json);

			requestBody = object.toString();
			if (networkResponse.headers.containsKey("IS_CACHED")){
				requestBody = "(CACHED) "+requestBody;
			}

		} catch (Exception e) {
			e.printStackTrace();
			requestBody = "Ошибка ответа с сервера";
		}

		send("RESPONSE url = "+url+" body = "+requestBody);
	}

	static private void send(String message){
		final JSONObject requestPayload = new JSONObject();
		JSONObject Msg = new JSONObject();

		try{
			// Uses the default time zone, in day/month/year order.
			Msg.put("Time", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
			Msg.put("Text", message == null ? "null" : message);
			requestPayload.put("Guid", guid);
			requestPayload.put("Message", Msg);

			// The success listener ignores the reply and no error listener is passed, so a failed
			// post is not reported here.
			StringRequest request = new StringRequest(URLLOGSERVER, requestPayload, new Response.Listener<String>() {
				public void onResponse(String response) {
				}
			}, null, false);

			requestQueue.add(request);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the registration request but does not queue it. The version falls back to a
	 * placeholder when the package lookup fails.
	 */
	public static JsonObjectRequest getRegisterRequest(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String versionName;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "<unknown>";
		}

		JSONObject jb = new JSONObject();
		try {
			jb.put("ProjectName", getAppName(context));
			jb.put("Guid", guid);
			jb.put("Platform", "Android");
			jb.put("DeviceName", Build.MODEL + " (" + Build.MANUFACTURER + ")");
			jb.put("Version", versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new JsonObjectRequest(URL_REGISTER, jb, listener, errorListener);
	}

	/**
	 * An empty app_name is only logged; the empty value is still returned and sent.
	 */
	private static String getAppName(Context context) {
		String appName = context.getString(R.string.app_name);

		if (TextUtils.isEmpty(appName)) {
			Log.e("ELK", "SupportFragment: fill elk_app name string or override getAppName() method!");
		}

		return appName;
	}

	public static void startLogging(Context context) {
		guid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The queue combines a custom HTTP stack with a database cache and must exist before any
		// send.
		requestQueue = Volley.newRequestQueue(context, new OkHttpStack(), new DbCache(context));

		// The outcome of registration is only logged; logging goes on either way.
		requestQueue.add(LogToServerTool.getRegisterRequest(context, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Log.d("VolleyLogToServerTool", "Registration on logging service. Server response is " + response.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Log.d("VolleyLogToServerTool", "Registration failed. Reason: " + error.getMessage());
				}
			}
		}));
	}

	public static void stopLogging() {
		// Requires an earlier startLogging. Clearing the field makes isStarted false, which stops
		// later log calls from Query.
		requestQueue.stop();
		requestQueue = null;
	}
}
