package com.fenmelio.appconsent.core.model

import java.io.Serializable

/**
 * A partner of the configuration with the user's status. [expiration] is in epoch ms, 0 for none.
 */
data class Vendor(
    val id: Int,
    val iabId: Int,
    val extraId: String,
    val name: String,
    val isExtraVendor: Boolean,
    val expiration: Long,
    val status: ConsentStatus,
) : Serializable
