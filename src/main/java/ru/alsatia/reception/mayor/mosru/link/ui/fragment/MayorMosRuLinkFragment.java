/*
 * Shows a screen whose details text can hold clickable links, plus an accept button that swaps in
 * the authorization fragment through the host activity's loadPage. Views are bound with
 * ButterKnife in onViewCreated and released in onDestroyView.
 */
package ru.alsatia.reception.mayor.mosru.link.ui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ru.alsatia.reception.R;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.mayor.mosru.auth.ui.fragment.MayorMosRuAuthFragment;
import ru.alsatia.reception.tools.nullable.Extensions;

public class MayorMosRuLinkFragment extends BaseFragment<BaseActivity> {

    @BindView(R.id.details_info)
    TextView details;
    @BindView(R.id.btnAccept)
    View btnAccept;
    private Unbinder unbinder;

    public static MayorMosRuLinkFragment newInstance() {
        return new MayorMosRuLinkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mayor_profile_link_mos_ru, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Without LinkMovementMethod, links in the details text would be displayed but would not
        // respond to taps.
        details.setMovementMethod(LinkMovementMethod.getInstance());
        btnAccept.setOnClickListener(v -> openAuthPage());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is still null if onViewCreated never ran, and in that case unbind is
        // skipped.
        Extensions.ifNonNull(unbinder, Unbinder::unbind);
    }

    private void openAuthPage() {
        loadPage(MayorMosRuAuthFragment.Companion.newInstance());
    }

    private void loadPage(Fragment fragment) {
        withActivity(activity -> activity.loadPage(fragment));
    }

    /**
     * Runs the action only when the inherited activity reference is non-null. The cast to
     * BaseActivity happens before that check, which is harmless when the reference is null.
     */
    private void withActivity(Extensions.Consumer<BaseActivity> action) {
        Extensions.ifNonNull((BaseActivity) activity, action);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.mayor_idea_title;
    }
}
