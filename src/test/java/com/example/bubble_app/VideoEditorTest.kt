/*
 * Checks the edit channel under Robolectric: with the extractor shadow serving a 3-byte video
 * track and a 2-byte audio track, an unmuted edit writes both and a muted one only the video, and
 * a missing input or an output in a missing directory answers VIDEO_INPUT or VIDEO_OUTPUT.
 */
package com.example.bubble_app

import android.media.MediaFormat
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoEditorTest {
  private fun edit(host: Host, input: String, output: String, muted: Boolean) =
    host.call("bubble_app/video_editor", "edit", mapOf("input" to input, "output" to output, "muted" to muted))

  @Test
  fun editCopiesTheTracksAndLeavesAudioOutWhenMuted() = Host().use { host ->
    val input = File(host.context.cacheDir, "clip.mp4").apply { writeText("clip") }
    val video = byteArrayOf(1, 2, 3)
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.path), MediaFormat.createVideoFormat("video/avc", 64, 64), video)
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), byteArrayOf(4, 5))
    val output = File(host.context.cacheDir, "out.mp4")
    // Unmuted, tracks of 3 and 2 bytes give 5, copied video first and then audio.
    assertEquals(mapOf("path" to output.path, "size" to 5L), edit(host, input.path, output.path, false).value)
    assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5), output.readBytes())
    // The same output path is written again, and the muted run leaves only the 3 video bytes.
    assertEquals(mapOf("path" to output.path, "size" to 3L), edit(host, input.path, output.path, true).value)
    assertArrayEquals(video, output.readBytes())
  }

  @Test
  fun unreadableInputAndOutputAreReported() = Host().use { host ->
    val missing = File(host.context.cacheDir, "missing/out.mp4").path
    assertEquals("VIDEO_INPUT", edit(host, missing, File(host.context.cacheDir, "out.mp4").path, false).code)
    val input = File(host.context.cacheDir, "clip.mp4").apply { writeText("clip") }
    assertEquals("VIDEO_OUTPUT", edit(host, input.path, missing, false).code)
  }
}
