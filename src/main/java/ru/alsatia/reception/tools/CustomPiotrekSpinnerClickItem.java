/*
 * Spinner that keeps its own enabled flag: while it is false a click neither opens the list nor
 * changes the view's enabled state, and instead runs the disabled-click listener or shows the
 * error dialog. It also re-sends the selection callback when the same position is selected twice
 * in a row.
 */
package ru.alsatia.reception.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.piotrek.customspinner.CustomSpinner;

public class CustomPiotrekSpinnerClickItem extends CustomSpinner{
    /**
     * Starts false, so clicks open the list only after setEnabled(true).
     */
    private boolean isEnabled;
    /**
     * -1 means nothing selected yet, so the first setSelection never re-notifies.
     */
    int prevPosition = -1;
    private AlertDialog.Builder dialogBuilder;
    private View.OnClickListener listener;


    public CustomPiotrekSpinnerClickItem(Context context) {
        super(context);
    }

    public CustomPiotrekSpinnerClickItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPiotrekSpinnerClickItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Reselecting the same position notifies the listener again
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (prevPosition == position && getOnItemSelectedListener() != null) {
            this.getOnItemSelectedListener().onItemSelected(this, this.getSelectedView(),
                    position, this.getSelectedItemId());
        }
        prevPosition = position;
    }

    @Override
    public void setEnabled(boolean isEnabled){
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean performClick() {
        if (isEnabled) {
            return super.performClick();
        }
        else {
            // The listener takes priority over the dialog, and the click is reported as handled
            // either way.
            if (listener != null) {
                listener.onClick(this);
            }
            else if (dialogBuilder != null){
                dialogBuilder.show();
            }
            return true;
        }
    }

    public void setErrorDialog(AlertDialog.Builder dialog){
        this.dialogBuilder = dialog;
    }

    public void setDisabledOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
