/*
 * Asks a yes/no question with a stored message. Yes sets confirmed and calls onConfirm, while
 * onDismiss calls onCancel whenever a dismissal happens with confirmed still false, as after No or
 * a back-out. The message must be set before the builder is prepared.
 */
package com.lanrodex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lanrodex.R;

public class ConfirmDialog extends DialogFragment {
	
	public interface ConfirmDialogListener {
		void onConfirm();
		void onCancel();
	}
	
	String message;
	ConfirmDialogListener confirmDialogListener;
	/**
	 * Stays false until Yes is tapped, and decides whether onDismiss reports a cancel.
	 */
	boolean confirmed;
	
	public ConfirmDialog(){
		
	}
	
	@Override
	protected String getDialogTag() {
		return "confirmDialog";
	}

	@Override
	protected void adjustDialog(DialogBase di) {
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(!confirmed && confirmDialogListener != null){
			confirmDialogListener.onCancel();
		}
	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {

		builder.setTitle(R.string.label_confirm);
		builder.setMessage(message);
		builder.setPrimaryButton(R.string.label_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfirmDialog.super.dismiss();
						confirmed = true;
						if (confirmDialogListener != null) {
							confirmDialogListener.onConfirm();
						}
					}
				});
		builder.setSecondButton(R.string.label_no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfirmDialog.this.dismiss();
					}
				});
	}
	
	public void setConfirmDialogListener(ConfirmDialogListener confirmDialogListener) {
		this.confirmDialogListener = confirmDialogListener;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setMessage(Context ctx, int messageId) {
		// Resolves the text immediately, so a later change of locale will not alter it.
		message = ctx.getText(messageId).toString();
	}
}
