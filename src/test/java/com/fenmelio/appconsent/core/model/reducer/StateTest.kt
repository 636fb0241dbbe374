/*
 * Checks State.reduce on a fixed list: three consentables, with 3 the geolocation one, a stack of
 * 1 and 2, and one vendor, all undefined at the start.
 */
package com.fenmelio.appconsent.core.model.reducer

import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.ConsentStatus.ALLOWED
import com.fenmelio.appconsent.core.model.ConsentStatus.DISALLOWED
import com.fenmelio.appconsent.core.model.ConsentStatus.UNDEFINED
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.core.model.I18NStringCore
import com.fenmelio.appconsent.core.model.Stack
import com.fenmelio.appconsent.core.model.Vendor
import com.fenmelio.appconsent.core.model.reducer.action.AllowAll
import com.fenmelio.appconsent.core.model.reducer.action.SetConsentableStatus
import com.fenmelio.appconsent.core.model.reducer.action.SetStackStatus
import com.fenmelio.appconsent.core.model.reducer.action.SetVendorStatus
import org.junit.Assert.assertEquals
import org.junit.Test

class StateTest {
    private fun consentable(id: Int) = Consentable(id, id, "", ConsentableType.PURPOSE, I18NStringCore(emptyMap()), UNDEFINED, id == 3)
    /**
     * geolocAds holds 3 to match the geolocation consentable; reduce itself never reads it.
     */
    private val state = State(VendorList(
        listOf(consentable(1), consentable(2), consentable(3)),
        listOf(Stack(1, I18NStringCore(emptyMap()), listOf(1, 2))),
        listOf(Vendor(1, 1, "", "Vendor", false, 0, UNDEFINED)),
        listOf(3), emptyList(), "hash"))
    /**
     * Consentable statuses in order, then the vendor's, so each expected list has four entries.
     */
    private fun State.statuses(): List<ConsentStatus> = vendorList!!.consentables.map { it.status } + vendorList!!.vendors.map { it.status }

    @Test
    fun allowAllLeavesTheExcludedConsentablesAlone() {
        // Default AllowAll turns all four to ALLOWED; excluding 3 keeps it UNDEFINED while the
        // vendor still becomes ALLOWED.
        assertEquals(listOf(ALLOWED, ALLOWED, ALLOWED, ALLOWED), state.reduce(AllowAll()).statuses())
        val allowed = state.reduce(AllowAll(listOf(3)))
        assertEquals(listOf(ALLOWED, ALLOWED, UNDEFINED, ALLOWED), allowed.statuses())
        assertEquals(true, allowed.userAcceptAll)
    }

    @Test
    fun statusActionsChangeOnlyWhatTheyName() {
        // Each status action touches only its own target: consentable 1, then stack 1's members 1
        // and 2, then vendor 1.
        assertEquals(listOf(DISALLOWED, UNDEFINED, UNDEFINED, UNDEFINED), state.reduce(SetConsentableStatus(1, DISALLOWED)).statuses())
        assertEquals(listOf(ALLOWED, ALLOWED, UNDEFINED, UNDEFINED), state.reduce(SetStackStatus(1, ALLOWED)).statuses())
        assertEquals(listOf(UNDEFINED, UNDEFINED, UNDEFINED, ALLOWED), state.reduce(SetVendorStatus(1, ALLOWED)).statuses())
        // An unknown id and a state without a vendor list both give back an equal state.
        assertEquals(state, state.reduce(SetConsentableStatus(-1, ALLOWED)))
        assertEquals(State(), State().reduce(AllowAll()))
    }
}
