/*
 * Last step of changing the phone number: the user types the 5-character code sent to the new
 * number, which arrives from step two under EXTRA_NEW_MSISDN. Pressing the button sends the code
 * and number to auth confirmNewAndSetMsisdn, then reloads the user through
 * ProfileWarlock.refreshUser, and only then hides the loader and shows the closing alert. The
 * resend link asks auth sendCodeNewMsisdn to send a code to that same new number.
 */
package ru.alsatia.reception.profile.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.tools.ui.CustomEditText;
import ru.alsatia.reception.utils.HandyAlert;

public class MrChangePhoneFragment3 extends BaseFragment {

    private static final String PARAM_CODE = "code";
    private static final String PARAM_NEW_MSISDN = "new_msisdn";

    private CustomEditText etSmsCode;
    private TextView tvCodeResend;
    private AppCompatButton btnAction;

    /**
     * Null when the fragment has no arguments and "" when the arguments lack the key; either way
     * it is sent as is.
     */
    private String newMsisdn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mp_fragment_change_phone3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSmsCode = (CustomEditText) view.findViewById(R.id.etSmsCode);
        btnAction = (AppCompatButton) view.findViewById(ru.altarix.mos.reception.R.id.btnLogin);
        tvCodeResend = (TextView) view.findViewById(R.id.tvCodeResend);

        // Only the code field is watched, since the number is fixed by step two.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnAction.setEnabled(canPressButton());
            }
        };

        etSmsCode.addTextChangedListener(textWatcher);

        btnAction.setOnClickListener(v -> setMsisdn());

        tvCodeResend.setOnClickListener(v -> resendNewMsisdn());
        tvCodeResend.setPaintFlags(tvCodeResend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Bundle args = getArguments();
        if (args != null) {
            newMsisdn = args.getString(MrChangePhoneFragment2.EXTRA_NEW_MSISDN, "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.profile_change_phone);
    }

    /**
     * Exactly 5 characters; 4 or 6 keep the button disabled.
     */
    private boolean canPressButton() {
        return etSmsCode.getText().length() == 5;
    }

    /**
     * The loader shown here is not hidden in this callback; refreshProfile's success or error
     * listener hides it, so it covers both requests.
     */
    private void setMsisdn() {
        query.showLoader();

        DynamicParams params = new DynamicParams();
        params.addParam(PARAM_CODE, etSmsCode.getText());
        params.addParam(PARAM_NEW_MSISDN, newMsisdn);

        query.init("v0.1/auth", "confirmNewAndSetMsisdn")
                .setParams(params).getEmptyResult(result -> refreshProfile());
    }

    private void resendNewMsisdn() {
        query.showLoader();

        DynamicParams params = new DynamicParams();
        params.addParam(PARAM_NEW_MSISDN, newMsisdn);

        query.init("v0.1/auth", "sendCodeNewMsisdn")
                .setParams(params).getEmptyResult(result -> {
            if (query != null) query.hideLoader();

            new HandyAlert().setMessage(R.string.alert_code_sended).showAlert(getActivity());
        });
    }

    /**
     * Runs after confirmNewAndSetMsisdn has succeeded, so an error here only shows the standard
     * error and skips the alert, leaving the user on this step.
     */
    private void refreshProfile() {
        ProfileWarlock.refreshUser(query, mrUser -> {
            if (query != null) query.hideLoader();

            showPhoneChangedAlert();
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (query != null) {
                    query.hideLoader();
                    query.showStandartError(error);
                }
            }
        });
    }

    /**
     * Not cancelable, so the user has to confirm. Steps 1, 2 and 3 each came with one back-stack
     * entry; confirming pops all three, back to the page that opened step 1.
     */
    private void showPhoneChangedAlert() {
        new HandyAlert()
                .setCancelable(false)
                .setMessage(R.string.profile_phone_changed)
                .showAlert(getActivity(), () -> {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // Needs at least three back-stack entries. With five entries, count - 3 = 2
                    // picks step one's entry, and popping it inclusively leaves entries 0 and 1.
                    fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 3).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // The alert callback returns Kotlin Unit, so the lambda ends with
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
    }
}
