/*
 * Screen where the user must tick both the user-agreement and rules checkboxes before Accept
 * becomes enabled. Accept asks the presenter to send the request, and the presenter answers
 * through the view callbacks. Cancel, Back and the home button all finish the activity with
 * RESULT_OK and an AGREEMENTS_ACCEPTED extra of false, while success sends true, so the caller
 * must read the extra rather than the result code. Views are bound in onViewCreated and released
 * in onDestroyView, and every view callback runs only while an activity is attached.
 */
package ru.alsatia.reception.mayor.mosru.agreements.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ru.alsatia.reception.R;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.mayor.mosru.agreements.mvp.presenter.MayorAgreementsPresenter;
import ru.alsatia.reception.mayor.mosru.agreements.mvp.view.IMayorAgreementsView;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.tools.nullable.Extensions;
import ru.alsatia.reception.utils.HandyAlert;

public class MayorAgreementsFragment extends BaseFragment<BaseActivity> implements IMayorAgreementsView {
    /**
     * A single listener shared by both checkboxes recomputes whether Accept is enabled.
     */
    private final ContinueAccessibilityValidator acceptButtonAccessibilityValidator = new ContinueAccessibilityValidator();
    @BindView(ru.altarix.mos.reception.R.id.cbAgreeUserAgreement) CheckBox cbAgreeUserAgreement;
    @BindView(ru.altarix.mos.reception.R.id.cbAgreeRules) CheckBox cbAgreeRules;
    @BindView(ru.altarix.mos.reception.R.id.tvAgreement) TextView tvAgreement;
    @BindView(ru.altarix.mos.reception.R.id.tvRules) TextView tvRules;
    /**
     * These two ids come from this package's R, while the checkboxes and texts use the other R
     * class.
     */
    @BindView(R.id.btnAccept) View btnAccept;
    @BindView(R.id.btnCancel) View btnCancel;

    private Unbinder unbinder;
    private MayorAgreementsPresenter presenter;

    public static MayorAgreementsFragment newInstance() {
        return new MayorAgreementsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mayor_agreements, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen first, because the listener setup below dereferences the bound
        // fields.
        this.unbinder = ButterKnife.bind(this, view);
        // Подключаем обработчики кликов
        this.cbAgreeUserAgreement.setOnCheckedChangeListener(this.acceptButtonAccessibilityValidator);
        this.cbAgreeRules.setOnCheckedChangeListener(this.acceptButtonAccessibilityValidator);
        this.btnAccept.setOnClickListener((v) -> this.onAcceptButtonClicked(v));
        this.btnCancel.setOnClickListener((v) -> this.onCancelButtonClicked(v));
        // Делаем проверку текущего состояния кнопки
        this.acceptButtonAccessibilityValidator.handleCurrentState();
        // Подставляем декорированный HTML в TextView для возможности подсветки ссылки
        hs.setTextViewHTML(this.getContext(), this.tvAgreement, getString(R.string.mayor_ideas_user_agreement));
        // Both texts come from string resources, rendered as HTML so their links can be
        // highlighted.
        hs.setTextViewHTML(this.getContext(), this.tvRules, getString(R.string.mayor_ideas_agree_eula));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter exists only from this point; an Accept click that comes earlier is ignored
        // by the null check in onAcceptButtonClicked.
        this.presenter = new MayorAgreementsPresenter(this.query, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips unbinding when binding never happened.
        Extensions.ifNonNull(this.unbinder, Unbinder::unbind);
    }

    @Override
    public void onAcceptSuccess() {
        withActivity(activity -> {
           // Success returns RESULT_OK with the extra set to true and closes the screen.
           activity.setResult(Activity.RESULT_OK, new Intent().putExtra("AGREEMENTS_ACCEPTED", true));
           activity.finish();
        });
    }

    @Override
    public void onShowError(String message) {
        withActivity(activity -> {
            // A null message becomes empty text; the message is parsed as HTML so server links
            // stay clickable.
            final AlertDialog dialog = new HandyAlert().setMessage(Html.fromHtml(message != null ? message : "")).showAlert(getActivity());
            if (dialog != null) {
                enableLinkClickHandling(dialog.findViewById(android.R.id.message));
            }
        });
    }

    @Override
    public void onStartLoading() {
        withActivity(activity -> activity.getLoaderController().show());
    }

    @Override
    public void onStopLoading() {
        withActivity(activity -> activity.getLoaderController().hide());
    }

    @Override
    public int getActionBarTitle() {
        return R.string.mayor_idea_title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as cancel, but the item is still passed on to the superclass.
            this.onCancelButtonClicked(null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        this.onCancelButtonClicked(null);
        // Returning true consumes Back after the cancel result has been set.
        return true;
    }

    private void onAcceptButtonClicked(View v) {
        if (this.presenter != null) {
            this.presenter.accept();
        }
    }

    private void onCancelButtonClicked(View v) {
        if (this.activity != null) {
            // Cancelling also returns RESULT_OK; only the false extra marks the refusal.
            this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("AGREEMENTS_ACCEPTED", false));
            this.activity.finish();
        }
    }

    private void withActivity(Extensions.Consumer<BaseActivity> action) {
        // Runs the action only when the fragment's activity is non-null, so callbacks that arrive
        // after detach do nothing.
        Extensions.ifNonNull((BaseActivity) this.activity, action);
    }

    // Обработчик для возможности перехода по ссылкам из текста AlertDialog
    private static void enableLinkClickHandling(View messageView) {
        if (messageView instanceof TextView) {
            final TextView tv = (TextView) messageView;
            // Without LinkMovementMethod, links in the dialog text are drawn but cannot be tapped.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private class ContinueAccessibilityValidator implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.handleCurrentState();
        }

        private void handleCurrentState() {
            if (btnAccept != null) {
                // btnAccept is checked for null because it is cleared after onDestroyView.
                btnAccept.setEnabled(this.isAgreementsAcceptedFilled());
            }
        }

        private boolean isAgreementsAcceptedFilled() {
            // Unbound checkboxes count as unchecked, so Accept stays disabled until both are bound
            // and ticked.
            return !(cbAgreeUserAgreement == null || cbAgreeRules == null) &&
                    cbAgreeUserAgreement.isChecked() &&
                    cbAgreeRules.isChecked();
        }
    }
}
