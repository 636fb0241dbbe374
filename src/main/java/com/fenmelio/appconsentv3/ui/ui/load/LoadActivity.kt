/*
 * Shows the loaded notice's consentables and saves an accept-all. It gets its core and colours
 * from UIInjector, so UIInjector.init must have run first. Core callbacks are moved onto the UI
 * thread before they touch views, and every outcome other than a shown notice ends the screen.
 */
package com.fenmelio.appconsentv3.ui.ui.load

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenmelio.appconsent.core.model.Notice
import com.fenmelio.appconsent.core.util.Log
import com.fenmelio.appconsentv3.R
import com.fenmelio.appconsentv3.ui.di.UIInjector

/**
 * The notice screen: loads the notice through the core, lists its consentables (the geolocation
 * ones only when started for geolocation) and accepts them all with its button. It finishes after
 * the save, or when the notice can't be loaded.
 */
class LoadActivity : Activity() {
    companion object {
        private val tag = LoadActivity::class.java.simpleName
        private const val EXTRA_FORCE = "appconsent_force"
        private const val EXTRA_GEOLOC = "appconsent_geoloc"

        /**
         * In a new task, so that an application context can start it too.
         */
        fun getStartIntent(context: Context, force: Boolean, geoloc: Boolean = false): Intent =
            Intent(context, LoadActivity::class.java)
                .putExtra(EXTRA_FORCE, force)
                .putExtra(EXTRA_GEOLOC, geoloc)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    private val geoloc get() = intent.getBooleanExtra(EXTRA_GEOLOC, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(tag, ">> onCreate")
        setContentView(R.layout.appconsent_activity_load)
        val core = UIInjector.provideAppConsentCore()
        // Only the title differs at this point; which consentables appear is decided in show.
        if (geoloc) findViewById<TextView>(R.id.appconsent_title)!!.setText(R.string.appconsent_geolocation_title)
        applyTheme()
        // Disabling on tap keeps a second tap from starting a second save.
        findViewById<Button>(R.id.appconsent_accept)!!.setOnClickListener {
            it.isEnabled = false
            // Passes !geoloc, the flag HostTest.acceptAll names excludeGeoloc: true on the normal
            // notice, false on the geolocation one; success and failure both finish.
            core.acceptAll(!geoloc, { runOnUiThread(::finish) }, { runOnUiThread(::finish) })
        }
        // The force extra goes to the core's load; if loading fails the screen just finishes.
        core.getNotice(intent.getBooleanExtra(EXTRA_FORCE, false), {
            runOnUiThread { show(it) }
            core.sendDisplayMetric()
        }, { runOnUiThread(::finish) })
    }

    private fun show(notice: Notice) {
        findViewById<TextView>(R.id.appconsent_consentables)!!.text =
            notice.consentables.filter { it.isGeolocation == geoloc }.joinToString("\n") { it.name.localized() }
        findViewById<Button>(R.id.appconsent_accept)!!.isEnabled = true
    }

    /**
     * The remote theme's colours where it has them, else the app's theme.
     */
    private fun applyTheme() {
        // Read once in onCreate, so a remote theme that arrives later doesn't recolour an open
        // screen.
        val theme = UIInjector.theme
        val remote = UIInjector.remoteTheme
        val textColor = remote?.textColor ?: theme.textColor
        findViewById<View>(R.id.appconsent_root)!!.setBackgroundColor(remote?.backgroundColor ?: theme.backgroundColor)
        findViewById<TextView>(R.id.appconsent_title)!!.setTextColor(textColor)
        findViewById<TextView>(R.id.appconsent_consentables)!!.setTextColor(textColor)
        findViewById<Button>(R.id.appconsent_accept)!!.apply {
            backgroundTintList = ColorStateList.valueOf(remote?.buttonColor ?: theme.buttonColor)
            setTextColor(remote?.buttonTextColor ?: theme.buttonTextColor)
        }
    }
}
