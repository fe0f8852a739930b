/*
 * Builds the author section of the book form: a read-only list of the book's authors when an
 * existing book is edited, or a comma-separated autocomplete field when a new one is added. Typing
 * three or more characters in a segment makes AuthorSuggestionFilter query the AuthorsWhisper
 * endpoint on the filter's worker thread. It then publishes the matches into authorsSuggestions,
 * which AuthorSuggestionAdapter draws as rows. Picking a row records that author in authorsByName
 * under its full name. prepareRequest later sends those names as ids and every other typed name as
 * plain text, and the name map is kept across state saving through the Bundle.
 */
package com.lanrodex.fragments.EditBook;

import app.api.AppUrls;
import http.HttpRequest;
import parser.ResponseParser;
import app.storage.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.MultiAutoCompleteTextView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthorFormPart extends FormPart {

    /**
     * Set only by getEditableView, so it stays null while an existing book is edited; isValid and
     * prepareRequest read it only behind a !isEdit() test.
     */
    private MultiAutoCompleteTextView inputAuthor;

    /**
     * Backing list of the adapter; publishResults clears and refills it in place, so the adapter
     * always reads the same list object.
     */
    private ArrayList<Author> authorsSuggestions = new ArrayList<>();
    /**
     * Maps a full name, exactly as convertResultToString puts it in the field, to the picked
     * Author, so prepareRequest can swap a matching trimmed segment for that author's id.
     */
    private HashMap<String, Author> authorsByName = new HashMap<>();

    /**
     * Progress view shown while a suggestion request runs and hidden whenever results are
     * published.
     */
    private View loadingSugestionsView;

    private static final int REQUEST_CODE_AUTHOR_SUGESTIONS = 4000;

    private AuthorSuggestionAdapter authorAutoCompleteAdapter;

    public AuthorFormPart(
            FormPartCallback formPartCallback
    ) {
        super(formPartCallback);
    }

    @Override
    public View getView(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup container
    ) {
        // Edit mode means the callback supplies a book (see FormPart.isEdit); the two views
        // inflate different layouts.
        if(isEdit()) {
            return getNotEditableView(
                context,
                layoutInflater,
                container
            );
        } else {
            return getEditableView(
                context,
                layoutInflater,
                container
            );
        }
    }

    private View getNotEditableView(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup container
    ) {
        View rootView = layoutInflater.inflate(R.layout.fragment_book_form_author_not_editable, container, false);
        TextView inputAuthor = (TextView) rootView.findViewById(R.id.tvAuthor);

        inputAuthor.setText(getBook().getAuthorsAsString());

        return rootView;
    }

    private View getEditableView(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup container
    ) {
        View rootView = layoutInflater.inflate(R.layout.fragment_book_form_author, container, false);
        inputAuthor = (MultiAutoCompleteTextView) rootView.findViewById(R.id.inputAuthor);
        // The comma tokenizer makes each comma-separated segment its own completion target and, on
        // a pick, replaces that segment with the converted name followed by a comma.
        inputAuthor.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Filtering starts after one character, but the filter returns an empty list below three
        // characters, so no request is sent before then.
        inputAuthor.setThreshold(1);

        authorAutoCompleteAdapter = new AuthorSuggestionAdapter();
        inputAuthor.setAdapter(authorAutoCompleteAdapter);

        inputAuthor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView,
                    View view,
                    int position,
                    long id
            ) {
                Author author = authorAutoCompleteAdapter.getItem(position);
                // Keyed by getFullName, the same text the filter's convertResultToString wrote
                // into the field, so the later trimmed lookup finds it.
                authorsByName.put(author.getFullName(), author);

                // Normalises the text after the pick, for example "Ann Lee, , Bo" becomes "Ann
                // Lee, Bo, " with the cursor at the end.
                invalidateAuthors();
            }
        });

        loadingSugestionsView = rootView.findViewById(R.id.pbLoading);

        // An author passed in by the host is pre-filled as "Name, " and mapped like a picked
        // suggestion, so it is sent by id.
        if(getCallback().getAuthor() != null) {
            authorsByName.put(
                    getCallback().getAuthor().getFullName(),
                    getCallback().getAuthor()
            );

            inputAuthor.setText(
                String.format(
                    "%s, ",
                    getCallback()
                        .getAuthor()
                        .getFullName()
                )
            );
        }

        inputAuthor.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The callback is told only when focus leaves with more than two
                        // characters; shorter text is ignored.
                        if(!hasFocus && inputAuthor.length() > 2) {
                            notifyOnAuthorNameUnfocused();
                        }
                    }
                }
        );

        return rootView;
    }

    /**
     * Splits on commas, drops segments that are blank after trimming and rejoins the rest, each
     * followed by ", ", so a new name can be typed straight away; the cursor is moved past the
     * last separator.
     */
    private void invalidateAuthors() {
        final String [] authors = inputAuthor.getText().toString().split(",");
        StringBuilder sbAuthors = new StringBuilder();

        for(String author : authors) {
            if(author.trim().length() == 0) continue;
            sbAuthors.append(String.format("%s, ", author.trim()));
        }

        inputAuthor.setText(sbAuthors.toString());
        inputAuthor.setSelection(sbAuthors.length());
    }

    @Override
    public boolean isValid() {
        // The !isEdit() test comes first, so the null field of edit mode is never read; in edit
        // mode the authors are not checked at all.
        if(!isEdit() && inputAuthor.getText().toString().isEmpty()) {
            showError(R.string.toast_book_needs_author);
            return false;
        }
        return true;
    }

    @Override
    public void prepareRequest(Request request) {


        // In edit mode this part adds no parameter to the request.
        if(!isEdit()) {
            // A trailing ", " leaves a last segment of " ", which the blank check skips; for
            // example "Ann Lee, New Writer, " with "Ann Lee" mapped to id 7 sends author=7,New
            // Writer.
            final String[] authors = inputAuthor.getText().toString().split(",");
            final StringBuilder sbAuthors = new StringBuilder();
            for(String author : authors) {
                if(author.trim().length() == 0) continue;

                // The comma is written only between entries, so the value has no leading or
                // trailing separator.
                if(sbAuthors.length() > 0) {
                    sbAuthors.append(",");
                }
                // known authors are sent by id, new ones by their typed name
                if(authorsByName.get(author.trim()) != null) {
                    sbAuthors.append(
                            authorsByName.get(author.trim()).getId()
                    );
                }
                else {
                    sbAuthors.append(author.trim());
                }
            }
            request.putParam("author", sbAuthors.toString());
        }
    }

    @Override
    public void onRestoreState(Bundle instanceState) {
        super.onRestoreState(instanceState);

        // Replaces the map built by the field initializer with the one onSaveState stored under
        // the same key.
        authorsByName = (HashMap<String, Author>)instanceState.getSerializable("authorsByName");
    }

    @Override
    public void onSaveState(Bundle instanceState) {
        super.onSaveState(instanceState);

        // The map is stored as a Serializable, so its Author values are serialized along with it.
        instanceState.putSerializable("authorsByName", authorsByName);
    }

    @Override
    public void notifyLangChanged(Language lang) {
        // A language change clears the typed names; suggestion requests also carry the current
        // language.
        this.inputAuthor.setText("");
    }

    public String getFilledAuthor() {
        return inputAuthor.getText().toString();
    }

    /**
     * Adapter over the shared authorsSuggestions list; every getFilter call returns a new filter
     * instance.
     */
    private class AuthorSuggestionAdapter extends BaseImageAdapter implements Filterable {

        public AuthorSuggestionAdapter() {
            super(getActivity());
        }

        @Override
        public Filter getFilter() {
            return new AuthorSuggestionFilter();
        }

        @Override
        public int getCount() {
            return authorsSuggestions.size();
        }

        @Override
        public Author getItem(int position) {
            return authorsSuggestions.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Item ids come from Author.hashCode, not from the row position.
            return getItem(i).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when no recycled one is passed in.
            if(convertView == null) {
                convertView = inflater.inflate(
                    R.layout.item_simple_author_suggestion,
                    parent,
                    false
                );
            }

            Author author = getItem(position);

            ImageView ivAuthor = (ImageView) convertView.findViewById(R.id.ivPhoto);
            ImageLoader.loadAuthorImage(author, ivAuthor);

            TextView tvAuthorName = (TextView) convertView.findViewById(R.id.tvAuthorName);
            tvAuthorName.setText(author.getFullName());

            TextView tvAuthorBorn = (TextView) convertView.findViewById(R.id.tvAuthorBorn);
            // Both branches set visibility, because a recycled row may still carry the state of an
            // earlier author.
            if(author.getBorn() == null) {
                tvAuthorBorn.setVisibility(View.GONE);
            }
            else {
                tvAuthorBorn.setVisibility(View.VISIBLE);
                tvAuthorBorn.setText(author.getBornAndDie());
            }

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return super.getDropDownView(position, convertView, parent);
        }
    }

    private class AuthorSuggestionFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Author)resultValue).getFullName();
        }

        /**
         * Android runs performFiltering on a worker thread, which is why the blocking HTTP call is
         * made here and the spinner change is posted with runOnUiThread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Author> suggestions = new ArrayList<>();

            // values is set before any early return, so publishResults always receives a list; on
            // short input or a failed response it is empty and count stays 0.
            filterResults.values = suggestions;

            if(constraint == null || constraint.length() < 3) return filterResults;

            Activity activity = getActivity();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingSugestionsView.setVisibility(View.VISIBLE);
                }
            });

            Request request = new Request(AppUrls.apiBaseUrl + "/Book/AuthorsWhisper");
            request.setMethod(1);
            request.putParam("lang", getCallback().getLang().name());
            request.putParam("name", constraint.toString());
            request.setTimeout(4000);

            HttpRequest httpRequest = HttpRequest.create(request.getUrl(), request.getMethod());
            httpRequest.setSessionId(getCallback().getApp().getSession().getSessionId());
            httpRequest.setParams(request.getParams());
            httpRequest.setArrayParams(request.getArrayParams());
            httpRequest.execute();

            // A null body yields an empty suggestion list.
            String jsonString = httpRequest.getResponseBody();

            if(jsonString == null) return filterResults;

            ResponseParser responseParser = new ResponseParser(jsonString);
            ResponseObject responseObject = (ResponseObject) responseParser.parse();

            // A null parse result or a response without authors also leaves the list empty.
            if(responseObject != null && responseObject.getAuthors() != null) suggestions.addAll(
                    responseObject.getAuthors()
            );

            filterResults.count = suggestions.size();

            return filterResults;
        }

        @Override
        protected void publishResults(
                CharSequence constraint,
                FilterResults results
        ) {
            // Runs on the UI thread: the shared list is refilled, notifyDataSetInvalidated
            // rebuilds the dropdown, and the spinner is hidden for every result, empty ones
            // included.
            final ArrayList<Author> suggestions = (ArrayList<Author>) results.values;
            authorsSuggestions.clear();
            authorsSuggestions.addAll(suggestions);
            authorAutoCompleteAdapter.notifyDataSetInvalidated();

            loadingSugestionsView.setVisibility(View.GONE);
        }
    }
}
