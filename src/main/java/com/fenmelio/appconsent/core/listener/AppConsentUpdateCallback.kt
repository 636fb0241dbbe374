/*
 * onResult is true when the notice must be shown again; onError carries failures.
 */
package com.fenmelio.appconsent.core.listener

/**
 * Told whether the notice must be shown again.
 */
interface AppConsentUpdateCallback {
    fun onResult(result: Boolean)
    fun onError(error: Throwable)
}
