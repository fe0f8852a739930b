/*
 * Resolves a native ad's remote icon, main image and video into local assets, then reports whether
 * the result is usable. Each asset is resolved in its own child coroutine in the caller's scope,
 * through the downloader's image loader or video downloader. Assets that are already local pass
 * through unchanged. A failed resolve collapses to null, and exactly one of onLoaded or onFailed
 * runs after all three finish.
 */
package com.appodeal.ads.nativead.downloader

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.appodeal.ads.ImageData
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.ScreenUtils
import com.appodeal.ads.VideoData
import com.appodeal.ads.ext.asSuccess
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.isLoaded
import com.appodeal.ads.utils.Log
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadNativeAssets(
    downloader: NativeDownloader,
    assets: MediaAssets,
    onLoaded: (MediaAssets) -> Unit,
    onFailed: () -> Unit
) {
    /* ––– Helpers ––– */

    suspend fun ImageData?.tryResolve(isMainImage: Boolean): Result<ImageData?>? {
        // Remote images are fetched cache first, an absent asset yields no Result at all, and any
        // other ImageData is wrapped as an immediate success.
        return when (this) {
            is ImageData.Remote -> runCatching {
                val imageLoader = downloader.imageLoader
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                val screenSize = ScreenUtils.getScreenSize(imageLoader.context)
                // Bounds come from the shorter screen side, capped at 1200. For example, a
                // 1080x2340 screen gives maxWidth 1080, a main-image height of 720 that is cut to
                // 700 below, and 700 for icons.
                val maxWidth = min(1200, min(screenSize.x, screenSize.y))
                var maxHeight = if (isMainImage) (maxWidth / 1.5f).toInt() else maxWidth
                if (maxHeight > 700) {
                    maxHeight = 700
                }
                // Halve the image until it fits into the allowed bounds
                var sampleSize = 1
                while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
                    sampleSize *= 2
                }
                // If the cache path can't be built, the error is logged and a null file is passed
                // on rather than failing the image here.
                val file = try {
                    File(CacheFiles.cacheDir(imageLoader.context), CacheFiles.fileName(remoteUrl))
                } catch (e: Exception) {
                    Log.log(e)
                    null
                }
                BitmapLoader.loadFromCache(file, isMainImage, options)
                    ?: BitmapLoader.download(remoteUrl, file, isMainImage, options, sampleSize)
            }.map {
                when (it) {
                    is BitmapImage -> ImageData.LocalDrawable(
                        BitmapDrawable(downloader.context.resources, it.imageBitmap)
                    )

                    is Path -> ImageData.LocalUri(
                        Uri.parse(it.imagePath)
                    )
                }
            }

            null -> null
            else -> this.asSuccess()
        }
    }

    suspend fun VideoData?.tryResolve(): Result<VideoData?>? {
        return when (this) {
            is VideoData.Remote -> downloader.videoDownloader.downloadVideo(remoteUrl).map {
                VideoData.LocalUri(it)
            }

            null -> null
            else -> this.asSuccess()
        }
    }

    // All three requests start before any await, so their downloads overlap rather than run one
    // after another.
    val iconRequest = async { assets.icon.tryResolve(isMainImage = false) }
    val mainImageRequest = async { assets.mainImage.tryResolve(isMainImage = true) }
    val videoRequest = async { assets.video.tryResolve() }

    // Here getOrNull turns a failed resolve into null, so the check below treats a failure the
    // same as a missing asset.
    val loadedAssets = MediaAssets(
        icon = iconRequest.await()?.getOrNull(),
        mainImage = mainImageRequest.await()?.getOrNull(),
        video = videoRequest.await()?.getOrNull()
    )

    // Success needs a loaded icon plus at least one of main image or video; for example, an icon
    // and video with no main image still count as loaded.
    if (loadedAssets.icon.isLoaded && (loadedAssets.mainImage.isLoaded || loadedAssets.video.isLoaded)) {
        onLoaded(loadedAssets)
        logInternal(message = "Native assets were loaded")
    } else {
        onFailed()
        logInternal(message = "Native assets were not loaded")
    }
}
