/*
 * Logs a setup error at error level under the common tag, and uses a fixed message when the error
 * has none.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.util.Log

internal object SetupErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        Log.e(AppConsentCommon.tag, e.message ?: "Error during init Core", e)
    }

}
