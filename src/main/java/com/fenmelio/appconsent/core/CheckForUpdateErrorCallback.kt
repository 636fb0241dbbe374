/*
 * Forwards an update-check error unchanged to the wrapped callback.
 */
package com.fenmelio.appconsent.core

internal class CheckForUpdateErrorCallback(private val callback: (Throwable) -> Unit) : (Throwable) -> Unit {

    override operator fun invoke(it: Throwable) {
        callback(it)
    }
}
