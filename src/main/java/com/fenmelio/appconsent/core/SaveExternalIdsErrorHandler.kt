package com.fenmelio.appconsent.core

/**
 * Notifies listeners with a [AppConsentError.SaveExternalIdsCachedError] error and
 * calls the failed function with a wrapping error.
 */
internal fun AppConsentCommon.handleSaveExternalIdsError(e: Throwable, failed: (Throwable) -> Unit) {
    mNoticeListeners.forEach { it.onError(AppConsentError.SaveExternalIdsCachedError(e)) }
    // The error is wrapped here: failed receives a new Throwable whose cause is e.
    failed(Throwable(e))
}
