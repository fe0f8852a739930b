/*
 * Pairs each offer type with its JSON string, also kept in backendValue.
 */
package com.lanrodex.entities.prinovio

import com.fasterxml.jackson.annotation.JsonProperty

enum class OfferType(val backendValue: String) {
    @JsonProperty("SELECTED")
    books("SELECTED"),
    @JsonProperty("UNKNOWN")
    indefinite("UNKNOWN")
}
