/*
 * Thin wrapper over AlertDialog.Builder whose setters return this for chaining; showConfirm sets a
 * text message and shows the dialog, and getDialog exposes the builder for anything else.
 */
package ru.alsatia.reception.tools;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import ru.alsatia.reception.R;

@Deprecated
public class DialogCompat {
    private final AlertDialog.Builder dialog;
    private int okButton = R.string.ok;

    public DialogCompat(Activity activity) {
        this.dialog = new AlertDialog.Builder(activity);
    }

    public DialogCompat setTitle(int title) {
        dialog.setTitle(title);
        return this;
    }

    public DialogCompat setMessage(int message) {
        dialog.setMessage(message);
        return this;
    }

    public AlertDialog showConfirm(String message) {
        dialog.setMessage(message);

        return dialog.show();
    }

    /**
     * A null listener gives an OK button that only closes the dialog.
     */
    public DialogCompat addOkEmptyButton() {
        dialog.setPositiveButton(okButton, null);

        return this;
    }

    public AlertDialog.Builder getDialog() {
        return dialog;
    }
}
