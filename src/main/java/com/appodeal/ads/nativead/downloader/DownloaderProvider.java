/*
 * Builds the NativeDownloader with the application context on first read of lazyInstance, so
 * AppContextHolder's context must be set by then.
 */
package com.appodeal.ads.nativead.downloader;

import kotlin.Lazy;

import com.appodeal.ads.context.AppContextHolder;
import stdlib.LazyFactory;

public abstract class DownloaderProvider {

    public static final Lazy lazyInstance = LazyFactory.lazy(DownloaderProvider::create);

    public static final NativeDownloader create() {
        return new NativeDownloader(AppContextHolder.instance.context.getApplicationContext());
    }
}
