/*
 * Dialog that shows four import counts from an ImportResult (paired, unpaired, in booklist and
 * already imported) and calls a close listener on dismissal. The counts come from the live
 * ImportResult when it is set; otherwise they come from an int array saved in the instance state,
 * so a recreated dialog can rebuild its text. Each line is a string resource whose {num}
 * placeholder is replaced by its count.
 */
package importbooks;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.importBooks.ImportResult;
import com.lanrodex.ui.dialog.DialogBase;
import com.lanrodex.ui.dialog.DialogFragment;

public class ImportResultDialog extends DialogFragment {

    public interface CloseListener {
        void onClose();
    }

    private LayoutInflater inflater;
    private ImportResult importResult;
    private CloseListener listener;
    /**
     * Counts restored in onCreate; used only when importResult is null.
     */
    private int[] savedCounts;

    private static final String KEY_COUNTS = "import_result_counts";

    /**
     * setImportResult must be called before the dialog builds, since every count here reads from
     * importResult, or from the saved counts when the dialog is recreated.
     */
    private View createContent() {
        View content = inflater.inflate(R.layout.dialog_import_result, null);

        TextView pairedView = content.findViewById(R.id.paired);
        TextView unpairedView = content.findViewById(R.id.unpaired);
        TextView inBooklistView = content.findViewById(R.id.in_booklist);
        TextView alreadyImportedView = content.findViewById(R.id.already_imported);

        // Index order is fixed by getCounts: 0 paired, 1 unpaired, 2 in booklist, 3 already
        // imported.
        int[] counts = getCounts();
        pairedView.setText(formatCount(getText(R.string.import_result_paired), counts[0]));
        unpairedView.setText(formatCount(getText(R.string.import_result_unpaired), counts[1]));
        inBooklistView.setText(formatCount(getText(R.string.import_result_in_booklist), counts[2]));
        alreadyImportedView.setText(formatCount(getText(R.string.import_result_already_imported), counts[3]));

        return content;
    }

    /**
     * A live result wins over saved counts; with neither set this returns null.
     */
    private int[] getCounts() {
        if (importResult == null)
            return savedCounts;
        return new int[]{importResult.getPairedNum(), importResult.getUnpairedNum(),
                importResult.getInBooklistNum(), importResult.getAlreadyImportedNum()};
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Counts are saved only when they exist, so a Bundle never holds a null array under
        // KEY_COUNTS.
        int[] counts = getCounts();
        if (counts != null)
            outState.putIntArray(KEY_COUNTS, counts);
    }

    /**
     * Replaces each {num} in the text with the number and keeps the text's styling; for example,
     * "{num} paired" with 4 becomes "4 paired".
     */
    private CharSequence formatCount(CharSequence text, int value) {
        CharSequence result;
        result = TextUtils.replace(text, new String[]{"{num}"}, new CharSequence[]{String.valueOf(value)});
        return result;
    }

    @Override
    protected void adjustDialog(DialogBase dialog) {

    }

    @Override
    protected String getDialogTag() {
        return ImportResultDialog.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the activity's inflater for createContent.
        inflater = getActivity().getLayoutInflater();

        if (savedInstanceState != null)
            savedCounts = savedInstanceState.getIntArray(KEY_COUNTS);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on any dismissal, including the close button, which calls dismiss.
        if (listener != null)
            listener.onClose();
    }

    @Override
    protected void prepareDialogBuilder(DialogBase.Builder builder) {
        builder.setTitle(R.string.import_result_header);
        builder.setContentView(createContent());
        builder.setPrimaryButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    public void setImportResult(ImportResult importResult) {
        this.importResult = importResult;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }
}
