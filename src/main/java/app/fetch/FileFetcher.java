/*
 * Opens a File through the system file system as an image source tagged as coming from disk. The
 * MIME type is guessed from the file's extension through the platform MimeTypeMap. The Factory
 * ignores the options and the registry and passes only the cast File. The file is opened when
 * fetch runs, not when the fetcher is built.
 */
package app.fetch;

import android.webkit.MimeTypeMap;

import app.component.ComponentRegistry;
import app.file.FileExtensions;
import app.image.DataSource;
import app.image.ImageSources;
import app.io.FileSystem;
import app.request.CodecContext;

import java.io.File;

import kotlin.coroutines.Continuation;

public final class FileFetcher implements Fetcher {

    private final File data;

    @Override
    public Object fetch(Continuation continuation) {
        // getMimeTypeFromExtension returns null for an extension it does not know, so the result
        // can carry no MIME type.
        return new FetchResult(ImageSources.fromSourceWithDefaults(FileSystem.Companion.source$default(FileSystem.SYSTEM, this.data, false, 1, null), null, null, null, 14, null), MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileExtensions.getExtension(this.data)), DataSource.DISK);
    }

    public FileFetcher(File data) {
        super();
        this.data = data;
    }

    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, CodecContext options, ComponentRegistry registry) {
            return newFetcher((File) data, options, registry);
        }

        public Fetcher newFetcher(File data, CodecContext options, ComponentRegistry registry) {
            return new FileFetcher(data);
        }
    }

}
