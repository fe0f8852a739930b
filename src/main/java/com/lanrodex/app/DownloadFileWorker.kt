/*
 * Downloads the file at a given URL into the device's shared Downloads collection through
 * MediaStore, as a WorkManager coroutine worker. doWork reads URL, PATH and NAME from the input
 * data, and download fetches the URL with OkHttp on the IO dispatcher. It then inserts a pending
 * MediaStore row, copies the response body into it and clears the pending flag. It returns the new
 * content URI under dest_uri. Network exceptions, an unsuccessful HTTP status or a failed insert
 * all end in Result.failure rather than a retry.
 */
package com.lanrodex.app

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadFileWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * A missing URL or PATH becomes an empty string; only a missing NAME fails at once.
     */
    override suspend fun doWork(): Result {
        val url = inputData.getString("URL") ?: ""
        val filepath = inputData.getString("PATH") ?: ""
        val filename = inputData.getString("NAME") ?: return Result.failure()

        return download(url, filepath, filename)
    }

    /**
     * A new client with 30-second connect and read timeouts is built for each run. The work runs
     * on Dispatchers.IO because execute() blocks the thread.
     */
    private suspend fun download( url: String, filepath: String, filename: String): Result =
        withContext(Dispatchers.IO) {

            // Make request
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            var request: Request = Request.Builder()
                .url(url)
                .build()
            // SSLException extends IOException, so it has to be caught first to get its own log
            // line; both cases return failure.
            val response: Response = try {
                client.newCall(request).execute()
            } catch (ce: SSLException) {
                Log.e("DownloadBookWorker", "SSL Exception on address: \n$url")
                return@withContext Result.failure()
            } catch (ie: IOException) {
                Log.e("Connection", "IO Exception on address: \n$url")
                ie.printStackTrace()
                return@withContext Result.failure()
            }

            // Process request
            var destUri: Uri? = null
            // use closes the response on every exit from this block, including the early success
            // return.
            response.use { if (response.isSuccessful) {
                val values = ContentValues().apply {
                    put(MediaStore.DownloadColumns.DISPLAY_NAME, filename)
                    // The row stays pending, hidden from other apps, until the copy finishes and
                    // the flag is cleared.
                    put(MediaStore.DownloadColumns.IS_PENDING, true)
                    // DIRECTORY_DOWNLOADS is joined to PATH with no separator, so a PATH of
                    // "/books" gives "Download/books".
                    put(MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + filepath)
                }
                val resolver = App.appContext.contentResolver
                val uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI
                // insert returns null when no row can be created, which falls through to the
                // failure at the end.
                destUri = resolver.insert(uri, values)
                if (destUri != null) {
                    val sourceStream = response.body?.byteStream()
                    val destStream = resolver.openOutputStream(destUri)
                    // If the output stream or the body stream is null, no bytes are copied, yet
                    // the steps below still mark the row finished and report success.
                    destStream?.use { stream: OutputStream ->
                        sourceStream?.copyTo(stream)
                        stream.flush()
                        stream.close()
                    }
                    // The same values are written back, so the update resends the name and path
                    // along with IS_PENDING false, which publishes the file.
                    values.put(MediaStore.DownloadColumns.IS_PENDING, false)
                    resolver.update(destUri, values, null, null)

                    // Observers of this work read the content URI string from the dest_uri key.
                    val output = workDataOf("dest_uri" to destUri.toString())
                    return@withContext Result.success(output)
                }
            } }

            // This is reached on a non-2xx response or when the MediaStore insert returned null.
            return@withContext Result.failure()
        }
}
