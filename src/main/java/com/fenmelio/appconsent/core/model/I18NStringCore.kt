package com.fenmelio.appconsent.core.model

import java.io.Serializable
import java.util.Locale

/**
 * A text in several languages, keyed by language code.
 */
data class I18NStringCore(val values: Map<String, String>) : Serializable {
    /**
     * The text in the device language, else in English, else in any language there is.
     */
    fun localized(): String =
        values[Locale.getDefault().language] ?: values["en"] ?: values.values.firstOrNull().orEmpty()

    // The map may be a read-only view that can't be serialized: a copy is written instead.
    private fun writeReplace(): Any = copy(values = HashMap(values))
}
