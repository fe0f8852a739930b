/*
 * Maps upper-case JSON state values to constants; CyneLixBook parcels the ordinal, so reordering
 * constants changes parcel decoding.
 */
package com.lanrodex.entities.prinovio

import com.fasterxml.jackson.annotation.JsonProperty

enum class CyneLixBookState {
    @JsonProperty("OK")
    ok,
    @JsonProperty("OK_ADDED")
    ok_added,
    @JsonProperty("MISSING")
    missing,
    @JsonProperty("MISSING_REPLACED")
    missingReplaced,
    @JsonProperty("OK_REPLACED")
    okReplaced,
    @JsonProperty("REJECTED")
    rejected
}
