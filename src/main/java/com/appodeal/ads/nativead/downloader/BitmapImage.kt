/*
 * Wraps an in-memory decoded bitmap as one kind of ImageSource.
 */
package com.appodeal.ads.nativead.downloader

import android.graphics.Bitmap

internal class BitmapImage(val imageBitmap: Bitmap) : ImageSource
