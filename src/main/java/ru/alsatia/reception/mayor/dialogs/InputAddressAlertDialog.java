/*
 * Dialog that asks the user to type an address and, on OK, passes the entered text to a listener.
 * The view is inflated and bound in the constructor, and show applies HandyAlert styling after the
 * window appears.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.alsatia.reception.R;
import ru.alsatia.reception.utils.HandyAlert;

public class InputAddressAlertDialog extends AlertDialog {

    @BindView(R.id.etAddress)
    EditText etAddress;

    private OnAddressEnteredListener listener;

    public InputAddressAlertDialog(Context context, OnAddressEnteredListener listener) {
        super(context);

        this.listener = listener;

        View contentView = View.inflate(context, R.layout.dialog_address_input, null);
        ButterKnife.bind(this, contentView);
        setView(contentView);
        setTitle(R.string.mayor_cant_define_address);
        // Sends the text as typed, possibly empty, and dismisses whether or not a listener is set.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.onEntered(etAddress.getText().toString());
            }
            dismiss();
        });

    }

    @Override
    public void show() {
        super.show();
        // Uses DEFAULT width, unlike the filter dialog, which uses SYSTEM.
        HandyAlert.Companion.stylize(this, HandyAlert.AlertWidth.DEFAULT);
    }

    //----------------------------------------------------------------------------------------------
    // Callbacks
    //----------------------------------------------------------------------------------------------

    public interface OnAddressEnteredListener {
        void onEntered(String address);
    }
}
