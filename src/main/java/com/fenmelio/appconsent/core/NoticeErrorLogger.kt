package com.fenmelio.appconsent.core

internal object NoticeErrorLogger : (Throwable) -> Unit {

    override operator fun invoke(it: Throwable) {
    }
}
