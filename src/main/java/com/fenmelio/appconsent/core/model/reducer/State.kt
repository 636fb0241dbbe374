/*
 * Holds the user's answers over one loaded configuration and changes them only through reduce,
 * which returns a new State and leaves the old one as it was. Each Action is matched by id against
 * the vendor list: one consentable, a stack's member consentables, or one vendor. A State without
 * a vendor list ignores every action, so reduce can be called before anything is loaded.
 */
package com.fenmelio.appconsent.core.model.reducer

import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.Stack
import com.fenmelio.appconsent.core.model.Vendor
import com.fenmelio.appconsent.core.model.reducer.action.Action
import com.fenmelio.appconsent.core.model.reducer.action.AllowAll
import com.fenmelio.appconsent.core.model.reducer.action.SetConsentableStatus
import com.fenmelio.appconsent.core.model.reducer.action.SetStackStatus
import com.fenmelio.appconsent.core.model.reducer.action.SetVendorStatus
import java.io.Serializable

/**
 * The configuration the user answered, with the answers; [cmpHash] tells which configuration.
 */
data class VendorList(
    val consentables: List<Consentable>,
    val stacks: List<Stack>,
    val vendors: List<Vendor>,
    val geolocAds: List<Int>,
    val geolocMarkets: List<Int>,
    val cmpHash: String,
) : Serializable

/**
 * The user's choices, as StateDao stores them. Without a vendor list nothing has been loaded yet.
 */
data class State(val vendorList: VendorList? = null, val userAcceptAll: Boolean = false) : Serializable {
    /**
     * The state after [action]. Ids that the vendor list lacks change nothing.
     */
    fun reduce(action: Action): State {
        // With no vendor list the same instance comes back, so State().reduce(AllowAll()) equals
        // State().
        val list = vendorList ?: return this
        // The when is exhaustive over the sealed Action, so a new action type won't compile until
        // it is handled here.
        return when (action) {
            is AllowAll -> State(
                list.copy(
                    consentables = list.consentables.map { if (it.id in action.excluded) it else it.copy(status = ConsentStatus.ALLOWED) },
                    vendors = list.vendors.map { it.copy(status = ConsentStatus.ALLOWED) }),
                userAcceptAll = true
            )
            is SetConsentableStatus -> withStatus(list, listOf(action.id), action.status)
            is SetStackStatus -> withStatus(list, list.stacks.firstOrNull { it.id == action.id }?.consentables.orEmpty(), action.status)
            is SetVendorStatus -> copy(vendorList = list.copy(vendors = list.vendors.map { if (it.id == action.id) it.copy(status = action.status) else it }))
        }
    }

    /**
     * Sets status on every consentable whose id is in ids and keeps userAcceptAll; an empty ids
     * list, as from an unknown stack id, gives an equal state.
     */
    private fun withStatus(list: VendorList, ids: List<Int>, status: ConsentStatus) =
        copy(vendorList = list.copy(consentables = list.consentables.map { if (it.id in ids) it.copy(status = status) else it }))
}
