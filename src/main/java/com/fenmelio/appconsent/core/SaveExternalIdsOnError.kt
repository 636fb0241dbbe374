/*
 * Error callback that ignores the Throwable it receives.
 */
package com.fenmelio.appconsent.core

internal object SaveExternalIdsOnError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
