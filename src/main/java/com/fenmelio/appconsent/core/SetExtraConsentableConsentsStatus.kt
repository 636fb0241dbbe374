/*
 * Maps an extra id to a flow that sets the first cached consentable with that extraId to its
 * status in consents, then concatenates the save step; uncached ids use -1 and missing entries
 * UNDEFINED.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat

fun setExtraConsentableConsentsStatus(common: AppConsentCommon,
        consents: Map<String, ConsentStatus>): suspend (String) -> Flow<Boolean> = { extraId: String ->
    val consentable = common.consentablesInCache.firstOrNull { it.extraId == extraId }
    val id = consentable?.id ?: -1

    common.setConsentableStatus(id, consents[extraId] ?: ConsentStatus.UNDEFINED)
            .flatMapConcat(setExtraConsentableConsentsSave(extraId, consents, common))
}
