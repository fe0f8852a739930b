/*
 * Lists six consent cache types in a fixed order; getTypes reads them through the shared Lazy,
 * which calls createTypes to build the array.
 */
package com.appodeal.consent.cache;

import kotlin.Lazy;

import runtime.LazyFactory;

public abstract class CacheProviders {

    // Built on first access
    public static final Lazy types = LazyFactory.create(CacheProviders::createTypes);

    public static final CacheType[] getTypes() {
        // The cast is needed because the Lazy is declared without a type argument.
        return (CacheType[]) types.getValue();
    }

    public static final CacheType[] createTypes() {
        return new CacheType[]{
                TcfCacheType.INSTANCE,
                UsPrivacyCacheType.INSTANCE,
                GppCacheType.INSTANCE,
                AdditionalConsentCacheType.INSTANCE,
                GoogleCacheType.INSTANCE,
                AppodealCacheType.INSTANCE
        };
    }
}
