/*
 * Keeps upload tasks as JSON files under the no-backup directory, one "<clientRequestId>.json"
 * beside a same-named folder holding the copied video. prepare writes the first record, merge
 * overlays later updates and recomputes progress, and cleanup removes the folder once a task ends.
 * Every save pings the Flutter sink.
 */
package com.example.bubble_app

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

internal object VideoUploadStore {
  var sink: EventChannel.EventSink? = null

  private fun root(context: Context): File =
    File(context.noBackupFilesDir, "video_uploads").apply { mkdirs() }

  /**
   * Works on a reparsed copy, so the stored task keeps its token, URL and owner fields.
   */
  fun publicTask(task: JSONObject): JSONObject = JSONObject(task.toString()).apply {
    remove("uploadToken")
    remove("uploadUrl")
    remove("apiBaseUrl")
    remove("owner")
  }

  /**
   * Unparsable files are skipped, .json.tmp files are excluded because their extension is tmp, and
   * a missing directory yields an empty list.
   */
  @Synchronized
  fun all(context: Context): List<JSONObject> =
    root(context)
      .listFiles()
      ?.filter { file -> file.extension == "json" }
      ?.mapNotNull { runCatching { JSONObject(it.readText()) }.getOrNull() }
      .orEmpty()

  @Synchronized
  fun find(context: Context, id: String): JSONObject? =
    all(context).firstOrNull { it.optString("id") == id || it.optString("clientRequestId") == id }

  @Synchronized
  fun save(context: Context, task: JSONObject) {
    val clientRequestId = task.getString("clientRequestId")
    // Allows only letters, digits and hyphens, so the file name cannot contain path separators.
    require(clientRequestId.matches(Regex("[a-zA-Z0-9-]{1,80}")))
    val target = File(root(context), "$clientRequestId.json")
    val temporary = File(root(context), "$clientRequestId.json.tmp")
    // Writing a temporary file, syncing it and renaming it means readers see either the old record
    // or the complete new one.
    FileOutputStream(temporary).use { stream ->
      stream.write(task.toString().toByteArray(Charsets.UTF_8))
      stream.fd.sync()
    }
    check(temporary.renameTo(target)) { "無法儲存上傳任務" }
    // Posted to the main looper because Flutter event sinks must be called there.
    Handler(Looper.getMainLooper()).post { sink?.success(null) }
  }

  fun active(context: Context, task: JSONObject): Boolean {
    val owner = context.getSharedPreferences("video_upload", Context.MODE_PRIVATE)
      .getString("owner", "")
    // A task without an owner matches when no owner is stored, since both sides read as an empty
    // string.
    return task.optString("owner") == owner && task.optString("state") == "uploading"
  }

  fun prepare(context: Context, args: JSONObject): JSONObject {
    val source = File(args.getString("sourcePath"))
    require(source.isFile && source.length() > 0L) { "找不到視頻檔案，請重新選取" }
    require(source.length() <= args.getLong("maxBytes")) { "視頻檔案超過大小上限" }
    val directory = File(root(context), args.getString("clientRequestId")).apply { mkdirs() }
    require(directory.usableSpace > source.length() + 32L * 1024L * 1024L) { "裝置空間不足，請釋放空間後再試" }
    val copy = File(directory, "source")
    source.inputStream().use { input ->
      copy.outputStream().use { output ->
        input.copyTo(output)
        output.fd.sync()
      }
    }
    val state = JSONObject(args.toString()).put("sourcePath", copy.path)
      .put("size", copy.length())
      .put("state", "preparing")
      .put("uploadedBytes", 0)
    save(context, state)
    return publicTask(state)
  }

  @Synchronized
  fun merge(context: Context, incoming: JSONObject): JSONObject {
    val id = incoming.getString("clientRequestId")
    val current = find(context, id) ?: JSONObject()
    incoming.keys().forEach { key -> current.put(key, incoming.get(key)) }
    if (current.optBoolean("cancelRejected") && current.optString("state") == "uploading") {
      current.put("state", "publishing")
    }
    // Any incoming uploadedBytes is replaced by the sum of part sizes; parts of 5, 5 and 3 give
    // 13, and no parts give 0.
    val parts = current.optJSONArray("parts") ?: JSONArray()
    current.put(
      "uploadedBytes",
      (0 until parts.length()).sumOf { parts.getJSONObject(it).optLong("size") }
    )
    save(context, current)
    if (current.optString("state") in listOf("published", "cancelled") &&
      !current.optBoolean("cancelPending")
    ) {
      cleanup(current)
    }
    return current
  }

  fun cleanup(task: JSONObject) {
    // Deletes sourcePath's parent; for .../video_uploads/abc/source that is the abc folder,
    // leaving abc.json in place.
    task.optString("sourcePath").takeIf { it.isNotEmpty() }?.let {
      File(it).parentFile?.deleteRecursively()
    }
  }
}
