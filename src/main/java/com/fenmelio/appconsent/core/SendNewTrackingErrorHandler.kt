package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State

import kotlinx.coroutines.flow.FlowCollector

/**
 * Ignores errors of the new tracking flow.
 */
@Suppress("UNUSED_PARAMETER")
internal fun FlowCollector<State>.handleSendNewTrackingError(e: Throwable) {
}
