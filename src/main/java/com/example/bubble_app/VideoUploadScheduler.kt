/*
 * Runs one task key's background upload through one of two schedulers and can cancel it. On
 * Android 14 and later, schedule first tries a JobScheduler job keyed by jobId. It falls back to
 * unique WorkManager work named "video-<key>" running VideoUploadWorker when that job is not
 * scheduled, and always on older releases. cancel stops both paths and raises the engine's flag,
 * so it works whichever path ran.
 */
package com.example.bubble_app

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import androidx.media3.effect.Api34Impl
import androidx.media3.exoplayer.drm.Api28Impl
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

object VideoUploadScheduler {
  /**
   * Keeps the low 24 bits of the key's hash under fixed high bits, so keys whose hashes agree in
   * those bits share one job ID.
   */
  private fun jobId(key: String) = 0x56000000 or (key.hashCode() and 0xffffff)

  /**
   * Builds an ongoing notification that the user cannot swipe away while the upload runs; on
   * Android 8 and later a channel is created before the builder is obtained.
   */
  fun notification(context: Context): Notification {
    val manager = context.getSystemService(NotificationManager::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      com.dallara.vibration.Api26Impl.k()
      manager.createNotificationChannel(
        com.dexterous.flutterlocalnotifications.Api26Impl.createUploadChannel()
      )
    }
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      com.dexterous.flutterlocalnotifications.Api26Impl.createUploadNotificationBuilder(context)
    } else {
      @Suppress("DEPRECATION")
      Notification.Builder(context)
    }
    return builder
      .setSmallIcon(android.R.drawable.stat_sys_upload)
      .setContentTitle("正在發送視頻")
      .setContentText("可以離開此畫面，上傳會在背景繼續")
      .setOngoing(true)
      .build()
  }

  fun schedule(context: Context, key: String, replace: Boolean = false) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      val scheduler = context.getSystemService(JobScheduler::class.java)
      // A pending job is left alone unless replace is set, and then the method returns without
      // reaching the WorkManager fallback.
      if (replace || scheduler.getPendingJob(jobId(key)) == null) {
        val component = ComponentName(context, VideoUploadJobService::class.java)
        // A missing task gives size 1, while a stored task without a size field gives 0 through
        // optLong.
        val size = VideoUploadStore.find(context, key)?.optLong("size") ?: 1L
        val builder = Api28Impl.setEstimatedNetworkBytes(
          Api34Impl.setUserInitiated(JobInfo.Builder(jobId(key), component))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY),
          size
        )
        val info = builder.setExtras(PersistableBundle().apply { putString("key", key) }).build()
        // A thrown exception becomes null and, like any result other than success, drops through
        // to the WorkManager fallback.
        val scheduled = runCatching {
          scheduler.schedule(
            info
          )
        }.getOrNull()
        if (scheduled == JobScheduler.RESULT_SUCCESS) return
      } else {
        return
      }
    }

    // Fallback when the job could not be scheduled or on older platforms
    val request = OneTimeWorkRequestBuilder<VideoUploadWorker>()
      .setInputData(workDataOf("key" to key))
      .setConstraints(
        Constraints.Builder()
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build()
      )
      .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
      .build()
    // KEEP leaves existing work of this name untouched, while REPLACE cancels it and enqueues this
    // request.
    WorkManager.getInstance(context).enqueueUniqueWork(
      "video-$key",
      if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
      request
    )
  }

  fun cancel(context: Context, key: String) {
    context.getSystemService(JobScheduler::class.java).cancel(jobId(key))
    WorkManager.getInstance(context).cancelUniqueWork("video-$key")
    VideoUploadEngine.cancelled[key]?.set(true)
  }
}
