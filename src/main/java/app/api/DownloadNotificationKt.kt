/*
 * Enqueues a download as unique WorkManager work and mirrors the work's state in a system
 * notification. enqueueDownload makes sure the "download" channel exists, enqueues
 * DownloadFileWorker with URL, PATH and NAME input, then collects the work's WorkInfo and reposts
 * the notification on each update. The notification is built from the state: title, progress and
 * the ongoing flag, plus an open action for the dest_uri output once the download succeeds.
 */
package app.api

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.asFlow
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.workDataOf
import com.lanrodex.app.App
import com.lanrodex.app.DownloadFileWorker
import com.lanrodex.app.R
import kotlinx.coroutines.flow.Flow

/**
 * Channels only exist from API 26. The id "download" must match the one the builder uses in
 * buildNotification.
 */
private fun createNotificationChannel() {
    val manager = App.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager?
    // NotificationManager.IMPORTANCE_LOW
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
        val channel = NotificationChannel("download", App.getContext().getString(R.string.notification_download), NotificationManager.IMPORTANCE_LOW)
        manager.createNotificationChannel(channel)
    }
}

private fun addOpenAction(builder: NotificationCompat.Builder, notificationId: Int, uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setData(uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    val chooser = Intent.createChooser(intent, App.getContext().getString(R.string.download_open_dialog))

    // The raw notificationId is the request code, so the open actions of different downloads do
    // not overwrite each other under FLAG_UPDATE_CURRENT.
    val pendingIntent = PendingIntent.getActivity(App.getContext(), notificationId, chooser, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    builder.addAction(0, App.getContext().getString(R.string.download_open), pendingIntent)
    builder.setAutoCancel(true)
}

private fun WorkInfo.prepareNotification(notificationId: Int, title: String, builder: NotificationCompat.Builder) {
    builder.setSmallIcon(R.drawable.ic_round_download_24)
        .setContentTitle(App.getContext().getString(R.string.download_content_title))
        .setContentText(title)

    when (this.state) {
        // Running work shows an indeterminate bar and stays ongoing. Finished states start from a
        // fresh builder without progress and can be dismissed.
        WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING -> builder.setProgress(100, 0, true).setOngoing(true)
        WorkInfo.State.SUCCEEDED -> {
            android.util.Log.d("DownloadWorker", "prepareNotification: $outputData")
            val uri: Uri = Uri.parse(outputData.getString("dest_uri"))!!
            builder.setContentTitle(App.getContext().getString(R.string.download_done))
                .setOngoing(false)
            addOpenAction(builder, notificationId, uri)
        }
        WorkInfo.State.FAILED, WorkInfo.State.BLOCKED, WorkInfo.State.CANCELLED -> builder.setContentTitle(App.getContext().getString(R.string.download_failed)).setOngoing(false)
    }
}

private fun WorkInfo.buildNotification(notificationId: Int, title: String): Notification = with(NotificationCompat.Builder(App.getContext(), "download")) {
    prepareNotification(notificationId, title, this)
    build()
}

private fun notifyDownload(notificationId: Int, title: String, workInfo: WorkInfo) {
    val notificationManager = App.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Shifts download ids into a separate range, so download 7 is posted as 1_000_000_007.
    // Repeated updates with the same id replace a single notification.
    val offsetId = 1_000_000_000

    notificationManager.notify(offsetId + notificationId, workInfo.buildNotification(notificationId, title))
}

suspend fun enqueueDownload(notificationId: Int, url: String, destinationPath: String, destinationName: String) {
    val workData = workDataOf("URL" to url, "PATH" to destinationPath, "NAME" to destinationName)

    val downloadRequest = OneTimeWorkRequest.Builder(DownloadFileWorker::class.java).run {
        setInputData(workData)
        build()
    }

    // Create notification channel if API level is 26 or above
    createNotificationChannel()

    val workManager = App.getInstance().workManager
    // With KEEP, pending or running work under the same destinationName stays and this request is
    // dropped. Its id then has no WorkInfo, so the collector only sees null and posts nothing.
    workManager.enqueueUniqueWork(destinationName, ExistingWorkPolicy.KEEP, downloadRequest)

    val flow: Flow<WorkInfo?> = workManager.getWorkInfoByIdLiveData(downloadRequest.id).asFlow()

    // The LiveData flow does not end by itself, so this call suspends until the calling coroutine
    // is cancelled.
    flow.collect {
        it?.let {
            notifyDownload(notificationId, destinationName, it)
        }
    }
}
