/*
 * Catch handler for a Boolean flow whose invoke neither logs nor emits.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class SyncXchangeCatchHandler {

    suspend operator fun FlowCollector<Boolean>.invoke(e: Throwable) {
        // Errors are ignored
    }

}
