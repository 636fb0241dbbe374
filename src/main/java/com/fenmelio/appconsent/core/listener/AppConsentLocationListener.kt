/*
 * Geolocation notice callbacks: consent given, or the AppConsentError when a job fails.
 */
package com.fenmelio.appconsent.core.listener

import com.fenmelio.appconsent.core.AppConsentError

/**
 * As AppConsentNoticeListener, for the geolocation consentables.
 */
interface AppConsentLocationListener {
    fun onConsentGiven()
    fun onError(error: AppConsentError)
}
