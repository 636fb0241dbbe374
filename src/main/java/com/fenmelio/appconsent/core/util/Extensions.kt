/*
 * Helpers that read a State that may be null and turn a configuration's colour strings into a
 * RemoteTheme.
 */
package com.fenmelio.appconsent.core.util

import android.graphics.Color
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import com.fenmelio.appconsent.core.model.reducer.State

/**
 * The consentables of the state, none without one.
 */
fun State?.getConsentables(): List<Consentable> = this?.vendorList?.consentables.orEmpty()

/**
 * True when the state has geolocation consentables and the user answered each of them.
 */
fun geolocationSet(state: State?): Boolean =
    state.getConsentables().filter { it.isGeolocation }.let { geoloc -> geoloc.isNotEmpty() && geoloc.none { it.status == ConsentStatus.UNDEFINED } }

/**
 * Each colour is mapped on its own, so a theme may set only some of them.
 */
fun Configuration.toRemoteTheme() = RemoteTheme(
    theme.backgroundColor.toColor(),
    theme.textColor.toColor(),
    theme.buttonColor.toColor(),
    theme.buttonTextColor.toColor()
)

/**
 * An empty string gives null; otherwise Color.parseColor, so "#FF0000" gives opaque red and an
 * unparseable string throws IllegalArgumentException.
 */
private fun String.toColor(): Int? = takeIf { it.isNotEmpty() }?.let(Color::parseColor)
