/*
 * Second step of changing the phone number: the user types a 5-character SMS code and an
 * 11-character new number, and the button is enabled only while both lengths match exactly.
 * Pressing it sends both to auth confirmCurrentAndCheckNew; on success the new number is passed to
 * the third step under EXTRA_NEW_MSISDN. The underlined resend link repeats step one's
 * approveMsisdn request and shows a code-sent alert.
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

import ru.alsatia.reception.R;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import ru.alsatia.reception.tools.ui.CustomEditText;
import ru.alsatia.reception.utils.HandyAlert;

public class MrChangePhoneFragment2 extends BaseFragment {

    /**
     * Argument key under which the third step reads the new number.
     */
    public static final String EXTRA_NEW_MSISDN = "extra_new_msisdn";

    private static final String PARAM_CODE = "code";
    private static final String PARAM_NEW_MSISDN = "new_msisdn";

    private CustomEditText etSmsCode;
    private CustomEditText etNewPhone;
    private TextView tvCodeResend;
    private AppCompatButton btnAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mp_fragment_change_phone2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSmsCode = (CustomEditText) view.findViewById(R.id.etSmsCode);
        etNewPhone = (CustomEditText) view.findViewById(R.id.etNewPhone);
        btnAction = (AppCompatButton) view.findViewById(ru.altarix.mos.reception.R.id.btnLogin);
        tvCodeResend = (TextView) view.findViewById(R.id.tvCodeResend);

        // One watcher serves both fields, so editing either re-checks canPressButton after every
        // change.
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
        etNewPhone.addTextChangedListener(textWatcher);

        btnAction.setOnClickListener(v -> checkNew());

        tvCodeResend.setOnClickListener(v -> resendCode());
        // ORing keeps the existing paint flags and adds underline.
        tvCodeResend.setPaintFlags(tvCodeResend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.profile_change_phone);
    }

    /**
     * Exact lengths, not minimums: a 5-character code together with a 10- or 12-character number
     * keeps the button disabled.
     */
    private boolean canPressButton() {
        return etSmsCode.getText().length() == 5 &&
                etNewPhone.getText().length() == 11;
    }

    private void checkNew() {
        query.showLoader();

        // The keys sent are "code" and "new_msisdn", the same names step three uses.
        DynamicParams params = new DynamicParams();
        params.addParam(PARAM_CODE, etSmsCode.getText());
        params.addParam(PARAM_NEW_MSISDN, etNewPhone.getText());

        query.init("v0.1/auth", "confirmCurrentAndCheckNew")
                .setParams(params).getEmptyResult(result -> {
            if (query != null) query.hideLoader();

            MrChangePhoneFragment3 fragment = new MrChangePhoneFragment3();
            Bundle args = new Bundle();
            // Read from the field again when the response arrives, not taken from the params that
            // were sent.
            args.putString(EXTRA_NEW_MSISDN, etNewPhone.getText());
            fragment.setArguments(args);
            ((BaseActivity) getActivity()).loadPage(fragment, false);
        });
    }

    /**
     * Same no-parameter request as step one; on success it only shows the code-sent alert and
     * stays on this page.
     */
    private void resendCode() {
        query.showLoader();

        query.init("v0.1/auth", "approveMsisdn")
                .getEmptyResult(result -> {
            if (query != null) query.hideLoader();

            new HandyAlert().setMessage(R.string.alert_code_sended).showAlert(getActivity());
        });
    }
}
