/*
 * Error callback for theme loading that swallows every Throwable silently.
 */
package com.fenmelio.appconsent.core

internal object IgnoreRemoteThemeError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
