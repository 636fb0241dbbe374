package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.util.getConsentables

/**
 * Notifies notice listeners with a [AppConsentError.ConsentError] error, and location listeners too
 * when one of the consentables is a geolocation one.
 */
internal fun AppConsentCommon.notifySaveConsentsError(error: Throwable) {
    mNoticeListeners.forEach { it.onError(AppConsentError.ConsentError(error)) }
    // Location listeners get the error only when the saved state holds at least one geolocation
    // consentable.
    if (mStateDao.state.getConsentables().any { it.isGeolocation }) {
        mLocationListeners.forEach { it.onError(AppConsentError.ConsentError(error)) }
    }
}
