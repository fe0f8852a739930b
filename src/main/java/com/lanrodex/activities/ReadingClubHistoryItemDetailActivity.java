/*
 * Shows one past reading club that arrives in the "reading_club" extra: its cover, book title,
 * date range and reader count, with a HistoryItemFragment below them. On recreation the club comes
 * from the saved state instead of the intent. If neither source has a club, an error dialog is
 * shown and the activity finishes. setClub, reloadClub and selectTab are empty, so hosted
 * fragments can read the club through getClub but cannot change or reload it.
 */
package com.lanrodex.activities;

import app.club.ClubFragment;
import app.club.ClubSection;
import app.club.HistoryItemFragment;

import app.storage.ImageLoader;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.entities.ReadingClub;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

public class ReadingClubHistoryItemDetailActivity extends Activity implements
        ClubFragment.ClubHost {
    private ReadingClub readingClub;
    private HistoryItemFragment historyFragment;

    private void initViews() {
        ImageView cover = (ImageView)findViewById(R.id.cover);
        TextView title = (com.lanrodex.booxylibrary.ui.widget.TextView)findViewById(R.id.title);
        TextView dates = (com.lanrodex.booxylibrary.ui.widget.TextView)findViewById(R.id.dates);
        TextView readers = (com.lanrodex.booxylibrary.ui.widget.TextView)findViewById(R.id.readers);

        ImageLoader.loadBookImage(readingClub.getBook(), cover);
        title.setText(readingClub.getBook().getName());
        // The {from} and {to} placeholders in the resource string are replaced with the club's
        // time strings.
        dates.setText(getString(R.string.reading_club_dates)
                .replace("{from}", readingClub.getFromTime()).replace("{to}", readingClub.getToTime()));
        // getText together with TextUtils.replace keeps any styling in the resource text while
        // {count} is replaced with the reader count.
        readers.setText(TextUtils.replace(getText(R.string.reading_club_readers),
                new String[]{"{count}"}, new CharSequence[]{String.valueOf(readingClub.getReadersCount())}));

        showHistoryFragment();
    }

    private void showHistoryFragment() {
        // The fragment is looked up by tag first, so after recreation the restored fragment is
        // reused instead of a second one being added.
        historyFragment = (HistoryItemFragment)getSupportFragmentManager().findFragmentByTag(HistoryItemFragment.class.getName());
        if (historyFragment == null) {
            historyFragment = new HistoryItemFragment();
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.add(R.id.history_layout, historyFragment, HistoryItemFragment.class.getName());
            // Commits synchronously, so historyFragment is attached before onCreate returns, and
            // no exception is thrown if state was already saved.
            tr.commitNowAllowingStateLoss();
        }
    }

    private void restoreClub(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                readingClub = getIntent().getExtras().getParcelable("reading_club");
            }
        } else
            readingClub = savedInstanceState.getParcelable("reading_club");
    }

    @Override
    public ReadingClub getClub() {
        return readingClub;
    }

    @Override
    public void setClub(ReadingClub club) {

    }

    @Override
    public void reloadClub() {

    }

    @Override
    public void selectTab(ClubSection section) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreClub(savedInstanceState);
        // Returning here skips setContentView and initViews, which read fields of the club.
        if (readingClub == null) {
            showErrorDialogWithFinish(R.string.login_dialog_title,
                    R.string.dialog_object_does_not_exist_message, true);
            return;
        }
        setContentView(R.layout.activity_book_single_club);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("reading_club", readingClub);
    }
}
