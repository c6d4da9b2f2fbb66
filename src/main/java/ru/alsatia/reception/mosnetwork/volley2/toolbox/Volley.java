package ru.alsatia.reception.mosnetwork.volley2.toolbox;

import android.content.Context;

import java.io.File;

import ru.alsatia.reception.mosnetwork.overrided.SteamBasicNetwork;
import ru.alsatia.reception.mosnetwork.request.Session;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

/**
 * Class that contains methods for building a {@link RequestQueue}.
 */
public class Volley {

    /** Default on-disk cache directory. */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     *  @param context Context
     * @param cache A {@link Cache} to use for persisting responses to disk
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, Cache cache) {
    	// Session is initialized on every call, before the cache, stack or network are built.
    	Session.initialize(context);
        Cache cacheN = cache;
        if (cacheN == null){
            // With no cache given, responses are kept on disk in a "volley" folder inside the
            // app's cache directory.
            cacheN = new DiskBasedCache(new File(context.getCacheDir(), DEFAULT_CACHE_DIR));
        }

        HttpStack stackN = stack;
        if (stackN == null) {
        		// getDefaultStack ignores the context and always returns a HurlStack.
        		stackN = getDefaultStack(context);
        }
        
        SteamBasicNetwork SteamBasicNetwork = new SteamBasicNetwork(stackN);
        RequestQueue queue = new RequestQueue(cacheN, SteamBasicNetwork);

        // The queue is started here, so callers receive one that is already running.
        queue.start();

        return queue;
    }

    private static HttpStack getDefaultStack(Context context){
        return new HurlStack();
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // Passing null for both picks the default disk cache and HurlStack above.
        return newRequestQueue(context, null, null);
    }

}
