/*
 * Wraps an in-memory Bitmap as a drawable result. The Factory casts the incoming object to Bitmap
 * and builds a fetcher holding it and the codec context. fetch wraps the bitmap in a
 * BitmapDrawable built with the context's resources and reports it as coming from memory. It
 * returns the result directly and never uses the continuation.
 */
package app.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.component.ComponentRegistry;
import app.image.DataSource;
import app.request.CodecContext;

import kotlin.coroutines.Continuation;

public final class BitmapFetcher implements Fetcher {

    private final Bitmap data;
    private final CodecContext options;

    @Override
    public Object fetch(Continuation continuation) {
        // The bitmap is not redrawn or copied here, and false is the flag DrawableFetcher passes
        // when it did not rasterise a vector.
        return new DrawResult(new BitmapDrawable(this.options.getContext().getResources(), this.data), false, DataSource.MEMORY);
    }

    public BitmapFetcher( Bitmap data, CodecContext options) {
        this.data = data;
        this.options = options;

    }


    public static final class Factory implements Fetcher.Factory {
        public Fetcher newFetcher(Bitmap data, CodecContext options, ComponentRegistry registry) {
            return new BitmapFetcher(data, options);
        }

        @Override
        public Fetcher create(Object data, CodecContext options, ComponentRegistry registry) {
            // The cast throws ClassCastException for anything that is not a Bitmap, because the
            // factory does no type check of its own.
            return this.newFetcher((Bitmap) data, options, registry);
        }

    }

}
