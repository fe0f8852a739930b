/*
 * Flow that collects its upstream through a UaFlowCollector wrapped around the caller's collector.
 */
package com.appodeal.ads.services.ua;

import coroutines.CoroutineIntrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappingFlow implements Flow {
    public final Flow upstream;

    public MappingFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.upstream.collect(new UaFlowCollector(collector), continuation);
        // The suspension marker is passed back unchanged so the coroutine can resume later; any
        // other result means collection finished, so Unit is returned.
        return result == CoroutineIntrinsics.getCoroutineSuspended() ? result : Unit.INSTANCE;
    }
}
