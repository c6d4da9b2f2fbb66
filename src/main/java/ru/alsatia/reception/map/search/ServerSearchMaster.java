/*
 * Base for search helpers that answer a search view from a server. It holds the request builder,
 * the category, the request in flight and a suggestion adapter that shows name and address
 * columns. Text changes of at least threshold characters are debounced by one second, while a
 * submit searches at once. Both paths end in the subclass's search, whose response comes back
 * through the Volley listener.
 */
package ru.alsatia.reception.map.search;

import android.os.CountDownTimer;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.basekit.tools.search.AbSearchMaster;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.tools.Query;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class ServerSearchMaster<T> extends AbSearchMaster implements Response.Listener<T> {

    protected final Query query;
    protected final Fragment fragment;
    protected final String categoryCode;
    /**
     * The latest request, kept so that a subclass can cancel it before sending another.
     */
    protected Request<JSONObject> request;
    private Crouton searchMsg;
    protected ObjectBuilder builder = new ObjectBuilder();

    protected CursorAdapter adapter;
    private CountDownTimer timer;
    /**
     * Minimum text length that starts a debounced search. Shorter text only cancels the search
     * that is pending.
     */
    protected int threshold = 3;

    public ServerSearchMaster(Fragment fragment, Query query, String categoryCode) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.categoryCode = categoryCode;
        this.query = query;
        // The adapter starts with no cursor, so it stays empty until the first response arrives.
        adapter = new SimpleCursorAdapter(fragment.getActivity()
                , R.layout.item_list_object
                , null
                , new String[]{"name", "address"}
                , new int[]{ru.altarix.mos.reception.R.id.tvName, ru.altarix.mos.reception.R.id.tvAddress}
                , 0);
        setHint(fragment.getString(R.string.search_hint));
    }

    protected void buildSearchLoader() {
        // Requires the query's activity to be a BaseActivity, because the message is attached
        // below its toolbar. The infinite duration keeps the message visible until it is removed.
        searchMsg = Crouton.makeText(query.getActivity(), R.string.search, Style.INFO, ((BaseActivity) query.getActivity()).getToolbar());
        Configuration configuration = new Configuration.Builder()
                .setDuration(Configuration.DURATION_INFINITE)
                .build();
        searchMsg.setConfiguration(configuration);
    }

    public void showLoader(boolean show) {
        if(show){
               query.showLoader();
        }else {
            query.hideLoader();
        }
    }

    public void showNotFound(){
        h.showMsg(query.getActivity(), R.string.search_no_found);
    }


    @Override
    public CursorAdapter getSuggestionsAdapter() {
        return adapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Cancels any pending debounced search so the submitted text is not searched twice.
        // Returning false leaves the default submit handling to the search view.
        if (timer != null) {
            timer.cancel();
        }
        search(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        if (timer != null) {
            timer.cancel();
        }
        // debounce: search one second after the last change
        if (newText.length() >= threshold) {
            // With threshold 3, quickly typing a, then ab, then abc sends only abc, one second
            // after the last keystroke. Deleting back to ab cancels that search.
            timer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    search(newText);
                }
            }.start();
        }
        return false;
    }

    protected abstract void search(String query);

    public void setThreshold(int thresholdSymbol) {
        this.threshold = thresholdSymbol;
    }


    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false lets the search view handle moving through the suggestions itself.
        return false;
    }

}
