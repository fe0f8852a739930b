/*
 * Shows a compact menu of share, block and report actions for an author and forwards the chosen
 * action to the host activity. onCreate stores the activity's layout inflater.
 * prepareDialogBuilder later uses it to inflate the menu and registers this dialog as the click
 * listener of all three buttons. onClick maps the clicked view id to a dispatch method and then
 * closes the dialog.
 */
package app.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.ui.dialog.DialogBase;
import com.lanrodex.ui.dialog.DialogFragment;

public class AuthorContextMenuDialog extends DialogFragment implements View.OnClickListener{

    /*
    * Callbacks for the menu actions. They are delivered only if the host activity implements this interface.
    * */
    public static interface AuthorContextMenuListener{
        void onBlock();
        void onShare();
        void onReport();
    }
    private Author author;

    private LayoutInflater inflater;

    private void dispatchBlock(){
        // When the host activity does not implement the listener, the action is dropped without
        // notice, but onClick still dismisses the dialog.
        if (getActivityInstance() != null && getActivityInstance() instanceof AuthorContextMenuListener){
            ((AuthorContextMenuListener)getActivityInstance()).onBlock();
        }
    }

    private void dispatchShare(){
        if (getActivityInstance() != null && getActivityInstance() instanceof AuthorContextMenuListener){
            ((AuthorContextMenuListener)getActivityInstance()).onShare();
        }
    }

    private void dispatchReport(){
        if (getActivityInstance() != null && getActivityInstance() instanceof AuthorContextMenuListener){
            ((AuthorContextMenuListener)getActivityInstance()).onReport();
        }
    }

    private void restoreAuthor(Bundle state){
        if (state != null){
            // Only a non-null saved state replaces the author, so on first creation the value
            // passed to setAuthor is kept.
            author = (Author) state.getParcelable("author");
        }
    }


    public void setAuthor(Author author){
        this.author = author;
    }

    @Override
    protected void adjustDialog(DialogBase dialog) {

    }

    @Override
    protected String getDialogTag() {
        return "AuthorContextMenuDialog";
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.action_share:
                dispatchShare();
                break;
            case R.id.action_block:
                dispatchBlock();
                break;
            case R.id.action_report:
                dispatchReport();
                break;
        }
        // Runs after any click, including one whose id matches none of the cases above.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before prepareDialogBuilder runs, because that method inflates the menu
        // layout with this inflater.
        inflater = getActivityInstance().getLayoutInflater();

        restoreAuthor(savedInstanceState);
    }

    @Override
    protected void prepareDialogBuilder(DialogBase.Builder builder) {
        builder.setUseCompactLayout(true);
        View contentView = inflater.inflate(R.layout.layout_author_context_menu,null);
        builder.setContentView(contentView);
        contentView.findViewById(R.id.action_share).setOnClickListener(this);
        contentView.findViewById(R.id.action_block).setOnClickListener(this);
        contentView.findViewById(R.id.action_report).setOnClickListener(this);
    }
}
