/*
 * Base class for the club screen's tab fragments, holding no club of its own: the club is read
 * from and written back to a host that implements ClubHost, attached in onAttach and dropped in
 * onDetach. It sends join-club, read-actual-book and add-to-booklist requests and tags each with
 * its timeout value, which onResponse uses to pick the matching inner handler. Each handler
 * updates the host's club and shows toasts. createStateView picks a prompt view from sign-in,
 * membership and reading state. A successful read-actual-book with moveToReading set chains an
 * add-to-booklist request.
 */
package app.club;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;
import app.api.ScaffoldFragment;
import app.db.helper.BooklistHelper;
import app.storage.ImageLoader;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.ReadingClub;
import com.lanrodex.booxylibrary.entities.ReadingClubReader;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ClubFragment extends ScaffoldFragment {
    /**
     * Contract the hosting context must fulfil; onAttach rejects any context that does not
     * implement it, and all club reads and writes in these fragments go through it.
     */
    public interface ClubHost {
        ReadingClub getClub();
        void setClub(ReadingClub readingClub);
        void selectTab(ClubSection section);
        void reloadClub();
    }

    private static final String joinClubUrl = AppUrls.apiBaseUrl + "/Club/AddToClub";
    private static final String readActualBookUrl = AppUrls.apiBaseUrl + "/Club/ReadActualBook";
    private static final String addBookUrl = AppUrls.apiBaseUrl + "/Booklist/AddBookToBooklist/";

    /**
     * Set in onAttach and cleared in onDetach, so getClub, setClub and setTab only work while the
     * fragment is attached.
     */
    ClubFragment.ClubHost host;

    /**
     * Handles the join-club reply, tagged 1; on success the club returned by the server replaces
     * the host's club, failures show a warning toast, and onFinished hides the progress shown by
     * joinClub.
     */
    private class JoinClubHandler extends BaseResponseHandler {
        public JoinClubHandler(Response response) {
            super(response);
        }

        private void showError() {
            showWarningToast(R.string.error_airheads);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showWarningToast(R.string.error_check_connection);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onError() {
            super.onError();
            showError();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showError();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            setClub(responseObject.getReadingClub());
            showInfoToast(R.string.join_club_success);
        }
    }

    /**
     * Handles the read-actual-book reply, tagged 2, with the same toasts and progress handling as
     * JoinClubHandler.
     */
    private class ReadActualBookHandler extends BaseResponseHandler {
        public ReadActualBookHandler(Response response) {
            super(response);
        }

        private void showError() {
            showWarningToast(R.string.error_airheads);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showWarningToast(R.string.error_check_connection);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onError() {
            super.onError();
            showError();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showError();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            setClub(responseObject.getReadingClub());
            showInfoToast(R.string.join_read_now_success);
            // The moveToReading flag travels in the request extras set by readActualBook, so the
            // handler learns the checkbox choice without fragment state.
            Bundle data = getResponse().getRequest().getExtras();
            if (data.getBoolean("moveToReading")) {
                addBookToBooklist();
            }
        }
    }

    /**
     * Handles the add-to-booklist reply, tagged 3; it has no onFinished override, and
     * addBookToBooklist shows no progress.
     */
    private class AddBookToBooklistHandler extends BaseResponseHandler {
        public AddBookToBooklistHandler(Response response) {
            super(response);
        }

        private void showError() {
            showWarningToast(R.string.error_airheads);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showWarningToast(R.string.error_check_connection);
        }

        @Override
        protected void onError() {
            super.onError();
            showError();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showError();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            // booklist_id is read back from the request params that addBookToBooklist stored as a
            // string, so it must stay parseable as an int; here it is always "5".
            int booklistId = Integer.parseInt((String) this.getResponse().getRequest().getParams().get("booklist_id"));

            Book book = responseObject.getBook();
            BooklistHelper.addBookToBooklistById(requireContext(), book, booklistId);

            // The club's myBookId is set from the saved book and pushed back through setClub so
            // the host holds the updated club.
            ReadingClub actualClub = getClub();
            actualClub.setMyBookId(book.getMyBooksId());
            setClub(actualClub);
        }
    }

    private void addBookToBooklist() {
        // Tagged with timeout 3 so onResponse routes the reply to AddBookToBooklistHandler; it
        // needs getClub().getBook() to be set.
        Request request = new Request(addBookUrl);
        request.setMethod(1);
        request.setTimeout(3);
        request.putParam("book_id", String.valueOf(getClub().getBook().getId()));
        request.putParam("booklist_id", String.valueOf(5));

        sendRequest(request);
    }

    protected void addNewestReaders(ViewGroup container) {
        // Clearing first makes getChildCount count only reader items, which both the five-item cap
        // and the remaining-readers number rely on.
        container.removeAllViews();
        for (ReadingClubReader readingClubReader : getClub().getNewestReaders()) {
            container.addView(createReaderItem(readingClubReader.getUser(), container));
            if (container.getChildCount() == 5) {
                break;
            }
        }

        // The show-more item is added after the count is computed, so it is not subtracted; e.g.
        // 12 readers with 8 newest shows 5 items and a count of 7.
        View showMore = getLayoutInflater().inflate(R.layout.view_readers_show_more, container, false);

        TextView textView = showMore.findViewById(R.id.count);
        String readersRest = getString(R.string.action_show_more_readers).replace("{count}",
                String.valueOf(getClub().getReadersCount() - container.getChildCount()));
        textView.setText(readersRest);

        container.addView(showMore);
    }

    protected View createMemberView(ViewGroup container) {
        // The view is returned even when signed out, but the member count and join button are only
        // filled in and shown for signed-in users.
        View memberView = getLayoutInflater().inflate(R.layout.view_have_not_club_yet, container, false);

        if (getApp().isSignedIn()) {
            TextView countTextView = memberView.findViewById(R.id.joined_readers_count);
            countTextView.setText(getString(R.string.joined_club_members_count).replace("{count}", String.valueOf(getClub().getClubMembersCount())));

            ViewGroup readersList = memberView.findViewById(R.id.club_member_previews);

            View button = memberView.findViewById(R.id.join_club);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinClub();
                }
            });
        }

        return memberView;
    }

    /**
     * Returns null by default, which createStateView passes through for signed-out users;
     * subclasses may override, and callers must handle null.
     */
    protected View createEmptyView(final ViewGroup container) {
        return null;
    }

    protected View createJoinView(final ViewGroup container) {
        View joinView = getLayoutInflater().inflate(R.layout.view_join_reading_now, container, false);

        // TextUtils.replace keeps any styling in the resource text, unlike the String.replace used
        // in addNewestReaders.
        CharSequence readersCountText = TextUtils.replace(getText(R.string.join_reading_readers_count),
                new String[] { "{count}" },
                new String[] { String.valueOf(getClub().getReadersCount()) });
        TextView textView = joinView.findViewById(R.id.readers_count);
        textView.setText(readersCountText);

        addNewestReaders(joinView.findViewById(R.id.club_reading_previews));

        final CheckBox addToMyBooks = (CheckBox) joinView.findViewById(R.id.checkbox_move_to_booklist);

        Button button = joinView.findViewById(R.id.join_club);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users go to login with request code 5; onActivityResult then calls
                // readActualBook(true), so after login the book is moved to the booklist whatever
                // the checkbox said.
                if (getApp().isSignedIn()) {
                    readActualBook(addToMyBooks.isChecked());
                } else {
                    LoginDialogActivity.launchForResult(ClubFragment.this, 5);
                }
            }
        });

        return joinView;
    }

    /**
     * Signed out gives createEmptyView, a signed-in non-member gets the join-club view, a member
     * with isReading false gets the join-reading view, and a member already reading gets null.
     */
    protected View createStateView(ViewGroup container) {
        if (!getApp().isSignedIn()) {
            return createEmptyView(container);
        }
        else {
            if (!getClub().isMember()) {
                return createMemberView(container);
            } else {
                if (!getClub().isReading()) {
                    return createJoinView(container);
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);

        // The timeout set when each request was built doubles as its routing tag: 1 join, 2 read
        // actual book, 3 add to booklist; subclasses route their own tags after calling super.
        if (response.getRequestTimeout() == 1) {
            new ClubFragment.JoinClubHandler(response).process();
        } else if (response.getRequestTimeout() == 2) {
            new ClubFragment.ReadActualBookHandler(response).process();
        } else if (response.getRequestTimeout() == 3) {
            new ClubFragment.AddBookToBooklistHandler(response).process();
        }
    }

    protected View createReaderItem(final User user, final ViewGroup container) {
        View reader = getLayoutInflater().inflate(R.layout.view_club_reader_item, container, false);
        
        ImageLoader.loadUserImageOption(user, (ImageView)reader.findViewById(R.id.avatar), true);

        TextView textView = reader.findViewById(R.id.nick);
        textView.setText(user.getNick());

        reader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActivity.startUserProfile(getActivity(), user);
            }
        });

        return reader;
    }

    protected ReadingClub getClub() {
        return host.getClub();
    }

    protected void setTab(ClubSection section) {
        host.selectTab(section);
    }

    public boolean hasExtraTab() {
        return false;
    }

    protected void readActualBook(boolean moveToBoolist) {
        Request request = new Request(readActualBookUrl);
        // Tag 2 routes the reply to ReadActualBookHandler, whose onFinished hides the progress
        // shown below.
        request.setTimeout(2);
        Bundle data = new Bundle();
        data.putBoolean("moveToReading", moveToBoolist);

        request.setExtras(data);

        sendRequest(request);
        showProgress();
    }

    protected void joinClub() {
        Request request = new Request(joinClubUrl);
        // Tag 1 routes the reply to JoinClubHandler, whose onFinished hides the progress shown
        // below.
        request.setTimeout(1);
        sendRequest(request);
        showProgress();
    }

    protected void setClub(ReadingClub club) {
        host.setClub(club);
    }

    /**
     * Subclasses implement this to redraw their content; ClubReadersFragment rebuilds its readers
     * view.
     */
    public abstract void refresh();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 4 and 6 join the club after a successful result, and 5 resumes the read-now action
        // started in createJoinView; any other code, or a result that isn't RESULT_OK, does
        // nothing.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            joinClub();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            readActualBook(true);
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            joinClub();
            showProgress();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must be the context itself; attaching elsewhere fails at once with
        // IllegalStateException instead of a later null host.
        if (!(context instanceof ClubFragment.ClubHost)) {
            throw new IllegalStateException("`" + context.getClass().getName() + "` does not implements `" + ClubFragment.ClubHost.class.getName() + "`");
        }

        host = (ClubFragment.ClubHost) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the context reference after detach; any host-based call after this throws
        // NullPointerException.
        this.host = null;
    }
}
