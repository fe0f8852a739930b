/*
 * Compact dialog offering two actions, each tied to a view id in its content. A click on either id
 * notifies the matching ActionListener method, and any click then dismisses the dialog. The
 * activity takes precedence when it implements ActionListener; a listener set through
 * setActionListener is used only otherwise.
 */
package app.bazaar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrodex.ui.dialog.DialogBase;
import com.lanrodex.ui.dialog.DialogFragment;

public class SelectActionDialog extends DialogFragment implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * Fallback receiver, used only when the activity is not an ActionListener; if it stays null,
     * clicks just dismiss.
     */
    SelectActionDialog.ActionListener listener;

    private void notifySecondaryAction() {
        if (this.getActivityInstance() != null && this.getActivityInstance() instanceof ActionListener) {
            ((ActionListener) this.getActivityInstance()).onSecondaryActionSelected();
        } else if (this.listener != null) {
            this.listener.onSecondaryActionSelected();
        }

    }

    private void notifyPrimaryAction() {
        if (this.getActivityInstance() != null && this.getActivityInstance() instanceof ActionListener) {
            ((ActionListener) this.getActivityInstance()).onPrimaryActionSelected();
        } else if (this.listener != null) {
            this.listener.onPrimaryActionSelected();
        }

    }

    @Override
    protected void adjustDialog(DialogBase dialog) {
    }

    @Override
    protected String getDialogTag() {
        return "BazaarSelectActionDialog";
    }

    @Override
    public void onClick(View view) {
        // A view with neither id notifies nothing but still reaches dismiss below.
        int id = view.getId();
        if (id == 2131363794) {
            this.notifyPrimaryAction();
        } else if (id == 2131362487) {
            this.notifySecondaryAction();
        }

        this.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // prepareDialogBuilder inflates with this field, so it depends on onCreate having set it
        // first.
        this.inflater = this.getActivityInstance().getLayoutInflater();
    }

    @Override
    protected void prepareDialogBuilder(DialogBase.Builder builder) {
        builder.setUseCompactLayout(true);
        // Inflated with no parent because the builder takes it as content; the two ids wired here
        // are the same ones onClick checks.
        android.view.View contentView = this.inflater.inflate(2131558530, null);
        builder.setContentView(contentView);
        contentView.findViewById(2131363794).setOnClickListener(this);
        contentView.findViewById(2131362487).setOnClickListener(this);
    }

    public void setActionListener(SelectActionDialog.ActionListener actionListener) {
        this.listener = actionListener;
    }

    public interface ActionListener {
        void onPrimaryActionSelected();

        void onSecondaryActionSelected();
    }
}
