package com.fenmelio.appconsent.core.model

/**
 * Kinds of consentable, named as in the configuration, so that an IAB id is read with its type.
 */
enum class ConsentableType { PURPOSE, SPECIAL_PURPOSE, FEATURE, SPECIAL_FEATURE, EXTRA_PURPOSE }
