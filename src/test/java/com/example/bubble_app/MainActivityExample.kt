/*
 * The start: runs MainActivity under Robolectric with the upload server stand-in and plays Dart on
 * its channels, printing each answer. Run it with the README's start command.
 */
package com.example.bubble_app

import android.media.MediaFormat
import com.example.uploadserver.UploadServer
import java.io.File
import java.nio.file.Files
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MainActivityExample {
  @Test
  fun run() = Host().use { host ->
    val published = Files.createTempDirectory("published").toFile()
    val server = UploadServer(published)
    // Connected first, so the job scheduled by start finds a validated network when it runs.
    host.connect()
    // 100,000 bytes, below the 4,194,304-byte part size, so the whole clip goes up as one part.
    val clip = File(host.context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(100_000) { it.toByte() }) }
    // The owner set here is the same one passed to prepare below.
    println("setOwner: " + host.upload("setOwner", mapOf("owner" to "user-1")))
    println("prepare: " + host.upload("prepare",
      mapOf("clientRequestId" to "clip-1", "sourcePath" to clip.path, "maxBytes" to 10_000_000, "owner" to "user-1")))
    // Opened before start because start needs the uploadUrl and uploadToken from this answer.
    val upload = createUpload(server.url)
    println("server upload: $upload")
    println("start: " + host.upload("start", mapOf("clientRequestId" to "clip-1", "uploadUrl" to upload.getString("uploadUrl"),
      "uploadToken" to upload.getString("uploadToken"), "apiBaseUrl" to server.url, "state" to "uploading")))
    // Starts the one job that start scheduled and waits until it finishes.
    println("job finished without a retry: " + host.runJob())
    println("tasks: " + host.upload("tasks"))
    println("stored task: " + VideoUploadStore.find(host.context, "clip-1"))
    server.stop()
    published.deleteRecursively()

    println("requestAudioFocus: " + host.call("bubble_app/audio_focus", "requestAudioFocus"))
    println("abandonAudioFocus: " + host.call("bubble_app/audio_focus", "abandonAudioFocus"))
    println("setSpeakerphoneOn: " + host.call("bubble_app/audio_route", "setSpeakerphoneOn", mapOf("on" to true)))

    // The extractor shadow serves two tracks for the clip's path: 3,000 bytes of video and 500 of
    // audio.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(3000))
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(500))
    val output = File(host.context.cacheDir, "muted.mp4").path
    // With muted set the audio track is dropped, so only the 3,000 video bytes are copied.
    println("edit: " + host.call("bubble_app/video_editor", "edit", mapOf("input" to clip.path, "output" to output, "muted" to true)))
  }
}
