/*
 * Defers building the BidonAdapter until lazyInstance is first read; create returns a new adapter
 * per call.
 */
package com.appodeal.ads.bidon;

import kotlin.Lazy;

import stdlib.LazyFactory;

public abstract class BidonProvider {

    public static final Lazy lazyInstance = LazyFactory.lazy(BidonProvider::create);

    public static final BidonAdapter create() {
        return new BidonAdapter();
    }
}
