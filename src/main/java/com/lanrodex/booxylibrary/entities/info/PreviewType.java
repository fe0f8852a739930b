/*
 * Lists the preview sources a book can have; google_books is the only one.
 */
package com.lanrodex.booxylibrary.entities.info;

/**
 * Where a book's preview comes from; the preview screen loads the asset
 * book_preview/book_preview_&lt;name&gt;.html and puts the preview id into it.
 */
public enum PreviewType {
    google_books
}
