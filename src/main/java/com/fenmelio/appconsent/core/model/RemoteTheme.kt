package com.fenmelio.appconsent.core.model

/**
 * Colours that a configuration gives the notice; null keeps the app's theme.
 */
data class RemoteTheme(
    val backgroundColor: Int?,
    val textColor: Int?,
    val buttonColor: Int?,
    val buttonTextColor: Int?,
)
