/*
 * Keeps one shared list of JSON configuration objects read from asset files, and hands each object
 * to a Configurable on request. Callers load assets with loadFromAssets first. They then call
 * init, which replays every stored object in load order. Objects loaded after a component's init
 * are not pushed to it.
 */
package ru.alsatia.reception.kit.configuration;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {

	private static Configuration instance;

	public static Configuration getInstance() {
		if (instance == null)
			instance = new Configuration();
		return instance;
	}

	/**
	 * Joins the asset's lines with newlines and drops the final line break; an empty asset gives
	 * null. On a read error it prints the trace and returns what was read so far.
	 */
	public static String readAsset(AssetManager assets, String name) {
		String result = "";

		InputStream inputStream = null;
		BufferedReader bufferedReader = null;

		try {
			inputStream = assets.open(name);
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			result = bufferedReader.readLine();
			while ((line = bufferedReader.readLine()) != null) {
				result += "\n" + line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ignored) {
				}
			}
		}

		return result;
	}

	private final List<JSONObject> jsonObjectList;


	private Configuration() {
		jsonObjectList = new ArrayList<JSONObject>();
	}


	public void loadFromAssets(Context context, String assetsName) {
		String config = readAsset(context.getAssets(), assetsName);
		// A blank or malformed text fails in the JSONObject constructor and is only logged, so
		// nothing is added.
		if (config == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject(config);
			jsonObjectList.add(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void init(Configurable configurable) {
		for (JSONObject jsonObject : jsonObjectList) {
			configurable.init(jsonObject);
		}
	}
}
