package ru.alsatia.reception.mosnetwork.overrided;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley's BasicNetwork that hands every response on as a StreamNetworkResponse.
 */
public class SteamBasicNetwork extends BasicNetwork {

    public SteamBasicNetwork(HttpStack stack) {
        super((BaseHttpStack) stack);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        return new StreamNetworkResponse(super.performRequest(request));
    }
}
