/*
 * Result callback that ignores the Boolean value it receives.
 */
package com.fenmelio.appconsent.core

internal object SaveConsentsOnResult : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
    }
}
