/*
 * Success callback with an empty body that does nothing.
 */
package com.fenmelio.appconsent.core

internal object SaveFloatingPurposesOnSuccess : () -> Unit {
    override fun invoke() {
    }
}
