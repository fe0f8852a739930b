/*
 * Builds the detail view of a reading club from the current club state and handles the membership
 * actions offered there. Each build empties one container and stacks freshly inflated panels into
 * it. A member gets the book header, a progress or join panel, info and action buttons. A
 * non-member gets the login-or-join panel, the book header and the join panel. Leave and cancel
 * actions are confirmed in a dialog and sent as requests tagged by their timeout value, and the
 * matching handler replaces the club with the one in the response. Login, progress-update and
 * discussion screens return through onActivityResult with request codes 102 to 105.
 */
package app.club;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.db.helper.BooklistHelper;
import app.storage.ImageLoader;
import com.lanrodex.booxylibrary.entities.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.MyDiscussionActivity;
import com.lanrodex.activities.UpdateReadingProgressActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.ReadingProgress;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

public class ClubDetailFragment extends ClubFragment {

    /**
     * Both endpoints are built once from the shared API base URL.
     */
    private static final String LEAVE_URL = AppUrls.apiBaseUrl + "/Club/LeaveClub";
    private static final String CANCEL_URL = AppUrls.apiBaseUrl + "/Club/CancelReading";

    /**
     * Panel host looked up in the content layout; every rebuild empties it first, so initView must
     * have set it before rebuildContent runs.
     */
    ViewGroup container;
    /**
     * Public-comments choice for joining the reading: reset to true whenever the join panel is
     * built, updated by its checkbox, and passed to readActualBook, also after a login round trip
     * with code 103.
     */
    boolean checked;

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        // The view is inflated and filled as soon as the base class reports it ready.
        super.markViewCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        // The timeout value doubles as a request tag: 100 marks a leave-club request and 101 a
        // cancel-reading request, as set in sendLeaveClub and sendCancelReading; other responses
        // are left to the base class alone.
        if (response.getRequestTimeout() == 100){
            new LeaveClubTask(response).execute();
        } else if (response.getRequestTimeout() == 101){
            new CancelReadingTask(response).execute();
        }
    }

    @Override
    public void refresh() {
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 102 and 103 come from the login dialog; after a successful login the action the
        // user started is retried, joining the club or starting to read with the stored checkbox
        // state.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            joinClub();
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK){
            readActualBook(checked);
        } else if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // Code 104 follows a saved progress update: the host reloads the club and the progress
            // indicator is shown.
            host.reloadClub();
            showProgress();
        } else if (requestCode == 105) {
            // Code 105 returns from the discussion screen whatever its result code, and the
            // current club is applied again through setClub.
            setClub(getClub());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume so membership and reading changes made elsewhere show up; this
        // needs container to be found already.
        rebuildContent();
    }

    private void sendCancelReading() {
        Request request = new Request(CANCEL_URL);
        // Tag 101 routes the response to CancelReadingTask in onResponse.
        request.setTimeout(101);
        sendRequest(request);
        // The progress shown here is hidden by the handler's onFinished.
        showProgress();
    }

    private void sendLeaveClub() {
        Request request = new Request(LEAVE_URL);
        // Tag 100 routes the response to LeaveClubTask in onResponse.
        request.setTimeout(100);
        sendRequest(request);
        showProgress();
    }

    /**
     * Also used by refresh, so a refresh replaces the content layout and looks up the container
     * again before rebuilding.
     */
    private void initView() {
        setContentLayout(R.layout.fragment_club_detail);
        findContainer();
        rebuildContent();
    }

    private void findContainer() {
        this.container = (ViewGroup) findViewInContent(R.id.container);
    }

    private void rebuildContent() {
        // Every panel is inflated anew; clearing first keeps panels from piling up on repeated
        // rebuilds.
        container.removeAllViews();
        if (getClub().isMember()) {
            addMemberContent();
        } else {
            addNonMemberContent();
        }
    }

    private void addMemberContent() {
        addBookHeader();
        // A member who is reading sees the progress section; a member not yet reading gets the
        // join panel with its start-reading button instead.
        if (getClub().isReading()) {
            addProgressSection();
        } else {
            addJoinPanel();
        }

        addDivider();
        addInfoSection();
        addDivider();
        addActionButtons();
    }

    private void addNonMemberContent() {
        // Non-members see the login-or-join invitation above the book header, then the join panel
        // whose button reads join club.
        addLoginOrJoinPanel();
        addDivider();
        addBookHeader();
        addJoinPanel();
    }

    private void addLoginOrJoinPanel() {
        View view = getLayoutInflater().inflate(R.layout.panel_login_or_join_club, container, false);
        // Logged-in users get the join button and a description with the member count filled in,
        // e.g. 12 members replaces {count} with 12; logged-out users get only the login invitation
        // and button.
        if (getApp().isLoggedIn()) {
            view.findViewById(R.id.txtLoginOrJoinLoginInvite).setVisibility(View.GONE);
            view.findViewById(R.id.btnLoginOrJoinLogin).setVisibility(View.GONE);
            TextView joinDesc = (TextView) view.findViewById(R.id.txtLoginOrJoinClubDesc);
            joinDesc.setText(getString(R.string.club_join_desc).replace("{count}", String.valueOf(getClub().getClubMembersCount())));
            ViewGroup joinContainer = (ViewGroup) view.findViewById(R.id.layLoginOrJoinPanelContainer);
            View joinButton = view.findViewById(R.id.btnJoinClub);
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinClub();
                }
            });
        } else {
            view.findViewById(R.id.btnJoinClub).setVisibility(View.GONE);
            view.findViewById(R.id.txtLoginOrJoinClubDesc).setVisibility(View.GONE);
            view.findViewById(R.id.txtLoginOrJoinLoginInvite).setVisibility(View.VISIBLE);
            View button = view.findViewById(R.id.btnLoginOrJoinLogin);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 102 makes onActivityResult call joinClub after a successful
                    // login.
                    LoginDialogActivity.launchForResult(ClubDetailFragment.this, 102);
                }
            });
        }
        container.addView(view);
    }

    /** The club's newest members, one reader item each. */
    private void showReaders(ViewGroup readersContainer) {
        // Without a newest-members list the container is left empty.
        if (getClub().getNewestMembers() == null) {
            return;
        }
        for (User user : getClub().getNewestMembers()) {
            readersContainer.addView(createReaderItem(user, readersContainer));
        }
    }

    private void addJoinPanel() {
        View view = getLayoutInflater().inflate(R.layout.panel_join_reading, container, false);
        TextView infoText = (TextView) view.findViewById(R.id.txtJoinReadingInfo);
        // A member who is reading gets readers minus one in the count, e.g. 5 readers shows 4;
        // everyone else sees the full readers count.
        if (getClub().isMember() && getClub().isReading()) {
            infoText.setText(TextUtils.replace(getText(R.string.club_join_reader_name),
                    new String[]{"{count}"}, new String[]{String.valueOf(getClub().getReadersCount() - 1)}));
        } else {
            infoText.setText(TextUtils.replace(getText(R.string.club_join_members_count),
                    new String[]{"{count}"}, new String[]{String.valueOf(getClub().getReadersCount())}));
        }

        showReaders((ViewGroup) view.findViewById(R.id.layJoinReadingButtonContainer));
        Button buttonStartReading = (Button) view.findViewById(R.id.btnJoinClub);
        buttonStartReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users log in first; code 103 then resumes readActualBook with the
                // saved checkbox state.
                if (getApp().isLoggedIn()) {
                    readActualBook(checked);
                } else {
                    LoginDialogActivity.launchForResult(ClubDetailFragment.this, 103);
                }
            }
        });
        CheckBox checkIsPublic = (CheckBox) view.findViewById(R.id.chckJoinReadingPublicComments);
        // Resets the flag to true on every build, discarding any earlier choice made in a previous
        // panel.
        checked = true;
        checkIsPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });
        // A reading member sees neither button nor checkbox; a non-member sees join club; a member
        // not reading sees start reading.
        if (getClub().isReading() && getClub().isMember()) {
            buttonStartReading.setVisibility(View.GONE);
            checkIsPublic.setVisibility(View.GONE);
        } else if (!getClub().isMember()) {
            buttonStartReading.setVisibility(View.VISIBLE);
            buttonStartReading.setText(R.string.club_join_club);
            checkIsPublic.setVisibility(View.VISIBLE);
        } else if (!getClub().isReading()) {
            buttonStartReading.setVisibility(View.VISIBLE);
            buttonStartReading.setText(R.string.club_start_reading);
            checkIsPublic.setVisibility(View.VISIBLE);
        } else {
            buttonStartReading.setVisibility(View.GONE);
            checkIsPublic.setVisibility(View.GONE);
        }

        container.addView(view);
    }

    private void addDivider() {
        // Attaches straight to container because attachToRoot is true, so no addView call follows.
        getLayoutInflater().inflate(R.layout.panel_divider, container, true);
    }

    private void addBookHeader() {
        View view = getLayoutInflater().inflate(R.layout.panel_book_header, container, false);
        TextView club = (TextView) view.findViewById(R.id.txtClubState);
        // The header shows the club as active or closed, the book cover, title, subtitle, authors
        // and the club's date range.
        if (getClub().isActive()) {
            club.setText(R.string.club_active);
        } else {
            club.setText(R.string.club_closed);
        }
        view.findViewById(R.id.btnBookHeaderShowBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the show-book button opens the book screen for the club's book.
                BookActivity.Companion.start(getActivity(), getClub().getBook());
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.imgBookCover);
        ImageLoader.loadBookImage(getClub().getBook(), imageView);

        TextView titleText = (TextView) view.findViewById(R.id.txtBookTitle);
        titleText.setText(getClub().getBook().getName());

        TextView subtitleText = (TextView) view.findViewById(R.id.txtBookHeaderBookSubtitle);
        subtitleText.setText(getClub().getBook().getSubname());

        TextView authorText = (TextView) view.findViewById(R.id.txtBookHeaderBookAuthor);
        authorText.setText(getClub().getBook().getAuthorsAsString());
        if (getClub().getBook().getAuthorsAsString() == null || getClub().getBook().getAuthorsAsString().isEmpty()) {
            authorText.setText(getClub().getBook().getAuthorsAsString());
        }

        TextView dateText = (TextView) view.findViewById(R.id.txtBookHeaderDate);
        String text = getString(R.string.club_from_to_date_header);
        // The {from} and {to} placeholders get the club's time strings exactly as the club returns
        // them.
        text = text.replace("{from}", getClub().getFromTime());
        text = text.replace("{to}", getClub().getToTime());
        dateText.setText(text);

        container.addView(view);
    }

    private void addInfoSection() {
        View view = getLayoutInflater().inflate(R.layout.panel_info_section, container, false);

        TextView txtdesc = (TextView) view.findViewById(R.id.txtDesc);
        txtdesc.setText(getClub().getInfoText());

        container.addView(view);
    }

    private void addProgressSection() {
        View view = getLayoutInflater().inflate(R.layout.panel_progress_section, container, false);
        TextView progressText = (TextView) view.findViewById(R.id.txtProgressSectionProgress);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.barProgressSectionProgress);
        CharSequence text;
        // Progress comes from one of three sources: the club's reading progress, a full 100
        // percent when BooklistHelper finds the book in booklist 2, or an invitation text with no
        // bar.
        if (getClub().getReadingProgress() != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Page-based progress sets the bar's maximum to the total pages, e.g. page 120 of 300
            // fills 40 percent of the bar.
            if (getClub().getReadingProgress().getType() == ReadingProgress.Type.pages) {
                text = TextUtils.replace(getText(R.string.progress_msg_pages),
                        new String[]{"{pages}", "{pagesTotal}"},
                        new String[]{String.valueOf(getClub().getReadingProgress().getActualPage()),
                                String.valueOf(getClub().getReadingProgress().getPages())});
                progressBar.setMax(getClub().getReadingProgress().getPages());
                progressBar.setProgress(getClub().getReadingProgress().getActualPage());
            } else {
                // Percent-based progress puts getProgressAsPercent into the text.
                text = TextUtils.replace(getText(R.string.progress_msg_percent),
                        new String[]{"{percentValue}"},
                        new String[]{String.valueOf(getClub().getReadingProgress().getProgressAsPercent())});
                progressBar.setProgress(getClub().getReadingProgress().getActualPage());
            }
        } else if (BooklistHelper.isBookInBooklist(getContext(), getClub().getBook(), 2)) {
            progressBar.setVisibility(View.VISIBLE);
            text = TextUtils.replace(getText(R.string.progress_msg_percent),
                    new String[]{"{percentValue}"},
                    new String[]{String.valueOf(100)});
            progressBar.setProgress(100);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
            text = getText(R.string.reading_progress_invitation);
        }

        progressText.setText(text);

        view.findViewById(R.id.btnProgressSectionUpdateProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the user's own booklist entry by the club's stored row id and opens the
                // progress editor; a successful save returns 104 and reloads the club.
                Book book = BooklistHelper.getBookByRowId(
                        requireContext(), getClub().getMyBookId());
                UpdateReadingProgressActivity.open(ClubDetailFragment.this, book, 104);
            }
        });
        View layAddToBookList = view.findViewById(R.id.layProgressSectionAddToBookList);
        View layProgress = view.findViewById(R.id.layProgressSectionProgress);
        // The add-to-booklist prompt replaces the progress block only when the book is not in
        // booklist 2 and its progress is missing or other than 100 percent.
        if (!BooklistHelper.isBookInBooklist(getContext(), getClub().getBook(), 2) &&
                (getClub().getReadingProgress() == null || getClub().getReadingProgress().getProgressAsPercent() != 100)) {
            layAddToBookList.setVisibility(View.VISIBLE);
            layProgress.setVisibility(View.GONE);
        } else {
            layAddToBookList.setVisibility(View.GONE);
            layProgress.setVisibility(View.VISIBLE);
        }

        // A row id of 0 hides the prompt in every case, even when the check above showed it.
        if (getClub().getMyBookId() == 0) {
            layAddToBookList.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btnProgressSectionShowAllAuthors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the discussion tab before launching; returning with 105 applies the
                // club again.
                setTab(ClubSection.discussion);
                MyDiscussionActivity.startForBook(ClubDetailFragment.this, getClub().getBook(), 105);
            }
        });
        container.addView(view);
    }

    private void addActionButtons() {
        View view = getLayoutInflater().inflate(R.layout.panel_buttons_other, container, false);

        View cancelReading = view.findViewById(R.id.btnCancelReading);
        // Cancel reading is shown only to reading members, and leave club to any member; both ask
        // for confirmation before sending.
        if (getClub().isMember() && getClub().isReading()) {
            cancelReading.setVisibility(View.VISIBLE);
        } else {
            cancelReading.setVisibility(View.GONE);
        }
        cancelReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setMessage(getContext(), R.string.club_canceling_reading);
                dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onCancel() {
                        // do nothing
                    }

                    @Override
                    public void onConfirm() {
                        // The request is sent only on confirm; cancelling the dialog sends
                        // nothing.
                        sendCancelReading();
                    }
                });
                dialog.show(getChildFragmentManager());
            }
        });

        View refuseMembership = view.findViewById(R.id.btnLeaveClub);
        if (getClub().isMember()) {
            refuseMembership.setVisibility(View.VISIBLE);
        } else {
            refuseMembership.setVisibility(View.GONE);
        }
        refuseMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setMessage(getContext(), R.string.club_canceling_club);
                dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onCancel() {
                        // do nothing
                    }

                    @Override
                    public void onConfirm() {
                        sendLeaveClub();
                    }
                });
                dialog.show(getChildFragmentManager());
            }
        });

        container.addView(view);
    }

    /**
     * Handles the response tagged 100: on success the club from the response replaces the current
     * one and a success toast is shown, and onFinished hides the progress that sendLeaveClub
     * showed.
     */
    private class LeaveClubTask extends BaseFragment.BaseResponseHandler {

        public LeaveClubTask(Response response) {
            super(response);
        }

        @Override
        protected void onError() {
            super.onError();
            showWarningToast(R.string.club_error_leave_club);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onNoInternet() {
            super.onNoInternet();
            showWarningToast(R.string.no_connection);
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            // General failure shows the same no-connection warning as onNoInternet.
            showWarningToast(R.string.no_connection);
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            setClub(responseObject.getReadingClub());
            showInfoToast(R.string.club_leave_club_success);
        }
    }

    /**
     * Same flow as LeaveClubTask for the response tagged 101, with its own success message.
     */
    private class CancelReadingTask extends BaseFragment.BaseResponseHandler {

        public CancelReadingTask(Response response) {
            super(response);
        }

        @Override
        protected void onError() {
            super.onError();
            showWarningToast(R.string.club_error_leave_club);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onNoInternet() {
            super.onNoInternet();
            showWarningToast(R.string.no_connection);
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            showWarningToast(R.string.no_connection);
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            setClub(responseObject.getReadingClub());
            showInfoToast(R.string.club_leave_club_reading_success);
        }
    }
}
