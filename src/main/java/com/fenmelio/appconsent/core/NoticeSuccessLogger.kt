package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.Notice

internal object NoticeSuccessLogger : (Notice) -> Unit {

    override operator fun invoke(it: Notice) {
    }
}
