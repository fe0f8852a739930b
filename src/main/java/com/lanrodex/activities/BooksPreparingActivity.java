/*
 * List of books in preparation built on the paged BooksActivity, supplying only the prepared-books
 * endpoint and the title text that comes before the language instructions.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.text.TextUtils;

import com.lanrodex.R;
import com.lanrodex.app.Activity;

public class BooksPreparingActivity extends BooksActivity {

    private static final String URL_PREPARED_BOOKS = AppUrls.apiBaseUrl + "/Book/GetPrepared";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BooksPreparingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getRequestUrl() {
        return URL_PREPARED_BOOKS;
    }

    @Override
    protected CharSequence getTitleText() {
        // The trailing space keeps this title apart from the instruction text that
        // updateLanguageLabel appends after it.
        return TextUtils.concat(getText(R.string.books_in_preparation_list_instructions), " ");
    }
}
