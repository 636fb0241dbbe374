/*
 * Keeps consent-related flags in two private SharedPreferences files and resets the stored answers
 * through StateDao. floatingPurposes and saveFloatingTime work as a pair: setting the purposes
 * stamps the time, and clearSaveFloatingTime marks them as sent.
 */
package com.fenmelio.appconsent.core.provider

import android.content.Context
import com.fenmelio.appconsent.core.dao.StateDao
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.reducer.State

/**
 * What goes with the consents: whether the notice must be shown again, and the floating purposes
 * with the time they were set, until the server has them.
 */
class ConsentProvider(context: Context, private val stateDao: StateDao) {
    private val preferences = context.getSharedPreferences("appconsent", Context.MODE_PRIVATE)
    /**
     * A file of its own, so that clearing it on each set leaves the other keys untouched.
     */
    private val floatingPreferences = context.getSharedPreferences("appconsent_floating_purposes", Context.MODE_PRIVATE)

    var needToUpdate: Boolean
        get() = preferences.getBoolean("need_to_update", false)
        set(value) = preferences.edit().putBoolean("need_to_update", value).apply()

    /**
     * Replaced whole on each set, which also stamps the save floating time.
     */
    var floatingPurposes: Map<String, Boolean>
        get() = floatingPreferences.all.mapValues { it.value == true }
        set(value) {
            // Clears first so ids missing from the new map are dropped; the inner apply is
            // Kotlin's scope function, the outer one SharedPreferences.Editor.apply, which writes
            // the batch asynchronously.
            floatingPreferences.edit().clear().apply { value.forEach { (id, allowed) -> putBoolean(id, allowed) } }.apply()
            preferences.edit().putLong("save_floating_time", System.currentTimeMillis()).apply()
        }

    /**
     * When the floating purposes were set and not yet saved on the server; 0 when they were.
     */
    val saveFloatingTime: Long
        get() = preferences.getLong("save_floating_time", 0L)

    fun clearSaveFloatingTime() = preferences.edit().remove("save_floating_time").apply()

    /**
     * Every status back to UNDEFINED, on the same configuration.
     */
    fun clearConsents() {
        // Nothing is saved when no state or vendor list has been loaded.
        val list = stateDao.state?.vendorList ?: return
        // A fresh State keeps the configuration, but userAcceptAll falls back to false.
        stateDao.save(State(list.copy(
            consentables = list.consentables.map { it.copy(status = ConsentStatus.UNDEFINED) },
            vendors = list.vendors.map { it.copy(status = ConsentStatus.UNDEFINED) })))
    }
}
