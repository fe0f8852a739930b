/*
 * Book news list built on the paged BooksActivity, supplying only the news endpoint and the title
 * text that comes before the language instructions.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.text.TextUtils;

import com.lanrodex.R;
import com.lanrodex.app.Activity;

public class BooksNewsActivity extends BooksActivity {

    private static final String URL_BOOK_NEWS = AppUrls.apiBaseUrl + "/Book/GetBookNews";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BooksNewsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getRequestUrl() {
        return URL_BOOK_NEWS;
    }

    @Override
    protected CharSequence getTitleText() {
        // The trailing space separates this title from the instruction text that
        // updateLanguageLabel appends.
        return TextUtils.concat(getText(R.string.books_news_list_instructions), " ");
    }
}
