/*
 * Builds the book title section of the form. When an existing book is edited it hides the input
 * and shows the stored title as read-only text. For a new book it shows the input, optionally with
 * a help line that names a Google Books title, and tells the host when focus leaves a title longer
 * than two characters. The title is sent as the name parameter only for new books.
 */
package com.lanrodex.fragments.EditBook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class BookNameFormPart extends FormPart {

    private EditText input;

    /**
     * Request parameter key under which prepareRequest sends the typed title.
     */
    public static final String
            KEY_PARAM_NAME = "name";

    public BookNameFormPart(
            FormPartCallback callback
    ) {
        super(callback);
    }

    @Override
    public View getView(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup container
    ) {
        View rootView = layoutInflater.inflate(R.layout.fragment_book_form_book_name, container, false);
        input = (EditText) rootView.findViewById(R.id.inputBookName);

        if(isEdit()) {
            input.setVisibility(View.GONE);

            TextView tvBookName = (TextView) rootView.findViewById(R.id.tvBookName);
            tvBookName.setVisibility(View.VISIBLE);

            tvBookName.setText(getBook().getName());
        } else {
            // Every "?" in the help text is replaced by the suggested Google Books name.
            if(isGoogleBooksName()) {
                View googleBookSuggestionView = rootView.findViewById(R.id.ll_help_suggestions);
                googleBookSuggestionView.setVisibility(View.VISIBLE);
                TextView helpView = (TextView) rootView.findViewById(R.id.tv_help_suggestions);
                helpView.setText(
                    helpView
                        .getText()
                        .toString()
                        .replace("?", getGoogleBooksName())
                );
            }
            input.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(!hasFocus && input.getText().toString().length() > 2) {
                            notifyOnBookNameUnfocused();
                        }
                    }
                }
            );
        }

        return rootView;
    }

    @Override
    public boolean isValid() {
        // The input is hidden in edit mode, so only new books must have a title.
        if(!isEdit() && input.getText().toString().isEmpty()) {
            showError(R.string.toast_book_needs_name);
            return false;
        }
        return true;
    }

    @Override
    public void prepareRequest(Request request) {
        // In edit mode the title is not sent.
        if(!isEdit()) {
            request.putParam(KEY_PARAM_NAME, input.getText().toString());
        }
    }

    /**
     * The input is looked up in both modes, so this also returns the text of the hidden input when
     * an existing book is edited.
     */
    public String getFilledBookName() {
        return this.input.getText().toString();
    }
}
