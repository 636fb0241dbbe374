/*
 * Persists every upstream State via the common state DAO and passes each save result on to the
 * downstream Boolean collector, one per State.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State

import kotlinx.coroutines.flow.FlowCollector

class VendorStatusMapCollector(private val collector: FlowCollector<Boolean>, private val common: AppConsentCommon) :
    FlowCollector<State> {
    override suspend fun emit(value: State) {
        common.mStateDao.save(value).also {
            collector.emit(it)
        }
    }
}
