/*
 * Shows a message inside the info layout, with an Ok button that dismisses the fragment. The text
 * from setMessageText is placed into the layout's message view when the dialog is built, so it
 * must be set before showing. The builder gets the layout as content and no message, so its custom
 * content path is used.
 */
package com.lanrodex.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class ImportSourceInfoDialog extends DialogFragment {
    private CharSequence messageText;

    @Override
    protected void adjustDialog(DialogBase dialog) {
    }

    @Override
    protected String getDialogTag() {
        // The class name serves as the fragment tag.
        return ImportSourceInfoDialog.class.getName();
    }

    @Override
    protected void prepareDialogBuilder(DialogBase.Builder builder) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.info_alert_dialog, null);
        TextView text = (TextView) layout.findViewById(R.id.textViewMessage);
        text.setText(messageText);
        builder.setContentView(layout);
        builder.setPrimaryButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    public void setMessageText(CharSequence messageText) {
        this.messageText = messageText;
    }
}
