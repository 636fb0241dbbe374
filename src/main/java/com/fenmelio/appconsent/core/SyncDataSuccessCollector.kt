/*
 * Flow collector that ignores each emitted Boolean value and runs success once per emission.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class SyncDataSuccessCollector(private val success: () -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        success()
    }
}
