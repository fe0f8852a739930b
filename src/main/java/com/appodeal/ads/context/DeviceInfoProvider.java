/*
 * Delays creating a ContextState until lazyInstance is first read; calling create directly skips
 * that cache.
 */
package com.appodeal.ads.context;

import kotlin.Lazy;

import stdlib.LazyFactory;

public abstract class DeviceInfoProvider {

    public static final Lazy lazyInstance = LazyFactory.lazy(DeviceInfoProvider::create);

    public static final ContextState create() {
        return new ContextState();
    }
}
