package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Notice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The notice is ignored; IAB ids are emitted in the map's iteration order, so the last one
 * emitted triggers the save.
 */
fun setConsentableConsentsNotice(consents: Map<Int, ConsentStatus>, ): suspend (Notice) -> Flow<Int> = { _: Notice ->
    // Emits each IAB id of the given consents
    flow { consents.keys.forEach { iabId -> emit(iabId) } }
}
