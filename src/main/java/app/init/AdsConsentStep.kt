/*
 * Runs the ad-consent step of app startup. startTask asks the User Messaging Platform for fresh
 * consent info and, on success, loads and shows the consent form if one is required. The success
 * path and the failure path both end in initAdsIfConsented. That method starts ads only when
 * consent allows, logs the outcome to analytics and signals completion through notifyInitDone.
 */
package app.init

import app.api.AdLoader
import analytics.EventParams
import androidx.fragment.app.FragmentActivity
import com.lanrodex.app.App
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger

/**
 * Handles the UMP (User Messaging Platform) consent flow.
 * Requests consent info, shows the consent form if required, then initializes ads if consent allows.
 */
class AdsConsentStep : InitModule() {

    /**
     * Guards the ad setup so it runs at most once; after it is set, later calls only signal
     * completion.
     */
    private val adsInitialized = AtomicBoolean(false)

    override fun getType(): ModuleType {
        return ModuleType.AdsUmp
    }

    override fun startTask() {
        val consentInformation = UserMessagingPlatform.getConsentInformation(requireContext())
        val activity = requireActivity()

        // The second lambda logs the error and still goes on to initAdsIfConsented, so a failed
        // consent request does not keep the step from reaching notifyInitDone.
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { showConsentFormIfRequired(activity, this, consentInformation) },
            { formError -> onConsentRequestFailed(this, consentInformation, formError) }
        )
    }

    private fun showConsentFormIfRequired(
        activity: FragmentActivity,
        d: AdsConsentStep,
        consentInformation: ConsentInformation
    ) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
            onConsentFormResult(d, consentInformation, formError)
        }
    }

    private fun onConsentFormResult(
        d: AdsConsentStep,
        consentInformation: ConsentInformation,
        formError: FormError?
    ) {
        // A form error is logged but does not stop the step; consent is then judged from whatever
        // consentInformation holds at that moment.
        formError?.let { Logger.error(TAG, it.message) }
        d.initAdsIfConsented(consentInformation)
    }

    private fun onConsentRequestFailed(
        d: AdsConsentStep,
        consentInformation: ConsentInformation,
        formError: FormError
    ) {
        Logger.error(TAG, formError.message)
        d.initAdsIfConsented(consentInformation)
    }

    private fun initAdsIfConsented(consentInformation: ConsentInformation) {
        // Ads are initialized only once, even if both consent callbacks fire
        if (adsInitialized.getAndSet(true)) {
            notifyInitDone()
            return
        }

        if (consentInformation.canRequestAds()) {
            AdLoader.initAds()
        }
        // The event records canRequestAds as the string "true" or "false", and it is logged
        // whether or not ads were started.
        App.getInstance().analytics.logEvent(
            requireContext(),
            "InitializeAddMob",
            EventParams.of("consentGranted", consentInformation.canRequestAds().toString())
        )

        notifyInitDone()
    }

    companion object {
        private const val TAG = "AdsUMPModule"
    }
}
