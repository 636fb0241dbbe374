/*
 * Result of sending external ids or floating purposes: success, or failed with the Throwable.
 */
package com.fenmelio.appconsent.core.listener

/**
 * Told whether the server took the external ids (or the floating purposes).
 */
interface AppconsentSaveExternalIdsListener {
    fun success()
    fun failed(throwable: Throwable)
}
