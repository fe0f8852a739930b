/*
 * Opens files from the app's assets for a given path and chooses a MIME type for them,
 * decompressing .svgz files while they are read.
 */
package webkit.compat;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class AssetPathHandler {
    private final Context context;

    public AssetPathHandler(Context context) {
        this.context = context;
    }

    /**
     * Falls back to text/plain when U3.r_2.a returns null for the path.
     */
    public static String getMimeType(String path) {
        String type = U3.r_2.a(path);
        return type == null ? "text/plain" : type;
    }

    private static InputStream wrapGzipStream(String path, InputStream inputStream) throws IOException {
        return path.endsWith(".svgz") ? new GZIPInputStream(inputStream) : inputStream;
    }

    public InputStream openAsset(String path) throws IOException {
        String trimmed = stripLeadingSlash(path);
        InputStream stream = context.getAssets().open(trimmed, 2);
        return wrapGzipStream(trimmed, stream);
    }

    /**
     * Removes one leading slash, so /www/a.svgz becomes www/a.svgz; a lone / is left as it is.
     */
    private static String stripLeadingSlash(String path) {
        return path.length() > 1 && path.charAt(0) == '/' ? path.substring(1) : path;
    }
}
