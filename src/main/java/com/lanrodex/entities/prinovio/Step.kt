/*
 * Names three steps; as with any enum, each ordinal follows declaration order.
 */
package com.lanrodex.entities.prinovio

enum class Step {
    Books,
    Infos,
    Result
}
