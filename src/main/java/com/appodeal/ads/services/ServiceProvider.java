/*
 * Defers constructing the ServiceBundle until lazyInstance is first read; create alone returns new
 * bundles.
 */
package com.appodeal.ads.services;

import kotlin.Lazy;

import stdlib.LazyFactory;

public abstract class ServiceProvider {

    public static final Lazy lazyInstance = LazyFactory.lazy(ServiceProvider::create);

    public static final ServiceBundle create() {
        return new ServiceBundle();
    }
}
