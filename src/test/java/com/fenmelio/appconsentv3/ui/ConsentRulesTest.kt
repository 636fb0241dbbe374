/*
 * Drives AppConsentImpl's setters and queries against the stub server and checks both the answers
 * and the consents the server recorded. The stub configuration has five consentables, and the
 * recorded map encodes UNDEFINED, ALLOWED and DISALLOWED as 0, 1 and 2.
 */
package com.fenmelio.appconsentv3.ui

import com.fenmelio.appconsent.core.listener.AppConsentSetConsentableConsentsCallback
import com.fenmelio.appconsent.core.model.ConsentStatus.ALLOWED
import com.fenmelio.appconsent.core.model.ConsentStatus.DISALLOWED
import com.fenmelio.appconsent.core.model.ConsentStatus.UNDEFINED
import com.fenmelio.appconsent.core.model.ConsentableType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ConsentRulesTest : HostTest() {
    @Test
    fun queriesAnswerFromTheChoicesSet() {
        val appConsent = start()
        val core = appConsent.appConsentCoreInstance
        assertFalse(appConsent.consentGiven() || appConsent.allConsentablesAllowed() || appConsent.allVendorsAllowed())
        // Id 99 is not in the configuration; the saved map shows it was skipped.
        await<Unit> { appConsent.setConsentableConsents(mapOf(1 to ALLOWED, 99 to ALLOWED, 2 to DISALLOWED), object : AppConsentSetConsentableConsentsCallback {
            override fun onSuccess() { it.complete(Unit) }
            override fun onError(error: Throwable) { it.completeExceptionally(error) }
        }) }
        // one save, after every key is set
        assertEquals(listOf(mapOf(1 to 1, 2 to 2, 3 to 0, 4 to 0, 5 to 0)), server.saves.filter { it.first == "consents" }.map { it.second.consentablesMap })
        assertTrue(appConsent.consentableAllowed(1) && appConsent.consentableAllowed(1, ConsentableType.PURPOSE))
        // A type argument must match as well: consentable 1 is a PURPOSE, not a SPECIAL_FEATURE.
        assertFalse(appConsent.consentableAllowed(1, ConsentableType.SPECIAL_FEATURE) || appConsent.consentableAllowed(2))
        assertFalse(appConsent.stackAllowed(1) || appConsent.consentGiven())
        // Extra consentables go by extra id; analytics and geo_markets land on ids 3 and 5, after
        // which consentGiven holds though 4 is still undefined.
        await<Unit> { appConsent.setExtraConsentableConsents(mapOf("analytics" to ALLOWED, "geo_markets" to DISALLOWED), { it.complete(Unit) }, it::completeExceptionally) }
        assertTrue(appConsent.extraConsentableAllowed("analytics") && appConsent.consentGiven())
        assertEquals(mapOf(1 to 1, 2 to 2, 3 to 1, 4 to 0, 5 to 2), server.saves.last { it.first == "consents" }.second.consentablesMap)
        assertFalse(appConsent.userAcceptAll())
        assertEquals(listOf(1, 3), appConsent.getAllConsentables(ALLOWED).map { it.id })
        assertTrue(await { core.setStackStatus(1, ALLOWED, it::complete, it::completeExceptionally) })
        assertTrue(appConsent.stackAllowed(1) && appConsent.allStacksAllowed())
        await<Boolean> { core.setVendorStatus(2, DISALLOWED, it::complete, it::completeExceptionally) }
        assertFalse(appConsent.vendorAllowed(2) || appConsent.extraVendorAllowed("crash-reporter") || appConsent.allVendorsAllowed())
        // The expected map holds one extra vendor, crash-reporter, reported false.
        assertEquals(mapOf("crash-reporter" to false), appConsent.getAllExtraVendors(null))
        appConsent.clearConsent()
        assertFalse(appConsent.consentGiven())
        // clearConsent put all five consentables back to UNDEFINED.
        assertEquals(5, appConsent.getAllConsentables(UNDEFINED).size)
        assertTrue(appConsent.isSubjectToGDPR())
        appConsent.clearCache()
        assertFalse(appConsent.isSubjectToGDPR())
        appConsent.setExternalData(mapOf("a" to 1))
        // The second call replaces the first map rather than merging into it.
        appConsent.setExternalData(mapOf("b" to 2))
        assertEquals(mapOf("b" to 2), appConsent.getExternalData())
    }

    @Test
    fun aNewAdvertisingIdClearsTheConsents() {
        try {
            // Set as a system property and cleared in finally, so later tests start without an
            // advertising id.
            System.setProperty("advertising.id", "ad-1")
            acceptAll(start())
            assertTrue(start().consentGiven())
            // A blank id keeps the stored user id and consents, and reports limited tracking.
            System.setProperty("advertising.id", " ")
            val blank = start()
            assertEquals("ad-1", blank.getUserId())
            assertTrue(blank.isLimitedTrackingEnabled() && blank.consentGiven())
            // A different id becomes the user id and drops the earlier consents.
            System.setProperty("advertising.id", "ad-2")
            val changed = start()
            assertEquals("ad-2", changed.getUserId())
            assertFalse(changed.isLimitedTrackingEnabled() || changed.consentGiven())
        } finally {
            System.clearProperty("advertising.id")
        }
    }

    @Test
    fun startAsksAgainForExpiredVendors() {
        val file = File(configurations, "$APP_KEY.txtpb")
        val text = file.readText()
        // Adds vendor 3, expiring 1 ms after the epoch and so long past; finally restores the file
        // for later tests.
        file.appendText("vendors { id: 3 name: \"Expired\" expiration: 1 }\n")
        try {
            acceptAll(start())
            val restarted = start()
            // Polled, since start only waits for the consentables; vendor 1 must stay allowed.
            waitFor { !restarted.vendorAllowed(3) }
            assertTrue(restarted.vendorAllowed(1))
        } finally {
            file.writeText(text)
        }
    }
}
