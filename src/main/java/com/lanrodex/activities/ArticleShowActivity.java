/*
 * Shows one article by placing an article detail fragment into an empty container layout. The
 * article arrives as a parcelable in the intent built by start and is put into saved state so it
 * survives recreation. The fragment is added only once, and after recreation the FragmentManager
 * restores the earlier one under the same tag.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.articles.ArticleDetailFragment;
import dashboard2.DashboardSection;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;

public class ArticleShowActivity extends Activity {
    Article article;
    ArticleDetailFragment articleFragment;

    /**
     * The tag lookup prevents a second fragment being added after recreation, and only a newly
     * created fragment is given the article.
     */
    private void showArticleFragment() {
        this.articleFragment = (ArticleDetailFragment) this.getSupportFragmentManager().findFragmentByTag("articleDetailFragment");
        if (this.articleFragment == null) {
            this.articleFragment = new ArticleDetailFragment();
            this.articleFragment.updateArticle(this.article);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.mainFragmentPane, this.articleFragment, "articleDetailFragment");
            transaction.commit();
        }

    }

    /**
     * Saved state is checked first, and with neither source the article stays null.
     */
    private void readArticle(Bundle bundle) {
        if (bundle != null) {
            this.article = bundle.getParcelable("showArticle");
        } else if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("showArticle")) {
            this.article = this.getIntent().getExtras().getParcelable("showArticle");
        }

    }

    /**
     * This screen sends no requests, so there is nothing to handle.
     */
    @Override
    public void onResponseDone(Response response) {

    }

    /**
     * Stores the article under the same key readArticle reads.
     */
    public static void start(android.app.Activity activity, Article article) {
        Intent intent = new Intent(activity, ArticleShowActivity.class);
        intent.putExtra("showArticle", article);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readArticle(savedInstanceState);
        // The container must exist before the transaction adds the fragment into mainFragmentPane.
        this.setContentView(R.layout.fragment_empty_fragment_container);
        this.showArticleFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("showArticle", this.article);
    }

    /**
     * Marks the articles section as this screen's main menu item.
     */
    @Override
    protected DashboardSection getMainMenuItem() {
        return DashboardSection.articles;
    }

}
