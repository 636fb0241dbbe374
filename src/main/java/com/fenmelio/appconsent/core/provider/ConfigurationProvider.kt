/*
 * Reads the bundled configuration from assets and parses it as protobuf text.
 */
package com.fenmelio.appconsent.core.provider

import android.content.Context
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import com.google.protobuf.TextFormat

/**
 * The configuration that the host ships in its assets, in protobuf text format.
 */
class ConfigurationProvider(private val context: Context) {
    /**
     * Each read reopens and reparses the asset; a missing asset or bad text throws.
     */
    val configuration: Configuration
        get() = context.assets.open("appconsent.txtpb").reader().use { TextFormat.parse(it.readText(), Configuration::class.java) }
}
