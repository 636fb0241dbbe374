/*
 * Maps an IAB id to a flow that sets the first matching cached consentable's status from consents,
 * then concatenates the save step; uncached ids use -1 and missing entries UNDEFINED.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat

fun setConsentableConsentsIab(common: AppConsentCommon,
                              consents: Map<Int, ConsentStatus>): suspend (Int) -> Flow<Boolean> = { iabId: Int ->
    val consentable = common.consentablesInCache.firstOrNull { it.iabId == iabId }
    val id = consentable?.id ?: -1

    common.setConsentableStatus(id, consents[iabId] ?: ConsentStatus.UNDEFINED)
            .flatMapConcat(setConsentableConsentsIabSave(iabId, consents, common))
}
