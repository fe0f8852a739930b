/*
 * Downloads a video URL into a cache file named from the URL and returns that file's URI, reusing
 * the file when it already has content.
 */
package com.appodeal.ads.nativead.downloader

import android.content.Context
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import com.appodeal.ads.utils.Log
import java.io.File

internal class VideoDownloader(private val context: Context) {

    fun downloadVideo(url: String): Result<Uri> {
        return runCatching {
            // A failure to build the cache path is logged, then requireNotNull throws, which
            // runCatching turns into a failed Result.
            val file = requireNotNull(
                try {
                    val parentDir = CacheFiles.cacheDir(context)
                    val fileName = CacheFiles.fileName(url)
                    File(parentDir, fileName)
                } catch (e: Exception) {
                    Log.log(e)
                    null
                }
            )
            // An existing non-empty file counts as cached, while a zero-length one is downloaded
            // again.
            if (!file.exists() || file.length() == 0L) {
                try {
                    CacheFiles.download(file.outputStream(), url)
                } catch (e: Exception) {
                    // Deleting the partial file stops the check above from accepting it later, and
                    // rethrowing makes the Result a failure.
                    file.delete()
                    throw e
                }
                ThumbnailUtils.createVideoThumbnail(
                    file.path,
                    MediaStore.Images.Thumbnails.MINI_KIND
                )
            }
            val uri = Uri.fromFile(file)
            uri
        }
    }

}
