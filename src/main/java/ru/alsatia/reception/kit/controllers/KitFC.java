/*
 * Gives a fragment its own Query, tagged with the fragment, from the host's KitAC once the
 * activity exists, and stops it when the view is destroyed.
 */
package ru.alsatia.reception.kit.controllers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.fragment.FragmentController;
import ru.alsatia.reception.kit.tools.Query;

public class KitFC extends FragmentController {

	private Query query;


	public KitFC(Fragment fragment) {
		super(fragment);
	}

	@Override
	public void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		// The host must be a BaseKitActivity whose controller is a KitAC, or the casts fail.
		query = ((KitAC) ((BaseKitActivity) fragment.getActivity()).getAC()).prepareQuery(fragment, true);
	}

	public Query getQuery() {
		return query;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (query != null) {
			query.onStop();
		}
	}
}
