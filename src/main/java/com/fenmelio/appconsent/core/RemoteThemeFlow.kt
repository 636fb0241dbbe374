/*
 * Exposes a Configuration flow as a RemoteTheme flow; on collect it feeds the source into a
 * RemoteThemeCollector, which converts each item on the way.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeFlow(private val source: Flow<Configuration>) : Flow<RemoteTheme> {
    override suspend fun collect(collector: FlowCollector<RemoteTheme>) {
        source.collect(RemoteThemeCollector(collector))
    }
}
