/*
 * Reacts to a file download. On success it waits one second, closes the progress dialog and opens
 * the downloaded attachment; on error it only closes the dialog.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import android.os.Handler
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import java.io.File

/**
 * Hàm xử lý download file
 */
class FileDownloadListener(
    private val dialogDownload: DialogDownloadFile,
    private val fragment: NewsFeedFragment,
    private val attachment: FileAttachment
) : OnDownloadListener {
    override fun onDownloadComplete() {
        //mở file đã download khi dowloader xong
        val handler = Handler()
        handler.postDelayed({
            dialogDownload.dismiss()
            // The dialog is dismissed before this check, so it closes even when the fragment was
            // detached during the delay.
            if (!fragment.isAdded) return@postDelayed
            val myFile = File(
                MISACommon.getRootDirPath(fragment.mActivity) + "/" + attachment.attachmentID
            )
            fragment.startActivity(
                MISACommon.getIntentViewFile(
                    fragment.mActivity,
                    myFile
                )
            )
        }, 1000)
    }

    override fun onError(error: Error) {
        dialogDownload.dismiss()
    }
}
