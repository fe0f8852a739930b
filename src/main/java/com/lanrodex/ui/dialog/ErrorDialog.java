/*
 * Shows an error with a title, a message and an Ok button. The caller sets the title, the message
 * and an optional listener before showing, and these are read when the dialog is built. Dismissal
 * by any route runs onDismiss, which notifies the listener.
 */
package com.lanrodex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class ErrorDialog extends DialogFragment {
    private String tag;
    private ErrorDialogListener errorDialogListener;
    private String title;
    private CharSequence message;


    public interface ErrorDialogListener {
        void onErrorDialogDismiss();
    }

    @Override
    protected void adjustDialog(DialogBase dialog) {
        // DialogBase.setTitle makes the title row visible, so the row shows even when a null title
        // led the builder to hide it.
        dialog.setTitle(title);
    }

    @Override
    protected String getDialogTag() {
        return "errorDialog";
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(errorDialogListener != null) {
            errorDialogListener.onErrorDialogDismiss();
        }
    }

    @Override
    protected void prepareDialogBuilder(DialogBase.Builder builder) {
        builder.setTitle(title);
        builder.setMessage(message);
        // Dismissing the dialog directly still reaches onDismiss below, because the fragment
        // listens for its dialog's dismissal.
        builder.setPrimaryButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setErrorDialogListener(ErrorDialogListener errorDialogListener) {
        this.errorDialogListener = errorDialogListener;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(Context context, int resourceId) {
        this.message = context.getText(resourceId);
    }

    public void setTitle(Context context, int resourceId) {
        // toString drops any styling from the resource text, while the message setter keeps it.
        this.title = context.getText(resourceId).toString();
    }
}
