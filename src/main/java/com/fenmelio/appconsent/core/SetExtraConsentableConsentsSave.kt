package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * The status result is ignored. Ids come from this same map, so keys.last() never sees an empty
 * map.
 */
fun setExtraConsentableConsentsSave(extraId: String,
        consents: Map<String, ConsentStatus>,
                                    common: AppConsentCommon)
: suspend (Boolean) -> Flow<Boolean> = { _: Boolean ->
    // Consents are saved only once, for the last key of the map, when every status is set
    if (extraId == consents.keys.last()) {
        common.saveConsents(false)
    } else {
        emptyFlow()
    }
}
