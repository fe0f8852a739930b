/*
 * Holds four mutable play counters, each starting at 1 and changed in place.
 */
package app.ads

data class ImpressionCounter(
    var onVideoCompletedPlayCount: Int = 1,
    var onRewardedVideoCompletedPlayCount: Int = 1,
    var impressionNotifyDidCompleteAdPlayCount: Int = 1,
    var impressionSendVideoCompleteRequestPlayCount: Int = 1,
)
