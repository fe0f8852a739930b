/*
 * Callbacks for video playback state, volume and size changes. The interface extends Serializable,
 * so implementations can be serialized with their holders.
 */
package app.vast;

import java.io.Serializable;

public interface VastPlaybackListener extends Serializable {

    void onVideoStarted();

    void onVideoRestarted();

    void onVideoResumed();

    void onVideoPaused();

    void onVideoStopped();

    void onVideoCompleted();

    void onVideoPrepared();

    void onVideoVolumeChanged(float volumeRatio);

    void onVideoSizeChanged(float videoWidth, float videoHeight);

}
