/*
 * Stores the reply as protobuf bytes. reply parses the file again on every read, and clear deletes
 * it, so the next read gives null.
 */
package com.fenmelio.appconsent.core.dao

import android.content.Context
import ac.Api
import java.io.File

/**
 * The last configuration fetched from the server, with its hash, in a file under filesDir.
 */
class ConfigurationDao(context: Context) {
    private val file = File(context.filesDir, "appconsent_configuration")

    val reply: Api.HelloReply?
        get() = if (file.isFile) file.inputStream().use { Api.HelloReply.parseFrom(it) } else null

    fun save(reply: Api.HelloReply) = file.outputStream().use { reply.writeTo(it) }

    fun clear() {
        file.delete()
    }
}
