/*
 * Holds a snapshot of session counts, times and durations for an app version.
 */
package app.milestone

import version.AppVersion

data class VersionMilestone(
    val version: AppVersion,
    val sessionCount: Int,
    val firstSessionTime: Long,
    val lastSessionTime: Long,
    val currentSessionDuration: Long,
    val lastSessionDuration: Long
)
