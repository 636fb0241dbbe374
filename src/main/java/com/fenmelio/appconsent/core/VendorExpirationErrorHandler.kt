/*
 * Error handler for a String flow that drops the Throwable and emits no value.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class VendorExpirationErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<String>, e: Throwable) {
        // ignore
    }
}
