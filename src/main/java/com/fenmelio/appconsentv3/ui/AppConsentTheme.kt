/*
 * The notice screen's four colours. Builder fills them from the SDK's colour resources, and
 * LoadActivity uses each one only where the remote theme has none.
 */
package com.fenmelio.appconsentv3.ui

import android.content.Context
import com.fenmelio.appconsentv3.R

/**
 * The colours of the notice screen. A remote theme of the configuration overrides them.
 */
class AppConsentTheme(val backgroundColor: Int, val textColor: Int, val buttonColor: Int, val buttonTextColor: Int) {
    /**
     * Takes the colours from the SDK's resources.
     */
    class Builder(private val context: Context) {
        /**
         * Resolves the colours once, when build is called.
         */
        fun build() = AppConsentTheme(
            context.getColor(R.color.appconsent_background),
            context.getColor(R.color.appconsent_text),
            context.getColor(R.color.appconsent_button),
            context.getColor(R.color.appconsent_button_text)
        )
    }
}
