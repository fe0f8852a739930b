/*
 * Holds the context shared by the image loader and the video downloader, and creates each one
 * lazily on first access, so the asset loader reaches both through one object.
 */
package com.appodeal.ads.nativead.downloader

import android.content.Context

internal class NativeDownloader(val context: Context) {

    val imageLoader: BitmapLoader by lazy { createImageLoader(this) }
    val videoDownloader: VideoDownloader by lazy { createVideoDownloader(this) }

    private companion object {

        private fun createImageLoader(ad: NativeDownloader): BitmapLoader {
            return BitmapLoader(ad.context)
        }

        private fun createVideoDownloader(ad: NativeDownloader): VideoDownloader {
            return VideoDownloader(ad.context)
        }

    }

}
