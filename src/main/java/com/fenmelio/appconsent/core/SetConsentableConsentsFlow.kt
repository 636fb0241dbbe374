/*
 * Turns a map of consent statuses into a flow of its Int keys.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits each key of [consents].
 */
internal suspend fun FlowCollector<Int>.emitConsentableKeys(consents: Map<Int, ConsentStatus>) {
    // Keys go out in the map's iteration order, and an empty map emits nothing.
    consents.keys.forEach { emit(it) }
}
