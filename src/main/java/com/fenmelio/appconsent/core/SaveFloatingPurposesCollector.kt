/*
 * Reads each emitted error response: one equal to the default instance clears the consent
 * provider's saved floating time and then calls success, and any other response calls failed with
 * its description wrapped in a Throwable.
 */
package com.fenmelio.appconsent.core

import ac.AcError

import kotlinx.coroutines.flow.FlowCollector

internal class SaveFloatingPurposesCollector(
    private val common: AppConsentCommon,
    private val success: () -> Unit,
    private val failed: (Throwable) -> Unit
) : FlowCollector<AcError.ErrorResponse> {

    override suspend fun emit(value: AcError.ErrorResponse) {
        if (value == AcError.ErrorResponse.getDefaultInstance()) {
            // Cleared before success runs, so the success callback already sees the cleared state.
            common.mConsentProvider.clearSaveFloatingTime()
            success()
        } else
            failed(Throwable(value.description))
    }
}
