/*
 * Changes that State.reduce applies; the sealed interface keeps reduce's when exhaustive.
 */
package com.fenmelio.appconsent.core.model.reducer.action

import com.fenmelio.appconsent.core.model.ConsentStatus

/**
 * A change of the user's choices, applied by State.reduce.
 */
sealed interface Action

/**
 * Allows every consentable and vendor, except the consentables whose ids are [excluded].
 */
data class AllowAll(val excluded: List<Int> = emptyList()) : Action

/**
 * Sets one consentable by id; an unknown id leaves the state equal.
 */
data class SetConsentableStatus(val id: Int, val status: ConsentStatus) : Action

/**
 * Sets the status of each consentable of the stack.
 */
data class SetStackStatus(val id: Int, val status: ConsentStatus) : Action

/**
 * Sets one vendor by id; userAcceptAll is kept as it was.
 */
data class SetVendorStatus(val id: Int, val status: ConsentStatus) : Action
