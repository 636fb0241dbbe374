/*
 * Handles a flow error by passing it to onError, and emits nothing to the collector.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class SyncDataCatchHandler(private val onError: (Throwable) -> Unit) {

    suspend operator fun FlowCollector<Boolean>.invoke(e: Throwable) {
        onError(e)
    }

}
