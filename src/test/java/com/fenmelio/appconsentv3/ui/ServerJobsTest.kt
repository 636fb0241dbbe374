/*
 * Exercises the SDK calls that talk to the stub server: update checks, consent saves, external
 * ids, floating purposes, xchange data and the remote theme. Each call becomes a blocking result
 * through await from HostTest, which completes a future from the success or error callback; calls
 * without a callback are polled with waitFor. withoutConfiguration makes the stub refuse the app
 * key, which drives the error paths to the callbacks and to the notice listeners.
 */
package com.fenmelio.appconsentv3.ui

import android.graphics.Color
import com.fenmelio.appconsent.core.AppConsentError
import com.fenmelio.appconsent.core.listener.AppConsentSaveCallback
import com.fenmelio.appconsent.core.listener.AppConsentUpdateCallback
import com.fenmelio.appconsent.core.listener.AppconsentSaveExternalIdsListener
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.XChangeUserData
import com.fenmelio.appconsentv3.ui.util.SfbxInfoThrowable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerJobsTest : HostTest() {
    /**
     * Adapts the two-lambda form of checkForUpdate to a blocking Boolean.
     */
    private fun checkForUpdate(appConsent: AppConsentImpl): Boolean = await { appConsent.checkForUpdate(it::complete, it::completeExceptionally) }

    @Test
    fun checkForUpdateTellsWhetherTheNoticeIsNeededAgain() {
        val appConsent = start()
        // Before any consent, the notice is needed.
        assertTrue(await { appConsent.checkForUpdate(object : AppConsentUpdateCallback {
            override fun onResult(result: Boolean) { it.complete(result) }
            override fun onError(error: Throwable) { it.completeExceptionally(error) }
        }) })
        acceptAll(appConsent)
        assertFalse(checkForUpdate(appConsent))
        val file = File(configurations, "$APP_KEY.txtpb")
        val text = file.readText()
        // The stub hashes the file text into the cmp hash, so an appended comment changes the hash
        // without changing the configuration, and the check turns true; the finally block restores
        // the text for later tests.
        file.appendText("# changed\n")
        try {
            assertTrue(checkForUpdate(appConsent))
        } finally {
            file.writeText(text)
        }
    }

    @Test
    fun savesReachTheServer() {
        val appConsent = start()
        acceptAll(appConsent)
        // acceptAll sends these two saves in this order; the explicit save() below adds a third.
        assertEquals(listOf("consents", "tracking"), server.saves.map { it.first })
        assertTrue(await { appConsent.save(object : AppConsentSaveCallback {
            override fun onResult(result: Boolean) { it.complete(result) }
            override fun onError(error: Throwable) { it.completeExceptionally(error) }
        }) })
        // Index 2 is the request sent by save(): consentables 1 to 3 hold 1, while 4 and 5 hold 0.
        assertEquals(mapOf(1 to 1, 2 to 1, 3 to 1, 4 to 0, 5 to 0), server.saves[2].second.consentablesMap)
        appConsent.externalIds = mapOf("crm" to "42")
        await<Unit> { appConsent.saveExternalIds({ it.complete(Unit) }, it::completeExceptionally) }
        await<Unit> { appConsent.saveFloatingPurposes(mapOf("sports" to true), { it.complete(Unit) }, it::completeExceptionally) }
        // A successful floating save clears the pending-update flag and records the purpose as
        // allowed.
        assertFalse(appConsent.isFloatingNeedUpdate())
        assertTrue(appConsent.extraFloatingAllowed("sports"))
        appConsent.appConsentCoreInstance.setXChangeUserData(XChangeUserData(email = "user@example.com"))
        appConsent.appConsentCoreInstance.sendXchangeData()
        // sendXchangeData takes no callback, so the test polls until the save arrives.
        waitFor { server.saves.any { it.first == "xchange" } }
        // associate keeps the last request for each path.
        val saved = server.saves.associate { it.first to it.second }
        assertEquals(mapOf("crm" to "42"), saved.getValue("external-ids").externalIdsMap)
        assertEquals(mapOf("sports" to true), saved.getValue("floating-purposes").floatingPurposesMap)
        assertEquals(mapOf("email" to "user@example.com"), saved.getValue("xchange").xchangeMap)
    }

    @Test
    fun startResendsTheStoredConsents() {
        acceptAll(start())
        // Cleared so only saves made by the second start count.
        server.saves.clear()
        start()
        waitFor { server.saves.any { it.first == "consents" } }
    }

    @Test
    fun refusalsReachTheErrorCallbacksAndListeners() {
        val appConsent = start()
        acceptAll(appConsent)
        val recorder = Recorder().also(appConsent::addNoticeListener)
        appConsent.externalIds = mapOf("crm" to "42")
        withoutConfiguration {
            val refusal = "Unknown app key: $APP_KEY"
            // The refusal text is the stub's ErrorResponse description, passed through unchanged.
            assertEquals(refusal, await<Throwable> { appConsent.checkForUpdate({ _ -> }, it::complete) }.message)
            assertEquals(refusal, await<Throwable> { appConsent.save({ _ -> }, it::complete) }.message)
            val failed = await<Throwable> { appConsent.saveExternalIds(object : AppconsentSaveExternalIdsListener {
                override fun success() {}
                override fun failed(throwable: Throwable) { it.complete(throwable) }
            }) }
            // saveExternalIds reports a wrapper whose cause carries the refusal.
            assertEquals(refusal, failed.cause!!.message)
            assertEquals(refusal, await<Throwable> { appConsent.saveFloatingPurposes(mapOf("sports" to true), {}, it::complete) }.message)
            // The failed floating save leaves the update pending.
            assertTrue(appConsent.isFloatingNeedUpdate())
        }
        // Listener errors arrive asynchronously; any "given" event is filtered out before
        // comparing.
        waitFor { recorder.events.size >= 3 }
        assertEquals(
            listOf(AppConsentError.ConsentError::class, AppConsentError.SaveExternalIdsCachedError::class, AppConsentError.SaveFloatingPurposesCachedError::class),
            recorder.events.filter { it != "given" }.map { it::class })
    }

    @Test
    fun remoteThemeComesFromTheServerTheCacheOrTheAssets() {
        val appConsent = start()
        val core = appConsent.appConsentCoreInstance
        fun buttonColor(force: Boolean) = await<RemoteTheme> { core.getRemoteTheme(force, it::complete, it::completeExceptionally) }.buttonColor
        // A forced fetch reads the server's theme, and the unforced one then returns the same
        // color; after clearCache the unforced fetch falls back to the color in the assets.
        assertEquals(Color.parseColor("#1565C0"), buttonColor(true))
        assertEquals(Color.parseColor("#1565C0"), buttonColor(false))
        appConsent.clearCache()
        assertEquals(Color.parseColor("#2E7D32"), buttonColor(false))
        withoutConfiguration {
            // A forced fetch while the key is refused fails with SfbxInfoThrowable.
            assertTrue(await<Throwable> { core.getRemoteTheme(true, {}, it::complete) } is SfbxInfoThrowable)
        }
    }
}
