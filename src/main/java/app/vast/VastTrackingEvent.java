/*
 * Tracking event names for VAST playback and interaction, written in the VAST standard's own
 * camel-case spelling.
 */
package app.vast;

public enum VastTrackingEvent {

    creativeView,

    start,

    firstQuartile,

    midpoint,

    thirdQuartile,

    complete,

    mute,

    unmute,

    skip,

    pause,

    rewind,

    resume,

    fullscreen,

    expand,

    collapse,

    acceptInvitation,

    close
}
