/*
 * Saves each emitted State through the state store and passes the Boolean save result downstream.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State

import kotlinx.coroutines.flow.FlowCollector

internal class AcceptAllSaveCollector(private val collector: FlowCollector<Boolean>, private val common: AppConsentCommon) : FlowCollector<State> {

    override suspend fun emit(value: State) {
        val saved = common.mStateDao.save(value)
        collector.emit(saved)
    }
}
