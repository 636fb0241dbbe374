/*
 * Theme callback that receives a RemoteTheme and simply discards it.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme

internal object IgnoreRemoteTheme : (RemoteTheme) -> Unit {
    override fun invoke(it: RemoteTheme) {}
}
