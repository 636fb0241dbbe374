package com.fenmelio.appconsent.core.model

import java.io.Serializable

/**
 * A purpose or feature of the configuration with the user's status. Geolocation ones are asked on
 * the geolocation notice only.
 */
data class Consentable(
    val id: Int,
    val iabId: Int,
    val extraId: String,
    val type: ConsentableType,
    val name: I18NStringCore,
    val status: ConsentStatus,
    val isGeolocation: Boolean,
) : Serializable
