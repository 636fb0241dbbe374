/*
 * Forwards every Boolean that reaches this collector, unchanged, to the complete callback.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class SaveConsentsCollector(val complete: (Boolean) -> Unit) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        complete(value)
    }
}
