/*
 * Fetches the signed-in user's book comment-and-rating records from the server and shows them as a
 * list. When the view is ready, saved state is restored first and then updateViews decides whether
 * to send the request and which layout to show. A successful response goes through
 * BooksResponseHandler, which stores the records in the shared books field, marks them received
 * and calls updateViews again to show the list or the empty layout. The adapter reads that same
 * books field and fills recycled rows through ViewHolder; tapping a row's title or cover opens the
 * book screen.
 */
package app.evvirix;

import app.api.AppUrls;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BookCommentRating;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class EvviRixFragment extends BaseListFragment {
    /**
     * Set once the request has been sent, and saved with the instance state, so a recreated
     * fragment does not send the request again.
     */
    private boolean requested = false;
    /**
     * Set only by a successful response and read by updateViews to leave the waiting layout.
     */
    private boolean received;
    private ListView listView;

    // Collections
    private ArrayList<BookCommentRating> books;

    // Adapters
    private CommentRatingAdapter adapter;

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // restoreState must run before updateViews so that the restored flags decide whether a
        // request goes out.
        super.onViewReady(savedInstanceState);
        restoreState(savedInstanceState);
        updateViews();
    }

    @Override
    public boolean isScrolledToTop() {
        return HeaderScrollView.isViewScrolledToTop(listView);
    }

    private Request createBooksRequest() {
        // The URL embeds the current user's id, and the method code is set on the request as
        // given.
        Request request = new Request(buildBooksUrl());
        request.setMethod(0);
        return request;
    }

    private String buildBooksUrl() {
        // For example, with a user id of 42 the path appended to apiBaseUrl is
        // "/User/GetEvviRix/42".
        return AppUrls.apiBaseUrl + "/User/GetEvviRix/" + getUser().getId();
    }

    @Override
    public void handleResponse(Response response) {
        // Each response gets a new handler; its onSuccess and onRetry overrides below update this
        // fragment's fields and layout.
        new BooksResponseHandler(response).process();
    }

    /**
     * Results from activities started here are ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored as parcelables under the same keys that restoreState reads.
        outState.putParcelableArrayList("books", books);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
    }

    private void restoreState(Bundle outState) {
        // On first creation there is no bundle, so books stays null and both flags stay false.
        if (outState == null) {
            return;
        }
        // The key names here must stay in step with onSaveInstanceState.
        books = outState.getParcelableArrayList("books");
        requested = outState.getBoolean("requested");
        received = outState.getBoolean("received");
    }

    private void updateViews() {
        // This runs twice in a normal load: once from onViewReady and once from onSuccess, and on
        // the second call the flag stops a repeat request.
        if (!this.requested) {
            this.sendRequest(createBooksRequest());
            this.requested = true;
        }

        if (!this.received) {
            this.showLayout(2131559026);
        } else if (this.books.size() == 0) {
            this.showLayout(2131559361);
        } else {
            this.showLayout(2131559025);

            // The list view is kept in a field for isScrolledToTop, and it stays null until a
            // non-empty result is shown.
            this.listView = (ListView) this.findView(R.id.fragment_common_books_list_view);
            this.adapter = new CommentRatingAdapter();
            this.listView.setAdapter(this.adapter);
        }
    }

    class BooksResponseHandler extends app.api.BaseFragment.BaseResponseHandler {
        public BooksResponseHandler(Response response) { super(response); }

        @Override
        protected void onRetry() {
            super.onRetry();
            // After the base retry handling, the fragment switches to a separate layout.
            showLayout(2131559358);
        }

        @Override
        protected void onSuccess(ResponseObject response) {
            // Both fields must be set before updateViews, or it would show the waiting layout
            // again.
            books = response.getBooksCommentsRatings();
            received = true;
            updateViews();
        }
    }

    /**
     * Reads the fragment's books field directly, so it always reflects the latest response, and it
     * reports zero rows while that field is null.
     */
    private class CommentRatingAdapter extends BaseImageAdapter {
        public CommentRatingAdapter() { super(getActivityInstance()); }

        @Override
        public BookCommentRating getItem(int position) { return books.get(position); }

        @Override
        public int getCount() { return books == null ? 0 : books.size(); }

        @Override
        public long getItemId(int position) { return getItem(position).getBook().getId(); }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated, and its views are looked up only once; the holder is stored
            // in the tag and recycled rows reuse it.
            if (convertView == null) {
                final int layout = 2131559467;
                convertView = inflater.inflate(layout, parent, false);

                holder = new ViewHolder();
                findItemViews(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs on every call because a recycled row may now show a different item.
            bindItem(holder, getItem(position));
            return convertView;
        }

        /**
         * Captures the item at bind time, so a click opens the book that the row showed when it
         * was bound.
         */
        class BookClickListener implements View.OnClickListener {
            BookCommentRating rating;

            public BookClickListener(BookCommentRating rating) { this.rating = rating; }

            @Override
            public void onClick(View v) {
                BookActivity.Companion.start(getActivityInstance(), rating.getBook());
            }
        }

        private void findItemViews(ViewHolder holder, View view) {
            holder.titleView = view.findViewById(R.id.common_book_rating_item_title_view);
            holder.authorsView = view.findViewById(R.id.common_book_rating_item_authors_view);
            holder.bookImage = view.findViewById(R.id.common_book_rating_item_book_image);
            holder.myRatingContainer = view.findViewById(R.id.common_book_rating_item_my_rating_container);
            holder.myRatingBar = view.findViewById(R.id.common_book_rating_item_my_rating_bar);
            holder.userRatingText = view.findViewById(R.id.common_book_rating_item_user_rating_text);
            holder.userRatingContainer = view.findViewById(R.id.common_book_rating_item_user_rating_container);
            holder.userRatingBar = view.findViewById(R.id.common_book_rating_item_user_rating_bar);
            holder.commentView = view.findViewById(R.id.common_book_rating_item_comment_view);
        }

        private void bindItem(ViewHolder holder, BookCommentRating obj) {
            // One listener is shared by the title and the cover image.
            final BookClickListener clickListener = new BookClickListener(obj);

            holder.titleView.setText(obj.getBook().getName());
            holder.titleView.setOnClickListener(clickListener);
            holder.authorsView.setText(obj.getBook().getAuthorsAsString());


            // My rating
            if (obj.getMyRating() != null) {
                holder.myRatingContainer.setVisibility(View.VISIBLE);
                holder.myRatingBar.setRating(obj.getMyRating().getValue());
            } else {
                // INVISIBLE keeps the space of the missing rating, while the user rating and
                // comment below use GONE and collapse.
                holder.myRatingContainer.setVisibility(View.INVISIBLE);
            }

            // User rating
            if (obj.getRating() != null && obj.getRating().isEntered()) {
                holder.userRatingContainer.setVisibility(View.VISIBLE);
                String userRatingText = EvviRixFragment.this.getText(2131954129).toString();
                // Every "{user}" in the template is replaced with the user's nick.
                userRatingText = userRatingText.replace("{user}", getUser().getNick());
                holder.userRatingText.setText(userRatingText);
                holder.userRatingBar.setRating(obj.getRating().getValue());
            } else {
                holder.userRatingContainer.setVisibility(View.GONE);
            }

            // Comment
            if (obj.getComment() != null) {
                holder.commentView.setVisibility(View.VISIBLE);
                // TextUtils.replace swaps both placeholders inside the template CharSequence, so
                // any styling spans in the template are kept.
                final CharSequence comText = TextUtils.replace(
                    EvviRixFragment.this.getText(2131954127),
                    new String[] { "{user}", "{comment}" },
                    new String[] { getUser().getNick(), obj.getComment().getText() }
                );
                holder.commentView.setText(comText);
            } else {
                holder.commentView.setVisibility(View.GONE);
            }

            holder.bookImage.setOnClickListener(clickListener);
            // The cover image is loaded for the bound book on every bind, including for recycled
            // rows.
            loadImage(obj.getBook(), holder.bookImage);
        }
    }

    /**
     * Caches a row's child views so that scrolling does not repeat the lookups.
     */
    static class ViewHolder {
        TextView titleView;
        TextView authorsView;
        ImageView bookImage;
        View myRatingContainer;
        RatingBar myRatingBar;
        View userRatingContainer;
        TextView userRatingText;
        RatingBar userRatingBar;
        TextView commentView;
    }
}
