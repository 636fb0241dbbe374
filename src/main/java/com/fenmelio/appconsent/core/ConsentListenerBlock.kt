package com.fenmelio.appconsent.core

import kotlinx.coroutines.CoroutineScope

/**
 * Run on the main thread after each change of the state: notice listeners hear of a given consent,
 * location listeners of answered geolocation consentables.
 */
internal fun consentListenerBlock(isGeolocationExtended: Boolean, common: AppConsentCommon): suspend CoroutineScope.() -> Unit = {
    if (common.consentGiven()) common.mNoticeListeners.forEach { it.onConsentGiven() }
    if (isGeolocationExtended) common.mLocationListeners.forEach { it.onConsentGiven() }
}
