/*
 * Shares one ServiceContainer: lazyService and lazyServiceAlias both read lazyServiceStore, so
 * either returns the container it built on first access. createServiceStore makes a fresh
 * container per call, so callers needing the shared one go through the lazies.
 */
package com.appodeal.ads.services;

import kotlin.Lazy;

import stdlib.LazyFactory;

public abstract class ServiceLocator {

    public static final Lazy lazyService = LazyFactory.lazy(ServiceLocator::getService);
    public static final Lazy lazyServiceAlias = LazyFactory.lazy(ServiceLocator::getServiceAlias);
    public static final Lazy lazyServiceStore = LazyFactory.lazy(ServiceLocator::createServiceStore);

    public static final ServiceContainer getService() {
        return (ServiceContainer) lazyServiceStore.getValue();
    }

    public static final ServiceContainer getServiceAlias() {
        return (ServiceContainer) lazyServiceStore.getValue();
    }

    public static final ServiceContainer createServiceStore() {
        return new ServiceContainer();
    }
}
