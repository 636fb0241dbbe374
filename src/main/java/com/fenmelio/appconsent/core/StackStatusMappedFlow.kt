/*
 * Flow that turns a State flow into Booleans. Collecting it collects upstream, saves every State
 * and emits each save result; nothing runs until collect is called.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StackStatusMappedFlow(private val upstream: Flow<State>, private val common: AppConsentCommon) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(StackStatusMapCollector(collector, common))
    }
}
