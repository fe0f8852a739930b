/*
 * Turns the UMP form-load success callback into a coroutine resume. It stores the loaded form on
 * the owning UmpConsentForm, logs, then resumes the waiting continuation with a success result
 * holding Unit.
 */
package com.appodeal.consent.ump;

import com.appodeal.ads.ext.ResultExtKt;
import com.appodeal.consent.logger.ConsentLogger;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Unit;

import kotlinx.coroutines.e_2;

import runtime.Results;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public final e_2 continuation;

    public final UmpConsentForm form;

    public ConsentFormLoadListener(UmpConsentForm umpConsentForm, e_2 continuation) {
        this.form = umpConsentForm;
        this.continuation = continuation;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // Stored before the resume so the code that continues after the suspension can already
        // read the form from UmpConsentForm.
        this.form.consentForm = consentForm;
        ConsentLogger.debug("[UMP] UmpConsentForm - OnConsentFormLoadSuccessListener", (Throwable) null);
        e_2 pendingContinuation = this.continuation;
        Results.Companion companion = Results.Companion;
        pendingContinuation.resumeWith(Results.of(Results.box(ResultExtKt.asSuccess(Unit.INSTANCE))));
    }
}
