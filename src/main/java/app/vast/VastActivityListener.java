/*
 * Callbacks a VAST ad activity sends its host: a click with its tracking callback and URL,
 * display, close, failure with an AdError, and mute or volume changes.
 */
package app.vast;

import common.ActionCallback;
import errors.AdError;

import io.bidmachine.iab.vast.activity.VastActivity;

public interface VastActivityListener {

    void onAdAction(VastActivity activity, VastAd vastAd, ActionCallback trackingEvent, String url);

    void onAdShown(VastActivity activity, VastAd vastAd);

    void onAdClosed(VastActivity activity, VastAd vastAd);

    void onAdFailed(VastAd vastAd, AdError error);

    void onAdVolumeChanged(VastActivity activity, VastAd vastAd, boolean isNeedToMute);
}
