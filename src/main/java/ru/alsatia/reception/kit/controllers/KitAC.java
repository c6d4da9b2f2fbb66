/*
 * Gives each activity a Query backed by a LoaderController and applies the configured screen
 * orientation on create. Activities of classes marked as needing authorisation finish when the
 * logout broadcast arrives. A Flurry session is opened on start and ended on stop. The static auth
 * set and Flurry key are shared by every instance and must be set before the affected activities
 * are created or started.
 */
package ru.alsatia.reception.kit.controllers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.HashSet;
import java.util.Set;

import ru.alsatia.reception.basekit.activities.ActivityController;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.LoaderController;
import ru.alsatia.reception.kit.configuration.ScreenOrientationConfiguration;
import ru.alsatia.reception.kit.tools.Query;

public class KitAC extends ActivityController {

	public static final String INTENT_LOGOUT = "ru.mos.elk.pages.LOGOUT";

	/**
	 * Filled through addAuthRequire; only the exact classes listed register the logout receiver,
	 * and their subclasses do not.
	 */
	private static Set<Class<? extends Activity>> authRequered = new HashSet<Class<? extends Activity>>();
	private static String flurryKey = "stub";


	private Query query;
	private BroadcastReceiver logoutReceiver = null;


	public KitAC() {
	}

	public KitAC(BaseKitActivity<KitAC> activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initQuery();

		if (authRequered.contains(activity.getClass())) {
			logoutReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					activity.finish();
				}
			};
			// The receiver is kept so onDestroy can unregister it; activities outside the set
			// leave it null and skip that step.
			activity.registerReceiver(logoutReceiver, new IntentFilter(INTENT_LOGOUT));
		}

		ScreenOrientationConfiguration.getInstance().apply(activity);
	}

	public static void addAuthRequire(Class<? extends Activity> cls) {
		authRequered.add(cls);
	}

	public static void setFlurryKey(String key) {
		flurryKey = key;
	}

	@Override
	public void onStart() {
		new FlurryAgent.Builder().build(activity, flurryKey);
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(activity);
	}

	@Override
	public void onDestroy() {
		if (logoutReceiver != null) {
			activity.unregisterReceiver(logoutReceiver);
		}

		Crouton.cancelAllCroutons();
	}


	public Query getQuery() {
		return query;
	}

	/**
	 * With getNew, the Query is fresh and tagged but reuses this controller's loader, so onCreate
	 * must have run. Otherwise the shared query is returned and the tag is ignored.
	 */
	public Query prepareQuery(Object tag, boolean getNew) {
		Query query;
		if (getNew) {
			query = new Query(activity);
			query.setTag(tag);
			query.setLoader(this.query.getLoader());
		} else {
			query = this.query;
		}

		return query;
	}


	private void initQuery() {
		query = new Query(activity);
		query.setLoader(new LoaderController(activity));
	}

}
