/*
 * Names a file path as the other kind of image source.
 */
package com.appodeal.ads.nativead.downloader

internal data class Path(val imagePath: String) : ImageSource
