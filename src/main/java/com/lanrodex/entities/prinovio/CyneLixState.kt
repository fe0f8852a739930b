/*
 * Lists offer states, each paired with a string resource for its title, and maps upper-case JSON
 * names to constants.
 */
package com.lanrodex.entities.prinovio

import androidx.annotation.StringRes
import com.lanrodex.R
import com.fasterxml.jackson.annotation.JsonProperty

enum class CyneLixState(@StringRes val titleRes: Int) {
    /**
     * Without JsonProperty, Jackson matches CREATED by its constant name, which already equals the
     * JSON form.
     */
    CREATED(
        R.string.offer_list_item_state_created
    ),
    @JsonProperty("ACCEPTED")
    ACCEPTED(
        R.string.offer_list_item_state_accepted
    ),
    @JsonProperty("SEND")
    SEND(
        R.string.offer_list_item_state_send
    ),
    @JsonProperty("RECEIVED")
    RECEIVED(
        R.string.offer_list_item_state_received
    ),
    @JsonProperty("PAID")
    PAID(
        R.string.offer_list_item_state_paid
    ),
    @JsonProperty("CANCELLED")
    CANCELLED(
        R.string.offer_list_item_state_cancelled
    ),
}
