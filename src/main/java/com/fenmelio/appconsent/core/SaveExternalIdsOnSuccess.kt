/*
 * Success callback that does nothing when invoked.
 */
package com.fenmelio.appconsent.core

internal object SaveExternalIdsOnSuccess : () -> Unit {
    override fun invoke() {
    }
}
