/*
 * Checks what start() leaves in place: the user id is the advertising id, limited tracking is off,
 * ReleaseTree is the only Timber tree, and the configuration yields five consentables.
 */
package com.fenmelio.appconsentv3.ui

import com.fenmelio.appconsent.core.util.ReleaseTree
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import timber.log.Timber

class StartTest : HostTest() {
    @Test
    fun startReachesOnReadyWithTheAdvertisingIdAsUserId() {
        val appConsent = start()
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).id, appConsent.getUserId())
        assertFalse(appConsent.isLimitedTrackingEnabled())
        assertTrue(Timber.forest().single() is ReleaseTree)
        assertEquals(5, appConsent.getAllConsentables(null).size)
    }
}
