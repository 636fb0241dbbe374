/*
 * Success callback for extra consentables that takes no action when invoked.
 */
package com.fenmelio.appconsent.core

fun setExtraConsentableConsentsOnSuccess(): () -> Unit = { }
