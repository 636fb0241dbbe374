/*
 * Hands the caught Throwable, unchanged, to the supplied onError callback.
 */
package com.fenmelio.appconsent.core

internal fun handleSaveConsentsFlowError(onError: (Throwable) -> Unit, e: Throwable) {
    onError(e)
}
