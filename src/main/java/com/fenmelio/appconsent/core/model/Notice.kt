package com.fenmelio.appconsent.core.model

/**
 * What the notice screen shows: the configuration's consentables with the stored statuses.
 */
data class Notice(val consentables: List<Consentable>)
