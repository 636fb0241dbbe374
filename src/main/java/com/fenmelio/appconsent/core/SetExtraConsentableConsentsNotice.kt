/*
 * Ignores the notice and returns a new flow that emits each extra id of consents in the map's
 * order.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Notice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun setExtraConsentableConsentsNotice(consents: Map<String, ConsentStatus>, ): suspend (Notice) -> Flow<String> = { _: Notice ->
    flow(setExtraConsentableConsentsKeys(consents))
}
