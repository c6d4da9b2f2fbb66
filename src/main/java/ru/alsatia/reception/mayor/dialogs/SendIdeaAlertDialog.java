/*
 * Builds a non-cancelable alert from the dialog_new_idea layout and reports which of three buttons
 * was pressed to an optional listener before dismissing. Each button maps to a fixed flag pair for
 * onSendClick: close (false, false), btnSendIdeaThis (true, true), btnSendIdeaOther (true, false).
 */
package ru.alsatia.reception.mayor.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.alsatia.reception.R;
import ru.alsatia.reception.utils.HandyAlert;

public class SendIdeaAlertDialog extends AlertDialog {
	
	private OnSendAgainClickListener listener;

	@BindView(ru.altarix.mos.reception.R.id.tvMessage)
	TextView tvMessage;
	
	@BindView(R.id.btnSendIdeaThis)
	Button btnSendIdeaThis;
	
	@BindView(R.id.btnSendIdeaOther)
	Button btnSendIdeaOther;
	
	@BindView(R.id.btnClose)
	Button btnClose;
	
	public SendIdeaAlertDialog(Context context, String message, OnSendAgainClickListener onSendAgainListener) {
		super(context);
		listener = onSendAgainListener;
		
		// Inflated with no parent and attached through setView at the end, so the bound fields
		// point into this layout.
		final View view = View.inflate(getContext(), R.layout.dialog_new_idea, null);
		ButterKnife.bind(this, view);
		
		// A null message keeps whatever text the layout already defines.
		if (message != null) {
			tvMessage.setText(message);
		}
		
		// Back press and outside taps do nothing, so the three buttons are the only way to close
		// it.
		setCancelable(false);
		btnClose.setOnClickListener(v -> onClick(false, false));
		btnSendIdeaThis.setOnClickListener(v -> onClick(true, true));
		btnSendIdeaOther.setOnClickListener(v -> onClick(true, false));
		
		setView(view);
	}

	/**
	 * The listener is optional; the dialog dismisses whether or not one is set.
	 */
	private void onClick(boolean send, boolean sendAgain) {
		if (listener != null) {
			listener.onSendClick(send, sendAgain);
		}
		
		dismiss();
	}
	
	@Override
	public void show() {
		// Styling runs after super.show, once the dialog's window exists.
		super.show();
		HandyAlert.Companion.stylize(this, HandyAlert.AlertWidth.DEFAULT);
	}
	
	public interface OnSendAgainClickListener {
		void onSendClick(boolean send, boolean sendAgain);
	}

}
