/*
 * Builds a Boolean-collector error lambda that passes the Throwable to onError and emits nothing.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

fun setConsentableConsentsError(onError: (e: Throwable) -> Unit): suspend FlowCollector<Boolean>.(Throwable) -> Unit =
        { e: Throwable -> onError(e) }
