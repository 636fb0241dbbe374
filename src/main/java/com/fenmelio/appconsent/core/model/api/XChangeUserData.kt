package com.fenmelio.appconsent.core.model.api

/**
 * User data that the host hands over for the xchange, sent by sendXchangeData.
 */
data class XChangeUserData(val email: String? = null, val phone: String? = null)
