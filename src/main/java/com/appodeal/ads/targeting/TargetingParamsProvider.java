/*
 * Builds TargetingParams on first read of lazyInstance, giving it the InitializingManager and a
 * scope combining a job from SupervisorJobFactory, the IO dispatcher and the name
 * ApdTargetingParams.
 */
package com.appodeal.ads.targeting;

import coroutines.CoroutineNameElement;
import coroutines.DispatcherProvider;
import coroutines.SupervisorJobFactory;

import com.appodeal.ads.initializing.InitializingManager;

import kotlin.Lazy;

import stdlib.LazyFactory;

public abstract class TargetingParamsProvider {

    public static final Lazy lazyInstance = LazyFactory.lazy(TargetingParamsProvider::create);

    public static final TargetingParams create() {
        // Each direct create call makes a new scope, separate from the one held by lazyInstance.
        return new TargetingParams(InitializingManager.instance,
                kotlinx.coroutines.i_2.a(SupervisorJobFactory.create(null, 1, null)
                        .plus(DispatcherProvider.ioDispatcher())
                        .plus(new CoroutineNameElement("ApdTargetingParams"))));
    }
}
