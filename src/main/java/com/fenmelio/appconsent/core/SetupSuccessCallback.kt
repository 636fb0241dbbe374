/*
 * Runs after core initialisation succeeds. It calls onReady first and then starts a data sync on
 * the given common instance, logging entry and exit around both.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.util.Log

internal class SetupSuccessCallback(private val onReady: () -> Unit, private val common: AppConsentCommon) :
    () -> Unit {

    override fun invoke() {
        Log.d(AppConsentCommon.tag, ">> ${AppConsentCommon.tag} initCore :: success")
        onReady()
        common.syncData()
        Log.d(AppConsentCommon.tag, "<< ${AppConsentCommon.tag} initCore :: success")
    }

}
