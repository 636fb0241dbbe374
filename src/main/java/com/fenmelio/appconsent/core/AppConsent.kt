/*
 * Declares the calls a host app makes on the consent SDK: queries that answer from stored choices,
 * and jobs that fetch or save. Most jobs come in two forms, one taking a listener or callback
 * interface and one taking plain lambdas for the result and the error. Notice and geolocation
 * listeners are added and removed in pairs. Consentables, stacks and vendors are looked up by
 * numeric id, and the extra variants take a string extraId.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.listener.AppConsentSaveCallback
import com.fenmelio.appconsent.core.listener.AppConsentSetConsentableConsentsCallback
import com.fenmelio.appconsent.core.listener.AppConsentUpdateCallback
import com.fenmelio.appconsent.core.listener.AppconsentSaveExternalIdsListener
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.core.model.ExportConsentable

/**
 * What a host app calls on the SDK. Queries answer from the stored choices; the other calls run
 * in the background and answer through their callbacks.
 */
interface AppConsent {
    fun onCoreReady()
    fun setExternalData(map: Map<String, Any>)
    fun getExternalData(): Map<String, Any>
    fun checkForUpdate(callback: AppConsentUpdateCallback)
    fun checkForUpdate(onResult: (Boolean) -> Unit, error: (Throwable) -> Unit)
    /**
     * The second form adds a ConsentableType to the lookup, so the same number can name different
     * things under different types.
     */
    fun consentableAllowed(id: Int): Boolean
    fun consentableAllowed(id: Int, consentableType: ConsentableType): Boolean
    fun save(callback: AppConsentSaveCallback)
    fun save(onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit)
    fun saveExternalIds(listener: AppconsentSaveExternalIdsListener)
    fun saveExternalIds(success: () -> Unit, failed: (Throwable) -> Unit)
    /**
     * Floating purposes are keyed by string and answered through the same listener type as
     * saveExternalIds.
     */
    fun saveFloatingPurposes(floatingPurposes: Map<String, Boolean>, listener: AppconsentSaveExternalIdsListener)
    fun saveFloatingPurposes(floatingPurposes: Map<String, Boolean>, success: () -> Unit, failed: (Throwable) -> Unit)
    /**
     * Consentable consents are keyed by Int id here, and by string extraId in the extra variant
     * below.
     */
    fun setConsentableConsents(consents: Map<Int, ConsentStatus>, callback: AppConsentSetConsentableConsentsCallback)
    fun setConsentableConsents(consents: Map<Int, ConsentStatus>, success: () -> Unit, error: (Throwable) -> Unit)
    fun setExtraConsentableConsents(consents: Map<String, ConsentStatus>, callback: AppConsentSetConsentableConsentsCallback)
    fun setExtraConsentableConsents(consents: Map<String, ConsentStatus>, success: () -> Unit, error: (Throwable) -> Unit)
    fun addGeolocationListener(listener: AppConsentLocationListener)
    fun addNoticeListener(listener: AppConsentNoticeListener)
    fun removeGeolocationListener(listener: AppConsentLocationListener)
    fun removeNoticeListener(listener: AppConsentNoticeListener)
    fun allConsentablesAllowed(): Boolean
    fun allStacksAllowed(): Boolean
    fun allVendorsAllowed(): Boolean
    fun clearCache()
    fun clearConsent()
    fun consentGiven(): Boolean
    fun extraConsentableAllowed(extraId: String): Boolean
    fun extraFloatingAllowed(extraId: String): Boolean
    fun extraVendorAllowed(extraId: String): Boolean
    fun geolocationConsentGiven(): Boolean
    /**
     * The status is nullable, so a caller may pass none.
     */
    fun getAllConsentables(status: ConsentStatus?): List<ExportConsentable>
    fun getAllExtraVendors(status: ConsentStatus?): Map<String, Boolean>
    fun getUserId(): String
    fun isFloatingNeedUpdate(): Boolean
    fun isLimitedTrackingEnabled(): Boolean
    fun isSubjectToGDPR(): Boolean
    fun stackAllowed(id: Int): Boolean
    fun userAcceptAll(): Boolean
    fun vendorAllowed(id: Int): Boolean
}
