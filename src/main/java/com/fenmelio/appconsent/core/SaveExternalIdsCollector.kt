/*
 * Turns each error response a flow emits into a call to either success or failed; a failure
 * carries the response description wrapped in a new Throwable.
 */
package com.fenmelio.appconsent.core

import ac.AcError

import kotlinx.coroutines.flow.FlowCollector

internal class SaveExternalIdsCollector(
    private val success: () -> Unit,
    private val failed: (Throwable) -> Unit,
) : FlowCollector<AcError.ErrorResponse> {

    override suspend fun emit(value: AcError.ErrorResponse) {
        // Success only when the response equals its default instance; any other response goes to
        // failed.
        if (value == AcError.ErrorResponse.getDefaultInstance())
            success()
        else
            failed(Throwable(value.description))
    }
}
