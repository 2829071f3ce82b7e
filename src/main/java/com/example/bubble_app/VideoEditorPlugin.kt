/*
 * The video editor channel: edit remuxes input into output off the main thread, dropping the
 * audio tracks when muted is set, and answers {path, size} on the main looper.
 */
package com.example.bubble_app

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import kotlin.concurrent.thread

class VideoEditorPlugin(context: Context, messenger: BinaryMessenger) :
  MethodChannel.MethodCallHandler {
  init {
    MethodChannel(messenger, "bubble_app/video_editor").setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Any method other than edit answers notImplemented and returns without starting a thread.
    if (call.method != "edit") return result.notImplemented()
    // A missing muted argument counts as false; input and output are passed on exactly as given.
    val task = VideoEditorTask(
      call.argument<Boolean>("muted") == true, call.argument<String>("input"), this, result,
      call.argument<String>("output")
    )
    // A new thread per edit keeps file reading and writing off the main thread, and onMethodCall
    // returns before the edit ends.
    thread { task.invoke() }
  }

  companion object {
    /**
     * One main-looper handler shared by all edits, because every answer to result is posted
     * through it.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Each return posts one runnable carrying result; the value returned is the Boolean from
     * main.post, not the outcome of the edit.
     */
    @JvmStatic
    fun runEditTask(
      muted: Boolean, input: String, plugin: VideoEditorPlugin, result: MethodChannel.Result, output: String
    ): Any {
      val extractor = MediaExtractor()
      try {
        // canRead is checked first, so a missing or unreadable file fails with a
        // FileNotFoundException naming the path before setDataSource sees it.
        if (!File(input).canRead()) throw FileNotFoundException(input)
        extractor.setDataSource(input)
      } catch (e: Exception) {
        // Released here because the later finally that releases it is never reached on this path.
        extractor.release()
        return main.post(ErrorResultRunnable(result, e, 0))
      }
      val muxer = try {
        // MediaMuxer opens the output file when constructed, so an output in a directory that
        // doesn't exist fails here.
        MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
      } catch (e: Exception) {
        // No muxer was made, so only the extractor needs releasing.
        extractor.release()
        return main.post(ErrorResultRunnable(result, e, 1))
      }
      try {
        // Keeps track indices in extractor order; when muted, a track whose MIME starts with
        // audio/ is dropped, so a video track at 0 and an audio track at 1 give [0].
        val tracks = (0 until extractor.trackCount).filterNot {
          muted && extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)!!.startsWith("audio/")
        }
        // targets[i] is the muxer's index for tracks[i]; every track is added before start because
        // MediaMuxer accepts no addTrack after it.
        val targets = tracks.map { muxer.addTrack(extractor.getTrackFormat(it)) }
        muxer.start()
        // One buffer of 1 shl 20 = 1,048,576 bytes is reused for every sample of every track.
        val buffer = ByteBuffer.allocate(1 shl 20)
        val info = MediaCodec.BufferInfo()
        // Tracks are copied one after another, not interleaved: each is selected alone, read to
        // its end and unselected before the next.
        tracks.forEachIndexed { index, track ->
          extractor.selectTrack(track)
          while (true) {
            buffer.clear()
            val size = extractor.readSampleData(buffer, 0)
            // A negative size means the selected track has no samples left.
            if (size < 0) break
            // Offset 0 matches where readSampleData wrote into the cleared buffer; the sample's
            // own time and flags go along with it.
            info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
            muxer.writeSampleData(targets[index], buffer, info)
            extractor.advance()
          }
          // Unselecting before the next track stops samples of two tracks from coming back mixed.
          extractor.unselectTrack(track)
        }
        muxer.stop()
      } catch (e: Exception) {
        return main.post(ErrorResultRunnable(result, e, 2))
      } finally {
        // Both are released whether copying succeeded or failed; on the error path this happens
        // just after the error runnable has been posted.
        muxer.release()
        extractor.release()
      }
      // The reported size is the output file's length on disk, read after the muxer is released.
      return main.post(ResultRunnable(result, mapOf("path" to output, "size" to File(output).length()), 0))
    }

    @JvmStatic
    fun sendResult(result: MethodChannel.Result, map: Map<*, *>) {
      result.success(map)
    }

    /**
     * The three error helpers differ only in their code, so Dart can tell which stage failed; the
     * message is the exception's own and may be null.
     */
    @JvmStatic
    fun reportError(result: MethodChannel.Result, e: Exception) {
      result.error("VIDEO_INPUT", e.message, null)
    }

    @JvmStatic
    fun reportFailure(result: MethodChannel.Result, e: Exception) {
      result.error("VIDEO_OUTPUT", e.message, null)
    }

    @JvmStatic
    fun reportException(result: MethodChannel.Result, e: Exception) {
      result.error("VIDEO_EDIT", e.message, null)
    }
  }
}
