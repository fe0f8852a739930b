/*
 * Turns the UMP consent-info update success callback into a coroutine resume: after logging, it
 * hands the ConsentInformation captured at construction to the waiting continuation as its result.
 */
package com.appodeal.consent.ump;

import com.appodeal.consent.logger.ConsentLogger;
import com.google.android.ump.ConsentInformation;

import coroutines.Resumable;

import runtime.Results;

public final class ConsentInfoUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final Resumable continuation;

    public final ConsentInformation consentInformation;

    public ConsentInfoUpdateListener(Resumable continuation, ConsentInformation information) {
        this.continuation = continuation;
        this.consentInformation = information;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        ConsentLogger.debug("[UMP] OnConsentInfoUpdateSuccessListener", (Throwable) null);
        Resumable pendingContinuation = this.continuation;
        ConsentInformation information = this.consentInformation;
        Results.Companion companion = Results.Companion;
        // The success callback carries no data, so the resumed value is the object given to the
        // constructor, read once the update has finished.
        pendingContinuation.resumeWith(Results.of(information));
    }
}
