/*
 * Puts a two-tab pager (own ideas, directions) behind two profile conditions: the idea profile is
 * linked and the idea agreement is accepted. A refresh checks the cached user first. If that
 * fails, the profile is refreshed, and the returned user, or on error the cached one, decides
 * among the link dialog, the agreement activity and building the pager. The pager always opens on
 * the directions tab. A public static flag asks for that switch again on the next onResume.
 */
package ru.alsatia.reception.mayor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.SimplePagerFragmentAdapter;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.fragments.PullableFragment;
import ru.alsatia.reception.mayor.dialogs.LinkMosAlertDialog;
import ru.alsatia.reception.mayor.directions.MayorDirectionsFragment;
import ru.alsatia.reception.mayor.mosru.ui.activity.MayorMosRuActivity;
import ru.alsatia.reception.mayor.myideas.IdeasOwnFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.profile.model.MRUser;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.tools.customviews.LockableViewPager;
import ru.alsatia.reception.userprofile.fragments.ProfileFragment;

public class MayorIdeasListFragment extends PullableFragment<BaseActivity> {
	
	/**
	 * Request code given to MayorMosRuActivity and matched in onActivityResult to recognise the
	 * agreement result.
	 */
	private static final int MOS_RU_AGREEMENT_REQUEST = 349;
	
	/**
	 * Titles in page order: index 0 must match IdeasOwnFragment and index 1
	 * MayorDirectionsFragment, as added in getFragments.
	 */
	private static final int[] TITLES = {
			R.string.mayor_my_ideas,
			R.string.mayor_all_directions,
	};

	/**
	 * One instance serves as both the success and the error listener for profile refreshes.
	 */
	private final OnProfileRefreshListener profileRefreshListener = new OnProfileRefreshListener();
	
	private IdeasPagerAdapter pagerAdapter;
	
	@BindView(ru.altarix.mos.reception.R.id.viewPager)
	LockableViewPager viewPager;
	
	/**
	 * Static, so it is shared by all instances and outlives this fragment; onResume clears it only
	 * after switching, so one request gives one switch.
	 */
	public static boolean needToSwitchToDirections = false;
	
	public static MayorIdeasListFragment newInstance() {
		return new MayorIdeasListFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mayor_ideas, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity.setHomeArrow(true);
		
		startRefresh();
	}

	@Override
	public void onStartRefresh()
	{
		checkProfileRequirements();
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// Errors reaching the fragment are handled like a failed profile refresh, which falls back
		// to the cached user.
		profileRefreshListener.onErrorResponse(error);
	}

	private void initPagerAdapter() {
		activity.showTabs(true);
		activity.getTabs().setCentreTabs(true);
		// Pull-to-refresh is turned off once the pager is set up.
		setEnableRefreshing(false);
		
		pagerAdapter = new IdeasPagerAdapter(getChildFragmentManager(), getFragments());
		
		// ViewPager takes the margin in pixels, so pages sit 30 px apart regardless of screen
		// density.
		viewPager.setPageMargin(30);
		viewPager.addOnPageChangeListener(new IdeasPageChangeListener());
		viewPager.setAdapter(pagerAdapter);
		// The tabs are tied to the pager only after its adapter is set, so they can read titles
		// from IdeasPagerAdapter.getPageTitle.
		activity.getTabs().setViewPager(viewPager);

		switchToDirections();
		
		stopRefresh();
	}

	public void switchToDirections()
	{
		// Index 1 is the directions tab given the order in getFragments; false switches without a
		// smooth scroll.
		activity.getTabs().setCurrentItem(1, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		if( needToSwitchToDirections )
		{
			switchToDirections();

			needToSwitchToDirections = false;
		}
	}

	private void checkProfileRequirements()
	{
		MRUser user = ProfileWarlock.getUser( activity );

		// A null user, or one missing either condition, leads to a network refresh rather than a
		// prompt straight away.
		if( user != null && user.isIdeaProfileLinked() && user.isIdeaAgreementAccepted() )
		{
			initPagerAdapter();
		}
		else
		{
			ProfileWarlock.refreshUser(query, profileRefreshListener, profileRefreshListener);
		}
	}

	private void onProfileReceived( MRUser user )
	{
		// The indicator stops on every outcome. Linking is checked before the agreement, so a
		// linked user without an accepted agreement goes to MayorMosRuActivity, and one with both
		// goes to the pager.
		stopRefresh();

		if (!user.isIdeaProfileLinked())
		{
			new LinkMosAlertDialog(activity, new ProfileInteractListener()).show();
		}
		else if (!user.isIdeaAgreementAccepted())
		{
			MayorMosRuActivity.launchForResult( activity, true, MOS_RU_AGREEMENT_REQUEST );
		}
		else
		{
			initPagerAdapter();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result for the agreement request is acted on; any other result code leaves
		// the screen unchanged.
		if( requestCode == MOS_RU_AGREEMENT_REQUEST && resultCode == Activity.RESULT_OK && activity != null) {
			// The pager appears only when AGREEMENTS_ACCEPTED is true; missing data or false sends
			// the user back.
			if (data != null && data.getBooleanExtra("AGREEMENTS_ACCEPTED", false)) {
				initPagerAdapter();
			} else {
				activity.onBackPressed();
			}
		}
	}
	
	/**
	 * Creates new fragment instances on each call; their order sets the indexes used by TITLES and
	 * switchToDirections.
	 */
	private ArrayList<Fragment> getFragments() {
		final ArrayList<Fragment> fragments = new ArrayList<>();
		final Fragment myIdeasFragment = IdeasOwnFragment.Companion.newInstance();
		final Fragment directionsFragment = MayorDirectionsFragment.Companion.newInstance();
		fragments.add(myIdeasFragment);
		fragments.add(directionsFragment);
		return fragments;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Undoes showTabs(true) from initPagerAdapter; activity is checked because it can be null
		// by this point.
		if (activity != null) {
			activity.showTabs(false);
		}
	}
	
	/**
	 * Every callback is empty, so page changes trigger no extra work.
	 */
	private class IdeasPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		@Override
		public void onPageSelected(int position) { }

		@Override
		public void onPageScrollStateChanged(int state) { }
	}
	
	private class IdeasPagerAdapter extends SimplePagerFragmentAdapter {

		public IdeasPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
			super(fragmentManager, fragments);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position indexes TITLES directly, so it must stay below its length of 2.
			return activity.getString(TITLES[position]);
		}
	}
	
	private class ProfileInteractListener implements LinkMosAlertDialog.OnInteractListener
	{

		@Override
		public void onInteracted(boolean interactResult) {
			if (activity != null) {
				// true loads ProfileFragment inside the host activity, false leaves the screen
				// through a back press.
				if (interactResult) {
					activity.loadPage(ProfileFragment.Companion.newInstance());
				} else {
					activity.onBackPressed();
				}
			}
		}
		
	}

	@Override
	public int getActionBarTitle() {
		return R.string.mayor_idea_title;
	}

	@Override
	public int pullableViewId()
	{
		// The view pager is the view the pullable base class is told to use.
		return ru.altarix.mos.reception.R.id.viewPager;
	}

	private class OnProfileRefreshListener implements Response.Listener<MRUser>, Response.ErrorListener
	{

		@Override
		public void onResponse(MRUser user)
		{
			onProfileReceived(user);
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			// A failed refresh falls back to the cached user, which may be out of date, to pick
			// the next step.
			onProfileReceived(ProfileWarlock.getUser(activity));
		}
	}

}
