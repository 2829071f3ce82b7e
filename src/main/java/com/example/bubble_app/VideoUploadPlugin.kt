/*
 * The video upload channel: prepare, setOwner, start, cancel and tasks each run on one background
 * executor and answer on the main looper, a task as its public JSON text. The event channel's
 * listener becomes the store's sink, so every save pings Dart.
 */
package com.example.bubble_app

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class VideoUploadPlugin(private val context: Context, messenger: BinaryMessenger) :
  MethodChannel.MethodCallHandler {
  /**
   * A single thread runs the work of every call in arrival order, so calls on this channel never
   * overlap one another's store reads and writes.
   */
  private val executor = Executors.newSingleThreadExecutor()
  private val main = Handler(Looper.getMainLooper())

  init {
    MethodChannel(messenger, "bubble_app/video_upload").setMethodCallHandler(this)
    EventChannel(messenger, "bubble_app/video_upload/events").setStreamHandler(
      object : EventChannel.StreamHandler {
        override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
          // Only the latest listener is kept; a new listen replaces the previous sink.
          VideoUploadStore.sink = events
        }

        override fun onCancel(arguments: Any?) {
          VideoUploadStore.sink = null
        }
      }
    )
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Arguments that are absent or not a map become an empty JSON object, so a required key then
    // throws inside the work and answers as an error.
    val args = JSONObject(call.arguments as? Map<*, *> ?: emptyMap<String, Any>())
    // Each branch only builds the work and touches no store; an unknown method answers
    // notImplemented at once on the calling thread.
    val work: () -> Any? = when (call.method) {
      "prepare" -> { -> VideoUploadStore.prepare(context, args) }
      "setOwner" -> { ->
        context.getSharedPreferences("video_upload", Context.MODE_PRIVATE).edit()
          .putString("owner", args.getString("owner")).commit()
        // commit writes the owner synchronously before the reply, and the call answers null.
        null
      }
      "start" -> { ->
        val task = VideoUploadStore.merge(context, args)
        // A missing replace counts as false.
        VideoUploadScheduler.schedule(context, task.getString("clientRequestId"), args.optBoolean("replace"))
        VideoUploadStore.publicTask(task)
      }
      "cancel" -> { ->
        VideoUploadScheduler.cancel(context, args.getString("clientRequestId"))
        VideoUploadStore.publicTask(VideoUploadStore.merge(context, args))
      }
      "tasks" -> { ->
        JSONArray(VideoUploadStore.all(context).filter { VideoUploadStore.active(context, it) }
          .map { VideoUploadStore.publicTask(it) })
      }
      else -> return result.notImplemented()
    }
    executor.execute {
      try {
        // work runs inside the try, so any exception it throws becomes the error answer instead of
        // reaching the executor thread.
        main.post(ReplyRunnable(result, work(), 0))
      } catch (e: Exception) {
        main.post(ErrorResultRunnable(result, e, 3))
      }
    }
  }

  companion object {
    @JvmStatic
    fun replyUploadResult(result: MethodChannel.Result, value: Any?) {
      // Values reach Dart as text: a JSONObject or JSONArray becomes its JSON string, and the null
      // from setOwner stays null.
      result.success(value?.toString())
    }

    @JvmStatic
    fun reportUploadError(result: MethodChannel.Result, e: Exception) {
      // Every failure on this channel answers VIDEO_UPLOAD with the exception's message.
      result.error("VIDEO_UPLOAD", e.message, null)
    }
  }
}
