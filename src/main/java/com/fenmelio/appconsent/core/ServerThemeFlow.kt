/*
 * Turns a Configuration flow into a RemoteTheme flow; collecting it collects the source through a
 * ServerThemeCollector, which converts every item.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ServerThemeFlow(private val source: Flow<Configuration>): Flow<RemoteTheme> {
    override suspend fun collect(collector: FlowCollector<RemoteTheme>) {
        source.collect(ServerThemeCollector(collector))
    }
}
