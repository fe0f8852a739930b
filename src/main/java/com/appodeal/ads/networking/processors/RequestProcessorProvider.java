/*
 * Assembles a RequestProcessor on first read of lazyInstance from the registry's index provider,
 * the app context holder, the UA event manager and the targeting data.
 */
package com.appodeal.ads.networking.processors;

import com.appodeal.ads.context.AppContextHolder;
import com.appodeal.ads.network.IndexProvider;
import com.appodeal.ads.networking.endpoint.EndpointRegistry;
import com.appodeal.ads.services.ua.UaEventManager;
import com.appodeal.ads.targeting.TargetingData;

import kotlin.Lazy;

import stdlib.LazyFactory;

public abstract class RequestProcessorProvider {

    public static final Lazy lazyInstance = LazyFactory.lazy(RequestProcessorProvider::create);

    public static final RequestProcessor create() {
        // Reading the registry lazy here forces it to be built no later than the processor.
        return new RequestProcessor((IndexProvider) EndpointRegistry.lazyIndexProvider.getValue(),
                AppContextHolder.instance,
                UaEventManager.instance,
                TargetingData.instance);
    }
}
