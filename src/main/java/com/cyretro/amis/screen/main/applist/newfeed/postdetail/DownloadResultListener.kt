/*
 * Handles the result of a file download. On success it waits one second, closes the progress
 * dialog and opens the file at the app's root directory plus the attachment ID. On error it only
 * closes the dialog.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.os.Handler
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import java.io.File

class DownloadResultListener(
    private val dialogDownload: DialogDownloadFile,
    private val activity: PostDetailActivity,
    private val attachment: FileAttachment
) : OnDownloadListener {
    override fun onDownloadComplete() {
        // A Handler built with no arguments binds to the calling thread's Looper, so the delayed
        // block runs on that thread after 1000 ms.
        val handler = Handler()
        handler.postDelayed({
            dialogDownload.dismiss()
            val path = "${MISACommon.getRootDirPath(activity)}/${attachment.attachmentID}"
            // open file after download completed
            val file = File(path)
            activity.startActivity(MISACommon.getIntentViewFile(activity, file))
        }, 1000)
    }

    override fun onError(error: Error) {
        // Any exception from dismiss goes to handleException, so a failed dismiss does not escape
        // this callback.
        try {
            dialogDownload.dismiss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
