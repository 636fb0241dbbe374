/*
 * Saves each emitted State through mStateDao and passes the save's Boolean result to the
 * downstream collector.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State
import kotlinx.coroutines.flow.FlowCollector

fun setConsentableStatusCollector(collector: FlowCollector<Boolean>,
        common: AppConsentCommon): FlowCollector<State> = object : FlowCollector<State> {
    override suspend fun emit(value: State) {
        collector.emit(common.mStateDao.save(value))
    }
}
