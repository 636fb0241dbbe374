/*
 * Emits a single AllowAll action. When geolocation is excluded, it carries the stored vendor
 * list's geolocation ad ids and then its geolocation market ids; otherwise it is a default
 * AllowAll.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.action.AllowAll

import kotlinx.coroutines.flow.FlowCollector

internal class AcceptAllProducer(private val excludeGeoloc: Boolean, private val common: AppConsentCommon) {

    suspend fun produce(collector: FlowCollector<AllowAll>) {
        val all = if (excludeGeoloc) {
            val state = common.mStateDao.state

            // Excluded ids: geolocation ads followed by geolocation markets
            AllowAll(ArrayList<Int>().also {
                // A missing state or vendor list adds nothing, so the excluded list can be empty.
                it.addAll(state?.vendorList?.geolocAds ?: emptyList())
                it.addAll(state?.vendorList?.geolocMarkets ?: emptyList())
            })
        } else {
            AllowAll()
        }

        collector.emit(all)
    }
}
