/*
 * Callback through which a component reads each loaded JSON configuration object.
 */
package ru.alsatia.reception.kit.configuration;

import org.json.JSONObject;

public interface Configurable {

	void init(JSONObject jsonObject);
}
