/*
 * Wraps the inherited common consent core for app callers. setup stores a readiness callback, then
 * starts the inherited setup. When the base reports readiness through onAppConsentCommonReady,
 * that callback receives this instance. Xchange data calls go straight to mAppConsentCommon.
 */
package com.fenmelio.appconsent.core

import android.content.Context

import com.fenmelio.appconsent.core.model.api.XChangeUserData
import com.fenmelio.appconsent.core.util.Log

class AppConsentCore : AppConsentCoreCommon, AppConsentCoreXchange {

    constructor(context: Context, appKey: String, debug: Boolean = false) : super(context, appKey, debug, false, true) {
        Log.d(tag, ">> $tag init")
        Log.d(tag, "<< $tag init")
    }

    /**
     * Defaults to an empty lambda, so a readiness report that arrives before setup, or after setup
     * with no callback, does nothing.
     */
    private var onReady: (AppConsentCore) -> Unit = {}

    fun setup(onReady: (AppConsentCore) -> Unit = {}) {
        Log.d(tag, ">> $tag setup")
        // Assigned before super.setup() so the callback is already in place if readiness is
        // reported during that call.
        this.onReady = onReady
        super.setup()
        Log.d(tag, "<< $tag setup")
    }

    override fun onAppConsentCommonReady() {
        Log.d(tag, ">> $tag onAppConsentCommonReady")
        Log.d(tag, ":: $tag onAppConsentCommonReady")
        forceNotifyComponentReady()
        Log.d(tag, "<< $tag onAppConsentCommonReady")
    }

    private fun forceNotifyComponentReady() {
        Log.d(tag, ">> $tag forceNotifyComponentReady")
        onReady.invoke(this)
        Log.d(tag, "<< $tag forceNotifyComponentReady")
    }

    fun sendXchangeData() {
        mAppConsentCommon.sendXchangeData()
    }

    override fun setXChangeUserData(data: XChangeUserData?) {
        mAppConsentCommon.setXChangeUserData(data)
    }

    companion object {
        private val tag =
            AppConsentCore::class.simpleName
    }
}
