/*
 * Forwards debug and error logs to Timber with a tag for each call; a null tag becomes an empty
 * one.
 */
package com.fenmelio.appconsent.core.util

import timber.log.Timber

/**
 * The SDK's log, through Timber, so that the planted tree decides what is written.
 */
object Log {
    fun d(tag: String?, message: String) = Timber.tag(tag.orEmpty()).d(message)

    fun e(tag: String?, message: String, throwable: Throwable? = null) = Timber.tag(tag.orEmpty()).e(throwable, message)
}
