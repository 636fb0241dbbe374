/*
 * Error callback that ignores the Throwable passed to it.
 */
package com.fenmelio.appconsent.core

internal object SaveFloatingPurposesOnError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
