/*
 * Stand-in for the video upload server: a JDK HTTP server on 127.0.0.1 speaking the upload
 * protocol. POST /uploads opens an upload with its own token, PUT {uploadUrl}/parts/{n} stores a
 * part whose X-Part-Sha256 matches, and POST /videos joins the stored parts after checking them
 * against the list and writes the file into the folder it was given. Uploads live in memory.
 */
package com.example.uploadserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Port 0 lets the system pick a free port, which url reads back. Parts sit in a TreeMap, so
 * publishing needs the listed numbers to equal the stored ones in ascending order, and a repeated
 * PUT replaces that part. Any answer without a body is sent as {"status": code}, and the finally
 * closes the exchange even when handling throws.
 */
class UploadServer(private val folder: File, port: Int = 0) {
  private class Upload(val token: String, val parts: TreeMap<Int, ByteArray> = TreeMap())

  private val uploads = ConcurrentHashMap<String, Upload>()
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
  val url get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/") { exchange ->
      try {
        handle(exchange)
      } finally {
        exchange.close()
      }
    }
    server.start()
  }

  fun stop() = server.stop(0)

  private fun handle(exchange: HttpExchange) {
    val path = exchange.requestURI.path
    val body = exchange.requestBody.readBytes()
    val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
    val part = Regex("/uploads/([0-9a-f-]+)/parts/([0-9]+)").matchEntire(path)
    val (status, answer) = when {
      exchange.requestMethod == "POST" && path == "/uploads" -> {
        val id = UUID.randomUUID().toString()
        val upload = Upload(UUID.randomUUID().toString()).also { uploads[id] = it }
        200 to JSONObject().put("uploadUrl", "$url/uploads/$id").put("uploadToken", upload.token)
      }
      exchange.requestMethod == "PUT" && part != null -> {
        val upload = uploads[part.groupValues[1]]
        when {
          upload == null || upload.token != token -> 401 to null
          sha256(body) != exchange.requestHeaders.getFirst("X-Part-Sha256") -> 400 to null
          else -> {
            upload.parts[part.groupValues[2].toInt()] = body
            200 to JSONObject()
          }
        }
      }
      exchange.requestMethod == "POST" && path == "/videos" -> publish(JSONObject(String(body)), token)
      else -> 404 to null
    }
    val bytes = (answer ?: JSONObject().put("status", status)).toString().toByteArray()
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.write(bytes)
  }

  private fun publish(request: JSONObject, token: String?): Pair<Int, JSONObject?> {
    val upload = uploads[request.getString("uploadUrl").substringAfterLast('/')]
    if (upload == null || upload.token != token) return 401 to null
    val listed = request.getJSONArray("parts").let { list -> (0 until list.length()).map { list.getJSONObject(it) } }
    val matches = listed.map { it.getInt("number") } == upload.parts.keys.toList() && listed.all {
      val stored = upload.parts.getValue(it.getInt("number"))
      stored.size.toLong() == it.getLong("size") && sha256(stored) == it.getString("sha256")
    }
    if (!matches) return 400 to null
    val joined = ByteArrayOutputStream().apply { upload.parts.values.forEach { write(it) } }.toByteArray()
    val id = UUID.randomUUID().toString()
    File(folder, id).writeBytes(joined)
    return 200 to JSONObject().put("id", id).put("state", "published").put("size", joined.size)
      .put("sha256", sha256(joined))
  }

  private fun sha256(bytes: ByteArray) =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
