/*
 * A default getNotice error callback that drops the failure.
 */
package com.fenmelio.appconsent.core

internal object IgnoreNoticeError : (Throwable) -> Unit {

    override operator fun invoke(it: Throwable) {
    }
}
