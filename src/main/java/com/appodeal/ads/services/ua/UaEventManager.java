/*
 * Eagerly created singleton whose constructor builds an event channel on a scope that runs on the
 * default dispatcher under the name ApdServicesEventManager. Loading this class forces
 * ServiceLocator's lazyService, so the channel is handed the shared ServiceContainer.
 */
package com.appodeal.ads.services.ua;

import coroutines.CoroutineNameElement;
import coroutines.DispatcherProvider;

import com.appodeal.ads.SessionTracker;
import com.appodeal.ads.services.ServiceContainer;
import com.appodeal.ads.services.ServiceLocator;

import kotlinx.coroutines.CoroutineScope;

public final class UaEventManager {

    public static final UaEventManager instance = new UaEventManager();
    public final UaEventChannel eventProcessor;

    public UaEventManager() {
        CoroutineScope scope = kotlinx.coroutines.i_2.a(DispatcherProvider.defaultDispatcher().plus(new CoroutineNameElement("ApdServicesEventManager")));
        SessionTracker tracker = SessionTracker.instance;
        ServiceContainer container = (ServiceContainer) ServiceLocator.lazyService.getValue();
        this.eventProcessor = new UaEventChannel(scope, container);
    }
}
