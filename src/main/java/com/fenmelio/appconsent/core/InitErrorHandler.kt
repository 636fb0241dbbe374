/*
 * Hands the caught Throwable to the error callback; the collector is unused, so nothing further is
 * emitted.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class InitErrorHandler(private val error: (error: Throwable) -> Unit) {
    suspend operator fun invoke(collector: FlowCollector<Unit>, e: Throwable) {
        error.invoke(e)
    }
}
