/*
 * Lets a signed-in user give or change a rating for a book or an author, shown as a dialog. On
 * resume it sends one lookup request, and the response handler either loads the existing rating
 * into the editor or shows the editor empty, depending on the reply. The positive button posts the
 * bar's value to an add or update URL and finishes with a result. Each request's timeout value
 * doubles as a tag that onResponseDone uses to choose the handler, and the request and receipt
 * flags plus the current value survive recreation through the saved bundle.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Rating;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.widget.EditableRatingBar;

public class MyRatingActivity extends DialogActivity {
    private Author author;
    private Book book;
    private EditableRatingBar ratingBar;
    private int ratingValue;
    /**
     * Set once the lookup is sent so later resumes, including those after recreation, do not send
     * it again.
     */
    private boolean ratingRequested;
    /**
     * Once true, every resume rebuilds the editor layout instead of waiting for the lookup.
     */
    private boolean ratingReceived;
    /**
     * Stays null until a lookup or submit reply carries one; null makes buildRatingUrl choose an
     * Add path, non-null an Update path keyed by this rating's id.
     */
    private Rating rating;

    private class HasRatingResponseTask extends RatingResponseTask {
        public HasRatingResponseTask(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject object) {
            MyRatingActivity.this.rating = object.getRating();
            // Seeds the value that initRatingBar puts into the bar when showContent runs next.
            MyRatingActivity.this.ratingValue = MyRatingActivity.this.rating.getValue();
            MyRatingActivity.this.ratingReceived = true;
            MyRatingActivity.this.hideLoading();
            MyRatingActivity.this.showContent();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            MyRatingActivity.this.showErrorDialogWithFinish(2131952937, 2131953757, true);
        }

        @Override
        protected void onPartialSuccess() {
            // Status 40 still opens the editor with rating left as it was; status 20 and any other
            // status close the screen through an error dialog.
            if (getInfo().getStatus() == 40) {
                MyRatingActivity.this.ratingReceived = true;
                MyRatingActivity.this.showContent();
            } else if (getInfo().getStatus() == 20) {
                MyRatingActivity.this.showErrorDialogWithFinish(2131952937, 2131952903, true);
            } else {
                MyRatingActivity.this.showErrorDialogWithFinish(2131952937, 2131952920, true);
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            MyRatingActivity.this.showErrorDialogWithFinish(2131952937, 2131952911, true);
        }
    }

    /**
     * Shared base for both handlers; it hides the loading state before any retry dialog so the
     * dialog is not stacked over a spinner.
     */
    private abstract class RatingResponseTask extends SimpleActivity.ResponseHandler {
        public RatingResponseTask(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            MyRatingActivity.this.hideLoading();
            boolean isClosable = false;
            // Only the lookup request, tagged 1000, gets a closable dialog; a failed submission,
            // tagged 1001, gets a dialog that cannot be dismissed.
            if (getResponse().getRequest().getTimeout() == 1000) {
                isClosable = true;
            }
            MyRatingActivity.this.showErrorDialogWithFinish(2131952937, 2131952911, isClosable);
        }
    }

    private class SubmitRatingResponseTask extends RatingResponseTask {
        public SubmitRatingResponseTask(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject object) {
            MyRatingActivity.this.hideLoading();
            MyRatingActivity.this.showInfoToast(2131953944);
            MyRatingActivity.this.rating = object.getRating();
            // -1 is RESULT_OK, so the caller's onActivityResult learns that a rating was saved.
            MyRatingActivity.this.setResult(-1);
            MyRatingActivity.this.finish();
        }

        @Override
        protected void onPartialSuccess() {
            MyRatingActivity.this.hideLoading();
            // Unlike the lookup handler this does not finish, so the user stays on the editor and
            // can submit again.
            MyRatingActivity.this.showErrorDialog(2131952937, 2131952928);
        }
    }

    private CharSequence getTitleText() {
        return getResources().getText(2131951690);
    }

    private String buildRatingUrl() {
        // A book takes precedence over an author. For example, book id 42 with no rating yet gives
        // the base URL plus "/BookItems/AddRating/42", while an existing rating with id 7 gives
        // "/BookItems/UpdateRating/7".
        StringBuilder url = new StringBuilder(AppUrls.apiBaseUrl);
        if (this.book != null) {
            if (this.rating == null) {
                url.append("/BookItems/AddRating/");
                url.append(this.book.getId());
            } else {
                url.append("/BookItems/UpdateRating/");
                url.append(this.rating.getId());
            }
        } else if (this.rating == null) {
            url.append("/AuthorItems/AddRating/");
            url.append(this.author.getId());
        } else {
            url.append("/AuthorItems/UpdateRating/");
            url.append(this.rating.getId());
        }
        return url.toString();
    }

    private String buildAuthorHasRatingUrl() {
        return AppUrls.apiBaseUrl + "/AuthorItems/HasRating/" + this.author.getId();
    }

    private String buildBookHasRatingUrl() {
        return AppUrls.apiBaseUrl + "/BookItems/HasRating/" + this.book.getId();
    }

    private void setupButtons() {
        // Both buttons are wired only here, which runs only from showContent, so nothing can be
        // submitted before the lookup result is in.
        showButtonBar();
        getPositiveButton().setVisibility(0);
        getPositiveButton().setText(2131952746);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRatingActivity.this.submitRating();
            }
        });
        getNegativeButton().setVisibility(0);
        getNegativeButton().setText(2131952750);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRatingActivity.this.hideKeyboard();
                MyRatingActivity.this.finish();
            }
        });
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Arguments are read first because readArguments resets ratingValue to -1; the saved
            // value read just after then replaces that reset.
            readArguments(savedInstanceState);
            this.rating = (Rating) savedInstanceState.getParcelable("rating");
            this.ratingValue = savedInstanceState.getInt("ratingValue");
            this.ratingRequested = savedInstanceState.getBoolean("ratingRequested");
            this.ratingReceived = savedInstanceState.getBoolean("ratingReceived");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            readArguments(getIntent().getExtras());
        }
    }

    private void initRatingBar() {
        this.ratingBar = (EditableRatingBar) findViewById(R.id.ratingBar);
        // A ratingValue of -1 puts the bar in the below-zero state that submitRating refuses to
        // send.
        this.ratingBar.setValue(this.ratingValue);
    }

    private void prepareViews() {
    }

    private void requestHasRating() {
        Request request = null;
        if (this.book != null) {
            request = new Request(buildBookHasRatingUrl());
        }
        // When both a book and an author are present, the author lookup replaces the book one
        // because it is assigned second.
        if (this.author != null) {
            request = new Request(buildAuthorHasRatingUrl());
        }
        // Tag 1000 routes the reply to HasRatingResponseTask in onResponseDone.
        request.setTimeout(1000);
        makeRequest(request);
        this.ratingRequested = true;
    }

    private void readArguments(Bundle arguments) {
        if (arguments.containsKey("book")) {
            this.book = (Book) arguments.getParcelable("book");
        }
        if (arguments.containsKey("author")) {
            this.author = (Author) arguments.getParcelable("author");
        }
        // -1 means no value chosen yet; saved state or the lookup reply overwrites it later.
        this.ratingValue = -1;
    }

    private void submitRating() {
        // Rejects an untouched or cleared bar, since a negative value is never a valid rating to
        // send.
        if (this.ratingBar.getValue() < 0) {
            showWarningToast(2131953645);
            return;
        }
        hideKeyboard();
        showLoading();
        Request request = new Request(buildRatingUrl());
        // Tag 1001 routes the reply to SubmitRatingResponseTask, whose success path stores the
        // returned rating and closes the dialog.
        request.setTimeout(1001);
        request.setMethod(1);
        // Stored before sending so the value chosen is the one saved if the activity is recreated
        // while the request is pending.
        this.ratingValue = this.ratingBar.getValue();
        request.putParam("rating", String.valueOf(this.ratingValue));
        makeRequest(request);
    }

    private void showContent() {
        // Replaces the first layout with the editor layout, so the bar and buttons are looked up
        // again on each call.
        setContentView(2131559256);
        prepareViews();
        initRatingBar();
        setupButtons();
    }

    /**
     * Both overloads put only a book extra, so the screen opens in book mode and the result
     * returns to the given request code.
     */
    public static void startForBook(Activity activity, Book book, int requestCode) {
        Intent intent = new Intent(activity, MyRatingActivity.class);
        intent.putExtra("book", book);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForBook(DialogActivity activity, Book book, int requestCode) {
        Intent intent = new Intent(activity, MyRatingActivity.class);
        intent.putExtra("book", book);
        activity.startActivityForResult(intent, requestCode);
    }

    // 1000 marks the has-rating lookup, 1001 the rating submission
    @Override
    public void onResponseDone(Response response) {
        int timeout = response.getRequest().getTimeout();
        if (timeout == 1000) {
            new HasRatingResponseTask(response).process();
        } else if (timeout == 1001) {
            new SubmitRatingResponseTask(response).process();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first layout shown until showContent swaps in the editor after the lookup.
        setContentView(2131559026);
        setNeedsLogin(true);
        restoreState(savedInstanceState);
        if (this.book != null || this.author != null) {
            // The title is set only when a book or author was found in the arguments or the saved
            // state.
            setTitle(getTitleText());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it reapplies the saved bar value even though restoreState
        // already read it.
        this.ratingValue = savedInstanceState.getInt("ratingValue");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup waits until the user is signed in and runs at most once per activity, tracked
        // by ratingRequested.
        if (getApp().isSignedIn() && !this.ratingRequested) {
            requestHasRating();
        }
        if (this.ratingReceived) {
            showContent();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.book != null) {
            outState.putParcelable("book", this.book);
        }
        if (this.author != null) {
            outState.putParcelable("author", this.author);
        }
        outState.putParcelable("rating", this.rating);
        if (this.ratingBar != null) {
            // The bar is read only if the editor was built; before that, ratingValue is not
            // written to the bundle.
            this.ratingValue = this.ratingBar.getValue();
            outState.putInt("ratingValue", this.ratingValue);
        }
        outState.putBoolean("ratingRequested", this.ratingRequested);
        outState.putBoolean("ratingReceived", this.ratingReceived);
    }
}
