/*
 * Forwards each Notice emitted by a flow straight to the success callback, unchanged and in order.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.Notice

import kotlinx.coroutines.flow.FlowCollector

internal class NoticeSuccessCollector(private val success: (notice: Notice) -> Unit) : FlowCollector<Notice> {
    override suspend fun emit(value: Notice) {
        success(value)
    }
}
