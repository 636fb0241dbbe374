/*
 * A no-argument callback that does nothing when invoked.
 */
package com.fenmelio.appconsent.core

internal object SyncDataNoOp : () -> Unit {
    override fun invoke() {}
}
