/*
 * Chooses a screen orientation for an activity from rules in configuration JSON. init reads the
 * "orientation" array and may run once per loaded object, adding to one shared map. Each entry's
 * "key" becomes a Key, an optional activity class plus an optional screen size, and its "val"
 * becomes a Value. apply keeps one matching rule per priority level and applies the one with the
 * highest priority.
 */
package ru.alsatia.reception.kit.configuration;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenOrientationConfiguration implements Configurable {

	private static ScreenOrientationConfiguration instance;

	public static ScreenOrientationConfiguration getInstance() {
		if (instance == null)
			instance = new ScreenOrientationConfiguration();
		return instance;
	}


	private static enum ScreenSize {
		SMALL("small", Configuration.SCREENLAYOUT_SIZE_SMALL),
		NORMAL("normal", Configuration.SCREENLAYOUT_SIZE_NORMAL),
		LARGE("large", Configuration.SCREENLAYOUT_SIZE_LARGE),
		XLARGE("xlarge", Configuration.SCREENLAYOUT_SIZE_XLARGE);

		private final String s;
		private final int size;


		private ScreenSize(String s, int size) {
			this.s = s;
			this.size = size;
		}

		static ScreenSize create(String s) {
			for (ScreenSize screenSize : ScreenSize.values()) {
				if (screenSize.s.equalsIgnoreCase(s))
					return screenSize;
			}
			return null;
		}


		public boolean isSuitable(Activity activity) {
			// Keeps only the size bits of screenLayout, so a large screen matches
			// SCREENLAYOUT_SIZE_LARGE whatever its other layout flags.
			return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == size;
		}
	}

	private static enum Orientation {
		DEFAULT("default"),
		PORTRAIT("portrait"),
		LANDSCAPE("landscape");

		private final String s;

		private Orientation(String s) {
			this.s = s;
		}

		static Orientation create(String s) {
			for (Orientation orientation : Orientation.values()) {
				if (orientation.s.equalsIgnoreCase(s))
					return orientation;
			}
			return null;
		}
	}

	private static class Key {

		final String aClass;
		final ScreenSize size;
		final int priority;


		Key(JSONObject jsonObject) {
			aClass = jsonObject.optString("class");
			size = ScreenSize.create(jsonObject.optString("size"));
			priority = calcPriority();
		}


		boolean isSuitableFor(Activity activity) {
			// An empty class, or an absent or unknown size, matches anything; the class must equal
			// the activity's fully qualified name, ignoring case.
			boolean classSuitable = TextUtils.isEmpty(aClass) || activity.getClass().getName().equalsIgnoreCase(aClass);
			boolean sizeSuitable = size == null || size.isSuitable(activity);

			return classSuitable && sizeSuitable;
		}

		/**
		 * Class outranks size: 0 for neither, 1 size only, 2 class only, 3 both; this indexes the
		 * four slots in apply.
		 */
		private int calcPriority() {
			int result = 0;
			if (size != null)
				result += 1;
			if (!TextUtils.isEmpty(aClass))
				result += 2;
			return result;
		}

		@Override
		public String toString() {
			return priority + " " + size + " " + aClass;
		}
	}

	private static class Value {

		Orientation orientation;


		public Value(JSONObject jsonObject) {
			orientation = Orientation.create(jsonObject.optString("orientation"));
		}

		void apply(Activity activity) {
			if (orientation != null) {
				switch (orientation) {
					case LANDSCAPE:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case PORTRAIT:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					// DEFAULT leaves the activity's requested orientation as it is.
					default:
						break;
				}
			}
		}

		@Override
		public String toString() {
			return orientation + "";
		}
	}

	private final Map<Key, Value> map;

	private ScreenOrientationConfiguration() {
		map = new HashMap<Key, Value>();
	}

	@Override
	public void init(JSONObject jsonObject) {
		JSONArray orientation = jsonObject.optJSONArray("orientation");
		if (orientation != null) {
			for (int i = 0; i < orientation.length(); i++) {
				JSONObject param = orientation.optJSONObject(i);
				// Entries that are not objects, or that lack a key or val object, are skipped
				// without notice.
				if (param == null)
					continue;

				JSONObject keyObject = param.optJSONObject("key");
				JSONObject valObject = param.optJSONObject("val");
				if (keyObject == null || valObject == null)
					continue;

				Key key = new Key(keyObject);
				Value value = new Value(valObject);
				map.put(key, value);
			}
		}
	}

	public void apply(Activity activity) {
		// One slot per priority; among matching rules of equal priority, the one visited last in
		// map iteration fills the slot.
		Value[] value = new Value[4];
		for (Key key : map.keySet()) {
			if (key.isSuitableFor(activity))
				value[key.priority] = map.get(key);
		}

		// Scans from slot 3 down, so a size-only landscape rule (slot 1) and a class-only portrait
		// rule (slot 2) that both match give portrait; if nothing matches, nothing changes.
		for (int i = value.length - 1; i >= 0; i--) {
			if (value[i] != null) {
				value[i].apply(activity);
				break;
			}
		}
	}
}
