/*
 * Runs the JobScheduler path for one key: on Android 14 and later the job shows the upload
 * notification, the engine runs off the main thread, and a failed run asks for a reschedule.
 */
package com.example.bubble_app

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import kotlin.concurrent.thread

class VideoUploadJobService : JobService() {
  override fun onStartJob(params: JobParameters): Boolean {
    val key = params.extras.getString("key") ?: return false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      setNotification(params, 49_000, VideoUploadScheduler.notification(this), JOB_END_NOTIFICATION_POLICY_REMOVE)
    }
    thread { jobFinished(params, !VideoUploadEngine.run(applicationContext, key)) }
    return true
  }

  override fun onStopJob(params: JobParameters): Boolean {
    VideoUploadEngine.cancelled[params.extras.getString("key")]?.set(true)
    return true
  }
}
