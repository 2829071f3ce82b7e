/*
 * The host's part under Robolectric, for the tests and the example: what the OS does for the app
 * (the startup provider, a validated network, starting a pending job) and Dart's side of the
 * channels of a started MainActivity.
 */
package com.example.bubble_app

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import io.flutter.plugin.common.MethodChannel
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class Host : AutoCloseable {
  /**
   * The Robolectric application, used by every store, scheduler and system-service call below.
   */
  val context: Context = RuntimeEnvironment.getApplication()

  init {
    // Placed between context and activity because Kotlin runs initializers and init blocks in
    // source order, so the startup provider is set up before the activity is built.
    Robolectric.setupContentProvider(InitializationProvider::class.java)
  }

  /**
   * setup drives the activity through its start-up callbacks, which configures the Flutter engine
   * and binds every channel before any test call.
   */
  val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger

  /**
   * Sends as Dart would, then waits until the handler answers; replies posted to the main looper
   * from background threads arrive only while await idles it.
   */
  fun call(channel: String, method: String, arguments: Map<String, Any?>? = null): Reply {
    val reply = Reply()
    messenger.call(channel, method, arguments, reply)
    await { reply.done }
    return reply
  }

  fun upload(method: String, arguments: Map<String, Any?>? = null) = call("bubble_app/video_upload", method, arguments)

  /**
   * Gives the active network the internet and validated capabilities, so code that checks
   * connectivity sees a working network.
   */
  fun connect() {
    val manager = context.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
  }

  /** Starts the job that schedule left pending and answers whether it finished without a retry. */
  fun runJob(): Boolean {
    // single throws unless exactly one job is pending, so each run may have scheduled just one.
    val job = context.getSystemService(JobScheduler::class.java).allPendingJobs.single()
    val service = Robolectric.buildService(VideoUploadJobService::class.java).create().get()
    // The parameters carry the pending job's id and extras, so onStartJob finds its key as a real
    // start would.
    service.onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, true, null, null, null))
    await { shadowOf(service).isJobFinished }
    // The service reports a reschedule as the negation of what the engine's run returned, so this
    // answers run's own result.
    return !shadowOf(service).isRescheduleNeeded
  }

  override fun close() {
    // Clears process-wide state so the next test in the same process starts fresh: the store's
    // sink, then by reflection the WorkManager and startup singletons.
    VideoUploadStore.sink = null
    for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
      WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
  }
}

class Reply : MethodChannel.Result {
  /**
   * Volatile because await polls done while the answer may be written from another thread.
   */
  @Volatile var done = false
  var value: Any? = null
  var code: String? = null

  override fun success(result: Any?) {
    value = result
    // done is set last, so a reader that sees it true also sees value.
    done = true
  }

  override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
    code = errorCode
    value = errorMessage
    done = true
  }

  override fun notImplemented() {
    code = "notImplemented"
    done = true
  }

  /**
   * A success prints as its value and a failure as code and message, for example notImplemented:
   * null.
   */
  override fun toString() = if (code == null) "$value" else "$code: $value"
}

fun await(done: () -> Boolean) {
  // 60,000 ms, one minute; when it passes, check throws an IllegalStateException saying timed out.
  val end = System.currentTimeMillis() + 60_000
  while (!done()) {
    check(System.currentTimeMillis() < end) { "timed out" }
    // Idling runs the tasks posted to the main looper, where replies land; the 5 ms sleep gives
    // background threads time between polls.
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
  }
}

/** Opens an upload at the server, as the Dart side does before start. */
fun createUpload(apiBaseUrl: String): JSONObject {
  // Sends no body; the JSON answer supplies the uploadUrl and uploadToken that start needs.
  val connection = URL("$apiBaseUrl/uploads").openConnection() as HttpURLConnection
  connection.requestMethod = "POST"
  connection.setRequestProperty("Authorization", "Bearer signed-in")
  return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
}
