/*
 * Compares each incoming advertising id with the stored user id. A blank stored id is simply
 * replaced, and an equal one changes nothing. A different one clears the stored consents before
 * the new id is stored. Unit is emitted downstream in every case.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class CheckAdIdCollector(private val collector: FlowCollector<Unit>, private val common: AppConsentCommon) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val userId = common.mUserProvider.userId
        Timber.d("Previous Advertising ID used : $userId")
        when {
            userId.isBlank() -> {
                Timber.d("New Advertising set")
                common.mUserProvider.userId = value
            }
            userId == value -> Timber.d("No change detected...")
            else -> {
                Timber.d("We have detected a new Advertising ID, we resetting old consent!")
                common.mConsentProvider.clearConsents()
                common.mUserProvider.userId = value
            }
        }
        collector.emit(Unit)
    }
}
