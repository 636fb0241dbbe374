/*
 * Utils.addUncaughtExceptionHandler calls this hook with each uncaught throwable, then hands it
 * on.
 */
package com.fenmelio.appconsent.core.listener

/**
 * Runs before the previous default handler gets an uncaught exception.
 */
interface AppConsentUncaughtExceptionListener {
    fun onBeforeUncaughtException(throwable: Throwable)
}
