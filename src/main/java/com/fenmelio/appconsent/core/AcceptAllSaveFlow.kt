/*
 * Wraps a State flow so that collecting it saves each upstream State and emits one Boolean save
 * result per State.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AcceptAllSaveFlow(private val upstream: Flow<State>, private val common: AppConsentCommon) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AcceptAllSaveCollector(collector, common))
    }
}
