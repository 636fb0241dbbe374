/*
 * Notice callbacks for the host: onConsentGiven after consent, onError with the failed job's
 * AppConsentError.
 */
package com.fenmelio.appconsent.core.listener

import com.fenmelio.appconsent.core.AppConsentError

/**
 * Told on the main thread when the user's consent is given, and when a job of the SDK fails.
 */
interface AppConsentNoticeListener {
    fun onConsentGiven()
    fun onError(error: AppConsentError)
}
