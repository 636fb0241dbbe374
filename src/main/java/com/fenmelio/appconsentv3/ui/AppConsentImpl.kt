/*
 * Provides an abstract `AppConsent` implementation that sets up the UI injector when constructed
 * and then forwards almost every consent query and save to the core object that `UIInjector`
 * supplies. Construction registers a crash handler and calls `UIInjector.init`, passing
 * `onCoreReady` back as a callback. Once the core is ready, the `onReady` lambda runs and the
 * notice is fetched in the background. The `presentNotice` methods start `LoadActivity` only when
 * forced or when the core reports that consent is needed. Each pair of callback-interface and
 * lambda overloads reaches the same core call, with the interface version wrapped into lambdas.
 */
package com.fenmelio.appconsentv3.ui

import android.content.Context
import com.fenmelio.appconsent.core.AppConsent
import com.fenmelio.appconsent.core.AppConsentCore
import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.listener.AppConsentSaveCallback
import com.fenmelio.appconsent.core.listener.AppConsentSetConsentableConsentsCallback
import com.fenmelio.appconsent.core.listener.AppConsentUncaughtExceptionListener
import com.fenmelio.appconsent.core.listener.AppConsentUpdateCallback
import com.fenmelio.appconsent.core.listener.AppconsentSaveExternalIdsListener
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.core.model.ExportConsentable
import com.fenmelio.appconsent.core.model.Vendor
import com.fenmelio.appconsent.core.util.Log
import com.fenmelio.appconsent.core.util.Utils
import com.fenmelio.appconsentv3.ui.di.UIInjector
import com.fenmelio.appconsentv3.ui.ui.load.LoadActivity
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Only `context` and `onReady` are kept as fields. `appKey`, `theme` and `force` are used once, in
 * `init`. By default the theme is built from the same context and `onReady` does nothing.
 */
