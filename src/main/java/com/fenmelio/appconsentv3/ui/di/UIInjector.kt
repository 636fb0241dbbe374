/*
 * Process-wide holder: init creates the core and stores the themes, and LoadActivity later reads
 * them through this object.
 */
package com.fenmelio.appconsentv3.ui.di

import android.content.Context
import com.fenmelio.appconsent.core.AppConsentCore
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsentv3.ui.AppConsentTheme

/**
 * Holds the one core and the notice screen's theme for the SDK's UI.
 */
object UIInjector {
    private var appConsentCore: AppConsentCore? = null

    lateinit var theme: AppConsentTheme
        private set

    @Volatile
    var remoteTheme: RemoteTheme? = null
        private set

    /**
     * Creates and sets up the core; once it is ready, asks for the remote theme with [force], then
     * calls [onReady].
     */
    fun init(theme: AppConsentTheme, context: Context, appKey: String, force: Boolean, onReady: () -> Unit) {
        this.theme = theme
        // Cleared so that colours from an earlier init don't linger while the new request is
        // pending.
        remoteTheme = null
        val core = AppConsentCore(context.applicationContext, appKey)
        appConsentCore = core
        core.setup {
            it.getRemoteTheme(force, { remoteTheme = it })
            // Runs right after the remote theme is requested, not in its callback, so remoteTheme
            // may still be null here.
            onReady()
        }
    }

    fun provideAppConsentCore(): AppConsentCore = checkNotNull(appConsentCore) { "No AppConsentImpl was created" }
}
