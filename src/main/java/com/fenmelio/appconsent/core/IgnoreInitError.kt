/*
 * Error callback that accepts any Throwable and does nothing with it.
 */
package com.fenmelio.appconsent.core

internal object IgnoreInitError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
