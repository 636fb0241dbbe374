/*
 * Error callback that discards any Throwable it receives, with no logging.
 */
package com.fenmelio.appconsent.core

internal object SyncDataErrorIgnore : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
