package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits in map order, and the last key emitted is the one that saves.
 */
fun setExtraConsentableConsentsKeys(consents: Map<String, ConsentStatus>): suspend FlowCollector<String>.() -> Unit
        = { consents.keys.forEach { id -> emit(id) } }
