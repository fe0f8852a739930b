/*
 * Data class holding one task's action type, target, optional value and state groups.
 */
package model

internal data class EventTaskParams(
    val eventTaskType: ActionType,
    val target: String,
    val value: Any?,
    val stateGroups: List<Any?>,
) {
    internal companion object
}
