/*
 * Shows a dialog that lists the import sources for the user's language, one row per source.
 * Tapping a row reports that source to the registered Listener and then closes the dialog. Tapping
 * a row's info icon opens a child dialog with the source's description. onCreate stores the layout
 * inflater and the source list. createContent and the adapter read both fields, so they may only
 * run after onCreate. The Cancel button only closes the dialog.
 */
package com.lanrodex.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

import importbooks.ImportSource;

public class SelectImportSourceDialog extends DialogFragment {

    /**
     * Binds importSources to list rows, reading the enclosing dialog's importSources, listener and
     * inflater fields directly.
     */
    private class SourcesAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<SourcesAdapter.SourcesViewHolder> {

        /**
         * Caches one row's radio button, title and info icon, found once by id, so binding does
         * not search the view tree again.
         */
        class SourcesViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

            RadioButton radioButton;
            View infoView;
            TextView titleView;

            public SourcesViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton) itemView.findViewById(R.id.itemRadioButton);
                titleView = (TextView) itemView.findViewById(R.id.titleTextView);
                infoView = itemView.findViewById(R.id.icInfo);
            }
        }

        @Override
        public int getItemCount() {
            // importSources is assigned in onCreate, so the adapter can only be queried after
            // that.
            return importSources.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SourcesViewHolder holder, int position) {
            final ImportSource importSource = importSources.get(position);

            holder.titleView.setText(importSource.getTitleResId());
            // Every bind clears the radio button, so a recycled row never keeps a check left over
            // from an earlier source; a pick closes the dialog instead of marking a row.
            holder.radioButton.setChecked(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener comes from setListener; a dialog recreated without one just
                    // closes.
                    if (listener != null) {
                        listener.onImportSourceSelected(importSource);
                    }
                    // Dismissal comes after the callback, so the listener sees the choice while
                    // the dialog is still attached.
                    dismiss();
                }
            });
            holder.infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The description is resolved with the current context at tap time and shown
                    // in a separate dialog; the selection is not changed.
                    showInfoDialog(importSource.getDescription(getContext()));
                }
            });
        }

        @NonNull
        @Override
        public SourcesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated against the parent for its layout params but not attached,
            // because RecyclerView adds it itself.
            return new SourcesViewHolder(inflater.inflate(R.layout.view_import_source_item,parent,false));
        }
    }

    /**
     * Callback that receives the tapped source, once per tap, just before the dialog closes.
     */
    public interface Listener {

        public void onImportSourceSelected(ImportSource importSource);
    }

    private ArrayList<ImportSource> importSources;
    private Listener listener;
    private LayoutInflater inflater;

    @Override
    protected String getDialogTag() {
        // The fully qualified class name is the tag, so every instance of this dialog shares one
        // tag.
        return SelectImportSourceDialog.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater comes from the hosting activity, so the fragment must be attached when
        // onCreate runs.
        inflater = getActivity().getLayoutInflater();
        // Only sources returned for the user's language appear; the list's order becomes the row
        // order.
        importSources = ImportSource.getSourcesForLanguage(Language.getUserLang(this.getContext()));
    }

    @Override
    protected void prepareDialogBuilder(DialogBase.Builder builder) {
        builder.setTitle(R.string.cpt_select_import_source_dialog);
        builder.setContentView(createContent());
        // Cancel closes the dialog without calling the listener.
        builder.setSecondButton(R.string.cm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    @Override
    protected void adjustDialog(DialogBase dialogBase) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private View createContent() {
        // The view is inflated without a parent because the builder receives it as content. The
        // layout's root must be the library RecyclerView for the cast below.
        View result = inflater.inflate(R.layout.view_import_source_list, null);
        RecyclerView rv = (RecyclerView) result;

        rv.setAdapter(new SourcesAdapter());

        // ContextCompat resolves the colour correctly on every API level the support library
        // covers.
        rv.addHorizontalSpace(1, ContextCompat.getColor(getContext(), R.color.cpt_gray2));

        return result;
    }

    private void showInfoDialog(CharSequence messageText) {
        ImportSourceInfoDialog dialog = new ImportSourceInfoDialog();
        dialog.setMessageText(messageText);
        // The child fragment manager ties the info dialog to this dialog, so it belongs to this
        // fragment rather than to the activity.
        dialog.show(getChildFragmentManager());
    }
}
