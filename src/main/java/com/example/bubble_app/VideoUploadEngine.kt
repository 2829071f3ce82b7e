/*
 * Uploads one task's copied source part by part, then publishes it. The stored parts are skipped,
 * so a run after a failure resumes where the last one stopped. A raised flag in cancelled stops
 * the run between parts; false means an I/O or HTTP failure and asks for a retry.
 */
package com.example.bubble_app

import android.content.Context
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

object VideoUploadEngine {
  /**
   * 4 MiB is 4,194,304 bytes; a run from offset 0 over a 10,485,760-byte source sends parts of 4
   * MiB, 4 MiB and 2,097,152 bytes.
   */
  const val PART_SIZE = 4 * 1024 * 1024

  /**
   * One flag per running key, synchronized because the job's stop callback and the upload thread
   * reach it from different threads; the key is nullable because onStopJob passes getString's
   * result.
   */
  val cancelled: MutableMap<String?, AtomicBoolean> = Collections.synchronizedMap(HashMap())

  fun run(context: Context, key: String): Boolean {
    // The flag is registered before any work, so a stop that arrives during setup still ends the
    // loop before its first part.
    val flag = AtomicBoolean(false)
    cancelled[key] = flag
    try {
      // A missing or inactive task counts as finished (true), so the job asks for no retry.
      val task = VideoUploadStore.find(context, key) ?: return true
      if (!VideoUploadStore.active(context, task)) return true
      val id = task.getString("clientRequestId")
      val token = task.getString("uploadToken")
      val uploadUrl = task.getString("uploadUrl")
      // Stored parts carry over, so the next part number continues after them: with two stored
      // parts the next is 3.
      val parts = task.optJSONArray("parts") ?: JSONArray()
      val size = task.getLong("size")
      // merge keeps uploadedBytes as the sum of the stored parts' sizes.
      var offset = task.optLong("uploadedBytes")
      // One PART_SIZE buffer is reused for every part; only its first length bytes are hashed and
      // sent.
      val buffer = ByteArray(PART_SIZE)
      RandomAccessFile(task.getString("sourcePath"), "r").use { source ->
        source.seek(offset)
        // The flag is checked only between parts, so a stop lets the part in flight finish and be
        // stored first.
        while (offset < size && !flag.get()) {
          // Example: size 10,000,000 at offset 8,388,608 gives a last part of 1,611,392 bytes; the
          // value never exceeds PART_SIZE, so toInt can't overflow.
          val length = minOf(PART_SIZE.toLong(), size - offset).toInt()
          // If the file is shorter than the stored size, readFully throws EOFException, an
          // IOException, and the run returns false.
          source.readFully(buffer, 0, length)
          val part = VideoUploadPart(parts.length() + 1, buffer, length)
          // A failed PUT throws before the part is added, so the next run sends the same part
          // number again.
          send("PUT", "$uploadUrl/parts/${part.number}", token, buffer, length, "X-Part-Sha256" to part.sha256)
          parts.put(part.toJson())
          offset += length
          // Saved after every part, so a later run resumes right after the last part the server
          // accepted.
          VideoUploadStore.merge(context, JSONObject().put("clientRequestId", id).put("parts", parts))
        }
      }
      // A stopped run skips publishing and returns true.
      if (flag.get()) return true
      val body = JSONObject().put("clientRequestId", id).put("uploadUrl", uploadUrl).put("parts", parts)
        .toString().toByteArray()
      val video = send("POST", task.getString("apiBaseUrl") + "/videos", token, body, body.size,
        "Content-Type" to "application/json")
      VideoUploadStore.merge(context, JSONObject(video).put("clientRequestId", id))
      return true
    } catch (e: IOException) {
      return false
    } finally {
      // Removed however the run ends, so a later stop for this key finds no flag and does nothing.
      cancelled.remove(key)
    }
  }

  private fun send(
    method: String, url: String, token: String, body: ByteArray, length: Int, header: Pair<String, String>
  ): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
      connection.requestMethod = method
      connection.doOutput = true
      // Fixed-length streaming sends exactly length bytes without buffering the whole body, so
      // only the first length bytes of body are written.
      connection.setFixedLengthStreamingMode(length)
      connection.setRequestProperty("Authorization", "Bearer $token")
      connection.setRequestProperty(header.first, header.second)
      connection.outputStream.use { it.write(body, 0, length) }
      // Only 200 counts as success; any other code, 201 and 204 included, becomes an IOException
      // and so a false from run.
      if (connection.responseCode != HttpURLConnection.HTTP_OK) {
        throw IOException("$method $url: HTTP ${connection.responseCode}")
      }
      return connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
      connection.disconnect()
    }
  }
}
