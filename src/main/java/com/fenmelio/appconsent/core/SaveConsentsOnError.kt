/*
 * Error callback that ignores whatever Throwable it is given.
 */
package com.fenmelio.appconsent.core

internal object SaveConsentsOnError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
