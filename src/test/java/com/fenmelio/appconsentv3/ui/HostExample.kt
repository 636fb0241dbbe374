/*
 * Walks a host's flow against the stub server and prints each step instead of asserting: start,
 * present the notice, tap accept on it, then query.
 */
package com.fenmelio.appconsentv3.ui

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Test

/**
 * The README's example: what a host app does, here against the stub consent server. Not a test:
 * run it alone with -Dtest=HostExample.
 */
class HostExample : HostTest() {
    @Test
    fun run() {
        val ready = CompletableFuture<AppConsentImpl>()
        // The object expression creates the instance; the onReady callback hands it back through
        // the future.
        object : AppConsentImpl(app, "demo-app-key", onReady = {
            println("onReady: user id ${it.getUserId()}")
            ready.complete(it)
        }) {}
        val appConsent = ready.get(10, TimeUnit.SECONDS)
        println("presentNotice(false): ${appConsent.presentNotice(false)}")
        println("the notice shows:\n${acceptStartedNotice()}")
        println("consentGiven(): ${appConsent.consentGiven()}")
        println("getAllConsentables(null):")
        appConsent.getAllConsentables(null).forEach { println("  $it") }
        // Paths of every save the server got during the run.
        println("the server recorded: ${server.saves.map { it.first }}")
    }
}
