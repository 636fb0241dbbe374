/*
 * Drives the notice screens end to end against the stub server that HostTest runs. Presenting a
 * notice starts an activity, and acceptStartedNotice() accepts it and returns its listed text. The
 * test then checks consent state, listener events and the saves the server received. A notice
 * already answered is not presented again, and one whose configuration cannot load reports a
 * loading error and closes.
 */
package com.fenmelio.appconsentv3.ui

import com.fenmelio.appconsent.core.AppConsentError
import com.fenmelio.appconsentv3.ui.ui.load.LoadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NoticeScreenTest : HostTest() {
    @Test
    fun noticeAcceptsAllButTheGeolocationConsentables() {
        val appConsent = start()
        val notice = Recorder().also(appConsent::addNoticeListener)
        val location = Recorder().also(appConsent::addGeolocationListener)
        // True means a notice activity was started; the same call returns false once consent is
        // given.
        assertTrue(appConsent.presentNotice(false))
        assertEquals(
            "Store and/or access information on a device\nUse limited data to select advertising\nMeasure the app's audience",
            acceptStartedNotice())
        assertTrue(appConsent.consentGiven() && appConsent.userAcceptAll())
        assertFalse(appConsent.geolocationConsentGiven())
        // Saves arrive asynchronously and in no fixed order, hence the wait and the sort.
        waitFor { server.saves.size == 3 }
        assertEquals(listOf("consents", "metric", "tracking"), server.saves.map { it.first }.sorted())
        assertTrue(server.saves.first { it.first == "consents" }.second.acceptAll)
        assertEquals(listOf("given"), notice.events)
        assertTrue(location.events.isEmpty())
        assertFalse(appConsent.presentNotice(false))
        // The refused second call queued no activity either.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun geolocationNoticeAcceptsTheGeolocationConsentables() {
        val appConsent = start()
        // Added then removed, so this recorder must get no event.
        val removed = Recorder().also(appConsent::addGeolocationListener).also(appConsent::removeGeolocationListener)
        val location = Recorder().also(appConsent::addGeolocationListener)
        assertTrue(appConsent.presentGeolocationNotice(false))
        assertEquals("Use precise geolocation data for advertising\nUse your location for market studies", acceptStartedNotice())
        assertTrue(appConsent.geolocationConsentGiven())
        assertEquals(listOf("given"), location.events)
        assertTrue(removed.events.isEmpty())
        assertFalse(appConsent.presentGeolocationNotice(false))
    }

    @Test
    fun noticeThatCannotLoadTellsTheListenersAndFinishes() {
        // The stub has no configuration file for this key and answers 403.
        val appConsent = start("unknown-app-key")
        val notice = Recorder().also(appConsent::addNoticeListener)
        assertTrue(appConsent.presentNotice(false))
        // Runs the activity from the intent that presentNotice queued through its lifecycle, so
        // its loading starts.
        val activity = Robolectric.buildActivity(LoadActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { activity.isFinishing }
        assertTrue(notice.events.any { it is AppConsentError.LoadingError })
    }
}