abstract class AppConsentImpl(
    private val context: Context,
    appKey: String,
    theme: AppConsentTheme = AppConsentTheme.Builder(context).build(),
    force: Boolean = false,
    private val onReady: (AppConsentImpl) -> Unit = {},
) : AppConsent {
    companion object {
        private val tag = AppConsentImpl::class.java.simpleName
    }

    // Has no backing field: each read calls `UIInjector.provideAppConsentCore()` again, so every
    // method below goes through the injector rather than a stored reference.
    val appConsentCoreInstance: AppConsentCore
        get() = UIInjector.provideAppConsentCore()

    // Kept only in this object and never passed to the core in this class. It starts empty and
    // `setExternalData` replaces the whole map rather than merging into it.
    private var mExternalData: Map<String, Any> = emptyMap()

    private val uncaughtExceptionHandler = object : AppConsentUncaughtExceptionListener {
        // After logging, the handler ends the app's own process, so nothing after it in the crash
        // path gets to run.
        override fun onBeforeUncaughtException(throwable: Throwable) {
            Log.e(tag, "$tag uncaughtException => ${throwable.message}")

            // Terminates the app once the exception has been logged
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    init {
        Log.d(tag, ">> init")
        // The handler is registered before `UIInjector.init`, so it is already in place while the
        // injector is being set up.
        Utils.addUncaughtExceptionHandler(uncaughtExceptionHandler)
        // `onCoreReady` is passed as a function reference so that readiness is reported back to
        // this instance, which then runs `onReady`.
        UIInjector.init(
            theme,
            context,
            appKey,
            force,
            ::onCoreReady
        )
        Log.d(tag, "<< init")
    }

    override fun setExternalData(map: Map<String, Any>) {
        mExternalData = map
    }

    // `onReady` runs first, on the calling thread, so the host gets this object before the notice
    // fetch has even started.
    override fun onCoreReady() {
        onReady.invoke(this)
        // The flow is collected with no action, which only drives `getNotice(false)` to completion
        // on the IO dispatcher. Any error is swallowed by `catch` and never reaches the caller.
        CoroutineScope(Dispatchers.IO).launch {
            appConsentCoreInstance.getNotice(false)
                .catch {
                    // errors while loading the notice are ignored
                }
                .collect()
        }
    }

    // Works like `presentNotice` but checks `needUserLocationConsents` and passes an extra `true`
    // to the intent. It returns `true` only when the activity was started.
    fun presentGeolocationNotice(force: Boolean): Boolean {
        if (force || appConsentCoreInstance.needUserLocationConsents()) {
            context.startActivity(LoadActivity.getStartIntent(context, force, true))
            return true
        }
        return false
    }

    // `force` both skips the `needUserConsents` check and is forwarded to `LoadActivity`. For
    // example, with `force` false and no consents needed, nothing is shown and the result is
    // `false`.
    fun presentNotice(force: Boolean): Boolean {
        if (force || appConsentCoreInstance.needUserConsents()) {
            context.startActivity(LoadActivity.getStartIntent(context, force))
            return true
        }
        return false
    }

    // The interface overloads in this class all follow one pattern: they adapt the listener's
    // methods into the two lambdas the core expects.
    override fun checkForUpdate(callback: AppConsentUpdateCallback) =
        appConsentCoreInstance.checkForUpdate({ callback.onResult(it) }, { callback.onError(it) })

    override fun checkForUpdate(onResult: (Boolean) -> Unit, error: (Throwable) -> Unit) =
        appConsentCoreInstance.checkForUpdate(onResult, error)

    override fun consentableAllowed(id: Int): Boolean =
        appConsentCoreInstance.consentableAllowed(id)

    override fun consentableAllowed(id: Int, consentableType: ConsentableType): Boolean =
        appConsentCoreInstance.consentableAllowed(id, consentableType)

    override fun save(callback: AppConsentSaveCallback) =
        appConsentCoreInstance.saveConsents({ callback.onResult(it) }, { callback.onError(it) })

    override fun save(onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) =
        appConsentCoreInstance.saveConsents(onResult, onError)

    override fun saveExternalIds(listener: AppconsentSaveExternalIdsListener) =
        appConsentCoreInstance.saveExternalIds({ listener.success() }, { listener.failed(it) })

    override fun saveExternalIds(success: () -> Unit, failed: (Throwable) -> Unit) =
        appConsentCoreInstance.saveExternalIds(success, failed)

    override fun saveFloatingPurposes(
        floatingPurposes: Map<String, Boolean>,
        listener: AppconsentSaveExternalIdsListener,
    ) {
        // The purposes are handed to the core first, so the save call that follows works on this
        // map.
        appConsentCoreInstance.setFloatingPurposes(floatingPurposes)
        appConsentCoreInstance.saveFloatingPurposes(
            { listener.success() },
            { listener.failed(it) }
        )
    }

    override fun saveFloatingPurposes(
        floatingPurposes: Map<String, Boolean>,
        success: () -> Unit,
        failed: (Throwable) -> Unit,
    ) {
        appConsentCoreInstance.setFloatingPurposes(floatingPurposes)
        appConsentCoreInstance.saveFloatingPurposes(success, failed)
    }

    override fun setConsentableConsents(
        consents: Map<Int, ConsentStatus>,
        callback: AppConsentSetConsentableConsentsCallback,
    ) = appConsentCoreInstance.setConsentableConsents(
        consents,
        { callback.onSuccess() },
        { callback.onError(it) })

    override fun setConsentableConsents(
        consents: Map<Int, ConsentStatus>,
        success: () -> Unit,
        error: (Throwable) -> Unit,
    ) =
        appConsentCoreInstance.setConsentableConsents(consents, success, error)

    override fun setExtraConsentableConsents(
        consents: Map<String, ConsentStatus>,
        callback: AppConsentSetConsentableConsentsCallback,
    ) =
        appConsentCoreInstance.setExtraConsentableConsents(
            consents,
            { callback.onSuccess() },
            { callback.onError(it) })

    override fun setExtraConsentableConsents(
        consents: Map<String, ConsentStatus>,
        success: () -> Unit,
        error: (Throwable) -> Unit,
    ) =
        appConsentCoreInstance.setExtraConsentableConsents(consents, success, error)

    override fun addGeolocationListener(listener: AppConsentLocationListener) =
        appConsentCoreInstance.addLocationListener(listener)

    override fun addNoticeListener(listener: AppConsentNoticeListener) =
        appConsentCoreInstance.addNoticeListener(listener)

    override fun allConsentablesAllowed(): Boolean =
        appConsentCoreInstance.allConsentablesAllowed()

    override fun allStacksAllowed(): Boolean =
        appConsentCoreInstance.allStacksAllowed()

    override fun allVendorsAllowed(): Boolean =
        appConsentCoreInstance.allVendorsAllowed()

    // `clearCache` and `clearConsent` each map to a single core call, and `clearConsent` maps to
    // the core's plural `clearConsents`.
    override fun clearCache() = appConsentCoreInstance.clearCache()

    override fun clearConsent() = appConsentCoreInstance.clearConsents()

    override fun consentGiven(): Boolean =
        appConsentCoreInstance.consentGiven()

    override fun extraConsentableAllowed(extraId: String): Boolean =
        appConsentCoreInstance.extraConsentableAllowed(extraId)

    override fun extraFloatingAllowed(extraId: String): Boolean =
        appConsentCoreInstance.extraFloatingAllowed(extraId)

    override fun extraVendorAllowed(extraId: String): Boolean =
        appConsentCoreInstance.extraVendorAllowed(extraId)

    override fun geolocationConsentGiven(): Boolean =
        appConsentCoreInstance.geolocationConsentGiven()

    override fun getAllConsentables(status: ConsentStatus?): List<ExportConsentable> =
        appConsentCoreInstance.getExportConsentable(status)

    override fun getAllExtraVendors(status: ConsentStatus?): Map<String, Boolean> {
        val map = HashMap<String, Boolean>()
        // A null status matches every extra vendor, because the filter then compares each vendor's
        // status with itself. The map value is true only for ALLOWED. If two extra vendors share
        // an extraId, the later one in the list wins.
        appConsentCoreInstance.vendors
            .filter { it.isExtraVendor && it.status == (status ?: it.status) }
            .forEach { vendor: Vendor -> map.put(vendor.extraId, vendor.status == ConsentStatus.ALLOWED) }
        // Example: extra vendors A (`ALLOWED`) and B (some other status), plus a non-extra vendor
        // C. A null status gives {A: true, B: false}. `ALLOWED` gives {A: true}. C is never
        // included.
        return map
    }

    override fun getExternalData(): Map<String, Any> = mExternalData

    // Unlike external data, the ids are not held here: both the getter and the setter go straight
    // to the core instance.
    var externalIds: Map<String, String>
        get() = appConsentCoreInstance.externalIds
        set(value) {
            appConsentCoreInstance.externalIds = value
        }

    override fun getUserId(): String = appConsentCoreInstance.userId

    override fun isFloatingNeedUpdate(): Boolean = appConsentCoreInstance.isFloatingNeedUpdate

    // Limited tracking is reported whenever the core's user id is not the advertising id, so this
    // is always the negation of `userIdIsAdId`.
    override fun isLimitedTrackingEnabled(): Boolean {
        return !appConsentCoreInstance.userIdIsAdId()
    }

    override fun isSubjectToGDPR(): Boolean = appConsentCoreInstance.isSubjectToGDPR

    override fun removeGeolocationListener(listener: AppConsentLocationListener) {
        appConsentCoreInstance.removeLocationListener(listener)
    }

    override fun removeNoticeListener(listener: AppConsentNoticeListener) =
        appConsentCoreInstance.removeNoticeListener(listener)

    override fun stackAllowed(id: Int): Boolean =
        appConsentCoreInstance.stackAllowed(id)

    override fun userAcceptAll(): Boolean =
        appConsentCoreInstance.userAcceptAll()

    override fun vendorAllowed(id: Int): Boolean =
        appConsentCoreInstance.vendorAllowed(id)
}
