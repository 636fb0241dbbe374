/*
 * Runs the repository's update check for the configured app key.
 */
package com.fenmelio.appconsent.core

internal class CheckForUpdateRequest(private val common: AppConsentCommon) {

    suspend operator fun invoke(geoloc: Boolean) = common.mConsentRepository.checkForUpdate(common.appKey)
}
