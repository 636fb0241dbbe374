/*
 * Shared Robolectric harness: the companion starts one stub server on a temporary copy of stubs/,
 * and every test starts the SDK through it. Tests wait on futures or on the main looper, each wait
 * limited to 10 seconds.
 */
package com.fenmelio.appconsentv3.ui

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.fenmelio.appconsent.core.AppConsentError
import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsentv3.R
import com.fenmelio.appconsentv3.ui.ui.load.LoadActivity
import com.fenmelio.stub.ConsentServerStub
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A host app under Robolectric: the stub consent server on a loopback port, with
 * `appconsent.url` pointing at it, and AppConsentImpl subclasses started as a host starts them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    companion object {
        const val APP_KEY = "demo-app-key"

        /** Serves a copy of stubs/, which a test may change. */
        val configurations: File = File.createTempFile("stubs", "").apply {
            // createTempFile made a file; deleting it frees the unique path for the copied
            // directory.
            delete()
            File("stubs").copyRecursively(this)
        }
        /**
         * Setting appconsent.url makes ConsentRepository send every request to this stub.
         */
        val server = ConsentServerStub(configurations).start().also { System.setProperty("appconsent.url", it.url) }
    }

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Saves recorded by earlier tests are dropped so that each test sees only its own.
     */
    @Before
    fun clearServer() = server.saves.clear()

    /**
     * Starts the SDK as a host does; waits for onReady, then for the notice preload.
     */
    fun start(appKey: String = APP_KEY): AppConsentImpl {
        val ready = CompletableFuture<AppConsentImpl>()
        // Creating the object starts the SDK; onReady completes the future, and get throws
        // TimeoutException after 10 seconds.
        object : AppConsentImpl(app, appKey, onReady = { ready.complete(it) }) {}
        val appConsent = ready.get(10, TimeUnit.SECONDS)
        // For other keys the caller gets the instance right after onReady.
        if (appKey == APP_KEY) waitFor { appConsent.getAllConsentables(null).isNotEmpty() }
        return appConsent
    }

    /**
     * Accepts all through the core, as the notice's button does, and waits for the server save.
     */
    fun acceptAll(appConsent: AppConsentImpl, excludeGeoloc: Boolean = true): Boolean =
        await { appConsent.appConsentCoreInstance.acceptAll(excludeGeoloc, it::complete, it::completeExceptionally) }

    /**
     * Runs [block] while the server doesn't know the app key, so that it refuses every call.
     */
    fun withoutConfiguration(block: () -> Unit) {
        val file = File(configurations, "$APP_KEY.txtpb")
        val moved = File(configurations, "moved")
        // Renaming rather than deleting lets finally restore the exact file.
        file.renameTo(moved)
        try {
            block()
        } finally {
            moved.renameTo(file)
        }
    }

    /**
     * What [call] completes its future with.
     */
    fun <T> await(call: (CompletableFuture<T>) -> Unit): T = CompletableFuture<T>().also(call).get(10, TimeUnit.SECONDS)

    /**
     * Runs the main looper until [condition] holds.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Fails with IllegalStateException "timed out" after 10 seconds.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs tasks queued on the main looper, such as view updates posted through
            // runOnUiThread, before checking again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Opens the notice screen that the SDK started, waits for its consentables, taps accept and
     * waits for the screen to finish. Returns the consentables it showed.
     */
    fun acceptStartedNotice(): String {
        // nextStartedActivity takes the intent the SDK started, and setup runs the screen through
        // create, start and resume.
        val activity = Robolectric.buildActivity(LoadActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val accept = activity.findViewById<Button>(R.id.appconsent_accept)!!
        // The button turns on once the notice is shown, so this waits for the load.
        waitFor { accept.isEnabled }
        val shown = activity.findViewById<TextView>(R.id.appconsent_consentables)!!.text.toString()
        accept.performClick()
        // finish is called from the save's callbacks on the UI thread, so this also waits for the
        // save.
        waitFor { activity.isFinishing }
        return shown
    }
}

/**
 * Records what the SDK tells a notice or location listener: "given", or the error.
 */
class Recorder : AppConsentNoticeListener, AppConsentLocationListener {
    /**
     * A CopyOnWriteArrayList, so SDK callbacks on other threads can add events while the test
     * reads them.
     */
    val events = CopyOnWriteArrayList<Any>()

    override fun onConsentGiven() {
        events += "given"
    }

    override fun onError(error: AppConsentError) {
        events += error
    }
}
