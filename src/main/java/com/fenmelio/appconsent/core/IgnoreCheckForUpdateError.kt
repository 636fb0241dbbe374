/*
 * A default checkForUpdate error callback that drops the failure.
 */
package com.fenmelio.appconsent.core

internal object IgnoreCheckForUpdateError : (Throwable) -> Unit {

    override operator fun invoke(it: Throwable) {
    }
}
