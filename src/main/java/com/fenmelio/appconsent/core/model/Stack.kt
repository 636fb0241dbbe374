package com.fenmelio.appconsent.core.model

import java.io.Serializable

/**
 * A group of consentables; it is allowed when all of them are.
 */
data class Stack(val id: Int, val name: I18NStringCore, val consentables: List<Int>) : Serializable
