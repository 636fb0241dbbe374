/*
 * Wraps onSuccess as a Boolean collector; every emitted value, true or false, triggers the
 * callback.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

fun setConsentableConsentsCollector(onSuccess: () -> Unit): FlowCollector<Boolean> = object : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onSuccess()
    }
}
