/*
 * Wraps the cause of a failure. The subclass tells which kind of job failed.
 */
package com.fenmelio.appconsent.core

/**
 * A failure told to the listeners, with its cause.
 */
sealed class AppConsentError(val throwable: Throwable) {
    class ConsentError(throwable: Throwable) : AppConsentError(throwable)
    class LoadingError(throwable: Throwable) : AppConsentError(throwable)
    class SaveExternalIdsCachedError(throwable: Throwable) : AppConsentError(throwable)
    class SaveFloatingPurposesCachedError(throwable: Throwable) : AppConsentError(throwable)
}
