/*
 * Chains an uncaught-exception hook in front of whatever default handler is already installed.
 */
package com.fenmelio.appconsent.core.util

import com.fenmelio.appconsent.core.listener.AppConsentUncaughtExceptionListener

object Utils {
    /**
     * Makes the default handler call [listener] first, then the handler that was there before.
     */
    fun addUncaughtExceptionHandler(listener: AppConsentUncaughtExceptionListener) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            listener.onBeforeUncaughtException(throwable)
            // With no earlier handler only the listener runs; calling twice chains both listeners,
            // the newer one first.
            previous?.uncaughtException(thread, throwable)
        }
    }
}
