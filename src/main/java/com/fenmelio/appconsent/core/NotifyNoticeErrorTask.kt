/*
 * Reports a loading failure to every notice listener as a LoadingError. Location listeners get the
 * same error too, but only when at least one of the given consentables is a geolocation one.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.Consentable

internal class NotifyNoticeErrorTask(
    private val common: AppConsentCommon,
    private val consentables: List<Consentable>,
    private val error: Throwable
) {

    fun dispatch() {
        for (listener in common.mNoticeListeners) {
            listener.onError(AppConsentError.LoadingError(error))
        }

        if (consentables.any { it.isGeolocation }) {
            for (listener in common.mLocationListeners) {
                listener.onError(AppConsentError.LoadingError(error))
            }
        }
    }
}
