/*
 * Base for the app's dialog fragments. onCreateDialog hands a fresh DialogBase.Builder to the
 * subclass's prepareDialogBuilder, creates the dialog, makes the back key dismiss the fragment,
 * and then lets adjustDialog change the built views. The subclass also supplies the tag used by
 * show. Both show methods do nothing when the fragment is already added, and they drop an
 * IllegalStateException from the fragment manager, so a failed show leaves no dialog and no crash.
 */
package com.lanrodex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lanrodex.app.Activity;
import com.lanrodex.app.App;

public abstract class DialogFragment extends androidx.fragment.app.DialogFragment {

    private Context context;
    private DialogBase dialog;
    private DialogBase.Builder builder;

    public Activity getActivityInstance() {
        return (Activity) getActivity();
    }

    @Nullable
    public App getApp() {
        // Casts the stored application context, which is null before onCreate.
        return (App) context;
    }

    protected abstract void adjustDialog(DialogBase dialog);

    @Nullable
    @Override
    public Context getContext() {
        return context;
    }

    protected abstract String getDialogTag();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext and getApp return this application context, not the activity, and it stays
        // null until onCreate runs.
        context = this.getActivity().getApplicationContext();
    }

    protected abstract void prepareDialogBuilder(DialogBase.Builder builder);

    public void show(FragmentManager manager) {
        if (this.isAdded()) return;
        try {
            // Delegates to the two-argument show below, which repeats the isAdded check after
            // flushing pending transactions.
            this.show(manager, getDialogTag());
        } catch (IllegalStateException e) {
            // swallow the error to avoid crash
        }
    }

    @Override
    public DialogBase getDialog() {
        return dialog;
    }

    @Override
    public DialogBase onCreateDialog(@Nullable Bundle savedInstanceState) {
        builder = new DialogBase.Builder(getActivity());
        prepareDialogBuilder(builder);
        dialog = builder.create();
        // Any back key event, down or up, dismisses the fragment and is consumed; other keys pass
        // through.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            else {
                return false;
            }
        });
        // Runs after create so subclasses can find views in the installed frame.
        adjustDialog(dialog);
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Flushing pending transactions first lets isAdded see a show that is already queued, so a
        // second quick call adds no duplicate.
        fragmentManager.executePendingTransactions();
        if (this.isAdded()) return;
        try {
            super.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            // swallow the error to avoid crash
        }
    }

}
