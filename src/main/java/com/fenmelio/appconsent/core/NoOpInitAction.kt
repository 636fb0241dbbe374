/*
 * Zero-argument action that does nothing when invoked, used wherever a callback is required.
 */
package com.fenmelio.appconsent.core

internal object NoOpInitAction : () -> Unit {
    override fun invoke() {}
}
