/*
 * Bridges Configuration to RemoteTheme for a downstream collector: each emitted Configuration is
 * converted with toRemoteTheme and re-emitted in the same order.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import com.fenmelio.appconsent.core.util.toRemoteTheme

import kotlinx.coroutines.flow.FlowCollector

internal class ServerThemeCollector(private val collector: FlowCollector<RemoteTheme>) : FlowCollector<Configuration> {
    override suspend fun emit(value: Configuration) {
        collector.emit(value.toRemoteTheme())
    }
}
