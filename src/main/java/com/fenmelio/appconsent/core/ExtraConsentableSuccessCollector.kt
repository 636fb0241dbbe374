/*
 * Flow collector that ignores each emitted Boolean, true or false, and runs success once per
 * emission.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class ExtraConsentableSuccessCollector(private val success: () -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        success()
    }
}
