/*
 * Abstract pull-to-refresh fragment base that, like BaseFragment, takes its Query from a KitFC
 * once the host activity is created. Subclasses handle refresh and Volley errors themselves.
 */
package ru.alsatia.reception.kit.fragments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.alsatia.reception.basekit.fragment.BaseKitPullableFragment;
import ru.alsatia.reception.kit.controllers.KitFC;
import ru.alsatia.reception.kit.tools.Query;
import com.android.volley.Response;

public abstract class PullableFragment<T extends AppCompatActivity> extends BaseKitPullableFragment<T, KitFC> implements SwipeRefreshLayout.OnRefreshListener, Response.ErrorListener {

	protected Query query;


	@Override
	public KitFC initFragmentController() {
		return new KitFC(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the query KitFC created and tagged with this fragment.
		query = getFC().getQuery();
	}

}
