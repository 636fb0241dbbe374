/*
 * Gives platform front ends one base to extend: every member hands on to a single AppConsentCommon
 * engine built per instance. Construction builds the engine, then plants a log tree if none
 * exists. setup runs the engine's setup and calls back onAppConsentCommonReady on an IO thread.
 * Queries answer at once from stored state, jobs default to callbacks that ignore or log their
 * result, and the Flow form of getNotice is left to the caller to collect.
 */
package com.fenmelio.appconsent.core

import android.content.Context
import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.core.model.Notice
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.util.ReleaseTree
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

/**
 * The core's public face: each member hands on to the AppConsentCommon engine. Plants the log tree
 * once (ReleaseTree, or a DebugTree when [debug]).
 */
abstract class AppConsentCoreCommon(
    context: Context,
    appKey: String,
    debug: Boolean,
    forceApplyGDPR: Boolean,
    useAdvertisingId: Boolean,
) {
    /**
     * Initialised before the init block below, since initialisers and init blocks run in
     * declaration order. Each instance has its own engine, scope and listener sets.
     */
    protected val mAppConsentCommon = AppConsentCommon(context, appKey, forceApplyGDPR, useAdvertisingId)

    init {
        // Only the first instance plants a tree, so the debug flag of any later instance has no
        // effect on logging.
        if (Timber.treeCount == 0) Timber.plant(if (debug) Timber.DebugTree() else ReleaseTree())
    }

    /**
     * Calls onAppConsentCommonReady once the engine is set up.
     */
    fun setup() = mAppConsentCommon.setup(::onAppConsentCommonReady)

    /**
     * Subclasses finish their own start-up here. setup passes this method as the engine's onReady.
     */
    abstract fun onAppConsentCommonReady()

    /**
     * The flow is cold and runs in the collector's coroutine, not the engine's scope, so the
     * network fetch happens wherever it is collected.
     */
    fun getNotice(force: Boolean): Flow<Notice> = mAppConsentCommon.getNotice(force)

    /**
     * The defaults drop both the notice and the error.
     */
    fun getNotice(force: Boolean, success: (Notice) -> Unit = IgnoreNotice, error: (Throwable) -> Unit = IgnoreNoticeError) =
        mAppConsentCommon.getNotice(force, success, error)

    fun getRemoteTheme(force: Boolean, success: (RemoteTheme) -> Unit = IgnoreRemoteTheme, error: (Throwable) -> Unit = IgnoreRemoteThemeError) =
        mAppConsentCommon.getRemoteTheme(force, success, error)

    fun sendDisplayMetric() = mAppConsentCommon.sendDisplayMetric()

    fun acceptAll(excludeGeoloc: Boolean, success: (Boolean) -> Unit = SaveConsentsOnResult, error: (Throwable) -> Unit = SaveConsentsOnError) =
        mAppConsentCommon.acceptAll(excludeGeoloc, success, error)

    fun setStackStatus(id: Int, status: ConsentStatus, onResult: (Boolean) -> Unit = SaveConsentsOnResult, onError: (Throwable) -> Unit = SaveConsentsOnError) =
        mAppConsentCommon.setStackStatus(id, status, onResult, onError)

    fun setVendorStatus(id: Int, status: ConsentStatus, onResult: (Boolean) -> Unit = SaveConsentsOnResult, onError: (Throwable) -> Unit = SaveConsentsOnError) =
        mAppConsentCommon.setVendorStatus(id, status, onResult, onError)

    fun needUserConsents() = mAppConsentCommon.needUserConsents()

    fun needUserLocationConsents() = mAppConsentCommon.needUserLocationConsents()

    fun checkForUpdate(onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit = IgnoreCheckForUpdateError) =
        mAppConsentCommon.checkForUpdate(onResult, onError)

    fun saveConsents(onResult: (Boolean) -> Unit = SaveConsentsOnResult, onError: (Throwable) -> Unit = SaveConsentsOnError) =
        mAppConsentCommon.saveConsents(onResult, onError)

    fun saveExternalIds(success: () -> Unit = SaveExternalIdsOnSuccess, failed: (Throwable) -> Unit = SaveExternalIdsOnError) =
        mAppConsentCommon.saveExternalIds(success, failed)

    /**
     * Only hands the map to the provider. Nothing is sent until saveFloatingPurposes reads it, but
     * extraFloatingAllowed sees it at once.
     */
    fun setFloatingPurposes(floatingPurposes: Map<String, Boolean>) {
        mAppConsentCommon.mConsentProvider.floatingPurposes = floatingPurposes
    }

    fun saveFloatingPurposes(success: () -> Unit = SaveFloatingPurposesOnSuccess, failed: (Throwable) -> Unit = SaveFloatingPurposesOnError) =
        mAppConsentCommon.saveFloatingPurposes(success, failed)

    fun setConsentableConsents(
        consents: Map<Int, ConsentStatus>,
        success: () -> Unit = SetConsentableConsentsOnSuccess,
        error: (Throwable) -> Unit = SetConsentableConsentsOnError,
    ) = mAppConsentCommon.setConsentableConsents(consents, success, error)

    fun setExtraConsentableConsents(
        consents: Map<String, ConsentStatus>,
        success: () -> Unit = setExtraConsentableConsentsOnSuccess(),
        error: (Throwable) -> Unit = setExtraConsentableConsentsOnError(),
    ) = mAppConsentCommon.setExtraConsentableConsents(consents, success, error)

    /**
     * A set, so adding the same listener twice keeps one entry, and removing an absent listener
     * does nothing.
     */
    fun addNoticeListener(listener: AppConsentNoticeListener) {
        mAppConsentCommon.mNoticeListeners.add(listener)
    }

    fun removeNoticeListener(listener: AppConsentNoticeListener) {
        mAppConsentCommon.mNoticeListeners.remove(listener)
    }

    fun addLocationListener(listener: AppConsentLocationListener) {
        mAppConsentCommon.mLocationListeners.add(listener)
    }

    fun removeLocationListener(listener: AppConsentLocationListener) {
        mAppConsentCommon.mLocationListeners.remove(listener)
    }

    fun consentableAllowed(id: Int) = mAppConsentCommon.consentableAllowed(id)

    fun consentableAllowed(iabId: Int, type: ConsentableType) = mAppConsentCommon.consentableAllowed(iabId, type)

    fun stackAllowed(id: Int) = mAppConsentCommon.stackAllowed(id)

    fun vendorAllowed(id: Int) = mAppConsentCommon.vendorAllowed(id)

    fun allConsentablesAllowed() = mAppConsentCommon.allConsentablesAllowed()

    fun allStacksAllowed() = mAppConsentCommon.allStacksAllowed()

    fun allVendorsAllowed() = mAppConsentCommon.allVendorsAllowed()

    fun extraConsentableAllowed(extraId: String) = mAppConsentCommon.extraConsentableAllowed(extraId)

    fun extraVendorAllowed(extraId: String) = mAppConsentCommon.extraVendorAllowed(extraId)

    fun extraFloatingAllowed(extraId: String) = mAppConsentCommon.extraFloatingAllowed(extraId)

    fun consentGiven() = mAppConsentCommon.consentGiven()

    fun geolocationConsentGiven() = mAppConsentCommon.geolocationConsentGiven()

    fun userAcceptAll() = mAppConsentCommon.userAcceptAll()

    /**
     * Pass null to get every consentable whatever its status.
     */
    fun getExportConsentable(status: ConsentStatus?) = mAppConsentCommon.getExportConsentable(status)

    val vendors get() = mAppConsentCommon.vendors

    /**
     * Drops the cached configuration but keeps the user's choices, unlike clearConsents below.
     */
    fun clearCache() = mAppConsentCommon.clearCache()

    fun clearConsents() = mAppConsentCommon.mConsentProvider.clearConsents()

    /**
     * The map sent by saveExternalIds, held by the user provider.
     */
    var externalIds: Map<String, String>
        get() = mAppConsentCommon.mUserProvider.externalIds
        set(value) {
            mAppConsentCommon.mUserProvider.externalIds = value
        }

    val userId get() = mAppConsentCommon.mUserProvider.userId

    fun userIdIsAdId() = mAppConsentCommon.userIdIsAdId()

    /**
     * Any non-zero saveFloatingTime counts as needing an update.
     */
    val isFloatingNeedUpdate get() = mAppConsentCommon.mConsentProvider.saveFloatingTime != 0L

    val isSubjectToGDPR get() = mAppConsentCommon.isSubjectToGDPR
}
