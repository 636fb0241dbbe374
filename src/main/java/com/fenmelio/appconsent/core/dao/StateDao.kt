/*
 * Persists the State by Java serialization. The state property starts from load and changes only
 * through save, so every change goes through StateObservable and notifies listeners.
 */
package com.fenmelio.appconsent.core.dao

import android.content.Context
import com.fenmelio.appconsent.core.AppConsentCommon
import com.fenmelio.appconsent.core.StateObservable
import com.fenmelio.appconsent.core.model.reducer.State
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps the user's choices in a file under filesDir. [state] tells the listeners of each change.
 */
class StateDao(context: Context, common: AppConsentCommon) {
    private val file = File(context.filesDir, "appconsent_state")

    /**
     * The loaded initial value does not notify. Only later saves of a different State do.
     */
    var state: State? by StateObservable(load(), common)
        private set

    /**
     * Writes [state], then makes it the current one; false when it could not be written. The file
     * is replaced whole, so that a reader never sees a part of it.
     */
    fun save(state: State?): Boolean =
        runCatching {
            // The temporary file is made in the same directory so that renameTo can replace the
            // target.
            val written = File.createTempFile(file.name, null, file.parentFile)
            ObjectOutputStream(written.outputStream()).use { it.writeObject(state) }
            // check throws when the rename fails, which makes save return false and leaves the
            // current state unchanged.
            check(written.renameTo(file))
        }
            .onSuccess { this.state = state }
            .isSuccess

    /**
     * An unreadable file, or an object that is not a State, gives null, as if nothing were stored.
     */
    private fun load(): State? =
        if (file.isFile) runCatching { ObjectInputStream(file.inputStream()).use { it.readObject() as State? } }.getOrNull() else null
}
