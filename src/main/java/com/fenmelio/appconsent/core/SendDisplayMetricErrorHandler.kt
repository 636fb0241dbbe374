package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

/**
 * Ignores errors of the display metric flow.
 */
@Suppress("UNUSED_PARAMETER")
internal fun FlowCollector<Unit>.handleSendDisplayMetricError(e: Throwable) {
}
