/*
 * Reads and writes the user id and the external ids in private SharedPreferences; externalIds has
 * its own file so that a set can clear it whole.
 */
package com.fenmelio.appconsent.core.provider

import android.content.Context

/**
 * The user's id and the host's external ids, in the SDK's preferences.
 */
class UserProvider(context: Context) {
    private val preferences = context.getSharedPreferences("appconsent", Context.MODE_PRIVATE)
    private val externalIdsPreferences = context.getSharedPreferences("appconsent_external_ids", Context.MODE_PRIVATE)

    /**
     * Reads as an empty string until a user id has been set.
     */
    var userId: String
        get() = preferences.getString("user_id", null).orEmpty()
        set(value) = preferences.edit().putString("user_id", value).apply()

    /**
     * Replaced whole on each set.
     */
    var externalIds: Map<String, String>
        get() = externalIdsPreferences.all.mapValues { it.value.toString() }
        set(value) = externalIdsPreferences.edit().clear().apply { value.forEach { (key, id) -> putString(key, id) } }.apply()
}
