/*
 * First step of changing the phone number: shows the number passed under EXTRA_PHONE and, when the
 * button is pressed, calls auth approveMsisdn without parameters. When that request returns a
 * result, the loader is hidden and the second step page is opened.
 */
package ru.alsatia.reception.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import ru.alsatia.reception.R;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.tools.ui.CustomEditText;

public class MrChangePhoneFragment1 extends BaseFragment {

    public static final String EXTRA_PHONE = "extra_phone";

    private CustomEditText etPhone;
    private AppCompatButton btnAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mp_fragment_change_phone1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etPhone = view.findViewById(ru.altarix.mos.reception.R.id.etPhone);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the field keeps its layout text; with arguments but no phone, it
            // is set to "".
            etPhone.setText(args.getString(EXTRA_PHONE, ""));
        }

        btnAction = (AppCompatButton) view.findViewById(ru.altarix.mos.reception.R.id.btnLogin);
        btnAction.setOnClickListener(v -> approveMsisdn());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.profile_change_phone);
    }

    /**
     * The loader stays visible until the result callback hides it.
     */
    private void approveMsisdn() {
        query.showLoader();

        query.init("v0.1/auth", "approveMsisdn")
                .getEmptyResult(result -> {
                    // query is checked again because it may be null when the response arrives.
                    if (query != null) query.hideLoader();

                    ((BaseActivity) getActivity()).loadPage(new MrChangePhoneFragment2(), false);
        });
    }
}
