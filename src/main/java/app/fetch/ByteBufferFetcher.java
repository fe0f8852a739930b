/*
 * Copies the bytes of a ByteBuffer into a fresh Buffer2 and turns that buffer into an image source
 * tagged as coming from memory. The Factory casts the data object and hands it, with the options,
 * to the fetcher. After the copy the original buffer is rewound, so the caller's ByteBuffer stays
 * readable.
 */
package app.fetch;

import app.component.ComponentRegistry;
import app.image.DataSource;
import app.image.ImageSources;
import app.io.Buffer2;
import app.request.CodecContext;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.coroutines.Continuation;

public final class ByteBufferFetcher implements Fetcher {

    private final ByteBuffer data;
    private final CodecContext options;

    @Override
    public Object fetch(Continuation continuation) {
        Buffer2 buffer;
        // The finally block sets the source position to 0 whether or not the copy succeeds, so a
        // later fetch of the same buffer starts again from the first byte rather than from its old
        // position.
        try {
            buffer = new Buffer2();
            buffer.write(this.data);
        } finally {
            ((Buffer) this.data).position(0);
        }
        // No MIME type is supplied here, only the copied bytes and the context.
        return new FetchResult(ImageSources.fromBuffer(buffer, this.options.getContext()), null, DataSource.MEMORY);

    }

    public ByteBufferFetcher(ByteBuffer data, CodecContext options) {
        this.data = data;
        this.options = options;
    }


    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, CodecContext options, ComponentRegistry registry) {
            return newFetcher((ByteBuffer) data, options, registry);
        }

        public Fetcher newFetcher(ByteBuffer data, CodecContext options, ComponentRegistry registry) {
            return new ByteBufferFetcher(data, options);
        }
    }

}
