/*
 * Adds a setter for the user data that sendXchangeData later sends.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.api.XChangeUserData

interface AppConsentCoreXchange {
    fun setXChangeUserData(data: XChangeUserData?)
}
