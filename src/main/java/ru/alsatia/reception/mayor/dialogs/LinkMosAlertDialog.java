/*
 * Non-cancelable dialog with two buttons that report to a listener whether the user chose the
 * profile (true) or cancel (false), then close. The layout is inflated, bound and wired in show
 * rather than in the constructor.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.alsatia.reception.R;
import ru.alsatia.reception.utils.HandyAlert;

public class LinkMosAlertDialog extends AlertDialog{


    @BindView(R.id.btnProfile)
    Button btnProfile;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    private OnInteractListener listener;

    public LinkMosAlertDialog(Context context, OnInteractListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        // Inflating here means each show() call builds and binds a fresh view, replacing the
        // previous one.
        View view = View.inflate(getContext(), R.layout.dialog_link_profile, null);
        ButterKnife.bind(this, view);
        btnProfile.setOnClickListener(v -> {
            if (listener != null) listener.onInteracted(true);
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            if (listener != null) listener.onInteracted(false);
            dismiss();
        });

        // Back and outside taps do nothing, so only the two buttons can close the dialog.
        setCancelable(false);
        setView(view);
        super.show();
        HandyAlert.Companion.stylize(this, HandyAlert.AlertWidth.DEFAULT);
    }

    public interface OnInteractListener {
        void onInteracted(boolean isGoToProfile);
    }
}
