/*
 * Collector for a Unit flow that calls the success callback once per emitted value.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class InitSuccessCollector(private val success: () -> Unit) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        success()
    }
}
