/*
 * Activity base for the project's screens, built on VideoNotifierActivity. In onCreate it opens
 * the private SharedPreferences named by SETINGS and returns them from getSettings. It also
 * supplies the tab colors, the layout and an MpAc as the activity controller, and narrows getAC to
 * that type.
 */
package ru.alsatia.reception.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import ru.alsatia.reception.R;
import ru.alsatia.reception.controllers.MpAc;
import ru.alsatia.reception.tools.ui.ExSlidingTabLayout;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity;

public class ProjectBaseActivity extends VideoNotifierActivity {

	private SharedPreferences mSettings;
	public static String SETINGS = "mosissuessettings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until onCreate runs, getSettings returns null.
		mSettings = getSharedPreferences(SETINGS, Context.MODE_PRIVATE);
	}

	@Override
	protected void prepareTabsConfig(ExSlidingTabLayout tabs) {
		if (tabs != null) {
			// Selected tab text is white, the other tabs use the translucent black overlay color
			// from resources.
			tabs.setTextColors(Color.WHITE, getResources().getColor(R.color.black_owerlay_40));
			tabs.setSelectedIndicatorColors(Color.WHITE);
			tabs.setCentreTabs(false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_project_base;
	}

	@Override
	public SharedPreferences getSettings() {
		return mSettings;
	}

	@Override
	public MpAc initActivityController() {
		return new MpAc(this);
	}

	@Override
	public MpAc getAC() {
		// The cast holds only while super.getAC returns the controller built by
		// initActivityController.
		return (MpAc) super.getAC();
	}
}
