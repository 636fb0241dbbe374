/*
 * Flags an update when the reply's CMP hash differs from the last one or user consents are needed.
 * It stores that flag on the consent provider, then passes it to the callback.
 */
package com.fenmelio.appconsent.core

import ac.Api

import kotlinx.coroutines.flow.FlowCollector

internal class CheckForUpdateCollector(private val lastCmpHash: String, private val common: AppConsentCommon, private val callback: (Boolean) -> Unit) : FlowCollector<Api.HelloReply> {

    override suspend fun emit(value: Api.HelloReply) {
        val update = value.cmpHash != lastCmpHash || common.needUserConsents()
        common.mConsentProvider.needToUpdate = update
        callback(update)
    }
}
