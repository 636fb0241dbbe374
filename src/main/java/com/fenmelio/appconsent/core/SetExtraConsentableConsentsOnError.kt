/*
 * Error handler for extra consentables that discards the Throwable and does nothing.
 */
package com.fenmelio.appconsent.core

fun setExtraConsentableConsentsOnError(): (it: Throwable) -> Unit  = { }
