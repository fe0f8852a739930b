/*
 * Loads an image from the app's bundled assets, named by a Uri. The Factory returns a fetcher only
 * when ImageUtils accepts the Uri as an asset Uri, and returns null otherwise. fetch turns the
 * Uri's path into an asset path and opens it through the AssetManager. It buffers the stream into
 * an image source keyed by that path and guesses the MIME type from the same path.
 */
package app.fetch;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.component.ComponentRegistry;
import app.image.DataSource;
import app.image.ImageKey;
import app.image.ImageSources;
import app.io.SourceUtil;
import app.request.CodecContext;
import app.util.ImageUtils;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public final class UriFetcher implements Fetcher {

    private final Uri data;
    private final CodecContext options;

    @Override
    public Object fetch(Continuation continuation) {
        try {
            // The first path segment is dropped and the rest are joined with "/". For example,
            // segments [root, img, a.png] give "img/a.png".
            String path = CollectionsKt.joinToString$default(CollectionsKt.drop(this.data.getPathSegments(), 1), "/", null, null, 0, null, null, 62, null);
            return new FetchResult(ImageSources.fromSource(SourceUtil.buffer(SourceUtil.source(this.options.getContext().getAssets().open(path))), this.options.getContext(), new ImageKey(path)), ImageUtils.getMimeType(MimeTypeMap.getSingleton(), path), DataSource.DISK);
        } catch (Throwable throwable) {
            // The caught throwable is rethrown as it is, without wrapping, so an IOException from
            // a missing asset reaches the caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as from opening the asset) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public UriFetcher(Uri data, CodecContext options) {
        this.data = data;
        this.options = options;

    }


    public static final class Factory implements Fetcher.Factory {
        public Fetcher newFetcher(Uri data, CodecContext options, ComponentRegistry registry) {
            // A Uri that is not an asset Uri gives null rather than a fetcher.
            return !ImageUtils.isAssetUri(data) ? null : new UriFetcher(data, options);
        }

        @Override
        public Fetcher create(Object data, CodecContext options, ComponentRegistry registry) {
            return this.newFetcher((Uri) data, options, registry);
        }

    }

}
