/*
 * Talks to the consent server over HttpURLConnection: each call serializes a protobuf request,
 * POSTs it, and parses a 200 response with the given parser. checkForUpdate and save are thin
 * wrappers over post and differ only in path and response type.
 */
package com.fenmelio.appconsent.core.repository

import ac.AcError
import ac.Api
import com.fenmelio.appconsentv3.ui.util.SfbxInfoThrowable
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import java.net.HttpURLConnection
import java.net.URL

/**
 * The consent server: protobuf bodies POSTed to paths under [BASE_URL], or under the system
 * property `appconsent.url` when it is set. A refusal carries an ErrorResponse, thrown as a
 * SfbxInfoThrowable with its description.
 */
class ConsentRepository {
    companion object {
        const val BASE_URL = "https://appconsent.fenmelio.com/v3"
    }

    /**
     * The app key's configuration and its cmp hash.
     */
    fun checkForUpdate(appKey: String): Api.HelloReply =
        post("hello", Api.HelloRequest.newBuilder().setAppKey(appKey).build(), Api.HelloReply.parser())

    fun save(path: String, request: Api.SaveRequest.Builder): AcError.ErrorResponse =
        post(path, request.build(), AcError.ErrorResponse.parser())

    private fun <T> post(path: String, body: MessageLite, parser: Parser<T>): T {
        // The property is read on every call, so one set later, as the tests do, takes effect on
        // the next request.
        val connection = URL("${System.getProperty("appconsent.url", BASE_URL)}/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-protobuf")
            connection.outputStream.use { body.writeTo(it) }
            // Any status other than 200 throws; with no error body the message is the status, for
            // example HTTP 404.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                val error = connection.errorStream?.use { AcError.ErrorResponse.parseFrom(it) }
                throw SfbxInfoThrowable(error?.description ?: "HTTP ${connection.responseCode}")
            }
            return connection.inputStream.use { parser.parseFrom(it) }
        } finally {
            // Runs after a return or a throw, so the connection is released either way.
            connection.disconnect()
        }
    }
}
