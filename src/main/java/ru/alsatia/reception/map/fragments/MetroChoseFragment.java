/*
 * Lets the user pick a metro station or line from an SVG scheme shown in a WebView, and returns
 * the choice to the calling activity. onActivityCreated requests the scheme metadata, sending the
 * stored change token. onResponse builds a Metro from the reply, or from the JSON saved in
 * settings, and starts either the download loader or the local loader. Both loaders hand SVG text
 * to loadHtml, whose JavaScript bridge reports clicks; these are resolved against the metro
 * stations, confirmed in a dialog, and setItem finishes the activity. The downloader falls back to
 * the local loader, so both share the metro, mapToken and map-file state.
 */
package ru.alsatia.reception.map.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.activities.SimpleActivity;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.debug.uilog.UiLog;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.map.model.MapOptions;
import ru.alsatia.reception.map.model.Metro;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.model.Station;
import com.android.volley.Response;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.utils.HandyAlert;

public class MetroChoseFragment extends BaseFragment<SimpleActivity> implements Response.Listener<JsonObject> {

	/**
	 * Passed to every Metro built in onResponse.
	 */
	ObjectBuilder builder = new ObjectBuilder();

	private ImageView ivImage;
	private WebView webView;

	/**
	 * Change token of the last SVG that was fully downloaded, read from settings; it is an empty
	 * string when nothing has been downloaded yet.
	 */
	private String mapToken;

	private Metro metro;
	private MapOptions mapOptions;

	/**
	 * Settings keys: METRO_TOKEN holds the token of the cached SVG file, and METRO_DATA holds the
	 * last scheme response as a JSON string.
	 */
	public static final String METRO_TOKEN = "map_token";
	public static final String METRO_DATA = "metro_data";

	/**
	 * loader reads the cached file or the bundled asset, while svgServerLoader downloads the
	 * scheme; both are created in onResponse.
	 */
	private LoadSvgAsyncTask loader;
	private LoadSvgFromServerAsyncTask svgServerLoader;

	@Override
	public int getActionBarTitle() {
		return R.string.choose_metro_station;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rec_fragment_metro, null);
		setBaseView(view);

		ivImage = (ImageView) find(brivara.com.zoomimage.R.id.ivImage);
		webView = (WebView) find(ru.altarix.mos.reception.R.id.webView);
		return view;

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mapOptions must be set before any map click arrives, because it decides between line
		// mode and station mode.
		mapOptions =  MapOptions.getFromArg(getArguments());
		// The token is read before the request because it is sent as the change_token parameter.
		initToken();
		query.showLoader();

		query.init("v0.5/gorod", "getSubwayScheme")
				.setCache(true)
				.addParam("change_token", mapToken)
					.getGsonObjectResult(this);

