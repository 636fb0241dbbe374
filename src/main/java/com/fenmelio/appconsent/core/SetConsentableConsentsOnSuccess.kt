/*
 * Success callback that does nothing when called.
 */
package com.fenmelio.appconsent.core

internal object SetConsentableConsentsOnSuccess : () -> Unit {
    override fun invoke() {
    }
}
