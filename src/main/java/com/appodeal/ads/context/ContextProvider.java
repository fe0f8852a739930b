/*
 * Wraps the shared AppContextHolder in a ContextInfo when lazyInstance is first read; direct
 * create calls build new ones.
 */
package com.appodeal.ads.context;

import kotlin.Lazy;

import stdlib.LazyFactory;

public abstract class ContextProvider {

    public static final Lazy lazyInstance = LazyFactory.lazy(ContextProvider::create);

    public static final ContextInfo create() {
        return new ContextInfo(AppContextHolder.instance);
    }
}