		activity.setTitle(getString(R.string.choose_metro_station));

	}

	private void initToken() {

		mapToken = activity.getSettings().getString(METRO_TOKEN, "");
	}

	@Override
	public void onResponse(JsonObject response) {

		// The fragment may already be detached when the reply arrives.
		if (activity == null) return;

		JsonObject object;

		boolean fromServer = false;

		// With no response, the JSON saved by an earlier successful response is used instead.
		if (response == null) {
			object = restoreMapData();
		} else {
			fromServer = true;
			object = response;
			// Saved so that a later failed request can still build the scheme.
			activity.getSettings().edit().putString(METRO_DATA, object.toString()).apply();
		}

		// With neither a response nor saved data, only the loader is hidden, and the WebView stays
		// empty.
		if (object == null) {
			le("no object!", "changeToken = " + mapToken);
			query.hideLoader();
			return;
		}

		metro = new Metro(object, builder);

		loader = new LoadSvgAsyncTask(activity);
		// Download the scheme unless the token is unchanged and a cached file (or no scheme url) is available
		boolean shouldCache = !((metro.getChangeToken() == null ||
				mapToken.equals(metro.getChangeToken())) &&
				(new File(getMapFilePath()).exists() || metro.getSchemeUrl() == null));

		// Examples: stored token "a" and response token "b" give a download. Equal tokens with the
		// file present give the local load. Equal tokens with no file but a scheme URL give a
		// download. A null token, no file and no URL give the local load, which ends at the
		// bundled asset.
		if (shouldCache) {
			svgServerLoader = new LoadSvgFromServerAsyncTask(activity);
			svgServerLoader.setUrl(metro.getSchemeUrl());
			svgServerLoader.forceLoad();
		} else {
			loader.forceLoad();
		}

		l("metro loaded", "fromServer = " + fromServer + "\n" +
				"shouldCache = " + shouldCache + "\n" +
				"changeToken = " + metro.getChangeToken() + "\n" +
				"scheme = " + metro.getSchemeUrl());
	}

	/**
	 * Returns null when onResponse has never saved data; otherwise it parses back the object
	 * string written there.
	 */
	private JsonObject restoreMapData() {
		String mapData = activity.getSettings().getString(METRO_DATA, null);
		if (mapData == null) return null;
		JsonElement element = new JsonParser().parse(mapData);
		return element.getAsJsonObject();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling keeps a finished background load from reaching a WebView whose view is gone.
		if (loader != null) loader.cancelLoad();
		if (svgServerLoader != null) svgServerLoader.cancelLoad();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadHtml(String mapText) {

		WebSettings webSettings = webView.getSettings();

		// JavaScript is needed for the d3, jQuery and metro.js scripts, while file access from the
		// page stays disabled.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);

		// Exposed to the page as selectMetro; JavascriptInterface methods run off the UI thread,
		// so the work is posted back to it before any dialog is shown.
		webView.addJavascriptInterface(new Object()
		{
			@JavascriptInterface
			public void performClick(String stationId)
			{
				webView.post(() -> {
					if (mapOptions.isMetroShemeLine()) {
						List<String> lines = hs.matchAll("line_(\\d+)", stationId);
						showAcceptLine(lines);
					} else {
						List<String> stations = hs.matchAll("station_(\\d+)", stationId);
						showAcceptStation(stations);
					}
				});
			}
		}, "selectMetro");

		webSettings.setDisplayZoomControls(false);


		// Hides the loader once the page has loaded, and returns true for every navigation request
		// so the WebView never leaves the inlined scheme.
		webView.setWebViewClient(new WebViewClient() {
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				query.hideLoader();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		String html = mapText;
		// Scripts come from the app assets, and the SVG markup is inlined directly into the body.
		String h = "<HTML><HEAD><script src=\"file:///android_asset/d3.min.js\" type=\"text/javascript\"></script><script src=\"file:///android_asset/jquery-3.4.1.min.js\" type=\"text/javascript\"></script><script src=\"file:///android_asset/metro.js\" type=\"text/javascript\"></script></HEAD><body>" +
				html +
				"</body></HTML>";
		webView.loadDataWithBaseURL(null, h, "text/html", "utf-8", null);
	}

	private void showAcceptLine(List<String> lineIds) {
		if (lineIds.size() <= 0) return;

		CopyOnWriteArrayList<String> ids = new CopyOnWriteArrayList<>(lineIds);
		List<Station> stations = new ArrayList<>();
		CopyOnWriteArrayList<String> items = new CopyOnWriteArrayList<>();

		for (Station s : metro.getStatios()) {
			if (ids.contains(s.getLineId()) && !items.contains(s.getLineId())) {
				stations.add(s);
				items.add(s.getLineId());
			}
		}

		// Ids that match no station are ignored silently.
		if (stations.size() == 0) return;

		String[] lineList = new String[stations.size()];

		for(int i = 0; i < stations.size(); ++i) {

			lineList[i] = stations.get(i).getLineName();
		}

		HandyAlert handyAlert = new HandyAlert();

		handyAlert
				.setTitle(R.string.confirm)
				.addCancel().show(activity, builder -> {
					builder
						.setItems(
							lineList,
							(d, which) -> {
								// which indexes lineList, and lineList was filled in the same
								// order as stations.
								setItem(stations.get(which));
							}
						);
					return Unit.INSTANCE;
		});
	}

	/**
	 * In line mode the id and name come from the line, otherwise from the station. The address is
	 * always the line name, and the coordinates are always the station's, so line mode returns the
	 * first matched station's position.
	 */
	private void setItem(Station station) {


		Intent returnIntent = new Intent();

		MpObject object = new MpObject();

		if (mapOptions.isMetroShemeLine()) {
			object.setId(station.getLineId());
			object.setName(station.getLineName());
		} else {
			object.setId(station.getId());
			object.setName(station.getName());
		}

		object.setAddress(station.getLineName());
		object.setLatitude(station.getLatitude());
		object.setLongitude(station.getLongitude());

		returnIntent.putExtra("object", object);

		// The result goes to the caller under the "object" extra, and the activity then closes.
		activity.setResult(Activity.RESULT_OK, returnIntent);
		activity.finish();
	}

	/**
	 * Collects every station whose id is in the clicked list.
	 */
	private void showAcceptStation(List<String> id) {
		if (id.size() == 0) return;

		int size;
		CopyOnWriteArrayList<String> ids = new CopyOnWriteArrayList<>(id);
		List<Station> stations = new ArrayList<>();

		for (Station s : metro.getStatios()) {
			if (ids.contains(s.getId())) stations.add(s);
		}

		if (stations.size() == 0) return;

		String[] stationList = new String[size = stations.size()];

		for(int i = 0; i < stations.size(); ++i) {

			Station station = stations.get(i);
			stationList[i] = station.getName() + " (" + station.getLineName() + ")";
		}

		HandyAlert handyAlert = new HandyAlert();

		handyAlert
				.setTitle(R.string.confirm)
				.addCancel();


		// Several matches are shown as a list to choose from, while a single match gets a
		// yes/cancel prompt such as "Name?".
		if (size > 1) {
			handyAlert.show(activity, builder -> {

				builder.setItems(
						stationList,
						(d, which) -> {

							setItem(stations.get(which));
						}
				);
				return Unit.INSTANCE;
			});
		} else {
			Station station = stations.get(0);
			handyAlert
					.setMessage(station.getName() + "?")
					.showAlert(activity, () -> {

						setItem(station);
						return Unit.INSTANCE;
					});

		}
	}

	/**
	 * A single fixed path, shared by both loaders and by the existence check in onResponse.
	 */
	private String getMapFilePath() {
		return activity.getFilesDir().getAbsolutePath() + "/" + "map_svg.svg";
	}

	/**
	 * Downloads into a .tmp file and then renames it, so a partial download never replaces the
	 * file at the map path.
	 */
	class LoadSvgFromServerAsyncTask extends AsyncTaskLoader<String> {

		private String url;

		public LoadSvgFromServerAsyncTask(@NonNull Context context) {
			super(context);
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String loadInBackground() {

			try {
				URL u = new URL(this.url);
				File file = new File(getMapFilePath());
				File tmp = new File(file.getPath() + ".tmp");

				try (InputStream inputStream = u.openStream();
						DataInputStream dis = new DataInputStream(inputStream)) {
					byte[] buffer = new byte[1024];
					int length;

					l("caching map", "url = " + url);

					try (FileOutputStream fos = new FileOutputStream(tmp)) {
						// The loop stops when read returns -1 at end of stream.
						while ((length = dis.read(buffer))>0) {
							fos.write(buffer, 0, length);
						}
					}
				}

				// A failed rename is turned into an exception so the method returns null, the same
				// as any other failure.
				if (!tmp.renameTo(file)) throw new IOException("rename failed");

				return hs.getFileContents(file);

			} catch (Exception e) {
				e.printStackTrace();
				le("error caching map", "url = " + url + "\n" + e.getMessage());
			}

			return null;
		}

		/**
		 * The token is stored only after the file is complete, so a later start with the same
		 * token reads the cache. On null, the local loader created in onResponse shows the old
		 * file or the asset.
		 */
		@Override
		public void deliverResult(String mapText) {

			if (activity == null) return;

			if (mapText != null) {
				((SimpleActivity) activity).getSettings().edit().putString(METRO_TOKEN, metro.getChangeToken()).apply();
				loadHtml(mapText);
			} else {
				loader.forceLoad();
			}

		}
	}

	/**
	 * Tries the cached SVG file first and falls back to the bundled tpl_map.svg asset; it returns
	 * an empty string if both fail.
	 */
	class LoadSvgAsyncTask extends AsyncTaskLoader<String> {

		public LoadSvgAsyncTask(@NonNull Context context) {
			super(context);
		}

		@Override
		public String loadInBackground() {

			try {

				File file = new File(getMapFilePath());

				if (file.exists()) {

					l("cache found", null);

					return hs.getFileContents(file);

				}

			} catch (Exception e) {
				e.printStackTrace();
				le("error reading from cache", e.getMessage());
			}

			StringBuilder stringBuilder = new StringBuilder();
			InputStream inputStream = null;
			try {

				inputStream = ((SimpleActivity) activity).getAssets().open("tpl_map.svg");
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				String str;

				// readLine drops line breaks, so the lines are joined without separators.
				while ((str=in.readLine()) != null) {
					stringBuilder.append(str);
				}

				in.close();

				return stringBuilder.toString();

			} catch (IOException e) {
				e.printStackTrace();
				le("error reading default map", e.getMessage());
			}

			return "";
		}

		@Override
		public void deliverResult(String mapText) {
			loadHtml(mapText);
		}
	}

	/**
	 * Info and error log helpers, both tagged "metro map" in UiLog.
	 */
	private void l(String msg, String details) {
		UiLog.INSTANCE.i("metro map", msg, details);
	}

	private void le(String msg, String details) {
		UiLog.INSTANCE.e("metro map", msg, details);
	}
}
