package com.fenmelio.appconsent.core

internal object CheckForUpdateErrorLogger : (Throwable) -> Unit {

    override operator fun invoke(it: Throwable) {
    }
}
