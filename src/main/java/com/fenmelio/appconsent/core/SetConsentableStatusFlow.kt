/*
 * Builds a cold Boolean flow: nothing runs before collect, which then collects source, saves each
 * State and emits that save's result.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun setConsentableStatusFlow(source: Flow<State>, common: AppConsentCommon): Flow<Boolean> = object : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(setConsentableStatusCollector(collector, common))
    }
}
