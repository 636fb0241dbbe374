package com.fenmelio.appconsent.core.model

/**
 * The user's answer for a consentable or a vendor; UNDEFINED until the user has answered.
 */
enum class ConsentStatus { UNDEFINED, ALLOWED, DISALLOWED }
