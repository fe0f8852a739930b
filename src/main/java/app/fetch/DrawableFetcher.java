/*
 * Returns a Drawable as a memory result, first rasterising it when ImageUtils reports that it is a
 * vector. For a vector, BitmapTransformer draws it into a bitmap using the options' bitmap pool,
 * width, height and config, and that bitmap is rewrapped in a BitmapDrawable. Any other drawable
 * passes through unchanged. The result's flag records whether that conversion took place.
 */
package app.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.component.ComponentRegistry;
import app.image.DataSource;
import app.request.CodecContext;
import app.util.BitmapTransformer;
import app.util.ImageUtils;

import kotlin.coroutines.Continuation;

public final class DrawableFetcher implements Fetcher {

    private final Drawable data;
    private final CodecContext options;

    @Override
    public Object fetch(Continuation continuation) {
        boolean isVector = ImageUtils.isVector(this.data);
        Drawable drawable = this.data;
        if (isVector) {
            // The bitmap size comes from the requested width and height in the options, not from
            // the drawable's own intrinsic size.
            Bitmap bitmap = BitmapTransformer.INSTANCE.transform(this.data, this.options.getBitmapPool(), this.options.getWidth(), this.options.getHeight(), this.options.getConfig());
            drawable = new BitmapDrawable(this.options.getContext().getResources(), bitmap);
        }

        // The same boolean that chose the branch goes into the result, so it is true exactly when
        // the drawable was rebuilt from a vector.
        return new DrawResult(drawable, isVector, DataSource.MEMORY);
    }

    public DrawableFetcher( Drawable data, CodecContext options) {
        super();
        this.data = data;
        this.options = options;

    }

    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, CodecContext options, ComponentRegistry registry) {
            return newFetcher((Drawable) data, options, registry);
        }

        public Fetcher newFetcher(Drawable data, CodecContext options, ComponentRegistry registry) {
            return new DrawableFetcher(data, options);
        }
    }

}
