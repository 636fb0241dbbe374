/*
 * Collector for a RemoteTheme flow that calls the success callback with every theme it receives,
 * unchanged.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme

import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeSuccessCollector(private val success: (remoteTheme: RemoteTheme) -> Unit) : FlowCollector<RemoteTheme> {
    override suspend fun emit(value: RemoteTheme) {
        success(value)
    }
}
