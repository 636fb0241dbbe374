/*
 * Reports a configuration error to every registered notice listener, wrapped as a ConsentError.
 */
package com.fenmelio.appconsent.core

internal class NotifyConfigurationErrorTask(private val common: AppConsentCommon, private val error: Throwable) {

    fun dispatch() {
        for (listener in common.mNoticeListeners) {
            listener.onError(AppConsentError.ConsentError(error))
        }
    }
}
