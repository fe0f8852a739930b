/*
 * Menu screen for the books section: six buttons share one click handler that opens the matching
 * books activity, and the free e-books button is shown only when the user's language is cs or sk.
 */
package com.lanrodex.activities;

import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Language;

import java.util.Arrays;

import dashboard2.DashboardSection;

public class BooksCrossroadActivity extends Activity implements View.OnClickListener {

    @Override
    public void onResponseDone(Response response) {

    }

    @Override
    protected DashboardSection getMainMenuItem() {
        return DashboardSection.books;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; a view whose id is not listed here does nothing.
        int id = v.getId();
        if (id == R.id.button_ranking) {
            BookRankingActivity.start(this);
        } else if (id == R.id.button_editorial) {
            RecommendedBooksActivity.start(this);
        } else if (id == R.id.button_news) {
            BooksNewsActivity.start(this);
        } else if (id == R.id.button_in_work) {
            BooksPreparingActivity.start(this);
        } else if (id == R.id.button_series) {
            BookSeriesActivity.launch(this);
        } else if (id == R.id.button_free_ebooks) {
            BooksFreeEBooksActivity.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_crossroad);

        // The same listener serves every button, so adding a button needs both a registration here
        // and a branch in onClick.
        findViewById(R.id.button_ranking).setOnClickListener(this);
        findViewById(R.id.button_editorial).setOnClickListener(this);
        findViewById(R.id.button_free_ebooks).setOnClickListener(this);
        findViewById(R.id.button_series).setOnClickListener(this);
        findViewById(R.id.button_news).setOnClickListener(this);
        findViewById(R.id.button_in_work).setOnClickListener(this);

        // Visibility is set either way from the user's language, and only at creation, so it does
        // not change while this screen stays open.
        if (Arrays.asList(Language.cs, Language.sk).contains(Language.getUserLang(getContext()))) {
            findViewById(R.id.button_free_ebooks).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.button_free_ebooks).setVisibility(View.GONE);
        }

    }
}
