/*
 * Outcome of an asynchronous save: a Boolean result, or the Throwable that stopped it.
 */
package com.fenmelio.appconsent.core.listener

interface AppConsentSaveCallback {
    fun onResult(result: Boolean)
    fun onError(error: Throwable)
}
