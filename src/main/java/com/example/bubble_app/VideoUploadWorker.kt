/*
 * Runs the WorkManager fallback for one key. It first waits until it is promoted to the foreground
 * with the upload notification, then runs the engine. A false result asks for a retry under the
 * enqueued backoff.
 */
package com.example.bubble_app

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters

class VideoUploadWorker(context: Context, params: WorkerParameters) :
  Worker(context, params) {
  override fun doWork(): Result {
    // Without a key the work fails and is not retried.
    val key = inputData.getString("key") ?: return Result.failure()
    val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ForegroundInfo(
        49_000,
        VideoUploadScheduler.notification(applicationContext),
        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
      )
    } else {
      ForegroundInfo(49_000, VideoUploadScheduler.notification(applicationContext))
    }
    setForegroundAsync(info).get()
    return if (VideoUploadEngine.run(applicationContext, key)) Result.success()
    else Result.retry()
  }

  override fun onStopped() {
    // Raises the engine's cancel flag for this key, if the engine holds one.
    VideoUploadEngine.cancelled[inputData.getString("key")]?.set(true)
  }
}
