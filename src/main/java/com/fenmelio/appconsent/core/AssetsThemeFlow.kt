/*
 * Presents a Configuration flow as a RemoteTheme flow; collect just collects the source through an
 * AssetsThemeCollector, so every item is converted as it arrives.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AssetsThemeFlow(private val source: Flow<Configuration>) : Flow<RemoteTheme> {
    override suspend fun collect(collector: FlowCollector<RemoteTheme>) {
        source.collect(AssetsThemeCollector(collector))
    }
}
