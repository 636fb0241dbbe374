/*
 * Turns an advertising-id flow into a Unit flow that runs the id check on each emitted id.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CheckAdIdFlow(private val upstream: Flow<String>, private val common: AppConsentCommon) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(CheckAdIdCollector(collector, common))
    }
}
