/*
 * A default getNotice success callback that drops the notice.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.Notice

internal object IgnoreNotice : (Notice) -> Unit {

    override operator fun invoke(it: Notice) {
    }
}
