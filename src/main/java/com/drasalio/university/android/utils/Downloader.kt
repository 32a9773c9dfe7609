/*
 * download() enqueues a request and keeps its id. The receiver, registered at construction,
 * matches completion broadcasts against that id and calls completed(). completed() queries the row
 * and reports either the local file with its MIME type or a cancellation. downloadId holds NONE
 * while idle, and cancel() and completed() both reset it. The receiver sits on the application
 * context, so it outlives any screen until unregister() detaches it and the listener.
 */
package com.drasalio.university.android.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap

import com.drasalio.university.android.CommonApplication

import java.io.File

/**
 * Downloads one file at a time through the system's DownloadManager into the public
 * Downloads/<folder>/<name> file, and tells its listener how the download ended.
 */
class Downloader private constructor(private var listener: Listener?) {

    interface Listener {
        fun fileDownloaded(src: File?, mimeType: String?, context: Context?)
        fun cancelFileDownloaded()
    }

    /**
     * The !! throws if the application's onCreate has not run yet.
     */
    private val context: Context = CommonApplication.getApplication()!!
    private val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private var downloadId = NONE

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Completions of other downloads, or any arriving while idle, are ignored.
            if (downloadId != NONE && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, NONE) == downloadId) {
                completed()
            }
        }
    }

    init {
        context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun download(url: String?, name: String?, folder: String?) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$folder/$name")
        // A second call before completion replaces the kept id, so only the newest download is
        // reported.
        downloadId = manager.enqueue(request)
    }

    fun isDownloading() = downloadId != NONE

    /**
     * Removes the pending download, if any, and reports it as cancelled.
     */
    fun cancel() {
        if (isDownloading()) {
            manager.remove(downloadId)
            downloadId = NONE
            listener?.cancelFileDownloaded()
        }
    }

    fun unregister() {
        context.unregisterReceiver(receiver)
        listener = null
    }

    private fun completed() {
        var file: File? = null
        manager.query(DownloadManager.Query().setFilterById(downloadId)).use {
            // Only a found row with a successful status gives a file; anything else reaches the
            // listener as a cancellation.
            if (it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                file = Uri.parse(it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).path?.let { path -> File(path) }
            }
        }
        // The id is reset before the listener runs, so a download the listener starts keeps its
        // new id.
        downloadId = NONE
        val downloaded = file
        if (downloaded != null) {
            // The MIME type comes from the file extension. A name such as Maths 2020 has an empty
            // extension, which gives null.
            listener?.fileDownloaded(downloaded, MimeTypeMap.getSingleton().getMimeTypeFromExtension(downloaded.extension), context)
        } else {
            listener?.cancelFileDownloaded()
        }
    }

    companion object {
        private const val NONE = -1L

        fun newInstance(listener: Listener) = Downloader(listener)
    }
}
