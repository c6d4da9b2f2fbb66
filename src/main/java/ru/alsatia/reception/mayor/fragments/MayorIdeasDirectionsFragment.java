/*
 * Shows a list of directions in a RecyclerView, loaded by an injected DirectionListPresenter that
 * reports back through the DirectionListView callbacks. onViewCreated binds views, builds the
 * adapter, injects, attaches this view and then starts loading, so the progress bar and adapter
 * exist before any callback arrives. onDestroyView detaches the presenter before the views are
 * unbound. Tapping a direction opens MayorIdeasDirectionActivity for it.
 */
package ru.alsatia.reception.mayor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.mayor.activities.MayorIdeasDirectionActivity;
import ru.alsatia.reception.mayor.adapters.DirectionsAdapter;
import ru.alsatia.reception.mayor.model.Direction;
import ru.alsatia.reception.mayor.mvp.presenters.DirectionListPresenter;
import ru.alsatia.reception.mayor.mvp.views.DirectionListView;
import ru.alsatia.reception.utils.HandyAlert;

public class MayorIdeasDirectionsFragment extends BaseFragment<BaseActivity> implements DirectionListView {
	
	@BindView(R.id.rvDirections)
	RecyclerView recyclerView;
	
	@BindView(R.id.progressBar)
	ProgressBar progressBar;

	@Inject
	DirectionListPresenter presenter;
	
	private DirectionsAdapter adapter;
	
	private Unbinder unbinder;
	
	public static MayorIdeasDirectionsFragment newInstance() {
		return new MayorIdeasDirectionsFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's layout_ parameters are not resolved
		// against the container.
		return inflater.inflate(ru.alsatia.reception.R.layout.fragment_mayor_directions, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unbinder = ButterKnife.bind(this, view);
		// The adapter must exist before loadDirections, because onDirectionsLoaded writes into it.
		initAdapter();
		// presenter stays null until this line, so nothing may touch it earlier in the lifecycle.
		RecApplication.appComponent.inject(this);
		presenter.attachView(this);
		presenter.loadDirections();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initAdapter() {
		adapter = new DirectionsAdapter(getContext(), new DirectionClickListener());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public void onShowLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onHideLoading() {
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onShowError(String message) {
		// activity is the host inherited from BaseFragment; the message is shown as a HandyAlert
		// over it.
		new HandyAlert().setMessage(message).showAlert(activity);
	}

	@Override
	public void onDestroyView() {
		presenter.detachView();
		// After this, progressBar and recyclerView are null, which is why the presenter is
		// detached first.
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public void onDirectionsLoaded(ArrayList<Direction> directions) {
		// The whole list goes to the adapter; whether it replaces or merges items is decided by
		// DirectionsAdapter.update.
		adapter.update(directions);
	}

	/**
	 * An inner class so it can reach the fragment's getContext when a direction is tapped.
	 */
	private class DirectionClickListener implements DirectionsAdapter.OnDirectionClickListener {
		
		@Override
		public void onDirectionClick(Direction direction) {
			MayorIdeasDirectionActivity.launch(getContext(), direction);
		}
		
	}
	
}
