/*
 * Resource loader built on BaseQuery that adds an optional loading indicator. While
 * LogToServerTool is running, it logs each outgoing request and incoming response. It also
 * attaches a device_info object to the request parameters. sessionStorage is injected in the
 * constructor, so it is ready before parameters are prepared.
 */
package ru.alsatia.reception.kit.tools;

import android.app.Activity;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.basekit.tools.LoaderController;
import ru.alsatia.reception.mosnetwork.api.API;
import ru.alsatia.reception.mosnetwork.utils.query.BaseQuery;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.NetworkResponse;
import ru.alsatia.reception.network.SessionStorage;

/**
 * Загрузка какого либо ресурса
 **/
public class Query extends BaseQuery<Query> {

	private LoaderController loader;

	@Inject
	public SessionStorage sessionStorage;

	public Query(Activity context) {
		super(context);

		// Fills sessionStorage through the application component; getDeviceInfo reads from it.
		RecApplication.appComponent.inject(this);

	}

	/**
	 * Задать загрузчик для запроса
	 **/
	public Query setLoader(LoaderController loader) {
		this.loader = loader;
		return this;
	}

	@Override
	public String getUrl(){
		return API.getURL(urlPrefix, apiGroup);
	}

	public LoaderController getLoader() {
		return loader;
	}

	@Override
	public void showLoader() {
		// The loader is optional, so showLoader, hideLoader and onStop skip it when it is absent.
		if (loader == null) {
			return;
		}
		loader.show();
	}

	@Override
	public void hideLoader() {
		if (loader == null) {
			return;
		}
		loader.hide();
	}

	@Override
	public void onStop() {
		super.onStop();

		if (loader != null) loader.hide();
	}

	@Override
	protected void requestToServer() {
		super.requestToServer();
		if (LogToServerTool.isStarted()) {
			// Logged after the base request is issued; missing params are logged as an empty JSON
			// string.
			LogToServerTool.sendRequest(getUrl(), (params == null) ? "\"\"" : params.toString());
		}
	}

	@Override
	protected void responceFromServer(NetworkResponse networkResponse) {
		// The response is logged before the base class handles it.
		if (LogToServerTool.isStarted()) {
			LogToServerTool.sendResponse(getUrl(), networkResponse);
		}
		super.responceFromServer(networkResponse);
	}

	@Override
	protected JSONObject prepareRequestParams() {
		// Creates params when none were set, so device_info is sent even with a query that has no
		// parameters.
		if (this.params == null) {
			this.params = new DynamicParams();
		}
		params.addParam("device_info", getDeviceInfo());

		return params.toJson();
	}

	private JSONObject getDeviceInfo(){
		JSONObject device_info = new JSONObject();

		try {
			device_info.put("guid", sessionStorage.getGuid());
			device_info.put("object_id", sessionStorage.getObjectId());
			device_info.put("user_agent", "Android");
			device_info.put("app_version", "4.21.3");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return device_info;
	}

}
