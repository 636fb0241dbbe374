/*
 * Stand-in for the consent server, for the tests and the README's example: a JDK HTTP server on a
 * loopback port that speaks the SDK's protocol (src/main/proto).
 */
package com.fenmelio.stub

import ac.AcError
import ac.Api
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import com.google.protobuf.TextFormat
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves the configuration of each app key from `<appKey>.txtpb` (protobuf text format) in
 * [directory], with a cmp hash computed from the file; refuses unknown app keys with an
 * ErrorResponse; records and prints each save.
 */
class ConsentServerStub(private val directory: File = File("stubs")) {
    /**
     * Each save received: its path and its request.
     */
    val saves = CopyOnWriteArrayList<Pair<String, Api.SaveRequest>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}"

    fun start() = apply {
        server.createContext("/", ::handle)
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.substringAfterLast('/')
        val body = exchange.requestBody.readBytes()
        val save = if (path == "hello") null else Api.SaveRequest.parseFrom(body)
        val appKey = save?.appKey ?: Api.HelloRequest.parseFrom(body).appKey
        val file = File(directory, "$appKey.txtpb")
        val (code, reply) = when {
            !file.isFile -> 403 to AcError.ErrorResponse.newBuilder().setDescription("Unknown app key: $appKey").build()
            save == null -> 200 to file.readText().let {
                val hash = MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { byte -> "%02x".format(byte) }
                Api.HelloReply.newBuilder().setCmpHash(hash).setConfiguration(TextFormat.parse(it, Configuration::class.java)).build()
            }
            else -> {
                saves += path to save
                println("stub server saved $path: ${TextFormat.shortDebugString(save)}")
                200 to AcError.ErrorResponse.getDefaultInstance()
            }
        }
        val bytes = reply.toByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
