/*
 * Pairs each consent standard label with its stored-key name: a prefix for the two TCF versions
 * and the full key for US privacy; lazyKeys holds the array built on first read.
 */
package com.appodeal.ads.regulator.shared;

import kotlin.Lazy;
import kotlin.Pair;

import stdlib.EventParams;
import stdlib.LazyFactory;

public abstract class ConsentKeys {

    public static final Lazy lazyKeys = LazyFactory.lazy(ConsentKeys::getConsentKeys);

    public static final Pair[] getConsentKeys() {
        return new Pair[] {
                EventParams.pairOf("IAB_TCF_V1.1", "IABConsent_"),
                EventParams.pairOf("IAB_TCF_V2.2", "IABTCF_"),
                EventParams.pairOf("IAB_US_PRIVACY", "IABUSPrivacy_String")
        };
    }
}
