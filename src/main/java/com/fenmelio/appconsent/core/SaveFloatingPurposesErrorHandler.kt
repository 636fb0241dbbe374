package com.fenmelio.appconsent.core

/**
 * Notifies listeners with a [AppConsentError.SaveFloatingPurposesCachedError] error
 * and calls the failed function with the error.
 */
internal fun AppConsentCommon.handleSaveFloatingPurposesError(e: Throwable, failed: (Throwable) -> Unit) {
    mNoticeListeners.forEach { it.onError(AppConsentError.SaveFloatingPurposesCachedError(e)) }
    // The error is passed on as it is, without wrapping.
    failed(e)
}
