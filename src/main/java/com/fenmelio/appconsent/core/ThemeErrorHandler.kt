/*
 * Passes a Throwable raised by a RemoteTheme flow to the error callback; the collector is ignored,
 * so no fallback theme is emitted.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme

import kotlinx.coroutines.flow.FlowCollector

internal class ThemeErrorHandler(private val error: (error: Throwable) -> Unit) {
    suspend operator fun invoke(collector: FlowCollector<RemoteTheme>, e: Throwable) {
        error.invoke(e)
    }
}
