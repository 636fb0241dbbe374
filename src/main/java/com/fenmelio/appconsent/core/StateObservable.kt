/*
 * Notifies listeners of state changes as a property delegate on StateDao.state. Each assignment
 * that differs by equals launches consentListenerBlock on the main thread. The initial loaded
 * value never notifies, and common is read only inside the launched block, after construction has
 * finished.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State
import com.fenmelio.appconsent.core.util.geolocationSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class StateObservable(initialValue: State?, private val common: AppConsentCommon) :
    ObservableProperty<State?>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: State?, newValue: State?) {
        // Only a change by equals triggers the listener. Assigning an equal State does nothing.
        if (oldValue != newValue) {
            // Computed from the new value now, while the listener block reads common's state
            // later, when it runs.
            val isGeolocationExtended = geolocationSet(newValue)
            // The listener is dispatched to the main thread and runs after this assignment
            // returns, not inside it.
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch(block = consentListenerBlock(isGeolocationExtended, common))
        }
    }

}
