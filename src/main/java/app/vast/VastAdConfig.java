/*
 * Read-only description of one VAST ad: its media resource, tracking links for playback
 * milestones, clicks, impressions, progress and errors, plus aspect ratio, skip and close
 * behaviour, autoplay and video size.
 */
package app.vast;

import common.TrackingLink;
import resource.VastResource;

public interface VastAdConfig {

    VastResource getVastResource();

    TrackingLink getStartTracking();

    TrackingLink getFirstQuartileTracking();

    TrackingLink getCompleteTracking();

    TrackingLink getCloseTracking();

    TrackingLink getClickTracking();

    TrackingLink getImpressionTracking();

    TrackingLink getErrorTracking();

    TrackingLink getProgressTracking();

    Float getAspectRatio();

    Integer getSkipOffset();

    boolean isVisibleOnEnd();

    boolean isAutoPlay();

    boolean isSkippable();

    Boolean isCloseable();

    Integer getVideoDuration();

    Integer getVideoWidth();
}
