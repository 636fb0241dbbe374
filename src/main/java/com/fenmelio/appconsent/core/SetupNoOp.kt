/*
 * A no-argument callback that does nothing when invoked.
 */
package com.fenmelio.appconsent.core

internal object SetupNoOp : () -> Unit {
    override fun invoke() {}
}
