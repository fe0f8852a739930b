/*
 * Shared picture-loading helpers for list adapters: each loadImage overload picks an ImageLoader
 * call based on what it is given, whether an entity, an article or a plain URL. Subclasses call
 * these from their row-building code; the previousUrl overloads let a recycled row skip reloading
 * a picture it already shows.
 */
package com.lanrodex.booxylibrary.ui.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

import app.files.AppUtils;
import app.storage.ImageLoader;

/**
 * Base of the list adapters whose rows show pictures: loads the pictures of entities, articles
 * and URLs into image views through ImageLoader.
 */
public abstract class BaseImageAdapter extends BaseListAdapter {

    public BaseImageAdapter(Context context) {
        super(context);
    }

    /** The cover, photo or logo of a book, author, user or publisher. */
    public void loadImage(BasicEntity entity, ImageView imageView) {
        // Dispatch is on the entity's type tag, and each cast relies on that tag matching the
        // actual class; types not listed here leave the view untouched.
        switch (entity.getType()) {
            case book:
                ImageLoader.loadBookImage((Book) entity, imageView);
                break;
            case author:
                ImageLoader.loadAuthorImage((Author) entity, imageView);
                break;
            case user:
                ImageLoader.loadUserImage((User) entity, imageView);
                break;
            case publisher:
                ImageLoader.loadPublisherImage((Publisher) entity, imageView);
                break;
        }
    }

    /** The picture of a review or a news article. */
    public void loadImage(Article article, ImageView imageView) {
        ImageLoader.loadImage(AppUtils.articleImageUrl(article), imageView);
    }

    /** An item without a picture gives an empty URL: the view is just cleared. */
    public void loadImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) imageView.setImageDrawable(null);
        else ImageLoader.loadImage(url, imageView);
    }

    /** With circular true the picture is cropped to a circle (avatars). */
    public void loadImage(String url, ImageView imageView, boolean circular) {
        ImageLoader.loadImageOption(url, imageView, circular);
    }

    /**
     * Loads the picture unless the view already shows it: previousUrl is the URL the recycled row
     * was last given.
     */
    public void loadImage(String url, ImageView imageView, String previousUrl) {
        // Delegates with circular false, so this overload never crops.
        loadImage(url, imageView, false, previousUrl);
    }

    public void loadImage(String url, ImageView imageView, boolean circular, String previousUrl) {
        // Skips only when both URLs are equal and url is not null: "a.jpg" against "a.jpg" returns
        // at once, while a null url always goes through to loadImageOption even if previousUrl is
        // also null.
        if (url != null && url.equals(previousUrl)) {
            return;
        }
        ImageLoader.loadImageOption(url, imageView, circular);
    }
}
