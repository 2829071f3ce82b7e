/*
 * Tests the video upload flow under Robolectric by driving Host with prepare, start, cancel,
 * setOwner and tasks calls against a local UploadServer that writes published files into a
 * temporary folder. Each test first writes a random source file into the cache folder and prepares
 * it, then starts it with a fresh upload URL and token from createUpload. It then reads the stored
 * task back through VideoUploadStore and compares the published bytes with the source. JUnit
 * builds a new instance for each test, so each test gets its own server and published folder, and
 * start() makes a fresh Host before it runs.
 */
package com.example.bubble_app

import android.app.job.JobScheduler
import androidx.work.WorkManager
import com.example.uploadserver.UploadServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoUploadTest {
  private val published = Files.createTempDirectory("published").toFile()
  private val server = UploadServer(published)
  private lateinit var host: Host

  @Before
  fun start() {
    host = Host()
  }

  @After
  fun stop() {
    // Host is closed before the server stops and the folder it wrote into is deleted.
    host.close()
    server.stop()
    published.deleteRecursively()
  }

  /**
   * Writes size random bytes to cacheDir/id and prepares them with a 100,000,000 byte limit, which
   * every size used here stays under; the file is returned so tests can compare its bytes later.
   */
  private fun prepare(id: String, size: Int, owner: String = ""): File {
    val source = File(host.context.cacheDir, id).apply { writeBytes(Random.nextBytes(size)) }
    host.upload("prepare", mapOf("clientRequestId" to id, "sourcePath" to source.path, "maxBytes" to 100_000_000, "owner" to owner))
    return source
  }

  /**
   * Opens a fresh upload on the server for every call; a given token replaces the server's one,
   * and the reply value is parsed as the saved task's JSON.
   */
  private fun start(id: String, token: String? = null): JSONObject {
    val upload = createUpload(server.url)
    val reply = host.upload("start", mapOf("clientRequestId" to id, "uploadUrl" to upload.getString("uploadUrl"),
      "uploadToken" to (token ?: upload.getString("uploadToken")), "apiBaseUrl" to server.url, "state" to "uploading"))
    return JSONObject(reply.value as String)
  }

  /**
   * The !! makes any lookup throw when no task is stored for the id, so prepare must come first.
   */
  private fun task(id: String) = VideoUploadStore.find(host.context, id)!!

  /**
   * The task's working folder is the parent of its stored sourcePath; tests expect it to be gone
   * after publishing or cancelling.
   */
  private fun folder(id: String) = File(task(id).getString("sourcePath")).parentFile!!

  private fun assertPublished(id: String, source: File) {
    assertEquals("published", task(id).getString("state"))
    // The published file is named by the task's id field, not by clientRequestId, and must match
    // the source byte for byte.
    assertArrayEquals(source.readBytes(), File(published, task(id).getString("id")).readBytes())
    assertFalse(folder(id).exists())
  }

  @Test
  fun prepareCopiesTheSourceOrSaysWhy() {
    val source = prepare("c1", 100)
    assertArrayEquals(source.readBytes(), File(task("c1").getString("sourcePath")).readBytes())
    assertEquals("preparing", task("c1").getString("state"))
    // This path does not exist, so prepare must reject it before it checks the size.
    val missing = mapOf("clientRequestId" to "c2", "sourcePath" to "/missing", "maxBytes" to 10)
    assertEquals("VIDEO_UPLOAD: 找不到視頻檔案，請重新選取", host.upload("prepare", missing).toString())
    // The same 10-byte limit with the real 100-byte source leaves only the size check to fail.
    val tooBig = missing + ("sourcePath" to source.path)
    assertEquals("VIDEO_UPLOAD: 視頻檔案超過大小上限", host.upload("prepare", tooBig).toString())
  }

  @Test
  fun startedUploadIsPublishedByTheJob() {
    val source = prepare("c1", 1000)
    assertEquals("uploading", start("c1").getString("state"))
    assertTrue(host.runJob())
    assertPublished("c1", source)
  }

  @Test
  fun workManagerUploadsWhenTheJobIsRefused() {
    val source = prepare("c1", 1000)
    val jobs = host.context.getSystemService(JobScheduler::class.java)
    // The job id is 0x56000000 ORed with the low 24 bits of the request id's hash: "c1" hashes to
    // 3118 (0xC2E), giving 0x56000C2E; making the JobScheduler shadow fail that id forces the
    // WorkManager path.
    shadowOf(jobs).failOnJob(0x56000000 or ("c1".hashCode() and 0xffffff))
    host.connect()
    start("c1")
    val work = WorkManager.getInstance(host.context)
    // Polls until the unique work "video-c1" has finished; single() also requires exactly one
    // entry under that name.
    await { work.getWorkInfosForUniqueWork("video-c1").get().single().state.isFinished }
    assertPublished("c1", source)
  }

  @Test
  fun cancelRaisesTheFlagAndRemovesTheFolder() {
    prepare("c1", 100)
    // The flag is registered under the id in advance, so the test can see cancel raise it.
    val flag = AtomicBoolean().also { VideoUploadEngine.cancelled["c1"] = it }
    val reply = host.upload("cancel", mapOf("clientRequestId" to "c1", "state" to "cancelled"))
    assertEquals("cancelled", JSONObject(reply.value as String).getString("state"))
    assertTrue(flag.get())
    assertFalse(folder("c1").exists())
  }

  @Test
  fun tasksListsTheOwnersActiveTasksWithoutTokens() {
    host.upload("setOwner", mapOf("owner" to "me"))
    prepare("mine", 10, "me")
    prepare("theirs", 10, "them")
    // Both tasks are started, so only the owner filter can keep "theirs" out of the list.
    start("mine")
    start("theirs")
    val tasks = JSONArray(host.upload("tasks").value as String)
    assertEquals(1, tasks.length())
    val task = tasks.getJSONObject(0)
    assertEquals("mine", task.getString("clientRequestId"))
    // Credentials and the owner field must be stripped from listed tasks.
    assertFalse(task.has("uploadToken") || task.has("uploadUrl") || task.has("apiBaseUrl") || task.has("owner"))
  }

  @Test
  fun listenersArePingedOnEverySave() {
    var pings = 0
    // Each save should ping once: one prepare gives one ping, and after cancel a second prepare
    // adds none.
    host.messenger.listen("bubble_app/video_upload/events") { pings++ }
    prepare("c1", 10)
    assertEquals(1, pings)
    host.messenger.cancel("bubble_app/video_upload/events")
    prepare("c2", 10)
    assertEquals(1, pings)
  }

  @Test
  fun mergeSumsThePartsAndCleansUpOnlyWhenNothingIsPending() {
    prepare("c1", 10)
    // Part sizes 5 + 5 + 3 give 13, so the stored uploadedBytes must come from the parts and not
    // from the 99 sent; with cancelRejected set, the test expects publishing in place of the sent
    // uploading.
    val parts = JSONArray(listOf(5, 5, 3).map { JSONObject().put("size", it) })
    val merged = VideoUploadStore.merge(host.context, JSONObject(mapOf("clientRequestId" to "c1", "parts" to parts,
      "state" to "uploading", "cancelRejected" to true, "uploadedBytes" to 99)))
    assertEquals(13L, merged.getLong("uploadedBytes"))
    assertEquals("publishing", merged.getString("state"))
    val folder = folder("c1")
    // While cancelPending is true the folder must survive a cancelled state; clearing the flag
    // lets merge remove it.
    VideoUploadStore.merge(host.context, JSONObject(mapOf("clientRequestId" to "c1", "state" to "cancelled", "cancelPending" to true)))
    assertTrue(folder.exists())
    VideoUploadStore.merge(host.context, JSONObject(mapOf("clientRequestId" to "c1", "cancelPending" to false)))
    assertFalse(folder.exists())
  }

  @Test
  fun engineResumesAfterTheStoredParts() {
    // PART_SIZE + 10 bytes makes exactly two parts, the second 10 bytes long.
    prepare("c1", VideoUploadEngine.PART_SIZE + 10)
    start("c1")
    // The stored first part carries a placeholder hash, so run must keep it and upload only part
    // 2.
    val stored = JSONObject().put("number", 1).put("size", VideoUploadEngine.PART_SIZE).put("sha256", "00")
    VideoUploadStore.merge(host.context, JSONObject().put("clientRequestId", "c1").put("parts", JSONArray().put(stored)))
    // The server never got the first part, so only publishing fails.
    assertFalse(VideoUploadEngine.run(host.context, "c1"))
    // Parts end as [PART_SIZE, 10], and the state stays uploading because publishing failed.
    assertEquals(listOf(VideoUploadEngine.PART_SIZE, 10), task("c1").getJSONArray("parts").let { parts ->
      (0 until parts.length()).map { parts.getJSONObject(it).getInt("size") } })
    assertEquals("uploading", task("c1").getString("state"))
  }

  @Test
  fun engineFailsWhenAPartIsRefused() {
    prepare("c1", 10)
    // The server refuses parts sent with a token it did not issue, so no bytes may be counted.
    start("c1", token = "stale")
    assertFalse(VideoUploadEngine.run(host.context, "c1"))
    assertEquals(0L, task("c1").getLong("uploadedBytes"))
  }
}
