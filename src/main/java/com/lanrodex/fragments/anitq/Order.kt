/*
 * Search sort orders; the name of each constant is sent as the order request parameter.
 */
package com.lanrodex.fragments.anitq

import androidx.annotation.Keep

@Keep
enum class Order {
    newest, alphabet, price
}
